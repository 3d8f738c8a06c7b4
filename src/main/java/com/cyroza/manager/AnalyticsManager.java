package com.cyroza.manager;

public interface AnalyticsManager {
	void analyticsUser(int type, GameUserInfo gameInfo);

	/**
	 * type selects the report; a type with no report sends nothing.
	 */
	void analyticsBI(int type, GameUserInfo gameInfo);

	/**
	 * The game's user, as the caller fills it in.
	 */
	class GameUserInfo {
		public String channelId;
		public String userId;
		public String gameUserId;
		public String serverId;
		public String registTime;
		public String firstexperienceStep;
	}
}
