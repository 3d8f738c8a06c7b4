/*
 * Stand-in for the Facebook SDK (Facebook can't be had here); see CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Sends the link and title to a local screen, returning its post_id extra.
 */
public class ShareDialog extends ScreenDialog<ShareLinkContent, Sharer.Result> {
	public static final String SHARE_ACTION = "com.facebook.SHARE";
	public static final int REQUEST_CODE = 7102;

	public ShareDialog(Activity activity) {
		super(activity, REQUEST_CODE);
	}

	@Override
	Intent screen(ShareLinkContent content) {
		return new Intent(SHARE_ACTION).putExtra("link", String.valueOf(content.getContentUrl()))
				.putExtra("title", content.getContentTitle());
	}

	@Override
	Sharer.Result result(Intent data) {
		return new Sharer.Result(data.getStringExtra("post_id"));
	}
}
