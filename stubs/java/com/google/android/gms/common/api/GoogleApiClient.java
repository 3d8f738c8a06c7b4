/*
 * Stand-in for Play services' GoogleApiClient (Google's services can't be had here). connect()
 * answers on the main looper: connected when the person has signed in (GoogleSignIn), else a
 * failure that sign-in resolves.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;

/**
 * Connects only if GoogleSignIn reports the person signed in, answering on the main looper;
 * otherwise it reports SIGN_IN_REQUIRED.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connected;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public static class Builder {
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		/**
		 * The API is ignored, so Games works with any connected client.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, failedListener);
		}
	}

	public void connect() {
		main.post(() -> {
			if (connected) {
				return;
			}
			if (GoogleSignIn.isSignedIn()) {
				connected = true;
				callbacks.onConnected(null);
			} else {
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
