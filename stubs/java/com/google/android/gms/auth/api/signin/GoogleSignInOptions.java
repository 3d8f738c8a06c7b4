/*
 * Stand-in for Google sign-in and Play Games (Google's services can't be had here); see GoogleApiClient.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps only the requested scopes, starting from none in DEFAULT_SIGN_IN.
 */
public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>());

	private final List<Scope> scopes;

	private GoogleSignInOptions(List<Scope> scopes) {
		this.scopes = scopes;
	}

	public static class Builder {
		private final List<Scope> scopes;

		public Builder(GoogleSignInOptions options) {
			scopes = new ArrayList<Scope>(options.scopes);
		}

		public Builder requestScopes(Scope... more) {
			scopes.addAll(Arrays.asList(more));
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(scopes);
		}
	}
}
