package com.cyroza.engine.thirdplatform;

/**
 * A platform the caller names in its config; built with a Map constructor of its parameters.
 */
public interface ThirdPlatform {
	/**
	 * The lookup key; two platforms may return the same name.
	 */
	String getName();
}
