package com.cyroza.engine.track;

import com.cyroza.manager.TrackManager;

/**
 * A tracker the caller names in its config; built with a Map constructor of its parameters.
 */
public interface Tracker {
	/**
	 * Called once per event, in the order the trackers are listed in the config.
	 */
	void trackEvent(TrackManager.TrackEvent event);
}
