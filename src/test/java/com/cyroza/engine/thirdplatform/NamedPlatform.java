package com.cyroza.engine.thirdplatform;

import java.util.Map;

/** A platform as the SDK's caller hands one in, named by its "name" parameter. */
public class NamedPlatform implements ThirdPlatform {
	/**
	 * Kept as passed, so a check can see the platform got the config's own map.
	 */
	public final Map<String, String> params;

	public NamedPlatform(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public String getName() {
		return params.get("name");
	}
}
