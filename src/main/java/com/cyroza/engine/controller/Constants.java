package com.cyroza.engine.controller;

/**
 * Holds compile-time flags; code guarded by a false constant is compiled out.
 */
public class Constants {
	/**
	 * Build flag: a release build, as BuildConfig.DEBUG is.
	 */
	public static final boolean DEBUG = false;
}
