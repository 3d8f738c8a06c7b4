/*
 * Bridges the game's API calls to Google Play Games sign-in, leaderboards and achievements,
 * AppsFlyer event tracking and the NormeliaConnector link, on top of the inherited GoogleService.
 * setup must run first: it reads the AppsFlyer key from manifest meta-data, builds the sign-in
 * client and GoogleApiClient, and may start an automatic connect. The connection state is kept in
 * the private "google" preferences under ISCONNECTED_AUTO and is pushed to the game through
 * sendFlagToGame when it changes. A panel request made while disconnected is parked in
 * google_action_type and opened by onConnected, and sign-in resolution results come back through
 * onActivityResult.
 */
package com.cyverex.androidarab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.alririo.dababat.R;
import com.normelia.clanchatlib.NormeliaConnector;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.cyverex.googleplay.GoogleService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidarabService extends GoogleService {
	private final static String GOOGLE_LOGIN_CANCEL = "0";
	private final static String GOOGLE_LOGIN_SUCCESS = "1";
	/**
	 * Preference key holding "1" after the last successful connect and "0" after a cancel, failure
	 * or logout; an absent key reads as "".
	 */
	private static final String ISCONNECTED_AUTO = "isConnected_auto";
	private static final int RC_SIGN_IN = 9001;
	private static final int REQUEST_LEADERBOARD = 1130;
	private static final int REQUEST_ACHIEVEMENTS = 1227;

	/**
	 * Pending panel to open once a connect finishes; 0 in google_action_type means none is
	 * pending.
	 */
	private static final int GOOGLE_ACTION_TYPE_ACHIEVEMENTS = 11;
	private static final int GOOGLE_ACTION_TYPE_LEADERBOARD = 12;
	private int google_action_type;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a sign-in resolution started by BaseGameUtils is in progress; cleared when its
	 * RC_SIGN_IN result arrives.
	 */
	private boolean mResolvingConnectionFailure = false;
	private SharedPreferences mShare;
	protected GoogleSignInClient mSignInClient;
	private String DEV_KEY;
	/**
	 * Set by getLoadEnd and read by NormeLiaConnectReferrerReceiver, which only forwards clan data
	 * to the game once it is true.
	 */
	public static boolean loadend;
	private String getsocialappkey = "";
	@Override
	public void setup(Activity _parent, ActionListener callback) {
		super.setup(_parent, callback);
		currentAct = parent;
		System.out.println("currentAct ==== " + currentAct);
		getAppMetaData();
		AppsFlyerLib.getInstance().startTracking(currentAct, DEV_KEY);
		this.mShare = currentAct.getSharedPreferences("google", Context.MODE_PRIVATE);
		initgoogle();
		// Auto-connects unless the last recorded state is "0", then writes "0" straight away; only
		// onConnected puts "1" back. So a launch after a successful connect (stored "1") or a
		// first launch (stored "") reconnects, while a launch after a failed or abandoned attempt
		// does not.
		if (!GOOGLE_LOGIN_CANCEL.equals(mShare.getString(ISCONNECTED_AUTO, ""))) {
			mGoogleApiClient.connect();
			SharedPreferences.Editor edit = mShare.edit();
			edit.putString(ISCONNECTED_AUTO, GOOGLE_LOGIN_CANCEL);
			edit.commit();
		}

		getIntentData();

	}

	/**
	 * Static so the id read from the launch intent outlives this instance; customAction hands it
	 * to the game on request.
	 */
	public static String _mCpUserId;

	private void getIntentData(){

			// The extra is put there by NormeLiaConnectReferrerReceiver when it relaunches the
			// app; an empty or missing extra leaves any earlier id in place.
			Intent receiverIntent = currentAct.getIntent();
			String data = receiverIntent.getStringExtra("normelia_user_id_data");
			if(!TextUtils.isEmpty(data)){
				_mCpUserId = data;
				Log.w("NormeLia","cpuserid=" + _mCpUserId);
			}


	}

	@Override
	public String customAction(JSONObject obj, ActionListener listener) {
		// optJSONObject returns null when "parms" is absent, so a request without a "parms" object
		// throws NullPointerException here.
		String value = obj.optJSONObject("parms").optString("value");
		System.out.println("customAction:" + value);
		// The Google branches need the client built by setup; when it is null, or the value
		// matches no branch, the call falls through to the base implementation.
		if ("checkGoogleLogin".equals(value) && mGoogleApiClient != null) {
			// Reports the stored state rather than asking the client, so the game sees the last
			// recorded outcome.
			if (GOOGLE_LOGIN_SUCCESS.equals(mShare.getString(ISCONNECTED_AUTO,
					""))) {
				sendFlagToGame(GOOGLE_LOGIN_SUCCESS);
			} else {
				sendFlagToGame(GOOGLE_LOGIN_CANCEL);

			}

		} else if ("googleLogin".equals(value) && mGoogleApiClient != null) {
			mGoogleApiClient.connect();

		} else if ("googleLoginOut".equals(value) && mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
			SharedPreferences.Editor edit = mShare.edit();
			edit.putString(ISCONNECTED_AUTO, GOOGLE_LOGIN_CANCEL);
			edit.commit();

			sendFlagToGame(GOOGLE_LOGIN_CANCEL);
		}else if(!TextUtils.isEmpty(_mCpUserId) && "getNormeLiaCpUserId".equals(value)){
			Log.w("NormeLia","cpuserid to game =" + _mCpUserId);
			return _mCpUserId;
		}	else if("authclanplay".equals(value)){
			String gameId = currentAct.getResources().getString(R.string.normelia_game_id);
			Log.w("NormeLia","NORMELIA GAME ID:" + gameId);
			NormeliaConnector.connectToNormeLia(currentAct,gameId);
			return "";
		}

		return super.customAction(obj, listener);
	}

	/**
	 * Requests the Drive file scope on the sign-in client; the GoogleApiClient used everywhere
	 * else adds only the Games API.
	 */
	private void initgoogle() {
		GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(Drive.SCOPE_FILE).build();
		mSignInClient = GoogleSignIn.getClient(currentAct, googleSignInOptions);

		mGoogleApiClient = new GoogleApiClient.Builder(this.parent)
		.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

			@Override
			public void onConnectionSuspended(int cause) {
				System.out.println("onConnectionSuspended:" + cause);
				// Reconnects right away after a suspension, keeping any pending panel request.
				mGoogleApiClient.connect();
			}

			@Override
			public void onConnected(Bundle connectionHint) {

				SharedPreferences.Editor edit = mShare.edit();
				edit.putString(ISCONNECTED_AUTO, GOOGLE_LOGIN_SUCCESS);
				edit.commit();
				// Opens the panel that showCustomPanel asked for before the connect, telling the
				// game it is signed in first; resetting to 0 afterwards keeps later reconnects,
				// such as after a suspension, from reopening it.
				switch (google_action_type) {
				case GOOGLE_ACTION_TYPE_ACHIEVEMENTS:
					sendFlagToGame(GOOGLE_LOGIN_SUCCESS);
					parent.startActivityForResult(
							Games.Achievements
									.getAchievementsIntent(mGoogleApiClient),
							REQUEST_ACHIEVEMENTS);
				break;

				case GOOGLE_ACTION_TYPE_LEADERBOARD:
					sendFlagToGame(GOOGLE_LOGIN_SUCCESS);
					parent.startActivityForResult(
							Games.Leaderboards
									.getAllLeaderboardsIntent(mGoogleApiClient),
							REQUEST_LEADERBOARD);
					break;
				default:
					break;
				}
				google_action_type = 0;
			}
		})
		.addOnConnectionFailedListener(
				new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {

						System.out
						.println("onConnectionFailed() called, result: "
								+ result);

						// A failure arriving while a resolution is already running is treated as a
						// cancel: both the stored state and the game get "0".
						if (mResolvingConnectionFailure) {

							SharedPreferences.Editor edit = mShare.edit();
							edit.putString(ISCONNECTED_AUTO,
									GOOGLE_LOGIN_CANCEL);
							edit.commit();
							sendFlagToGame(GOOGLE_LOGIN_CANCEL);

							System.out
							.println("onConnectionFailed() ignoring connection failure; already resolving.");
							return;
						}

						// Stores whether BaseGameUtils started a resolution, whose result comes
						// back as RC_SIGN_IN in onActivityResult.
						mResolvingConnectionFailure = BaseGameUtils
								.resolveConnectionFailure(
										parent,
										mGoogleApiClient,
										result,
										RC_SIGN_IN,
										parent.getResources()
												.getString(R.string.signin_other_error));
					}
				}).addApi(Games.API).build();
	}

	/**
	 * Wraps the "1" or "0" flag as isGoogleConnected and pushes it to the game; a JSON error is
	 * only printed.
	 */
	private void sendFlagToGame(String flag) {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("isGoogleConnected", flag);
			GameAPI.outputResponse(APIDefine.ACTION_TPYE_SENDGOOGLELOGINFLAGTOGAME, json, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String showCustomPanel(JSONObject obj, ActionListener aListener) {
		String value = obj.optJSONObject("parms").optString("value");
		System.out.println("showCustomPanel value:" + value);

		// When already connected the panel opens at once; otherwise a connect is started and the
		// request is remembered for onConnected. A second request before the connect finishes
		// replaces the first.
		if (mGoogleApiClient != null) {

			if ("leaderboard".equals(value)) {
				if (mGoogleApiClient.isConnected()) {

					parent.startActivityForResult(Games.Leaderboards
							.getAllLeaderboardsIntent(mGoogleApiClient),
							REQUEST_LEADERBOARD);
				} else {
					mGoogleApiClient.connect();
					google_action_type = GOOGLE_ACTION_TYPE_LEADERBOARD;
				}

			} else if ("achievements".equals(value)) {
	
				if (mGoogleApiClient.isConnected()) {
					parent.startActivityForResult(
							Games.Achievements
									.getAchievementsIntent(mGoogleApiClient),
							REQUEST_ACHIEVEMENTS);

				} else {
					mGoogleApiClient.connect();
					google_action_type = GOOGLE_ACTION_TYPE_ACHIEVEMENTS;
				}

		
			}
		}

		return "";
	}

	/**
	 * Tells the game to show its login page 500 ms later, from the Timer's background thread.
	 */
	private void switchUser() {
		Timer timer = new Timer();// 实例化Timer类
		timer.schedule(new TimerTask() {
			public void run() {
				GameAPI.outputResponse(APIDefine.ACTION_TYPE_SWITCH_TO_LOGIN_PAGE_FROM_SDK, null);
			}
		}, 500);
	}

	@Override
	public String getRayUserLvUp(JSONObject obj) {

		System.out.println("UserLvUp to :" + obj.optString("userlv"));
		// Submits to the user-level leaderboard only while connected, but the tracking event below
		// is sent either way. While connected "userlv" must be a decimal integer string, as
		// Integer.valueOf throws NumberFormatException otherwise; for "12" this submits 12 and
		// tracks "userlv-12".
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

			Games.Leaderboards.submitScore(mGoogleApiClient, parent
					.getResources().getString(R.string.leaderboard_id_userlevel), Integer.valueOf(
							obj.optString("userlv")));

		}

		Map<String, Object> eventValue = new HashMap<String, Object>();

		eventValue.put("role_level_achieved", "userlv-" + obj.optString("userlv"));
		AppsFlyerLib.getInstance().trackEvent(currentAct,
				"role_level_achieved", eventValue);
		Log.d("AppsFlyerLib", "role_level_achieved--" + obj.optString("userlv"));

		return "";

	}
	@Override
	public String getRayNoviceGuideEnd() {
		Log.d("AppsFlyerLib", "role_tutorial_completion");
		AppsFlyerLib.getInstance().trackEvent(currentAct,
				"role_tutorial_completion", null);
		return "";
	}
	@Override
	public String consumePurchase(JSONObject obj) {
		// Runs the base consume first, then reports the inherited paymentAmount as purchase
		// revenue.
		super.consumePurchase(obj);
		Log.d("AppsFlyerLib", "af_revenue--" + paymentAmount);
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.REVENUE, paymentAmount);
		AppsFlyerLib.getInstance().trackEvent(currentAct,
				AFInAppEventType.PURCHASE, eventValue);
		
		return "";
	}

	@Override
	public String googleLogin(JSONObject obj, ActionListener listener) {
		System.out.println("googlelogin");
		// The connection outcome reaches the game through onConnected or onConnectionFailed, not
		// through this return value.
		mGoogleApiClient.connect();

		return "";
	}

	@Override
	public String sendAchievement(JSONObject obj, ActionListener listener) {
		System.out.println("sendAchievement data:" + obj + " isconnected:"
				+ mGoogleApiClient.isConnected());
		if(mGoogleApiClient!=null&&mGoogleApiClient.isConnected()){
			String key = obj.optJSONObject("parms").optString("key");
			System.out.println("sendAchievement key:" + key);
			Games.Achievements.unlock(mGoogleApiClient, key);
		}

		return "";
	}

	@Override
	public String onGameStart() {
		super.onGameStart();
		return "";
	}
	@Override
	public String onGameResume() {

		
		
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {

 
		return super.onGamePause();
	}
	@Override
	public String onGameStop() {

	
		
		return super.onGameStop();
	}
	@Override
	public void updateUserInfo(JSONObject obj) {

	super.updateUserInfo(obj);
	}
	@Override
	public String getLoadEnd(JSONObject obj) {
		// Marks game loading as complete for NormeLiaConnectReferrerReceiver.
		loadend = true;
		return "";
	}
	@Override
	public String gameLoginCallback(JSONObject obj) {

		return "";
	}
	@Override
	public String purchase(StoreItem item, ActionListener callback) {
		// Builds the product id from the fixed prefix and the item's index, so index 3 ends in
		// "gold3", and sets it before the base purchase runs.
		paymentID = "com.alririo.dababat.gold" + item.itemIndex();

		super.purchase(item, callback);
		return "";
	}
	@Override
	public String logout(JSONObject obj, ActionListener listener) {

		return super.logout(obj, listener);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		if (requestCode == REQUEST_LEADERBOARD
				|| requestCode == REQUEST_ACHIEVEMENTS) {
			// A sign-in failure reported from a leaderboard or achievements screen disconnects and
			// records "0"; the return keeps these request codes out of the sign-in branch.
			if (responseCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {

				mGoogleApiClient.disconnect();
				SharedPreferences.Editor edit = mShare.edit();
				edit.putString(ISCONNECTED_AUTO, GOOGLE_LOGIN_CANCEL);
				edit.commit();

				sendFlagToGame(GOOGLE_LOGIN_CANCEL);
			}

			return;
		}

		else if (requestCode == RC_SIGN_IN) {

			System.out
					.println("onActivityResult with requestCode == RC_SIGN_IN, responseCode="
							+ responseCode + ", intent=" + intent);

			// Ends the resolution so the next failure can start a new one; only RESULT_OK retries
			// the connect, and any other code shows the sign-in error dialog.
			mResolvingConnectionFailure = false;
			if (responseCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(parent, requestCode,
						responseCode, R.string.signin_other_error);
			}
		}

	}

	@Override
	public void destroy() {
		super.destroy();

	}

	public void getAppMetaData() {
		// Reads the AppsFlyer key from the manifest meta-data named DEV_KEY; setup needs it before
		// startTracking.
		DEV_KEY = RayMetaUtil.getMetaValue(parent, "DEV_KEY", "string");
	}
}
