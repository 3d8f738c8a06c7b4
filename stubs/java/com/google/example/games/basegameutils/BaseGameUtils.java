/*
 * Stand-in for the Play Games samples' BaseGameUtils: a failure that sign-in resolves starts the
 * sign-in screen for a result; anything else is shown to the person in a dialog.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
	public static final String SIGN_IN_ACTION = "com.google.android.gms.SIGN_IN";

	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			// BaseGameUtils starts the result's own resolution; this stub starts a fixed intent
			// instead.
			activity.startActivityForResult(new Intent(SIGN_IN_ACTION), requestCode);
			return true;
		}
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp,
			int errorDescription) {
		showAlert(activity, activity.getString(errorDescription));
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}
}
