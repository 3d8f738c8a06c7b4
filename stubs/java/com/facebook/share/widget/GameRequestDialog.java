/*
 * Stand-in for the Facebook SDK (Facebook can't be had here); see CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a local screen instead of Facebook's request dialog; recipients come back as the "to"
 * list, empty when absent.
 */
public class GameRequestDialog extends ScreenDialog<GameRequestContent, GameRequestDialog.Result> {
	public static final String GAME_REQUEST_ACTION = "com.facebook.GAME_REQUEST";
	public static final int REQUEST_CODE = 7103;

	public GameRequestDialog(Activity activity) {
		super(activity, REQUEST_CODE);
	}

	public static class Result {
		private final List<String> recipients;

		Result(List<String> recipients) {
			this.recipients = recipients;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	@Override
	Intent screen(GameRequestContent content) {
		return new Intent(GAME_REQUEST_ACTION).putExtra("message", content.getMessage())
				.putExtra("to", content.getTo())
				.putExtra("filters", String.valueOf(content.getFilters()));
	}

	@Override
	Result result(Intent data) {
		ArrayList<String> to = data.getStringArrayListExtra("to");
		return new Result(to != null ? to : new ArrayList<String>());
	}
}
