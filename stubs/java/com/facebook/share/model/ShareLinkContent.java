/*
 * Stand-in for the Facebook SDK (Facebook can't be had here); see CallbackManager.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps the image URL and description without getters, so ShareDialog passes only the link and
 * title to its screen.
 */
public class ShareLinkContent {
	private final Uri contentUrl;
	private final String contentTitle;
	private final Uri imageUrl;
	private final String contentDescription;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		contentTitle = builder.contentTitle;
		imageUrl = builder.imageUrl;
		contentDescription = builder.contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public static class Builder {
		private Uri contentUrl;
		private String contentTitle;
		private Uri imageUrl;
		private String contentDescription;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
