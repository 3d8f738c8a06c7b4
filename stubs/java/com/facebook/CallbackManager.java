/*
 * Stand-in for the Facebook SDK (Facebook can't be had here). Login and the dialogs start a screen
 * for a result; the activity hands that result to onActivityResult here, which passes it to the
 * login or dialog that started the screen. The person is the one that screen's result carries.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	/** What a login or dialog does with its screen's result. */
	public interface ResultHandler {
		void onResult(int resultCode, Intent data);
	}

	private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerHandler(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.onResult(resultCode, data);
		return true;
	}
}
