/*
 * Writes info and warning lines through android.util.Log under one fixed tag unless the caller
 * gives a tag; a Throwable is logged with its stack trace.
 */
package com.cyroza.utils;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public class Debug {
	private static final String TAG = "CyroZaSDK";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(Throwable e) {
		Log.w(TAG, e);
	}
}
