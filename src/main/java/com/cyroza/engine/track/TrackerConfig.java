/*
 * A platform config kept for trackers: the tracker's name and its parameter map, passed on
 * unchanged.
 */
package com.cyroza.engine.track;

import com.cyroza.engine.thirdplatform.ThirdPlatformConfig;

import java.util.Map;

public class TrackerConfig extends ThirdPlatformConfig {
	public TrackerConfig(String name, Map<String, String> paramMap) {
		super(name, paramMap);
	}
}
