/*
 * The game's launch activity. Loading the class first loads the cocos2dlua native library.
 * onCreate registers this activity with GameAPI, together with an AndroidarabService and a
 * listener that ignores callbacks. It then waits two seconds before calling initCustomFunctions.
 */
package com.cyverex.android.tank;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androidarab.AndroidarabService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity {
	private AndroidarabService arabService = new AndroidarabService();

	static {
		System.loadLibrary("cocos2dlua");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			GameAPI.setup(this, this.arabService, new ActionListener(){
				@Override
				public void callback(int action, JSONObject object) {

				}
			});
			// Blocks the thread running onCreate for 2000 ms before initCustomFunctions runs.
			SystemClock.sleep(2*1000);
			GameAPI.initCustomFunctions(savedInstanceState, this);


		}catch (Error r){
			Log.d("111", String.valueOf(r.getMessage()));
		}


	}

}
