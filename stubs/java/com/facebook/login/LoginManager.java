/*
 * Stand-in for the Facebook SDK's login (Facebook can't be had here). Login starts the login screen
 * for a result; the result's extras access_token and user (the person as JSON: id, name, email,
 * picture, friends) make the token, granted the permissions that were asked.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final int REQUEST_CODE = 7101;
	private static final LoginManager instance = new LoginManager();

	private Collection<String> askedPermissions = new ArrayList<String>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					callback.onCancel();
					return;
				}
				try {
					JSONObject user = new JSONObject(data.getStringExtra("user"));
					// Every asked permission counts as granted here; with Facebook the person may
					// decline some.
					AccessToken token = new AccessToken(data.getStringExtra("access_token"),
							new HashSet<String>(askedPermissions), user,
							System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				} catch (JSONException | NullPointerException e) {
					callback.onError(new FacebookException("Login screen gave no user: " + e.getMessage()));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		askedPermissions = new ArrayList<String>(permissions);
		activity.startActivityForResult(new Intent(LOGIN_ACTION)
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
