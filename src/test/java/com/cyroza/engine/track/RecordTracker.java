package com.cyroza.engine.track;

import com.cyroza.manager.TrackManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A tracker as the SDK's caller hands one in: named "Record" in the config. */
public class RecordTracker implements Tracker {
	/**
	 * Static and thread-safe because every instance appends here; it must be cleared between runs.
	 */
	public static final List<String> tracked = new CopyOnWriteArrayList<String>();
	private final String id;

	public RecordTracker(Map<String, String> params) {
		id = params.get("id");
	}

	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		// E.g. id "a" and event "level_up" give "a:level_up".
		tracked.add(id + ":" + event.name);
	}
}
