/*
 * Stand-in for Play Games (Google's services can't be had here): the board and achievement screens
 * are intents for a connected client; scores and unlocks are logged under the tag PlayGames.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	private static final String TAG = "PlayGames";

	public static final Api API = new Api("Games.API");
	public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();
	public static final AchievementsClient Achievements = new AchievementsClient();

	private static void requireConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static class LeaderboardsClient {
		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			requireConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			requireConnected(client);
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
		}
	}

	public static class AchievementsClient {
		public Intent getAchievementsIntent(GoogleApiClient client) {
			requireConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public void unlock(GoogleApiClient client, String id) {
			requireConnected(client);
			Log.i(TAG, "unlock " + id);
		}
	}
}
