package com.cyroza.network;

import org.json.JSONObject;

/**
 * Receives the outcome of one request: code 0 with the server's data, or a failure code.
 */
public abstract class Response {
	public abstract void onResponse(Result r);

	/**
	 * Code 0 is success; StatisticManager treats any other code as unsent.
	 */
	public static class Result {
		private final int code;
		private final JSONObject data;

		public Result(int code, JSONObject data) {
			this.code = code;
			this.data = data;
		}

		public int getCode() {
			return code;
		}

		public JSONObject getData() {
			return data;
		}
	}
}
