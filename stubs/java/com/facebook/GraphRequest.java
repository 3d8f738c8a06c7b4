/*
 * Stand-in for the Facebook SDK's Graph requests (Facebook can't be had here): they answer on the
 * main looper from the person the token was given for, with the fields asked for; friends need
 * the user_friends permission.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the person stored in the token rather than from Facebook's servers, running the
 * callback later on the main looper; a friends request without user_friends gets an error
 * response.
 */
public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken token;
	private final GraphJSONObjectCallback meCallback;
	private final GraphJSONArrayCallback friendsCallback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
		this.token = token;
		this.meCallback = meCallback;
		this.friendsCallback = friendsCallback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, callback, null);
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
		return new GraphRequest(token, null, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(this::execute);
	}

	private void execute() {
		String fields = parameters.getString("fields", "");
		try {
			if (meCallback != null) {
				meCallback.onCompleted(pick(token.getUser(), fields), new GraphResponse(null));
			} else if (!token.getPermissions().contains("user_friends")) {
				friendsCallback.onCompleted(null, new GraphResponse(new FacebookRequestError("user_friends was not granted")));
			} else {
				JSONArray friends = token.getUser().optJSONArray("friends");
				JSONArray answer = new JSONArray();
				for (int i = 0; friends != null && i < friends.length(); i++) {
					answer.put(pick(friends.getJSONObject(i), fields));
				}
				friendsCallback.onCompleted(answer, new GraphResponse(null));
			}
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	/** The id and the asked fields that the person has. */
	private static JSONObject pick(JSONObject person, String fields) throws JSONException {
		JSONObject answer = new JSONObject().put("id", person.optString("id"));
		for (String field : fields.split(",")) {
			if (person.has(field.trim())) {
				answer.put(field.trim(), person.get(field.trim()));
			}
		}
		return answer;
	}
}
