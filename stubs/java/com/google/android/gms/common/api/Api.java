/*
 * Stand-in for Google sign-in and Play Games (Google's services can't be had here); see GoogleApiClient.
 */
package com.google.android.gms.common.api;

public class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
