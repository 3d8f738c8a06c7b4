/*
 * Abstract base for a platform integration. A subclass must supply setup, destroy and purchase,
 * and may override the many hooks that by default do nothing and return an empty string. Public
 * listener fields let other classes share callbacks: PaymentManager stores the purchase listener
 * here and reads getPaymentURL and getUID from the same object. The class also carries shared
 * helpers for mapping locales to language tags, filtering emoji, building the underscore-joined
 * order string and the JSON results sent to the game, and opening URLs in a browser or an in-app
 * web view on the current activity.
 */
package com.cyverex.gameapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;

import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService
{
    /**
     * Static, so setting it through any instance changes it for all of them; getCurrentActivity
     * prefers it over parent.
     */
    protected static Activity currentAct;

    public ActionListener initListener;
    public ActionListener loginListener;
    /**
     * Set by PaymentManager before a Gate2Play purchase, and passed back to purchase when that
     * module falls back to the platform flow.
     */
    public ActionListener purchaseListener;
    public ActionListener checkPayListener;
    public ActionListener exitListener;

    public abstract void setup(Activity actx, ActionListener callback);
    
    /**
     * Not assigned in this class; openURLWithBrowser uses it directly, and getCurrentActivity
     * falls back to it when currentAct is null.
     */
    protected Activity parent;

    public abstract void destroy();

    //~---------------初始化----------------

    /* 代理：Activity.onActivityResult
     * 供第三方预留调用
     */
    public void onActivityResult(int requestCode,int responseCode,Intent data)
    {
        //TODO:NOTHING
    }

    /* 代理：Activity.onNewIntent
     * 供第三方预留调用
     */
    public String onGameNewIntent(Intent intent){
        //TODO:NOTHING
        return "";
    }

    /* 代理：Activity.onSaveInstanceState
     * 供第三方预留调用
     */
    public void onSaveInstanceState(Bundle outState)
    {
        //TODO:NOTHING
    }

    /**
     * The hooks from here down to enterPlatform only return an empty string; a subclass overrides
     * the ones its platform supports.
     */
    public String gameLoginCallback(JSONObject argsJSON){
        //TODO:NOTHING
        return "";
    }
    public String onServerLoginReturn(JSONObject argsJSON){
        //TODO:NOTHING
        return "";
    }
    //~------------------------------------------
    public String showLoginCallback(JSONObject parms){
        return "";
    }
    
    public String loginWithMultiChannel(JSONObject parms, ActionListener callback){
        return "";
    }
    
    public String quickLoginCallback(JSONObject argsJSON){
        //TODO:NOTHING
        return "";
    }
    public String contactGM(JSONObject argsJSON, ActionListener autoCallback){
        //TODO:NOTHING
        return "";
    }
    public String getLoadEnd(JSONObject parms){
        //TODO:NOTHING
        return "";
    }
    public String getRayNoviceGuideStart(){
        //TODO:NOTHING
        return "";
    }
    public String getRayNoviceGuideEnd(){
        //TODO:NOTHING
        return "";
    }
    public String getRayUserLvUp(JSONObject parms){
        //TODO:NOTHING
        return "";
    }
    public String showCustomPanel(JSONObject parms, ActionListener callback){
        //TODO:NOTHING
        return "";
    }
    public String showLine(JSONObject parms, ActionListener callback){
        //TODO:NOTHING
        return "";
    }

    public String quickLogin(JSONObject argsJSON, ActionListener autoCallback)
    {
        //TODO:NOTHING
        return "";
    }

    public String login(JSONObject parms, ActionListener callback)
    {
        //TODO:NOTHING
        return "";
    }

    public String bindAccount(JSONObject parms, ActionListener callback)
    {
        //TODO:NOTHING
        return "";
    }

    public static String stat_func()
    {
        //TODO:NOTHING
        return "";
    }

    public String logout(JSONObject parms, ActionListener callback)
    {
        return "";
    }
    //~--------------生命周期------------
    public String onGameStart()
    {
        //TODO:NOTHING
        return "";
    }
    public String onGameResume()
    {
        //TODO:NOTHING
        return "";
    }
    public String onGamePause()
    {
        //TODO:NOTHING
        return "";
    }
    public String onGameRestart()
    {
        //TODO:NOTHING
        return "";
    }
    public String onGameStop()
    {
        //TODO:NOTHING
        return "";
    }
    public String facebookLoginCallback(JSONObject parms)
    {
        //TODO:NOTHING
        return "";
    }

    public String enterPlatform(JSONObject parms)
    {
        //TODO:NOTHING
        return "";
    }


    //日志
    public String customAction(JSONObject argsJSON, ActionListener autoCallback){
    	// Expects the action name under parms.value and handles only getDeviceType, which returns
    	// model and OS release joined by an underscore: a model ABC on release 13 gives ABC_13. A
    	// missing parms object throws inside the try and ends in an empty string, as does any
    	// other action.
    	Log.w("PlatformService", "customAction data:"+argsJSON);
    	JSONObject argsObj =argsJSON;
    	try {
    		 JSONObject parms =argsObj.optJSONObject("parms"); 
    		 String action_name = parms.optString("value");	
    		 Log.w("PlatformService", "value:"+argsJSON);	 
    		 if("getDeviceType".equals(action_name)){
    			 return Build.MODEL+"_"+Build.VERSION.RELEASE;
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
    	 return "";
    }

    /**
     * putOpt leaves out any key whose value is null, so absent arguments produce no field rather
     * than a JSON null. Failures are swallowed and the object built so far is returned.
     */
    public JSONObject getMarketActionType(String type, String success, String uid, String pid, String uname,
            String pname, String zoneid, String ulv, String viplv, String price, String productid,
            String productname, String goldnum, String extra)
    {
        JSONObject dataJson = null;
        try
        {
            dataJson = new JSONObject();
            dataJson.putOpt("type", type);
            dataJson.putOpt("success", success);
            dataJson.putOpt("uid", uid);
            dataJson.putOpt("pid", pid);
            dataJson.putOpt("uname", uname);
            dataJson.putOpt("pname", pname);
            dataJson.putOpt("zoneid", zoneid);
            dataJson.putOpt("ulv", ulv);
            dataJson.putOpt("viplv", viplv);
            dataJson.putOpt("price", price);
            dataJson.putOpt("productid", productid);
            dataJson.putOpt("productname", productname);
            dataJson.putOpt("goldnum", goldnum);
            dataJson.putOpt("extra", extra);
        } catch (Exception e) {
        }
        return dataJson;
    }
    
    public void inviteFriend(String token, String sessionKey, String userType,String type,JSONObject parms)
    {
    	try {
			// Without the Facebook function nothing happens and no callback is sent; any exception
			// is swallowed.
			if (GameAPI.checkIfHasFacebookFunction()) {
	            	FBHelper.getInstance().showSocialView(parms,new ActionListener() {
						@Override
						public void callback(int cbid,JSONObject parms) {
							// A post-feed result is passed on with RESULT_OK and no data, and an
							// invite-reward result with the parameters the helper supplied; other
							// ids are ignored.
							if (cbid == APIDefine.ACTION_TYPE_POST_FEED_FROM_GAME){
								GameAPI.outputResponse(APIDefine.ACTION_TYPE_POST_FEED_FROM_GAME,
                                        formatCppData(APIDefine.RESULT_OK, null), null);
							}else if (cbid == APIDefine.ACTION_TYPE_GET_INVITE_REWARD){
								GameAPI.outputResponse(APIDefine.ACTION_TYPE_GET_INVITE_REWARD, formatCppData(APIDefine.RESULT_OK, parms),
                                        null);
							}
						}
					});
	           }
		} catch (Exception e) {
		}
    }

    public void removeWebView()
    {
    	try {
			// Uses the same guard as inviteFriend, so removal only runs when the Facebook function
			// is present.
			if (GameAPI.checkIfHasFacebookFunction()) {
				FBHelper.getInstance().removeWebView();
			}
		} catch (Exception e) {
		}
    }

    public void getMyInfo(JSONObject parms)
    {
    	//TODO:NOTHING
    }
    public void getFriend(JSONObject parms)
    {
    	//TODO:NOTHING
    }
    public void updateUserInfo(JSONObject argsJSON)
    {
    	//TODO:NOTHING
    }

    /*
     * 显示论坛
    */
   public String showForum(JSONObject parms, final ActionListener callback)
   {
       return "";
   }

    
     //==========内购接口==========

    public abstract String purchase(StoreItem in_item, ActionListener in_callback);
    
    //充值回调函数
    public String purchaseCallback(int purchaseResultCode,JSONObject orderJSON)
    {
    	//TODO:NOTHING
		return "";
    } 
    //防沉迷
    public String antiAddict(JSONObject argsJSON, final ActionListener autoCallback)
    {
    	//TODO:NOTHING
		return "";
    } 
    //检测订单状态
    public String checkPay(final String paymentNum)
    {
    	//TODO:NOTHING
		return "";
    } 
    public String checkPay(JSONObject argsJSON, final ActionListener autoCallback)
    {
    	//TODO:NOTHING
		return "";
    } 
    //强制游戏更新
    public String forceUpdateApp(JSONObject argsJSON, final ActionListener autoCallback)
    {
    	//TODO:NOTHING
		return "";
    } 
    public String showOfferWall(JSONObject argsJSON, final ActionListener autoCallback)
    {
    	//TODO:NOTHING
		return "";
    } 
    public String sendAchievement(JSONObject argsJSON, final ActionListener autoCallback)
    {
    	//TODO:NOTHING
		return "";
    } 
    
    public void setLanguage(JSONObject parms, ActionListener callback) {}

    //get language method for all platform
    public String getLocaleName()
    {
        // Language and country codes joined by an underscore, e.g. en_US; a locale with no country
        // yields en_.
        return Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
    }

    // 获取language 各平台一致
    public String getLanguage()
    {
        // Maps the default locale's string form to a tag shared by all platforms. zh_TW and zh_HK
        // give zh-Hant, any other zh_ locale gives zh-Hans, in_ID exactly gives id, and each
        // listed prefix gives its two-letter code. Each prefix test needs the underscore, so a
        // bare zh or fr locale falls back to en, like any unlisted one.
        String local = Locale.getDefault().toString();
        String res;
        if (local.startsWith("zh_"))
        {
            if (local.startsWith("zh_TW")
                    || local.startsWith("zh_HK"))
            {
                res = "zh-Hant";
            }
            else
            {
                res = "zh-Hans";
            }
        }
        else if (local.equals("in_ID"))
        {
            res = "id";
        }
        else if (local.startsWith("th_"))
        {
            res = "th";
        }
        else if (local.startsWith("en_"))
        {
            res = "en";
        }
        else if (local.startsWith("de_"))
        {
            res = "de";
        }
        else if (local.startsWith("ru_"))
        {
            res = "ru";

        }
        else if (local.startsWith("ko_"))
        {
            res = "ko";
        }
        else if (local.startsWith("es_"))
        {
            res = "es";
        }
        else if (local.startsWith("tr_"))
        {
            res = "tr";
        }
        else if (local.startsWith("pt_"))
        {
            res = "pt";
        }
        else if (local.startsWith("fr_"))
        {
            res = "fr";
        }
        else
            res = "en";
        return res;
    }

    public String getAndroidOSVersion(JSONObject argsJSON, ActionListener callback)
    {
        int versionInt = Build.VERSION.SDK_INT;
        System.out.println("versionInt--->"+versionInt);
        // Returns the SDK level the device runs as a decimal string, such as 33.
        return "" + versionInt;
    }

    /***
     * 过滤emoji 或者 其他非文字类型的字符
     */
    private static boolean containsEmoji(String source) {
        // Null or empty input counts as emoji-free; otherwise the scan stops at the first flagged
        // char.
        if (source == null || source.length() == 0) {
            return false;
        } else {
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (isEmojiCharacter(codePoint)) {
                    //do nothing，判断到了这里表明，确认有表情字符
                    return true;
                }
            }
            return false;
        }
    }
    @SuppressLint("NewApi")
    public String filterEmoji(JSONObject argsJSON)
    {
    	// Reads the text from parms.value. Example: hi followed by one emoji stored as a surrogate
    	// pair is four chars; both surrogate halves are flagged, so hi is returned.
    	String oldStr = argsJSON.optJSONObject("parms").optString("value");
    	boolean hasEmo = containsEmoji(oldStr);
    	// Text with no flagged chars is returned unchanged, skipping the copy.
    	if (!hasEmo) {
    		return oldStr;
    	}
    	
    	int length=oldStr.length();
        StringBuilder buf = null;
        System.out.println("changdu,"+length);
        for (int index = 0; index < length; index++) {
            char codePoint = oldStr.charAt(index);
            if (!isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(oldStr.length());
                }
                System.out.println("fei_emoji======");
                buf.append(codePoint);
            } else {
                System.out.println("emoji=====");
            }
        }
        // Null, not an empty string, comes back when every char was flagged.
        if (buf == null) {
            return null;
        } else {
            if (buf.length() == length) {//这里的意义在于尽可能少的toString，因为会重新生成字符串
                return oldStr;
            } else {
                return buf.toString();
            }
        }

    }
    // 不属于普通文本字符范围的字符视为表情
    private static boolean isEmojiCharacter(char codePoint) {
        // A char counts as emoji when it falls outside the allowed text ranges: NUL, tab, line
        // feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Each char is one UTF-16
        // unit, so surrogate halves always count, and any character beyond the Basic Multilingual
        // Plane is flagged whether it is an emoji or not. Other control chars, 0xFFFE and 0xFFFF
        // are flagged too.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    public String consumePurchase(JSONObject argsJSON){
    	//TODO:NOTHING
		return "";
    }

    // 拼接传给渠道的自定义订单信息，各字段以"_"分隔
    public String formatDataCustomInfo(StoreItem item)
    {
        // The item index comes from itemIndex when that is not empty; otherwise it comes from the
        // last underscore-separated part of the product ID.
        String in_item_index = "";
        //有码发码
        if (item.itemIndex().isEmpty()) {
            in_item_index = "";
        }else{
            in_item_index = item.itemIndex();
        }
        //没码发包名
        if(in_item_index == ""){
            // Reached only when in_item_index still holds the empty literal assigned above.
            // Example: a product ID gold_pack_60 with no index yields 60.
            String productID = item.getID();
            String[] a = productID.split("_");
            in_item_index = a[a.length-1];
        }

        String tp = "and";
        // Third-party payment marked 1 is tagged 3th; any other value, null included, is tagged
        // and.
        if ("1".equals(item.getThirdPay())) {
            tp = "3th";
        }
        // Eleven fields in fixed order: game ID, zone, payment tag, user level, VIP level, server
        // timestamp, platform UID, item index, 1 or 0 from GameAPI.tuType, total price and channel
        // ID. With the default empty channel ID the string ends in an underscore.
        String custinfo =item.getGameID() + "_" + item.getZoneID() + "_" + tp + "_" + item.getUserLv() + "_" + item.getUserVIPLv() + "_" + item.getServerTimestamp() + "_"
                + item.getPlatformUID() + "_" + in_item_index + "_" + (GameAPI.tuType ? "1" : "0")+"_"+item.getTotalPrice()+"_" + getChannelID();
        return custinfo;
    }
    public String getChannelID()
    {
    	return "";
    }
    //在计费的时候需要用到这个价格总数，这个价格是给游戏转的价格
    public double getTotalPrice(StoreItem item)
    {
        // The default passes the item's total price through unchanged.
        return item.getTotalPrice();
    }

    //在登陆的时候游戏会把服务器的返回给渠道服务器
    public JSONObject formatDataLoginData(String token, String pid, String nickname, String loginTime, String sign, String userType, int ifSendServer, String pidPre,String ext1,String ext2,String ext3)
    {
        // The ifSendServer flag is stored under the key ifsendtoserver. putOpt leaves out null
        // strings, and a JSONException returns null instead of a partial object.
        JSONObject dataJson = new JSONObject();
        try
        {
        	dataJson.putOpt("token", token);
        	dataJson.putOpt("pid", pid);
        	dataJson.putOpt("nickname", nickname);
        	dataJson.putOpt("loginTime", loginTime);
        	dataJson.putOpt("sign", sign);
        	dataJson.putOpt("userType", userType);
        	dataJson.putOpt("ifsendtoserver", ifSendServer);
        	dataJson.putOpt("pidPre", pidPre);
        	dataJson.putOpt("ext1", ext1);
        	dataJson.putOpt("ext2", ext2);
        	dataJson.putOpt("ext3", ext3);

        }catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return dataJson;
    }
    //发送可还回调给游戏
    public JSONObject formatCppData(int code,Object dataObj)
    {
        // Builds {code, data} for the game, leaving out data when dataObj is null or an empty
        // string, so formatCppData(RESULT_OK, null) carries only the code. A JSONException is
        // reported through GameAPI.errorHandler with code 5, and the object built so far is still
        // returned.
        JSONObject rtn = new JSONObject();

        try
        {
            rtn.putOpt("code", code);

            if (null != dataObj)
            {
                if(dataObj instanceof String && ((String) dataObj).isEmpty())
                {
                }
                else
                {
                    rtn.putOpt("data", dataObj);
                }
            }
        }catch (JSONException e)
        {
            GameAPI.errorHandler(5, "Format json data error!");
        }

        return rtn;
    }

    public String onOperateToolbar(JSONObject argsJSON)
    {
    	return "";
    }

    public String postFeed(JSONObject argsJSON, ActionListener callback)
    {
   	 return "";
   }
    public String inviteFriend(JSONObject argsJSON, ActionListener callback)
    {
   	 return "";
   }
    public void postFeed(String name,String caption, String description, String link,String picture,int callbackID){
    }
    
    public String googleLogin(JSONObject parms, ActionListener callback) {
    	    return "";
    }
    public String openURLWithBrowser(JSONObject argsJSON, ActionListener callback)
    {
        // The URL is read from the top level of argsJSON, not from parms. An empty or missing url
        // returns null without opening anything, and a launch also returns null.
        String url = argsJSON.optString("url");
        if(url.isEmpty())
        {
            return null;
        }
        Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        // Launches through parent, not getCurrentActivity, so currentAct has no effect here.
        parent.startActivity(intent);



        return null;
    }

    public void setCurrentActivity(Activity act)
    {
        currentAct = act;
    }
    
    public Activity getCurrentActivity()
    {
    	// currentAct wins when set; otherwise parent is returned, which may itself be null.
    	if (null != currentAct) {
    		return currentAct;
    	}
    	return parent;
    }

    /**
     * These carry the URL and close-button flag from openUrlInApp into the Runnable that builds
     * the web view.
     */
    private String global_openWebviewUrl;
    private boolean global_openWebviewIfShowClose;

    public String openUrlInApp(JSONObject argsJSON, ActionListener callback)
    {
        global_openWebviewUrl = argsJSON.optString("url");
        // A showclose value of 1 shows the close button; any other value, or a missing key, hides
        // it.
        global_openWebviewIfShowClose = (1 == argsJSON.optInt("showclose"));

        // A WebView must be created and used on the UI thread, so building and loading are posted
        // there, and this method returns before the page loads.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RWebView rWebView =new RWebView(getCurrentActivity(), null);
                WebSettings settings = rWebView.getSettings();
                // A wide viewport with overview mode lays the page out at its declared width and
                // zooms out to fit the screen.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                rWebView.setCloseBtnVisible(global_openWebviewIfShowClose);
                rWebView.loadUrl(global_openWebviewUrl);
            }
        });

        return "";
    }
     public String getPackageName(){
    	  PackageManager manager;
          PackageInfo info = null;
          String packagename = "";
          // If the lookup fails, the stack trace is printed and an empty string is returned.
          try {
              manager = getCurrentActivity().getPackageManager();
              info = manager.getPackageInfo(getCurrentActivity().getPackageName(), 0);
              packagename = info.packageName;
              return packagename;
          } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
          }
          return packagename;
    }
    //--------------------------------------------------------
    public String showFloatBall(JSONObject argsJSON)
    {
        return "";
    }

    public void onRequestPermissionsResult(int requestCode,//permission 的请求码
                                            final String[] permissions,//需要的权限
                                            final int[] grantResults//请求结果
    ){
    }

   public  String onExit(JSONObject parms, final ActionListener autoCallback) {
        // Tells the game to exit, with no data, and returns null.
        GameAPI.outputResponse(APIDefine.ACTION_TYPE_FX_EXIT_TO_GAME, null, null);
        return null;
    }
    
    public String getPlatformPrefix(){
    	return "";
    }
    /**
     * PaymentManager passes this value and getUID to Gate2PlayModule.purchase; both default to
     * empty.
     */
    public String getPaymentURL() {
    	return "";
    }
    
    public String getUID() {
    	return "";
    }
    
    public String getCVersion() {
    	// A missing or empty raycversion config falls back to version 1.
    	String ver = GameAPI.getConfigData("raycversion");
        if (null == ver || ver.equals(""))
        {
            System.out.println("=============cversion is " + ver + " ==============");
            //没有配置的时候的默认版本号
            ver = "1";
        }
        return ver;
    }

    public String callApiWithRetToGame(int apiType, JSONObject argsJSON) {
        // Delegates to GameAPI with the same API type and arguments, and returns its string.
        return GameAPI.callApiWithRetToGame(apiType, argsJSON);
    }

}
