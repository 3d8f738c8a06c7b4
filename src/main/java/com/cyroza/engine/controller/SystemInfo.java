package com.cyroza.engine.controller;

import android.content.Context;
import android.provider.Settings;

/**
 * What the SDK reports of the device.
 */
public class SystemInfo {
	public final String udid;

	SystemInfo(Context context) {
		// Read once at construction; null where the device has no ANDROID_ID set.
		udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
