package com.cyroza.engine.pingback;

/**
 * One statistic event: where it goes and its encoded data.
 */
public class PingBackEvent {
	/**
	 * Host, "/api/pingback/" and the action, joined as StatisticManager builds it.
	 */
	public final String url;
	public final String data;

	public PingBackEvent(String url, String data) {
		this.url = url;
		this.data = data;
	}
}
