/*
 * Holds the analytics host addresses and secret in static fields and packs a parameter map into
 * the single encoded string that requests send. setHostAddress must run before
 * getStatisticHostAddress or a backup retry reads these fields, which stay null until then.
 * makeDataString signs the URL-encoded JSON together with the app key, wraps the sign and data in
 * a second JSON object, encrypts that object, and Base64-encodes the bytes.
 */
package com.cyroza.network;

import android.util.Base64;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.Constants;
import com.cyroza.engine.controller.PTController;
import com.cyroza.utils.Debug;
import com.cyroza.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

	public static String getHostIP(){
		if(PTController.GAME_DEBUG){
			return "203.0.113.10";
		}else{
			return "203.0.113.20";
		}
	}
	
	public static String sBiSecret;
	public static String sDebug_statistic_hoat_address;
	public static String sDebug_bi_host_address;
	public static String sDebug_bi_host_address_backup;
	public static String sDebug_statistic_hoat_address_backup;
	public static String getStatisticHostAddress(){
		return "http://"+sDebug_statistic_hoat_address;
	}
	
	public static String makeDataString(Map<String, String> params){
		// Writes into the caller's map, so the caller also sees the "testing" entry afterwards.
		if(Constants.DEBUG || PTController.GAME_DEBUG){
			params.put("testing", "1");
		}
		JSONObject json = new JSONObject(params);
		Debug.i("params : " + json.toString());
		String data = URLEncoder.encode(json.toString());
		String sign = EncryptUtil.encryptString(data+PTController.getInstance().getAppKey());
		JSONObject signed = new JSONObject();
		try {
			signed.put("sign", sign);
			signed.put("data", data);
		} catch (JSONException e1) {
		}
		// Base64.DEFAULT wraps long output with line breaks. The GET client URL-encodes this value
		// when it builds the query string.
		byte[] base64 = Base64.encode(EncryptUtil.nativeAES(signed.toString()), Base64.DEFAULT);
		String result = null;
		try {
			result = new String(base64,"UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}
	
	public static void setHostAddress(PTRunConfig c){
		try{
			sBiSecret = c.getBiSecret();
			sDebug_statistic_hoat_address = c.getBiagent()+"/bi-agent";
			sDebug_bi_host_address = c.getBiagent()+"/bi-agent";
			// A null or empty backup falls back to the primary agent without the "/bi-agent"
			// suffix. BIRequest appends the "/bi-agent" part itself when it retries.
			if(c.getBiagent_backup()==null||"".equals(c.getBiagent_backup())){
				sDebug_bi_host_address_backup = c.getBiagent();
				sDebug_statistic_hoat_address_backup = c.getBiagent();
			}else{
				sDebug_bi_host_address_backup = c.getBiagent_backup();
				sDebug_statistic_hoat_address_backup = c.getBiagent_backup();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
