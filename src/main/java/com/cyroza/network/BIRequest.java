/*
 * Sends an analytics GET request whose single query parameter carries the encoded data map, and
 * turns the network result into onSuccess or onFailed for subclasses. A zero network code leads to
 * reading "code" and "message" from the JSON body. A nonzero code allows one retry against the
 * backup host, guarded by firstConnect. connect hands the request to a new HTTP client on every
 * call, including the retry.
 */
package com.cyroza.network;

import android.util.Log;

import com.cyverex.gameapi.util.RadapterHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIRequest extends Request{
	
	protected String GET_DATA_KEY = "a";
	
	public BIRequest(String url, Map<String,String> dataMap){
		setRequestAddress(url);
		addParam(GET_DATA_KEY, NetworkUtil.makeDataString(dataMap));
		setRequestMethod("GET");
	
		setResponse(new Response() {
			
			@Override
			public void onResponse(Response.Result r) {
				int code = r.getCode();
				JSONObject json = r.getData();
				if(code == 0){
					try {
						int serverCode = json.getInt("code");
						String message = json.getString("message");
						if(serverCode == 0){
							BIRequest.this.onSuccess(serverCode,message);
						}else{
							BIRequest.this.onFailed(serverCode,message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body missing "code" or "message" is reported as failure code 6, the
						// same code the client uses for an unparsable body.
						BIRequest.this.onFailed(6,"");
					}
				}else if(code != 0 && firstConnect){
					firstConnect = false;
					// On timeout, server error or refused connection, retry once against the backup host
					if(code == 2 || code == 4 || code == 5){
						String address = BIRequest.this.getRequestAddress();
						int index = address.indexOf("/bi-agent");
						if(index > 0){
							String overAddress = address.substring(index, address.length());
							String newAddress = "http://" + NetworkUtil.sDebug_bi_host_address_backup + overAddress;
							Log.d("BIRequest", "backup"+newAddress);
							BIRequest.this.setRequestAddress(newAddress);
							BIRequest.this.setRequestMethod("GET");
							BIRequest.this.connect();
						}else{
							BIRequest.this.onFailed(code,"Unknown Error");
						}
					}else{
						BIRequest.this.onFailed(code,"Unknown Error");
					}
				}else{
					BIRequest.this.onFailed(code,"Unknown Error");
				}
			}
		});
	}

	/**
	 * Cleared before the retry is sent, so a second failure goes straight to onFailed instead of
	 * retrying again.
	 */
	private boolean firstConnect = true;
	
	protected abstract void onSuccess(int code, String message);
	
	protected abstract void onFailed(int code, String message);
	
	private String getSign(TreeMap<String, String> data,String secret){
		String sign = "";
		for (Map.Entry<String, String> entry : data.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if(sign.equals("")){
				sign = key + "=" + value;
			}else{
				sign += key + "=" + value;
			}
		}
		return RadapterHelper.instance().md5(sign+secret);
	}
	
	@Override
	public void connect() {
		
		new NetworkClientHttpClient().connect(this);
	}

}
