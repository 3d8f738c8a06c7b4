/*
 * Stand-in for the Facebook SDK (Facebook can't be had here); see CallbackManager.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;
	private final JSONObject user;
	private final long expiresAt;

	/**
	 * user: the person the token was given for (id, name, email, picture, friends).
	 */
	public AccessToken(String token, Set<String> permissions, JSONObject user, long expiresAt) {
		this.token = token;
		this.userId = user.optString("id");
		this.permissions = new HashSet<String>(permissions);
		this.user = user;
		this.expiresAt = expiresAt;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expiresAt;
	}

	JSONObject getUser() {
		return user;
	}
}
