/*
 * Stand-in for Google sign-in and Play Games (Google's services can't be had here); see GoogleApiClient.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}
}
