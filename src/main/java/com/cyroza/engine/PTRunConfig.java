/*
 * Carries the settings the SDK runs with: app identity, channel, locale, orientation, analytics
 * endpoints, free-form extra attributes, and the enabled third-party platforms and trackers. A
 * caller can fill it through the public constructor and setters, or through initFromXML. That
 * method streams an asset XML with a pull parser, mapping the RunConfig element's attributes onto
 * fields and the children of ThirdPlatform and Tracker elements onto the two lists. The lists and
 * the extras map are handed out as the live objects, so callers that change them change this
 * config. Parsing errors are caught, logged and shown as a short toast, and whatever was read
 * before the error is still returned.
 */
package com.cyroza.engine;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.engine.thirdplatform.ThirdPlatformConfig;
import com.cyroza.engine.track.TrackerConfig;
import com.cyroza.utils.Debug;
import com.cyroza.utils.NotProguard;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * sdk运行参数
 */

public final class PTRunConfig implements NotProguard {
	
	/**
	 * Values stored in screenOrientation; initFromXML maps "LANDSCAPE" and "PORTRAIT" in any case,
	 * and every other value, to these.
	 */
	public static final int SCREEN_ORIENTATION_AUTO = 0;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;

    private Context context;
	private String appId;
	private String appKey;
	private String channelId;
	private String biagent;
	private String biagent_backup;
	private String biSecret;
    private Locale locale;
    private boolean checkVersion;
    private int screenOrientation = SCREEN_ORIENTATION_AUTO;
    /**
     * Holds each RunConfig attribute that has no dedicated field, for example extraSDK, which
     * PTPlatform.init reads to choose an SDK proxy.
     */
    private Map<String, String> extraAttrMap;
    private boolean debug;
	
    /**
     * Entries are appended in document order and duplicates are kept.
     */
    private List<ThirdPlatformConfig> thirdPlatformList;
	
    private List<TrackerConfig> trackerList;

    /**
     * Used only by initFromXML; appId, appKey and channelId stay null until the XML supplies them,
     * and debug stays false.
     */
    private PTRunConfig(Context context) {
        this.context = context;
        thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
        trackerList = new ArrayList<TrackerConfig>();
        this.extraAttrMap  = new HashMap<String, String>();
    }
    
    public PTRunConfig(Context context, String appId, String appKey, String channelId) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
        this.trackerList = new ArrayList<TrackerConfig>();
        this.extraAttrMap  = new HashMap<String, String>();
        this.debug = false;
    }
    
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
    
	public boolean isDebug() {
		return debug;
	}
    
    /**
     * A later put with the same key replaces the earlier value.
     */
    public void setExtraAttribute(String key, String value) {
        extraAttrMap.put(key, value);
    }
    
    public String getExtraAttribute(String key) {
        return extraAttrMap.get(key);
    }
    
    public Map<String, String> getExtraAttributeMap() {
        return extraAttrMap;
    }
	
	public void addThirdPlatformSupport(String pTPlatformClzName) {
		addThirdPlatformSupport(pTPlatformClzName, null);
	}
	
	/**
	 * properties is null when reached through the one-argument overload.
	 */
	public void addThirdPlatformSupport(String pTPlatformClzName, Map<String, String> properties) {
		thirdPlatformList.add(new ThirdPlatformConfig(pTPlatformClzName, properties));
	}
	
	public List<ThirdPlatformConfig> getThirdPlatformList() {
		return thirdPlatformList;
	}
    
    public List<TrackerConfig> getTrackerList() {
        return trackerList;
    }
	
	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
    
    public String getChannelId() {
        return channelId;
    }
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
    
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    public Locale getLocale() {
        return locale;
    }
    
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
    
    public boolean enableCheckVersion() {
        return checkVersion;
    }
    
    public void setCheckVersion(boolean checkVersion) {
        this.checkVersion = checkVersion;
    }
    
    public Context getContext() {
        return context;
    }
    
    public int getScreenOrientation() {
        return screenOrientation;
    }
    
    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
    }
    
    /**
     * Reads the asset CyroZaSDK.xml.
     */
    public static PTRunConfig initFromXML(Context context) {
        return initFromXML(context, "CyroZaSDK.xml");
    }
	
	public String getBiagent() {
		return biagent;
	}
	
	public String getBiSecret()
	{
		return biSecret;
	}

	public String getBiagent_backup() {
		return biagent_backup;
	}

    public static PTRunConfig initFromXML(Context context, String fileName) {
        // Fields start at their defaults, so attributes absent from the XML leave null ids, a null
        // locale, AUTO orientation and false flags.
        PTRunConfig runConfig = new PTRunConfig(context);
        
        // True between a ThirdPlatform or Tracker start tag and its matching end tag; every
        // element started in that span counts as an entry, at any depth.
        boolean readThirdPlatform = false;
        boolean readTracker = false;
        
        InputStream in = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            in = context.getAssets().open(fileName);
            xmlPullParser.setInput(in, "UTF-8");
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                // The event is read again at the top of each pass because next() at the bottom
                // advances the parser, so the switch sees the current event.
                event = xmlPullParser.getEventType();
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        // The tag name match is case-sensitive, and a second RunConfig element
                        // overwrites the same fields.
                        if(xmlPullParser.getName().equals("RunConfig"))
                        {
                            int arrttnum = xmlPullParser.getAttributeCount();
                            for(int i=0; i<arrttnum; ++i)
                            {
                                String attrname = xmlPullParser.getAttributeName(i);
                                String attrvalue = xmlPullParser.getAttributeValue(i);
                                if("appId".equals(attrname))
                                {
                                    runConfig.appId = attrvalue;
                                }
                                else if("appKey".equals(attrname))
                                {
                                    runConfig.appKey = attrvalue;
                                }
                                else if("channelId".equals(attrname))
                                {
                                    runConfig.channelId = attrvalue;
                                }
                                else if("language".equals(attrname))
                                {
                                    // The value is taken as a language code; for example
                                    // language="fr" gives a French locale with no country.
                                    runConfig.locale = new Locale(attrvalue);
                                }
                                else if("checkVersion".equals(attrname))
                                {
                                    // parseBoolean gives true only for "true" in any case, so "1"
                                    // or "yes" give false.
                                    runConfig.checkVersion = Boolean.parseBoolean(attrvalue);
                                }
                                else if("debug".equals(attrname))
                                {
                                    runConfig.debug = Boolean.parseBoolean(attrvalue);
                                }
                                else if("screenOrientation".equals(attrname))
                                {
                                	if("LANDSCAPE".equalsIgnoreCase(attrvalue)) {
                                		runConfig.screenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
                                	} else if("PORTRAIT".equalsIgnoreCase(attrvalue)) {
                                		runConfig.screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
                                	} else {
                                		runConfig.screenOrientation = SCREEN_ORIENTATION_AUTO;
                                	}
                                }
								else if("biagent".equals(attrname))
								{
									runConfig.biagent = attrvalue;
								}
								else if("biagentBackup".equals(attrname))
								{
									runConfig.biagent_backup = attrvalue;
								}
                                else if("biSecret".equals(attrname))
                                {
                                    runConfig.biSecret = attrvalue;
                                }
                                else
                                {
                                    // Unknown attributes fall through to the extras; for example
                                    // extraSDK="Foo" is stored under the key extraSDK.
                                    runConfig.extraAttrMap.put(attrname, attrvalue);
                                }
                            }
                        }
                        else if("ThirdPlatform".equals(xmlPullParser.getName()))
                        {
                            readThirdPlatform = true;
                        }
                        else if("Tracker".equals(xmlPullParser.getName()))
                        {
                            readTracker = true;
                        }
                        else
                        {
                            // The tag name becomes the platform class name given to
                            // ThirdPlatformConfig. If both flags are set, as for a Tracker inside
                            // ThirdPlatform, one element feeds both lists.
                            if(readThirdPlatform)
                            {
                                Map<String, String> properties = new HashMap<String, String>();
                                int arrttnum = xmlPullParser.getAttributeCount();
                                // Entries default to disabled, so an element without
                                // enabled="true" is skipped. For example <X enabled="true"
                                // key="k"/> adds X with properties {key=k}; the enabled attribute
                                // itself is not copied into the map.
                                boolean enabled = false;
                                for(int i=0; i<arrttnum; ++i)
                                {
                                    String attrname = xmlPullParser.getAttributeName(i);
                                    String attrvalue = xmlPullParser.getAttributeValue(i);
                                    if("enabled".equals(attrname))
                                    {
                                        enabled = Boolean.parseBoolean(attrvalue);
                                    }
                                    else
                                    {
                                        properties.put(attrname, attrvalue);
                                    }
                                }
                                if(enabled)
                                {
                                    runConfig.addThirdPlatformSupport(xmlPullParser.getName(), properties);
                                }
                            }
                            if(readTracker)
                            {
                                Map<String, String> properties = new HashMap<String, String>();
                                int arrttnum = xmlPullParser.getAttributeCount();
                                boolean enabled = false;
                                for(int i=0; i<arrttnum; ++i)
                                {
                                    String attrname = xmlPullParser.getAttributeName(i);
                                    String attrvalue = xmlPullParser.getAttributeValue(i);
                                    if("enabled".equals(attrname))
                                    {
                                        enabled = Boolean.parseBoolean(attrvalue);
                                    }
                                    else
                                    {
                                        properties.put(attrname, attrvalue);
                                    }
                                }
                                if(enabled)
                                {
                                    // The tag name is used as the tracker name, and the element's
                                    // other attributes become its properties.
                                    runConfig.getTrackerList().add(new TrackerConfig(xmlPullParser.getName(), properties));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Leaving the section stops later sibling elements from being taken as
                        // entries.
                        if("ThirdPlatform".equals(xmlPullParser.getName()))
                        {
                            readThirdPlatform = false;
                        }
                        if("Tracker".equals(xmlPullParser.getName()))
                        {
                            readTracker = false;
                        }
                        break;
                    default:
                        break;
                }
                // Also steps past text and other events that the switch ignores.
                xmlPullParser.next();
            }
        }
        catch (Exception e)
        {
            Debug.w(e);
			// Parsing stops at the first error, and fields and entries read before it remain in
			// the returned config.
			Toast.makeText(context, "Cannot init RunConfig from XML.", Toast.LENGTH_SHORT).show();
        }
        finally
        {
            // Close errors are ignored so they cannot replace the returned config.
            if (in != null) try { in.close(); } catch (IOException e) { }
        }
        
        return runConfig;
	}
}
