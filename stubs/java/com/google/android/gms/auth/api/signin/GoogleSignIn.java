/*
 * Stand-in for Google sign-in (Google's services can't be had here). Whether the person has signed
 * in to Google on this device is this process's state: setSignedIn is the person doing it on the
 * sign-in screen. GoogleApiClient connects only when they have.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
	private static volatile boolean signedIn;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static void setSignedIn(boolean signedIn) {
		GoogleSignIn.signedIn = signedIn;
	}

	public static boolean isSignedIn() {
		return signedIn;
	}
}
