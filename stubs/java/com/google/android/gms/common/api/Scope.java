/*
 * Stand-in for Google sign-in and Play Games (Google's services can't be had here); see GoogleApiClient.
 */
package com.google.android.gms.common.api;

public class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
