/*
 * Bridges the native game layer and an Android platform SDK through static methods. setup records
 * the host Activity, parses an XML config from the assets, and installs a PlatformService that
 * PaymentManager also uses. apiCall is the game's main entry point: it turns a numeric action and
 * a JSON string into a call on the service, the Facebook helper, a config lookup or a device
 * query, and returns a string. Results going back to the game pass through outputResponse and
 * apiResponse, which queue a native callback on the Cocos2d-x GL thread unless a Java listener
 * takes them. setup must run first, because parent, config and platformAPI are static state read
 * by nearly every other method.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameAPI
{
    /**
     * Host Activity used for assets, the content resolver, meta-data lookups and finishing on
     * exit; only setup assigns it.
     */
    private static Activity parent = null;
    /**
     * Parsed XML config read by getConfigData; stays null if neither asset file could be opened
     * and parsed, so config lookups depend on a successful initConfig.
     */
    private static Document config = null;
    /**
     * Active platform service; most delegating methods dereference it without a check, so they
     * require setup to have installed a non-null service.
     */
    public static PlatformService platformAPI = null;
    
    public static boolean tuType = false;

    /**
     * initConfig must come before getPlatformService, because that lookup reads the SDK name from
     * the parsed config. A non-null service gets the activity and listener and is also shared with
     * the PaymentManager singleton.
     */
    public static void setup(Activity _parent, ActionListener listener)
    {
        parent = _parent;
        initConfig();
        platformAPI = getPlatformService(null);
        if(platformAPI != null)
        {
        	platformAPI.setup(_parent, listener);
        	PaymentManager.instance().platform = platformAPI;
        }
    }

    /**
     * Same order as the other setup, but the caller supplies the service; a null service leaves
     * PaymentManager's platform as it was.
     */
    public static void setup(Activity _parent, PlatformService _platformAPI, ActionListener listener)
    {
        parent = _parent;
        initConfig();
        platformAPI = _platformAPI;
        if(platformAPI != null)
        {
        	platformAPI.setup(_parent, listener);
        	PaymentManager.instance().platform = platformAPI;
        }
    }

    /*
     * 进入前台
     */
    public static void onGameResume() 
    {
    	// Like the other lifecycle hooks here, this forwards with no null check, so it requires a
    	// service installed by setup.
    	platformAPI.onGameResume();
    }
    
    /*
     * 退出前台
     */
    public static void onGamePause() 
    {
    	platformAPI.onGamePause();
    }
    
    /*
     * 游戏启动
     */
    public static void onGameStart() 
    {
    	platformAPI.onGameStart();
    }
    
    public static void onGameRestart() 
    {
    	platformAPI.onGameRestart();
    }
    
    public static void onGameStop() 
    {
    	platformAPI.onGameStop();
    }
    
    /*
     * 游戏退出
     */
    public static void onGameDestory() 
    {
    	// Game destruction maps to the service's destroy, the same teardown the exit-confirm
    	// action uses.
    	platformAPI.destroy();
    }
    
    public static void onGameNewIntent(Intent data) 
    {
    	platformAPI.onGameNewIntent(data);
    }
    
    public static void onSaveInstanceState(Bundle outState)
    {
		platformAPI.onSaveInstanceState(outState);
	}
    /**
     * Only the service learns of the new activity; the parent field kept by setup is left
     * unchanged.
     */
    public static void setCurrentAcitivity(Activity activity)
    {
    	platformAPI.setCurrentActivity(activity);
    }

    /**
     * Parses the JSON once and hands the resulting object to whichever branch matches. Empty or
     * null input gives null data, and invalid JSON also reports error 5 to the game. Branches that
     * break instead of returning, and unknown action types, return "".
     */
    public static String apiCall(int actionType, String dataJSON, Object listener)
    {
        // Read from the config on every call, which walks the DOM for the platform tag.
        String platformName = GameAPI.getPlatformName();

        JSONObject data = getObjectFromJSON(dataJSON);
        ActionListener l = null;

        // Any listener that is not an ActionListener is dropped, so callees get null and reply
        // through the native callback path instead.
        if (listener != null && (listener instanceof ActionListener))
            l = (ActionListener)listener;
        
        switch (actionType)
        {
        // Tears down the service, then the activity, then the process; killProcess on the own pid
        // ends the process, so the lines after it only act as a fallback.
        case APIDefine.ACTION_TYPE_FX_EXIT_GAME_CONFIRM:
	        if (platformAPI != null)
	        	platformAPI.destroy();
			parent.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);   
        	break;

        case APIDefine.ACTION_TYPE_ENTER_PLATFORM:
            return enterPlatform(data);
        case APIDefine.ACTION_TYPE_GET_PLATFORM:
            return platformName;
            
        case APIDefine.ACTION_TYPE_GET_LOCAL:
            return platformAPI.getLocaleName();
            
        case APIDefine.ACTION_TYPE_OPEN_URL:
        	return platformAPI.openURLWithBrowser(data, l);
        	
        case APIDefine.ACTION_TYPE_OPEN_WEB_INAPP:
        	return platformAPI.openUrlInApp(data, l);
        	
        case APIDefine.ACTION_TYPE_GET_MOBILE_INFO:
        	return getUserMobileInfo();
        case APIDefine.ACTION_TYPE_GET_ANDROIDID:
               return getAndroidID();
        case APIDefine.ACTION_TYPE_FX_GET_META_PARMS:
        {
        	// Needs a JSON body: data is dereferenced here, while missing keys become "" through
        	// optString.
        	String metakey = data.optString("key");
        	String valuetype = data.optString("valuetype");
        	return RayMetaUtil.getMetaValue(parent, metakey, valuetype);
        }
        case APIDefine.ACTION_TYPE_GET_CHANNELID:
            return platformAPI.getChannelID();

        case APIDefine.ACTION_TYPE_PURCHASE:
            return purchase(data, l);
            
       case APIDefine.ACTION_TYPE_ANTI_ADDICT:
    	   return platformAPI.antiAddict(data, l);
    	   
       case APIDefine.ACTION_TYPE_FX_SET_LANGUAGE:
    	   platformAPI.setLanguage(data, l);
    	   break;
    	   
       case APIDefine.ACTION_TYPE_FX_GET_LANGUAGE:
    	   return platformAPI.getLanguage();
           
       case APIDefine.ACTION_TYPE_CONSUMEPURCHASE:
            return consumePurchase(data);

        case APIDefine.ACTION_TYPE_EXIT:
        	return onExit(data, l);
        	
        case APIDefine.ACTION_TYPE_TOOLBAR:
            return onToolbar(data);
        case APIDefine.ACTION_TYPE_CHECKPAY:
            return checkPay(data, l);
            
       case APIDefine.ACTION_TYPE_GOOGLE_LOGIN:
    	   platformAPI.googleLogin(data, l);
    	   break;
    	   
        // Both login action types go through the same service login.
        case APIDefine.ACTION_TYPE_LOGIN:
        case APIDefine.ACTION_TYPE_LOGIN_KUNLUN:
            return login(data, l);

        case APIDefine.ACTION_TYPE_LOGINWITHMULTICHANNEL:
        	platformAPI.loginWithMultiChannel(data, l);
        	break;
 
        case APIDefine.ACTION_TYPE_LOGIN_SERVER_RETURN:
        	platformAPI.onServerLoginReturn(data);
        	break;
        case APIDefine.ACTION_TYPE_GAME_LOGIN_CALL_BACK:
        	return gameLoginCallback(data);
        	
        case APIDefine.ACTION_TYPE_LOGOUT:
        	platformAPI.logout(data, l);
        	break;
        case APIDefine.ACTION_TYPE_GM:
        	return platformAPI.contactGM(data,l);
        	
        // Facebook actions act only when the platform is in checkIfHasFacebookFunction's list;
        // otherwise they fall through to the final "" return.
        case APIDefine.ACTION_TYPE_FB_GET_MYINFO:
        	if (checkIfHasFacebookFunction()) {
    	       	FBHelper.getInstance().getMyInfo(data);
			}
        	break;
        case APIDefine.ACTION_TYPE_FB_GET_FRIEND:
			if(checkIfHasFacebookFunction()){
				FBHelper.getInstance().getFriend(data);
			}
	    	break;
        // Routing depends on the platform name: two names pass the whole JSON and listener to the
        // service, one name passes six extracted fields to a service overload, and any other name
        // posts through FBHelper. callbackHandler defaults to 0 when absent.
        case APIDefine.ACTION_TYPE_FB_POST_FEED:
        	if(checkIfHasFacebookFunction()){
        	if(platformName.equals("memoriki"))
        		platformAPI.postFeed(data,l);
        	else if(platformName.equals("efunandroidmemoriki")){
        		platformAPI.postFeed(data,l);
        	}else if(platformName.equals("androidtuerqi")){
        		platformAPI.postFeed(data.optString("name"), data.optString("caption"), data.optString("description"),
        				data.optString("link"), data.optString("picture"),data.optInt("callbackHandler"));
        	}else{
		        FBHelper.getInstance().postFeed(data.optString("name"), data.optString("caption"), data.optString("description"),
		        		data.optString("link"), data.optString("picture"),data.optInt("callbackHandler"));
        	}
    	}
    	break;
        case APIDefine.ACTION_TYPE_FB_INVITE_FRIEND:
        	if(checkIfHasFacebookFunction()){
                // One name gets the JSON form, five names get zone, game, pid and user-level
                // strings with a null last argument, and the rest invite through FBHelper.
                if(platformName.equals("memoriki"))
            		platformAPI.inviteFriend(data,l);
                else if(platformName.equals("efunandroiddny")||
                		platformName.equals("efunandroidmemoriki")||
                		platformName.equals("efunandroid360")||
                		platformName.equals("efunandroidnm")||
                		platformName.equals("efunandroidnmopera"))
                	platformAPI.inviteFriend(data.optString("zoneid"),
                			data.optString("gameid"),
                			data.optString("pid"),
                			data.optString("userlv"),null);
                else
                	FBHelper.getInstance().inviteFriend(null);
        	}
        	break;
        case APIDefine.ACTION_TYPE_UPDATE_USER_INFO:
			platformAPI.updateUserInfo(data);
			break;
        // With Facebook available, three platform names return the service's bind result and the
        // others bind through FBHelper and return "". Without Facebook, the service result is
        // returned directly.
        case APIDefine.ACTION_TYPE_FB_BIND_ACCOUNT:
        	if(checkIfHasFacebookFunction()){
        		if(platformName.equals("memoriki")||platformName.equals("efunandroidmemoriki")||platformName.equals("android360ausgoogle"))
        			return platformAPI.bindAccount(data, l);
        		else
        			FBHelper.getInstance().bindUser(data.optInt("callbackHandler"));
				
        	} else{
        		return platformAPI.bindAccount(data, l);
			}
        	break;

        case APIDefine.ACTION_TYPE_FB_LOGOUT:
            if (checkIfHasFacebookFunction())
            {
            	FBHelper.getInstance().logout();
            }
            break;
            
        case APIDefine.ACTION_TYPE_FB_LOGIN:
        	if (checkIfHasFacebookFunction())
        	{
        		// One Facebook-enabled platform name is excluded from the direct FBHelper login.
        		if(!platformName.equals("androidkunlunz"))
        			FBHelper.getInstance().loginUser();
        	}
        	break;
        case APIDefine.ACTION_TYPE_USER_LEVEL_UP:
        	return getRayUserLvUp(data);
        case APIDefine.ACTION_TYPE_RAY_NOVICEGUIDESTART:
        	return getRayNoviceGuideStart();
        case APIDefine.ACTION_TYPE_RAY_NOVICEGUIDEEND:
        	return getRayNoviceGuideEnd();
       
    	case APIDefine.ACTION_TYPE_SHOWCUSTOMPANEL:
		platformAPI.showCustomPanel(data, l);
    	break;		
        // Binding only checks that the BDPush key meta value is present.
        case APIDefine.ACTION_TYPE_BDPUSH_BIND:
        	System.out.println("apicall : ACTION_TYPE_BDPUSH_BIND");
        	BPushStart();
        	break;
        case APIDefine.ACTION_TYPE_BDPUSH_UNBIND:
        	BPushStop();
        	System.out.println("apicall : ACTION_TYPE_BDPUSH_UNBIND");
        	break;
        	
        case APIDefine.ACTION_TYPE_RAY_ENCRYPTREQUEST:
			return isEncryptRequest();
		
        case APIDefine.ACTION_TYPE_GET_LOADPATH:
        {
        	return getLoadPath(data);
        }

		case APIDefine.ACTION_TYPE_CLOSE_WEBVIEW:
			platformAPI.removeWebView();
			break;

		case APIDefine.ACTION_TYPE_GET_TEST_MOBILE_INFO:
			return getTestUserMobileInfo();
		case APIDefine.ACTION_TYPE_LOADEND:
			return platformAPI.getLoadEnd(data);
		case APIDefine.ACTION_TYPE_GET_CVERSION:
			return platformAPI.getCVersion();
			
		// Answers "" without calling anything.
		case APIDefine.ACTION_TYPE_RAY_STAT_COMMON:
			return "";
			
		case APIDefine.ACTION_TYPE_SHOW_FLOAT_BALL:
			platformAPI.showFloatBall(data);
			break;
		case APIDefine.ACTION_TYPE_SHOWLINE:
			platformAPI.showLine(data, l);
			break;
		case APIDefine.ACTION_TYPE_SEND_ACHIEVEMENT:
			platformAPI.sendAchievement(data, l);
			break;
		case APIDefine.ACTION_TPYE_CHECKEMOJI:
			return platformAPI.filterEmoji(data);
		case APIDefine.ACTION_TYPE_CUSTOMACTION:
			return platformAPI.customAction(data, l);
			
		case APIDefine.ACTION_TYPE_FX_FORCE_UPDATE_APP:
			platformAPI.forceUpdateApp(data, l);
			break;
		case APIDefine.ACTION_TPYE_GETANDROIDOSVERSION:
			return platformAPI.getAndroidOSVersion(data, l);
			
		case APIDefine.ACTION_TYPE_CAN_CLICK_RETURN:
			// Re-enables back handling that onExit switched off when it deferred to the service.
			checkIfCanClickRet = true;
			break;
		
		case APIDefine.ACTION_TYPE_SHOWFORUM:
			platformAPI.showForum(data, l);
			break;
			
		case APIDefine.ACTION_TYPE_SHOWOFFERWALL:
			platformAPI.showOfferWall(data, l);
			break;
		case APIDefine.ACTION_TYPE_QUICKLOGIN:
			platformAPI.quickLogin(data, l);
			break;
		case APIDefine.ACTION_TYPE_FACEBOOKLOGINCALLBACK:
			platformAPI.facebookLoginCallback(data);
			break;
		case APIDefine.ACTION_TYPE_QUICKLOGINCALLBACK:
			platformAPI.quickLoginCallback(data);
			break;
		case APIDefine.ACTION_TYPE_SHOWLOGINCALLBACK:
			platformAPI.showLoginCallback(data);
			break;
		case APIDefine.ACTION_TYPE_BINDUSER:
			// Unlike the Facebook bind action, this discards the service's return value and
			// answers "".
			platformAPI.bindAccount(data, l);
			break;
        default:

            System.out.println("error,no this action type :"
                    + String.valueOf(actionType));
            return "";
        }
        
        return "";
    }

    /**
     * Facebook is initialised for platforms in the Facebook list except one name. The cast
     * requires the activity to be an RCocos2dxActivity.
     */
    public static void initCustomFunctions(Bundle savedInstanceState, Activity activity)
	{
        String platformName = GameAPI.getPlatformName();

        if (checkIfHasFacebookFunction())
        {
        	if(!platformName.equals("memoriki")){
        		FBHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity)activity);
        	}
        }
    	
        checkIfHasBDPushFunction();
	}
    
    /**
     * Implemented in the native game library; apiResponse calls apiResponseToGame only from the GL
     * thread through queueEvent.
     */
    public static native void apiResponseToGame(int actionType, String dataJSON);
    public static native String apiSendRequestToGame(int requestType, String url, String requestParmStr);
    public static native String callApiWithRetToGame(int actionType, String dataJSON);
    /**
     * Shared back-button gate: onExit clears it when it hands exit to the service, and the
     * CAN_CLICK_RETURN action sets it again.
     */
    public static boolean checkIfCanClickRet = true;
    /**
     * Carries one action type and payload so that delivery to native code can be queued and run
     * later on the GL thread.
     */
    public static class RRunnable implements Runnable
    {
        public RRunnable(int actionType, String dataJSON)
        {
            _actionType = actionType;
            _dataJSON = dataJSON;
        }

        @Override
        public void run()
        {
        	// Catching Error, which covers link failures of the native method, prints the message
        	// instead of letting it escape into the GL thread.
        	try{
        		apiResponseToGame(_actionType, _dataJSON);
        	}
        	catch(Error e)
        	{
        		System.out.println("~~~~~~~~~~~~~~" + e.getMessage());
        	}
        }

        public int _actionType;
        public String _dataJSON;
    }
    
    /**
     * Asynchronous: it returns as soon as the runnable is queued, before the game has seen the
     * data.
     */
    public static void apiResponse(int actionType, String dataJSON)
    {
    	RRunnable runnable = new RRunnable(actionType, dataJSON);
    	Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
    }

    /**
     * A listener takes priority and receives the JSONObject itself; otherwise the result goes to
     * native code as a string, with null sent as "".
     */
    public static void outputResponse(int actionType, JSONObject result, ActionListener listener)
    {
        if (listener != null)
            listener.callback(actionType, result);
        else if (result != null)
            apiResponse(actionType, result.toString());
        else 
        	apiResponse(actionType, "");
    }

    /**
     * A null result is sent as "" so the native side always receives a string.
     */
    public static void outputResponse(int actionType, String result)
    {
        if (result != null)
            apiResponse(actionType, result);
        else 
        	apiResponse(actionType, "");
    }

    /**
     * Synchronous: the native result is returned on the calling thread, and a null parameter
     * string is sent as "".
     */
    public static String sendSynRequestToServer(int requestType, String url, String requestParmStr)
    {
        if (requestParmStr == null)
            requestParmStr = "";

        return apiSendRequestToGame(requestType, url, requestParmStr);
    }
    
    /**
     * A null object is sent as "", otherwise its JSON text.
     */
    public static String callApiWithRetToGame(int actionType, JSONObject dataJSON)
    {
        String valueString = "";
        if (dataJSON == null)
            valueString = "";
        else
            valueString = dataJSON.toString();

        return callApiWithRetToGame(actionType, valueString);
    }
    
    /**
     * Builds {"code":errorCode,"message":msg} and sends it through the native path under
     * ACTION_TYPE_ERROR. For example, initConfig's missing-file case sends
     * {"code":2,"message":"config.xml not found!"}. putOpt leaves out a null message.
     */
    public static void errorHandler(int errorCode, String msg)
    {
        JSONObject errorJSON = new JSONObject();
        try
        {
            errorJSON.putOpt("code", errorCode);
            errorJSON.putOpt("message", msg);
        }
        catch (JSONException e)
        {
        }

        outputResponse(APIDefine.ACTION_TYPE_ERROR, errorJSON, null);
    }

    /**
     * The code is always put. data is added unless it is null or an empty String: formatCppData(0,
     * "") gives {"code":0}, and formatCppData(1, "ok") gives {"code":1,"data":"ok"}. On a JSON
     * error it reports error 5 and returns what was built so far.
     */
    public static JSONObject formatCppData(int code, Object data)
    {
        JSONObject result = new JSONObject();

        try
        {
            result.putOpt("code", code);
            if (data != null)
            {
                if (!(data instanceof String) || !((String)data).isEmpty())
                    result.putOpt("data", data);
            }
        }
        catch (JSONException e)
        {
            errorHandler(5, "Format json data error!");
        }

        return result;
    }

	/**
	 * Returns the text of the first element with the given tag name, or "" when there is none. One
	 * surrounding pair of double quotes is removed, so "\"abc\"" becomes abc.
	 */
	public static String getConfigData(String key) {
		String value = "";
		NodeList nodes = config.getElementsByTagName(key);
		if (nodes.getLength() > 0) {
			Node node = nodes.item(0);
			// Only the first matching element's first child is read; an element with no text child
			// gives "".
			value = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue();
			// Only a quote at position 0 is removed at the front.
			if (value.indexOf("\"") == 0) {
				value = value.substring(1, value.length());
			}
			// Runs after the leading strip, so a lone "\"" becomes "" above and stays "".
			if (value.length() > 0 && value.indexOf("\"") == value.length() - 1) {
				value = value.substring(0, value.length() - 1);
			}
			// Every looked-up value is printed to standard output.
			System.out.println(value);
		}
		return value;
	}
	
    /**
     * Returns the service installed by setup, or null before that.
     */
    public static PlatformService getPlatformService()
    {
        return platformAPI;
    }
	
	private static PlatformService getPlatformService(String sdkName)
	{
		if (sdkName == null || sdkName.isEmpty()) 
		{
			GameAPI.getSDKName();
		}
        return null;
	}

    /**
     * Joins brand, model and OS release with ";!;", as in Brand;!;Model;!;4.4.2, and answers
     * "Unknown" if reading the build fields throws.
     */
    private static String getUserMobileInfo()
    {
        try
        {
        	return android.os.Build.BRAND + ";!;" + android.os.Build.MODEL + ";!;" + android.os.Build.VERSION.RELEASE;
        }
        catch(Exception e)
        {
        }
        catch (Error e)
        {
        }
        return "Unknown";
    }
    
    /**
     * The placeholder text is returned if the lookup throws, for example when parent is still
     * null.
     */
    private static String getAndroidID()
    {
    	String androidId = "Not get AndroidID";
           try {
                  androidId = Settings.Secure.getString(parent.getContentResolver(), Settings.Secure.ANDROID_ID);
           } catch (Exception e) {
           } catch (Error e) {
           }
           return androidId;
    }
    
    private static String getTestUserMobileInfo()
    {
        try
        {
        	String brand = android.os.Build.BRAND;
        	String model = android.os.Build.MODEL;
        	String version = android.os.Build.VERSION.RELEASE;
        	// keep only major.minor of the version, e.g. 4.4.2 -> 4.4
			String[] str = android.os.Build.VERSION.RELEASE.split("\\.");
			// A release with a single component, such as 9, keeps its full value.
			if(str != null && str.length > 1)
			{
				version = str[0] + "." + str[1];
			}
        	// Spaces are removed after joining, so brand "Some Brand", model "X 1" and release
        	// 4.4.2 give SomeBrand__X1__4.4.
        	String info = brand + "__" + model + "__" + version;
        	return  info.replace(" ", "");
        }
        catch(Exception e)
        {
        }
        catch(Error e)
        {
        }
        
        return "Unknown";
    }

    /**
     * Goes through PaymentManager rather than the service, so it relies on setup having given that
     * manager its platform.
     */
    private static String purchase(JSONObject data, ActionListener l)
    {
        StoreItem item = new StoreItem(data);
        return PaymentManager.instance().purchase(item, l);
    }

    private static String login(JSONObject data, ActionListener l)
    {
        return platformAPI.login(data, l);
    }
    
    
    private static String gameLoginCallback(JSONObject data)
    {
    	return platformAPI.gameLoginCallback(data);
    }

    private static String consumePurchase(JSONObject data)
    {
        return platformAPI.consumePurchase(data);
    }

    private static String onExit(JSONObject data, ActionListener callback)
    {
    	// While the gate is closed, back presses return "" with no callback, so repeated presses
    	// are dropped.
    	if(!checkIfCanClickRet)
    		return "";
    	
    	// PaymentManager gets the first chance to handle exit. If it does, the listener (if any)
    	// receives EVENT_ID_CLOSE_CHILD and the gate stays open.
    	if (PaymentManager.instance().onExit())
        {
            if (callback != null)
            {
            	JSONObject returnData = new JSONObject();
            	try{
            		returnData.put("code", APIDefine.EVENT_ID_CLOSE_CHILD);
            	}catch(JSONException e)
            	{}
            	callback.callback(APIDefine.ACTION_TYPE_EXIT, returnData);
            }
        	
        	return "";
        }
        else
        {
            // Back stays off until the game answers with 9006.
            checkIfCanClickRet = false;
            return platformAPI.onExit(data, callback);
        }
    }

    private static String onToolbar(JSONObject data)
    {
        return platformAPI.onOperateToolbar(data);
    }

    private static String checkPay(JSONObject data, ActionListener l)
    {
        return platformAPI.checkPay(data, l);
    }
    

    private static String enterPlatform(JSONObject data)
    {
        return platformAPI.enterPlatform(data);
    }
	private static String getRayNoviceGuideStart() {
		
		return platformAPI.getRayNoviceGuideStart(); 
	}
	private static String getRayNoviceGuideEnd() {
		
		return platformAPI.getRayNoviceGuideEnd(); 
	}
	private static String getRayUserLvUp(JSONObject data) {

		return platformAPI.getRayUserLvUp(data); 
	}
	
    /**
     * Prefers sdk_name and falls back to platform: a config with no sdk_name tag yields the
     * platform value.
     */
    public static String getSDKName()
    {
    	String sdkName = getConfigData("sdk_name");
    	if(sdkName != null && !sdkName.equals(""))
    	{
    		return sdkName;
    	}
    	else
    	{
    		sdkName = getConfigData("platform");
    		return sdkName;
    	}
    }
    
    /**
     * Returns "" when the tag is absent, so the platform-name comparisons elsewhere are then all
     * false.
     */
    public static String getPlatformName()
    {
    	return getConfigData("platform");
	}

    /**
     * Null or empty input returns null silently; malformed JSON reports error 5 with an empty
     * message and also returns null.
     */
    private static JSONObject getObjectFromJSON(String dataJSON)
    {
        if (dataJSON == null || dataJSON.equals(""))
            return null;

        JSONObject data = null;
        try
        {
            data = new JSONObject(dataJSON);
        }
        catch (JSONException e)
        {
            errorHandler(5, "");
        }

        return data;
    }
	/**
	 * Tries rjoyconfig.xml first and config.xml second; the error messages name config.xml in both
	 * cases. On any failure config keeps its previous value, and the error is queued to the game
	 * through the native path.
	 */
	private static void initConfig()
    {
		AssetManager am = parent.getAssets();
		InputStream is;

		try {
			is = am.open("rjoyconfig.xml");
		} catch (IOException e1) {
			try {
				is = am.open("config.xml");
			} catch (IOException e2) {
				errorHandler(2,
						"config.xml not found!");
				return;
			}
		}

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();

			config = builder.parse(is);
		} catch (IOException e) {
			errorHandler(2,
					"config.xml not found!");
		} catch (SAXException e) {
			errorHandler(2,
					"config.xml is not a correct xml!");
		} catch (ParserConfigurationException e) {
			errorHandler(2,
					"config.xml error!");
		} finally {
			// The stream is closed whether or not parsing succeeded.
			try { is.close(); } catch (IOException e) { }
		}
    }
	
	/**
	 * True only for the exact, case-sensitive meta value On under the key held in BDPushPower; a
	 * missing value gives false.
	 */
	public static boolean checkIfHasBDPushFunction()
    {       
		String BDPushFunc = RayMetaUtil.getMetaValue(parent, BDPushPower, "string");
		if(BDPushFunc == null)
			return false;
		if(BDPushFunc.equals("On"))
			return true;
		else
			return  false;
    }
    
    /**
     * Plain membership test on the configured platform name; an absent platform tag gives "" and
     * therefore false.
     */
    public static boolean checkIfHasFacebookFunction()
    {       
        String platform = getPlatformName();
        return platform.equals("googleplay")
        		|| platform.equals("memoriki")
        		|| platform.equals("efunandroidtw")
        		|| platform.equals("efunandroiddny")
        		|| platform.equals("androidsevenga")
        		|| platform.equals("androidkunlun")
        		|| platform.equals("androidlongzhong")
        		|| platform.equals("efunandroidmemoriki")
        		|| platform.equals("efunandroid360")
        		|| platform.equals("efunandroidnm")
        		|| platform.equals("efunandroidnmopera")
        		|| platform.equals("androidzhongshouyouko")
        		|| platform.equals("android360ausgoogle")
        		|| platform.equals("android360ausgoogle")
        		|| platform.equals("androidkunlun1mobile")
        		|| platform.equals("androidarab")
        		|| platform.equals("androidjapan")
        		|| platform.equals("androidfeiliutw")
        		|| platform.equals("androidfltwmycard")
        		|| platform.equals("androidom2")
        		|| platform.equals("andgamesdealko")
        		|| platform.equals("androidkunlunz")
        		|| platform.equals("androidzhenhaowan")
        		|| platform.equals("androidnpko")
        		|| platform.equals("androidfeiliude")
        		|| platform.equals("androidzhwxingma")
        		|| platform.equals("androidfeiliutw3");

    }
    
    public static boolean checkIfHasVKFunction()
    {	
    	// True only for one platform name.
    	if(getPlatformName().equals("androidzhongshouyouru"))
    		return true;
    	return false;
    }
    
    /**
     * iftest 0 selects rayloadpath and 1 selects rayloadpathtest; any other number, or a missing
     * key (stack trace printed), gives "". The data object itself must be non-null.
     */
    private static String getLoadPath(JSONObject data)
    {
    	String path = "";
    	try {
			int istest = data.getInt("iftest");
			if(istest == 0) {
				path = getConfigData("rayloadpath");
			} else if(istest == 1) {
				path = getConfigData("rayloadpathtest");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	return path;
    }
    
    /**
     * Returns the rayencrypt config value, or "0" when that tag is absent or empty.
     */
    private static String isEncryptRequest()
    {
    	String isEncrypt = getConfigData("rayencrypt");
    	if(isEncrypt == null||isEncrypt.equals("")){
    		System.out.println("=============isEncrypt="+isEncrypt+" ==============");
            return "0";
    	}
    	else{
    		return isEncrypt;
    	}
    	
    }
    
    /**
     * Meta-data key names read through RayMetaUtil; being public and mutable, a change here
     * redirects the BDPush lookups.
     */
    public static String BDPushKeyName = "BDPush_api_key";
	public static String BDPushPower = "BDPushPower";

	/**
	 * Only reads the API key meta value and logs an error when it is missing or empty.
	 */
	public static void BPushStart() {
		String psApiKey = RayMetaUtil.getMetaValue(parent, BDPushKeyName, "string");
		if (psApiKey == null || "".equals(psApiKey)) {
			Log.e("bdpush", "bdpush key is empty");
		}
	}

    public static void BPushStop() {
    }
    public static void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		// Unlike the lifecycle hooks above, this one tolerates a missing service.
		if(platformAPI!=null)
		{
			platformAPI.onActivityResult( requestCode, resultCode, data);
		}
	}
	
}
