/*
 * Key-value store that keeps values in an in-memory JSON cache and persists each one to a private
 * SharedPreferences file named RayLocalData followed directly by the app package name. saveData
 * and deleteData update both layers with a synchronous commit. getData reads the cache first and
 * parses the stored wrapper string only when the key is absent from memory.
 */
package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用本辅助类保存的数据，只是对原始数据封装成一个字段为data的json，比如JSONObject会封装为 {"data":{}},而JSONArray会封装为{"data":[]},String则会封装为{"data":""}
 */
public class LocalDataHelper {
	
	private static LocalDataHelper _instance = null;
	private final String SHARED_PREFRENCE_KEY = "RayLocalData";
	
	private JSONObject cache=null;
	
	private LocalDataHelper()
	{
		cache=new JSONObject();
	}
	
	/**
	 * Created on the first call; the single instance and its cache stay for the life of the
	 * process.
	 */
	public static LocalDataHelper instance()
	{
		if(null == _instance)
		{
			_instance = new LocalDataHelper();
		}
		
		return _instance;
	}
	
	/**
	 * Writes to the cache and then commits to SharedPreferences synchronously. A null value clears
	 * the cached one, and the disk then holds no data for the key.
	 */
	public void saveData(String key ,Object data, Context context)
	{
		try {
			cache.remove(key);
			cache.putOpt(key, data);
		} catch (JSONException e) {
		}

		String dataString = formatDataToLocalString(data);
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFRENCE_KEY+context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefrenceEditor = sharedPreferences.edit();
		sharedPrefrenceEditor.putString(key, dataString);
		sharedPrefrenceEditor.commit();
	}
	
	public Object getData(String key, Context context)
	{
		Object data=null;
		
		try {
			// JSONObject.get throws when the key is missing, which triggers the fallback. A value
			// loaded from disk is not put back into the cache, so every later miss reads and
			// parses it again.
			data= cache.get(key);
		} catch (JSONException e) {
			// not cached in memory, fall back to the persisted value
			String dataString = "";
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFRENCE_KEY+context.getPackageName(), Context.MODE_PRIVATE);
			dataString = sharedPreferences.getString(key, "");
			if(dataString.isEmpty())
				return null;
			
			data = formatLocalStringToData(dataString);
		}
		
		return data; 
	}
	public void deleteData(String key, Context context)
	{
		cache.remove(key);
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFRENCE_KEY+context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefrenceEditor = sharedPreferences.edit();
		sharedPrefrenceEditor.remove(key);
		sharedPrefrenceEditor.commit();
	}
	
	private Object formatLocalStringToData(String dataString) {
		JSONObject tmpData = null;
		Object result = null;
		try {
			tmpData = new JSONObject(dataString);
			result = tmpData.get("data");
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * If put throws, the empty string is stored, and getData then returns null for that key on a
	 * cache miss.
	 */
	private String formatDataToLocalString(Object data) {
		JSONObject json = new JSONObject();
		
		String result = "";
		try {
			json.put("data", data);
			result = json.toString();
		} catch (JSONException e) {
		}
		return result;
	}
}
