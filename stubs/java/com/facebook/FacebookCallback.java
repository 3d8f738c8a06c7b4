/*
 * Stand-in for the Facebook SDK (Facebook can't be had here); see CallbackManager.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
