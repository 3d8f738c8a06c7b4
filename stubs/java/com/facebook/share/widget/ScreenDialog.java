/*
 * Stand-in for the Facebook SDK's dialogs (Facebook can't be had here): show() starts the dialog's
 * screen for a result; RESULT_OK with data is a success, anything else a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

abstract class ScreenDialog<CONTENT, RESULT> {
	private final Activity activity;
	private final int requestCode;

	ScreenDialog(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		callbackManager.registerHandler(requestCode, new CallbackManager.ResultHandler() {
			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					callback.onSuccess(result(data));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(CONTENT content) {
		activity.startActivityForResult(screen(content), requestCode);
	}

	abstract Intent screen(CONTENT content);

	abstract RESULT result(Intent data);
}
