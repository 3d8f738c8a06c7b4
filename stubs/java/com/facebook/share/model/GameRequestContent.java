/*
 * Stand-in for the Facebook SDK (Facebook can't be had here); see CallbackManager.
 */
package com.facebook.share.model;

/**
 * Holds only the message, recipient and filter that GameRequestDialog puts on its screen intent.
 */
public class GameRequestContent {
	public enum Filters {
		APP_USERS, APP_NON_USERS
	}

	private final String message;
	private final String to;
	private final Filters filters;

	private GameRequestContent(Builder builder) {
		message = builder.message;
		to = builder.to;
		filters = builder.filters;
	}

	public String getMessage() {
		return message;
	}

	public String getTo() {
		return to;
	}

	public Filters getFilters() {
		return filters;
	}

	public static class Builder {
		private String message;
		private String to;
		private Filters filters;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public Builder setFilters(Filters filters) {
			this.filters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
