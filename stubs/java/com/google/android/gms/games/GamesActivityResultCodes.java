/*
 * Stand-in for Google sign-in and Play Games (Google's services can't be had here); see GoogleApiClient.
 */
package com.google.android.gms.games;

public class GamesActivityResultCodes {
	public static final int RESULT_SIGN_IN_FAILED = 10002;
}
