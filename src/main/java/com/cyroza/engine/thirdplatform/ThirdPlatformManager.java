/*
 * Builds one platform object for each configured entry by reflection and keeps them in a list that
 * the name lookups search. init must run before the query methods, because they only see platforms
 * already added. release does nothing, so the list stays for the manager's lifetime.
 */
package com.cyroza.engine.thirdplatform;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThirdPlatformManager implements Manager{

	/**
	 * Filled only by initThirdPlatform, in config order. A lookup returns the first match, so a
	 * later entry with a duplicate name is shadowed.
	 */
	private List<ThirdPlatform> paltformList = new ArrayList<ThirdPlatform>();
	
	@Override
	public void init(PTRunConfig config) {
		for(ThirdPlatformConfig c : config.getThirdPlatformList()){
			initThirdPlatform(c);
		}
	}
	
	public void initThirdPlatform(ThirdPlatformConfig c){
		try{
			// The class must sit in this package under the config name and have a constructor
			// taking a Map, which receives the entry's param map.
			Class<?> clazz = Class.forName("com.cyroza.engine.thirdplatform."+c.getName());
			ThirdPlatform platform = (ThirdPlatform)clazz.getDeclaredConstructor(Map.class).newInstance(c.getParamMap());
			paltformList.add(platform);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("Cannot init this Platform : " + c.getName());
		}
	}
	
	public boolean isThirdPlatformEnabled(String name){
		return getThirdPlatformByName(name) != null;
	}
	
	public ThirdPlatform getThirdPlatformByName(String name){
		Iterator<ThirdPlatform> iterator = paltformList.iterator();
		while(iterator.hasNext()){
			ThirdPlatform p = iterator.next();
			if(p.getName().equals(name)){
				return p;
			}
		}
		
		return null;
	}
	
	public List<String> getEnabledThirdPlatformNames(){
		List<String> list = new ArrayList<String>();
		
		for(ThirdPlatform p : paltformList){
			list.add(p.getName());
		}
		
		return list;
	}
	
	@Override
	public void release() {

	}

}
