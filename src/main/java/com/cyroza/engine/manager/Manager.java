/*
 * A two-step lifecycle for managers: init with the run config, then release.
 */
package com.cyroza.engine.manager;

import com.cyroza.engine.PTRunConfig;

public interface Manager {
	void init(PTRunConfig config);

	void release();
}
