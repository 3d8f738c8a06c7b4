/*
 * A manager that takes track events; each event carries a name and a map of string values, and a
 * caller may pass null for that map.
 */
package com.cyroza.manager;

import com.cyroza.engine.manager.Manager;

import java.util.Map;

public interface TrackManager extends Manager {
	void trackEvent(TrackEvent event);

	/**
	 * An event name and its values.
	 */
	class TrackEvent {
		public final String name;
		public final Map<String, String> values;

		public TrackEvent(String name, Map<String, String> values) {
			this.name = name;
			this.values = values;
		}
	}
}
