/*
 * Permission result codes: Android's granted (0) and denied (-1), plus -2 for exceptions.
 */
package com.cyverex.gameapi.util;

import android.content.pm.PackageManager;

public class PermissionCheckState {
	public static final int GRANTED = PackageManager.PERMISSION_GRANTED;
	public static final int DENIED = PackageManager.PERMISSION_DENIED;
	public static final int EXCEPTION = -2;
}
