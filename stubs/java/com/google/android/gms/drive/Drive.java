/*
 * Stand-in for Google sign-in and Play Games (Google's services can't be had here); see GoogleApiClient.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public class Drive {
	public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
}
