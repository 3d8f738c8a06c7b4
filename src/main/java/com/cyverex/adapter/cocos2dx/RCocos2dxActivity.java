/*
 * Cocos2d-x activity that calls super in each lifecycle callback and then the matching GameAPI
 * static hook. Activity results and saved state go first to the optional delegate and then to
 * GameAPI. The back key becomes an exit API call, and a size change is reported as a screen-size
 * action. The onMarket methods are empty hooks that subclasses may override.
 */
package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.RActivityDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class RCocos2dxActivity extends Cocos2dxActivity {
	/**
	 * Not assigned in this class and may stay null, which is why every use is null-checked.
	 */
	public RActivityDelegate rActivityDelegate;
	public Handler handler;
	/**
	 * Set while a delayed resume notification is pending.
	 */
	private boolean isEffect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();

		GameAPI.onGamePause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		GameAPI.onGameRestart();
	}

	@Override
	public void onStart() {
		super.onStart();

		GameAPI.onGameStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		GameAPI.onGameStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		GameAPI.onGameNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		GameAPI.onGameResume();

		// Created on the thread running onResume, the main thread, so the runnable below runs
		// there too and reads and writes isEffect without races.
		Handler handler = new Handler();

		// Notify the game 3 seconds after resuming; isEffect keeps only one pending notification.
		if (!isEffect) {
			isEffect = true;

			// Example: a resume at 0 s posts the callback, a second resume at 1 s posts nothing,
			// and at 3 s one notification fires and clears the flag.
			handler.postDelayed(new Runnable() {
				public void run() {
					GameAPI.outputResponse(
							APIDefine.ACTION_TYPE_RESUME_EFFECT,
							null, null);

					isEffect = false;
				}
			}, 3000);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (rActivityDelegate != null)
			rActivityDelegate.onActivityResult(requestCode, resultCode, data);

		GameAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (rActivityDelegate != null)
			rActivityDelegate.onSaveInstanceState(outState);

		GameAPI.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is consumed: returning true keeps super from handling it, and every
		// other key falls through.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameAPI.apiCall(APIDefine.ACTION_TYPE_EXIT, "", null);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSizeChanged_R() {
		super.onSizeChanged_R();

		GameAPI.outputResponse(APIDefine.ACTION_TYPE_FX_SCEEN_SIZE_CHANGED,
				null, null);
	}

	/**
	 * The onMarket methods do nothing here.
	 */
	public void onMarketSDKInit(JSONObject json) {
	}

	public void onMarketForRegist(JSONObject json) {
	}

	public void onMarketForLogin(JSONObject json) {
	}

	public void onMarketForBind(JSONObject json) {
	}

	public void onMarketForPayment(JSONObject json) {
	}

	public void onMarketForPaymentSuccess(JSONObject json) {
	}

	public void onMarketForCreateRole(JSONObject json) {
	}

	public void onMarketForLaunch(JSONObject json) {
	}

	public void onMarketSetAccount(JSONObject json) {
	}
}
