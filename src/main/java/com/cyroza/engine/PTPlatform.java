/*
 * Holds the single platform object that game code reaches through getInstance. init first sets up
 * PTController from a PTRunConfig. It then builds either a plain PTPlatform or, when the
 * "extraSDK" attribute names another SDK, a subclass proxy loaded by reflection. The caller learns
 * the outcome through PlatformInitCompleteCallback: the plain path reports SUCCESS from a
 * background thread, while a failed proxy load reports INIT_FAILED on the calling thread. Action
 * events and the track manager are forwarded to PTController, so init must run before those calls,
 * and release clears both.
 */
package com.cyroza.engine;

import android.content.Context;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.manager.TrackManager;
import com.cyroza.utils.Debug;
import com.cyroza.utils.NotProguard;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PTPlatform implements NotProguard {
	public interface PlatformInitCompleteCallback extends NotProguard
	{
		/**
		 * Result codes passed to onPlatformInitComplete; this class itself sends only SUCCESS and
		 * INIT_FAILED.
		 */
		public static final int SUCCESS=0;
		public static final int NETWORK_FAILED=-1;
		public static final int INIT_FAILED=-2;
        public static final int WRONG_CONFIG=-3;
		
		public void onPlatformInitComplete(int result);
	}
    
	protected static PTPlatform instance;
	
	protected AnalyticsManager analyticsManager;
    
    protected PlatformInitCompleteCallback callback;
	
	/**
	 * Throws rather than returning null, so any call made before init or after release fails at
	 * once.
	 */
	public static PTPlatform getInstance()
	{
        if(instance == null)
        {
            throw new RuntimeException("PTPlatform has not init.");
        }
		return instance;
	}
    
    protected PTPlatform(PTRunConfig config, PlatformInitCompleteCallback callback)
    {
        this.callback = callback;
        createManager();
    }
	
	public static void init(PTRunConfig config, PlatformInitCompleteCallback callback)
	{
		PTController.init(config);
        
        //check sdk config
        String extraSDK = config.getExtraAttribute("extraSDK");
        // A missing or blank value, or "Rgame" in any case, selects the built-in platform and its
        // version check.
        if(extraSDK == null || extraSDK.trim().equals("") || extraSDK.equalsIgnoreCase("Rgame"))
        {
            instance = new PTPlatform(config, callback);
            instance.checkVersion(config.enableCheckVersion());
        }
        else
        {
            try
            {
                // With extraSDK "Foo", this loads com.cyroza.engine.sdkproxy.FooPlatformProxy,
                // which must have a public (PTRunConfig, PlatformInitCompleteCallback) constructor
                // and extend PTPlatform.
                Class clazz = Class.forName("com.cyroza.engine.sdkproxy."+extraSDK+"PlatformProxy");
                Constructor cc = clazz.getConstructor(PTRunConfig.class, PlatformInitCompleteCallback.class);
                // On any failure instance keeps its previous value, which is null after release,
                // so getInstance keeps throwing.
                instance = (PTPlatform)cc.newInstance(config, callback);
            }
            catch(Exception e)
            {
                Debug.w("PTPlatform", "Init SDK Failed : " + extraSDK);
                Debug.w(e);
                callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
            }
        }
	}
    
	public static void init(Context context, PlatformInitCompleteCallback callback)
	{
		init(PTRunConfig.initFromXML(context), callback);
	}
	
	public static void release()
	{        
		PTController.release();
		
		if(instance != null) {
			instance = null;
		}
	}
	
	
	// eventDetail is sent as a JSON string under "event_detail"
    public void sendActionInfo(String category, String action, Map<String, String> eventDetail)
	{
		// A map such as {level=3} becomes one property whose key is event_detail and whose value
		// is the JSON text {"level":"3"}.
		JSONObject json = new JSONObject(eventDetail);
    	Map<String, String> properties = new HashMap<String, String>();
    	properties.put("event_detail", json.toString());
        PTController.getInstance().getStatisticManager().sendActionInfo(category, action, properties);
	}
	
	
	public TrackManager getTrackManager() {
		return PTController.getInstance().getTrackManager();
	}
	
	public AnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}
    
    protected void createManager() {
        analyticsManager = new AnalyticsManagerImpl();
    }
    
	protected void checkVersion(final boolean manual)
	{
        new Thread() {
            @Override
                public void run() {
                // Runs on a newly started thread, so the callback cannot assume it is called on
                // the UI thread.
                callback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
            }
        }.start();
	}
}
