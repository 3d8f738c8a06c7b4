/*
 * Stand-in for the Facebook SDK (Facebook can't be had here); see CallbackManager.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
