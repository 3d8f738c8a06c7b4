/*
 * Sends a Request through a pooled Apache HTTP client and reports the outcome to the request's
 * Response as a Result. On a 200 reply, the code comes from the body's "ret" field and the data
 * from its "data" object. Otherwise _connect maps outcomes to codes: 1 no network, 2 timeout or
 * interruption, 4 non-200 status, 5 other failures or no response, 6 unparsable body or missing
 * "ret". POSTs to the pingback-open and update-order paths are retried once as GET after a timeout
 * or IO error, and that retry reports instead. An interrupted request gets no callback.
 */
package com.cyroza.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyroza.engine.controller.PTController;
import com.cyroza.utils.Debug;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkClientHttpClientImpl extends NetworkClient {

	private static final String TAG = "NetworkClientHttpClientImpl";
	
	private HttpClient httpClient;
	private ClientConnectionManager connectManager;
	
	/**
	 * Every instance owns its own connection manager and client. Connection and socket timeouts
	 * are 10000 ms each, and the registered schemes are http on 80 and https on 443.
	 */
	protected NetworkClientHttpClientImpl() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setUserAgent(params, "CyroZaSDK - Android - Version : 1.0.18");
		Integer timeout = 10000;
		params.setParameter("http.connection.timeout", timeout);
		params.setParameter("http.socket.timeout", timeout);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		connectManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		httpClient = new DefaultHttpClient(connectManager, params);
	}

	@Override
	protected void onConnectStart(Request request) {
		
	}

	@Override
	protected void _connect(Request request) {
		Log.e("NetworkClientHttpClientimpl", "NetworkClientHttpClientimpl   _connect");
		Response.Result r = null;
		if(isNetworkAvailable()){
			Debug.i(TAG,"---------------Send Http Request---------------");
			Debug.i(TAG,"RequestURL : " + request.getRequestAddress());
			try {
				HttpUriRequest httpRequest = null;
				if(request.getRequestMethod() == "POST"){
					httpRequest = new HttpPost(request.getRequestAddress());
					List<NameValuePair> paramList = new ArrayList<NameValuePair>();
					// Params become UTF-8 form fields in the map's iteration order.
					for(Map.Entry<String, String> entry : request.getParamMap().entrySet()){
						paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
					((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(paramList,"UTF-8"));
				}else if(request.getRequestMethod() == "GET"){
					StringBuilder address = new StringBuilder();
					address.append(request.getRequestAddress()).append("?");
					for(Map.Entry<String,String> entry : request.getParamMap().entrySet()){
						address.append(entry.getKey()).append("=");
						address.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
						address.append("&");
					}
					// Deletes the final "&", or the lone "?" when there are no params.
					address.deleteCharAt(address.length()-1);
					httpRequest = new HttpGet(address.toString());
				}else{
					throw new RuntimeException("Unknow Http Request Method : " + request.getRequestMethod());
				}
				// Checked on both sides of execute, so an interrupted request neither sends nor
				// reports. Returning here also skips the callback.
				if(request.isInterrupted()){
					return;
				}
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if(request.isInterrupted()){
					return;
				}
				if(httpResponse != null){
					int code = httpResponse.getStatusLine().getStatusCode();
					if(code == 200){
						JSONObject data = null;
						int resultCode;

						try {
							String body = EntityUtils.toString(httpResponse.getEntity());
							Debug.i(TAG,body);
							JSONObject json = new JSONObject(body);
							// A body lacking "ret" throws and becomes code 6. A "data" value that
							// is absent or not an object leaves data null while keeping the
							// server's code.
							resultCode = json.getInt("ret");
							data = json.optJSONObject("data");
						} catch (JSONException e) {
							resultCode = 6;
						}
						r = new Response.Result(resultCode,data);
					}else{
						Debug.i(TAG, "Server return error code : " + code);
						// Every status other than 200, including other 2xx codes, becomes code 4.
						r = new Response.Result(4,null);
					}
				}else{
					r = new Response.Result(5,null);
				}
			} catch(ConnectTimeoutException e){
				Debug.i(TAG,"---------------Request Timed Out---------------");
				String url = request.getRequestAddress();
				// The request's own method is set to GET, so the recursive call builds a query
				// string and cannot reach this retry a second time.
				if(request.getRequestMethod() == "POST" && (url.contains("api/pingback/open") || url.contains("api/pay/update_order"))){
					Debug.w(TAG, "Retry by GET");
					request.setRequestMethod("GET");
					_connect(request);
					//Don't call callback when use another method to connect server
					return;
				}else{
					r = new Response.Result(2,null);
				}
			} catch(InterruptedIOException e){
				//Connect Interrupted
				Debug.i(TAG,"---------------Request Interrupted---------------");

				String url = request.getRequestAddress();
				if(request.getRequestMethod() == "POST" && (url.contains("api/pingback/open") || url.contains("api/pay/update_order"))){
					Debug.w(TAG, "Retry by GET");
					request.setRequestMethod("GET");
					// This retry rule is the same as in the timeout branch.
					_connect(request);
					//Don't call callback when use another method to connect server
					return;
				}else{
					r = new Response.Result(2,null);
				}
			} catch (ClientProtocolException e) {
				Debug.i(TAG,"---------------Request Failed---------------\r\n http execute throws ClientProtocolException");
				Debug.w(e);
				r = new Response.Result(5,null);
			} catch (IOException e) {
				Debug.i(TAG,"---------------Request Failed---------------\r\n http execute throws IOException");
				Debug.w(e);
				String url = request.getRequestAddress();
				// Subtypes caught earlier never reach here, so this retry covers only the
				// remaining IO errors.
				if(request.getRequestMethod() == "POST" && (url.contains("api/pingback/open") || url.contains("api/pay/update_order"))){
					Debug.w(TAG, "Retry by GET");
					request.setRequestMethod("GET");
					_connect(request);
					//Don't call callback when use another method to connect server
					return;
				}
				r = new Response.Result(5,null);
			} catch (Exception e){
				Debug.i(TAG,"---------------Request Failed---------------\r\n http execute throws Unknown Exception");
				Debug.w(e);
				r = new Response.Result(5,null);
			}
		}else{
			r = new Response.Result(1,null);
		}
		// Every path that did not return delivers its result here. A retried request already
		// returned, so only the retried call delivers.
		if(request.getResponse() != null && !request.isInterrupted()){
			request.getResponse().onResponse(r);
		}

	}

	@Override
	protected void onConnectStop(Request request) {
		
	}

	@Override
	public boolean isNetworkAvailable() {
		// Needs PTController's context. Only an active network that reports itself available
		// counts.
		ConnectivityManager cm = (ConnectivityManager) PTController.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				return false;
			} else {
				return true;
			}
		}
	}

}
