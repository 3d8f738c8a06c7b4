/*
 * Creates one tracker per configured entry by reflection, resolving the class as this package plus
 * the config name plus "Tracker". Each tracked event is then forwarded to every tracker in config
 * order.
 */
package com.cyroza.engine.track;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.manager.TrackManager;
import com.cyroza.utils.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManagerImpl implements TrackManager {

	private List<Tracker> trackerList = new ArrayList<Tracker>();
	
	@Override
	public void init(PTRunConfig config) {
		for(TrackerConfig c : config.getTrackerList()){
			initTracker(c);
		}
	}
	
	public void initTracker(TrackerConfig c){
		try{
			Class<?> clazz = Class.forName("com.cyroza.engine.track."+c.getName()+"Tracker");
			Tracker tracker = (Tracker)clazz.getDeclaredConstructor(Map.class).newInstance(c.getParamMap());
			trackerList.add(tracker);
		}catch(Exception e){
			Debug.w(e);
			// Any failure, such as a missing class or Map constructor, aborts init, so later
			// entries are never created.
			throw new RuntimeException("Cannot init this Tracker : " + c.getName());
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		for(Tracker t : trackerList){
			t.trackEvent(event);
		}
	}

}
