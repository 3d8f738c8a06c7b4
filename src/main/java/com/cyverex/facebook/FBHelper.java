/*
 * Bridges a Cocos2d-x game activity to the Facebook Android SDK for login, account binding,
 * profile and friend lookups, link sharing, game requests and a web view opened with the access
 * token. A single instance from getInstance must get the activity through init before use. init
 * registers one login callback and makes this object the activity's delegate, so onActivityResult
 * can pass SDK results back in. Each public entry point records its pending step in actiontype and
 * reuses the current access token when it qualifies; otherwise it starts a login whose success
 * callback resumes that step. Results go back to the game as JSON through GameAPI, mostly from
 * asynchronous Graph request callbacks.
 */
package com.cyverex.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RActivityDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request state lives partly in instance fields (actiontype, the fields strings, the social view
 * data) and partly in statics (USERID, _callbackHandler, needStop), so each kind of pending
 * request is tracked one at a time.
 */
public class FBHelper implements RActivityDelegate {    
    private static final String LOG = "FBHelper";
    private static FBHelper _instance = null;
    
    public static final int FB_ACTION_TYPE_LOGIN = 1;
    public static final int FB_ACTION_TYPE_BIND_USER = 2;
    public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4;
    public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5;
    public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6;
    public static final int FB_ACTION_TYPE_REQUEST_FRIEND = 7;
    public static final int FB_HANDLER_MESSAGE_TYPE_POST_FEED = 1;
    private int fbActionType = 0;
    
    private static final int HANDLER_CONNECT = 10;
    private static final int HANDLER_DISCONNECT = 11;
    private static final int HANDLER_BINDUSER = 12;
    private static final int HANDLER_GETFRIEND = 13;
    private static final int HANDLER_CONNECT_AND_SEND_FEED = 14;
    private static final int HANDLER_GETMYINFO = 15;
    private static final int HANDLER_SHOW_SOCIAL_VIEW = 20;
    
    private static final int HANDLER_CONNECT_AND_GET_FRIEND = 16;
    private static final int HANDLER_CONNECT_AND_GET_FRIEND_EXEC = 18;
    private static final int HANDLER_CONNECT_AND_GET_MYINFO = 17;
    private static final int HANDLER_CONNECT_AND_GET_MYINFO_EXEC = 19;
    private static final int HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW = 21;
    
    public static String FBusername = "";
    private static String USERID = "";
    /**
     * Public flag that the login success callback sets to true before it checks whether a token
     * came back.
     */
    public static boolean needStop = false;
    /**
     * Handle given to bindUser and echoed in the bind reply; it is static, so a second bindUser
     * call replaces it before an earlier login has finished.
     */
    private static int _callbackHandler = -1;
    
    /**
     * Returns "FB" only when the running package equals one fixed package name, and an empty
     * string otherwise; it reads the package through the stored activity, so a call before init
     * fails on the null activity.
     */
    public static final String getPlatformPrefix() {
    	String packageName = getInstance()._loginActivity.getPackageName();
		String prePrefix = "";
		
		if (packageName.equals("com.rayjoy.android.googleplay.worldwar")) {
			prePrefix = "FB";
		}
		
		return prePrefix;
	}
    
    String FILENAME = "AndroidSSO_data";
    private String email;
    
    /**
     * Shared by the login callback and every share and game request dialog; their callbacks fire
     * only after onActivityResult passes results to it.
     */
    private CallbackManager callbackManager;
    
    private RCocos2dxActivity _loginActivity = null;
    
    /**
     * Holds one of the HANDLER_ constants naming the step to resume after a login; each new
     * request overwrites it, so only the latest pending step is resumed or failed.
     */
    private int actiontype = 0;
    
    /**
     * Must run before any other method, since every dialog and login call uses the stored activity
     * and callbackManager.
     */
    public void init(Bundle savedInstanceState, RCocos2dxActivity loginActivity) {
    	_loginActivity = loginActivity;
    	_loginActivity.rActivityDelegate = this;
    	
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
            	
                @Override
                public void onSuccess(LoginResult loginResult) {
                	// Set before the null check, so it is true even when no token follows.
                	needStop = true;
                	
                	AccessToken token = loginResult.getAccessToken();
                	// A null token returns here without resuming the step and without calling
                	// loginFailed, so the game gets no reply.
                	if(null == token)
                		return;
                	
                	System.out.println("facebook token received");
                	
                	// resume the action that required the login
                	switch(actiontype){
                		case HANDLER_CONNECT:
                			loginUser2(loginResult.getAccessToken());
                			break;
                		case HANDLER_CONNECT_AND_GET_FRIEND:
                			getFriend2(token);
                			break;
                		case HANDLER_CONNECT_AND_GET_MYINFO:
                			getMyInfo2(token);
                			break;
                		case HANDLER_BINDUSER:
                			bindUser2(token);
                			break;
                		case HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW:
                			doShowSocialView(token);
                			break;
                	}
                    
                }

                @Override
                public void onCancel() {
                    Log.d(LOG, "onCancel");
                    loginFailed();
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(LOG, "onError:" + exception.getMessage());
                    loginFailed();
                }
            });
    }
    
    // The action that asked for the login answers the game with its failure form.
    private void loginFailed() {
    	// Only the connect, friend and info steps have a failure reply; a failed login started by
    	// bindUser or showSocialView sends nothing to the game.
    	switch(actiontype){
    		case HANDLER_CONNECT:
    			GameAPI.outputResponse(APIDefine.ACTION_TYPE_LOGIN, GameAPI.platformAPI.formatCppData(APIDefine.RESULT_USER_CANCELED, null), null);
    			break;
    		case HANDLER_CONNECT_AND_GET_FRIEND:
    			returnFriendDataToGame("{}");
    			break;
    		case HANDLER_CONNECT_AND_GET_MYINFO:
    			returnMyInfoDataToGame("{}");
    			break;
    	}
    }
    
    /**
     * Each call builds a new share dialog and registers a new callback. Only a successful share
     * answers the game; errors and cancels are just printed.
     */
    public void postFeed(String title, String caption, 
    		String description, String url, String imageUrl, final int callbackHandler) {
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(url))
            .setContentTitle(title)
            .setImageUrl(Uri.parse(imageUrl))
            .setContentDescription(description)
            .build();
        ShareDialog dialog = new ShareDialog(_loginActivity);
        dialog.registerCallback(
            callbackManager,
            new FacebookCallback<Sharer.Result>() {
				
				@Override
				public void onSuccess(Sharer.Result result) {
					// The caller's handle is echoed so the game can match the reply;
					// callbackHandler 7 gives {"success":1,"callbackHandler":7}.
					String data = "{\"success\":1,\"callbackHandler\":" + callbackHandler + "}";
					GameAPI.apiResponse(APIDefine.ACTION_TYPE_FB_POST_FEED,data);
				}
				
				@Override
				public void onError(FacebookException error) {
					System.out.println(error);
				}
				
				@Override
				public void onCancel() {
					System.out.println();
				}
			});
        dialog.show(content);
    }
    
    /**
     * A JSON argument sends a game request with the given message to the given comma-separated
     * uids; null opens the SDK recipient picker limited to people not using the app. Both paths
     * reply only on success.
     */
    public void inviteFriend(JSONObject jsonObj){
        if(jsonObj!=null){
            String message = jsonObj.optString("message");
            // optString yields an empty string for a missing key, so a missing message or uids
            // ends the call silently, with no dialog and no reply.
            if(message.isEmpty()){
                return;
            }
            final String uids = jsonObj.optString("uids");
            if(uids.isEmpty()){
                return;
            }
            GameRequestDialog dialog = new GameRequestDialog(_loginActivity);
            dialog.registerCallback(
                callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        JSONArray uidArray = new JSONArray();
                        // The reply lists the uids the caller passed, not the recipients the SDK
                        // reports: "12,34" becomes ["12","34"].
                        String[] uidStrings = uids.split(",");
                        for(String uid:uidStrings){
                            uidArray.put(uid);
                        }
                        
                        // split can yield no items, as for "," alone, and then no reply is sent.
                        if(uidArray.length()>0){
                            JSONObject response = new JSONObject();
                            try {
                                response.putOpt("code", APIDefine.RESULT_OK);
                                JSONObject dataObj = new JSONObject();
                                dataObj.putOpt("result", "0");
                                dataObj.putOpt("uid", uidArray);
                                response.putOpt("data", dataObj);
                            } catch (JSONException e) {
                            }
                            // Sent outside the try, so a JSONException still lets the partly built
                            // response go out.
                            GameAPI.outputResponse(APIDefine.ACTION_TYPE_INVITE_FRIEND, response,null);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }

                });
            // setTo receives the whole comma-separated string as given.
            GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setTo(uids).build();
            dialog.show(content);
        }else{
            Log.w(LOG, "native inviteFriend");
            GameRequestDialog dialog = new GameRequestDialog(_loginActivity);
            dialog.registerCallback(
                callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        JSONArray uidArray = new JSONArray();
                        // In this path the recipients come from the SDK result, since the caller
                        // named none.
                        List<String> to = result.getRequestRecipients();
                        for(String uid:to){
                            uidArray.put(uid);
                        }
                        
                        JSONObject response = new JSONObject();
                        try {
                            response.putOpt("code", APIDefine.RESULT_OK);
                            JSONObject dataObj = new JSONObject();
                            dataObj.putOpt("result", "0");
                            // The recipients go as a JSON array, as the other invite path sends them.
                            dataObj.putOpt("uid", uidArray);
                            response.putOpt("data", dataObj);
                            Log.w(LOG, "inviteFriend to game data:"+response.toString());
                            // Sent inside the try, unlike the other path, so a JSONException here
                            // means no reply.
                            GameAPI.outputResponse(APIDefine.ACTION_TYPE_INVITE_FRIEND, response,null);
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }

                });
            // Fixed message with the non-users filter, so the picker offers only people who do not
            // use the app yet.
            GameRequestContent content = new GameRequestContent.Builder().setMessage("PLAY WITH ME").setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
            dialog.show(content);
        }
        
    }
    
     /**
      * The current token is reused only when it is unexpired and grants email, since loginUser2
      * reads the email.
      */
     public void loginUser(){	
    	actiontype = HANDLER_CONNECT;
    	AccessToken token = AccessToken.getCurrentAccessToken();
		if (null != token && !token.isExpired()
				&& token.getPermissions().contains("email")) {
			loginUser2(token);
		} else {
			// The result comes through the callback registered in init, which calls loginUser2
			// because actiontype is HANDLER_CONNECT.
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,
					Arrays.asList("public_profile", "email"));
		}
	}
    
    /**
     * Stores the token's user id in the static USERID, then asks the Graph API for the email
     * alone. The login reply is built in the async callback, so it reaches the game only after the
     * request returns; a failed request still gives a reply, with an empty email.
     */
    private void loginUser2(final AccessToken newToken)
    {
    	USERID = newToken.getUserId();
    	GraphRequest request = GraphRequest.newMeRequest(newToken,new GraphRequest.GraphJSONObjectCallback() {
			
				@Override
				public void onCompleted(JSONObject json, GraphResponse response) {
				// email is reset on every answer; it is read only when a JSON body comes back.
				email = "";
				if (json != null){
                	String emailStr = json.optString("email");
                	if(null != emailStr)
                		email = emailStr;
                	
                }
                
                // The reply is sent only when the token gave a user id.
                if(USERID != "" && USERID != null) {
                	
                	// USERID goes in twice, as the account id and again before the email. The
                	// remaining arguments are the platform account type, the no-server-send flag
                	// and the package-based prefix.
                	JSONObject loginData = GameAPI.platformAPI.formatDataLoginData(
    				        newToken.getToken(), 
    				        USERID, "", "", "",
    				        APIDefine.ACCOUNT_TYPE_PLATFORM, APIDefine.SEND_LOGININFO_TO_SERVER_NO, getPlatformPrefix(), USERID, email, "");
    				                        			
    				JSONObject json_object = GameAPI.platformAPI.formatCppData(APIDefine.RESULT_OK, loginData);
    				GameAPI.outputResponse(APIDefine.ACTION_TYPE_LOGIN, json_object, null);
                }
				
				
			}
        });
        
        // Restricting fields to email keeps the /me answer to that one field.
        Bundle params = new Bundle();
        params.putString("fields", "email");
        request.setParameters(params);
        request.executeAsync();
	}
	
	/**
	 * Only the SDK login state is cleared; USERID, email and the stored token checks in other
	 * methods start over from whatever the SDK reports next.
	 */
	public void logout() {
        LoginManager.getInstance().logOut();
    }
	
	/**
	 * Any unexpired token is reused here whatever its permissions; otherwise a login asks only for
	 * public_profile and resumes with bindUser2.
	 */
	public void bindUser(int callbackHandler){
		_callbackHandler = callbackHandler;//cocos 回调地址
		actiontype = HANDLER_BINDUSER;
    	AccessToken token = AccessToken.getCurrentAccessToken();
		if (null != token && !token.isExpired()) {
			bindUser2(token);
		} else {
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,
					Arrays.asList("public_profile"));
		}
	}
	
	/**
	 * Reports {"userid":"<id>","callbackHandler":<n>} to the game; any exception is swallowed, and
	 * then nothing is sent.
	 */
	private void bindUser2(AccessToken token){
		JSONObject tmp = new JSONObject();
    	try {
			tmp.put("userid", token.getUserId());
			tmp.put("callbackHandler", _callbackHandler);
			GameAPI.apiResponse(APIDefine.ACTION_TYPE_FB_BIND_ACCOUNT,tmp.toString());
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Graph fields string used by getFriend and getFriend2.
	 */
	private String fbParms_getfriend = "";
	/**
	 * mParameters must not be null, since optString is called on it directly. The token is reused
	 * only when it is unexpired and grants user_friends; otherwise a login requests public_profile
	 * and onSuccess resumes with getMyInfo2.
	 */
	public void getMyInfo(JSONObject mParameters){
		fbParms_getmyinfo = mParameters.optString("fields");
		actiontype = HANDLER_CONNECT_AND_GET_MYINFO;
		
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (null != token && !token.isExpired() && token.getPermissions().contains("user_friends")) {
			getMyInfo2(token);
		} else {
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,
					Arrays.asList("public_profile"));
		}
        
	}
	
	/**
	 * The success path needs name, id and picture in the answer, so the stored fields must ask for
	 * them, as in "id,name,picture".
	 */
	private void getMyInfo2(AccessToken token){
		GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
																	@Override
																	public void onCompleted(
																			JSONObject obj,
																			GraphResponse response) {
																		if (response.getError() != null) {
																			Log.d(LOG, response.getError().getErrorMessage());
																			returnMyInfoDataToGame("{}");
																		} else {
																			try {
																				// A missing picture, data or url key throws
																				// JSONException, and the catch below replies "{}".
																				String picture = obj.getJSONObject("picture").getJSONObject("data").getString("url");
																				if (picture != null) {
																					picture = picture.replace("https://","http://");
																				}
																				JSONObject tmp = new JSONObject();
																				tmp.put("name", obj.getString("name"));
																				tmp.put("id", obj.getString("id"));
																				tmp.put("picture", picture);
																				returnMyInfoDataToGame(tmp.toString());
																			} catch (Exception e) {
																				returnMyInfoDataToGame("{}");
																			}
																		}
																	}
																});
        Bundle params = new Bundle();
        // Uses the fields string stored by the last getMyInfo call.
        params.putString("fields", fbParms_getmyinfo);
        request.setParameters(params);
        request.executeAsync();
	}
	
	
	/**
	 * Graph fields string used by getMyInfo and getMyInfo2.
	 */
	private String fbParms_getmyinfo = "";
	/**
	 * mParameters must not be null. The token is reused only when it is unexpired and grants
	 * user_friends; otherwise a login requests user_friends and public_profile and resumes with
	 * getFriend2.
	 */
	public void getFriend(JSONObject mParameters){
		fbParms_getfriend = mParameters.optString("fields");
		actiontype = HANDLER_CONNECT_AND_GET_FRIEND;
		
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (null != token && !token.isExpired() && token.getPermissions().contains("user_friends")) {
			getFriend2(token);
		} else {
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,
					Arrays.asList("user_friends","public_profile"));
		}
        
	}
	
    /**
     * Public, unlike the other step methods, but it still uses the fields string stored by the
     * last getFriend call.
     */
    public void getFriend2(AccessToken token) {
    	GraphRequest request = GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {

					@Override
					public void onCompleted(JSONArray result,GraphResponse response) {
						if (response.getError() != null) {
							Log.e(LOG, response.getError().getErrorMessage());
							returnFriendDataToGame("{}");
						} else {
							try {
								// the game receives the list as a JSON array string
								ArrayList<JSONObject> list = new ArrayList<JSONObject>();
								// Every entry must carry picture.data.url, name and id. One entry
								// without them throws, and the whole list is replaced by "{}".
								for (int i = 0; i < result.length(); i++) {
									JSONObject json_obj = result.getJSONObject(i);
									String picture = json_obj.getJSONObject("picture").getJSONObject("data").getString("url");
									if (picture != null
											&& !picture.equals("")) {
										picture = picture.replace("https://","http://");
									}
									JSONObject tmp = new JSONObject();
									tmp.put("name",json_obj.getString("name"));
									tmp.put("id", json_obj.getString("id"));
									tmp.put("picture", picture);
									list.add(tmp);
								}
								
								// Zero friends gives "[]", while any failure gives "{}", so the
								// game can tell an empty list from an error by its first
								// character.
								returnFriendDataToGame(list.toString());
							} catch (Exception e) {
								returnFriendDataToGame("{}");
							}
						}
					}
				});
        Bundle params = new Bundle();
        params.putString("fields", fbParms_getfriend);
        request.setParameters(params);
        request.executeAsync();
    }
    
	/**
	 * Data and listener are stored before any login so doShowSocialView can read them later. Only
	 * a null token triggers a login, and actiontype is set only on that branch; any existing
	 * token, expired or not, is used directly.
	 */
	public void showSocialView(JSONObject mParameters,ActionListener listener){
		socialViewData = mParameters;
		socialViewCallback = listener;
		
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (null == token) {
			actiontype = HANDLER_CONNECT_AND_SHOW_SOCIAL_VIEW;
			
			LoginManager.getInstance().logInWithReadPermissions(_loginActivity,
					Arrays.asList("user_friends", "public_profile"));
		} else {
			doShowSocialView(token);
		}
	}
	
	private RWebView socialView;
	private ActionListener socialViewCallback;
	private JSONObject socialViewData;
	
	private void doShowSocialView(final AccessToken token){
		// Without a url nothing is shown and the listener is never called.
		final String _url = socialViewData.optString("url");
		if(_url.isEmpty()){
			return;
		}
		// The web view is a UI object, so it is created on the activity's UI thread.
		_loginActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String url = _url;
				// Extra keys are appended as key=value pairs: token T with param {"lang":"en"}
				// gives "accessToken=T&lang=en".
				String param = "accessToken=" + token.getToken();
				
				JSONObject paramJ = socialViewData.optJSONObject("param");
				if(paramJ!=null){
					Iterator<String> ite = paramJ.keys();
					while(ite.hasNext()){
						String k = ite.next();
						String v = paramJ.optString(k);
						param += "&" + k + "=" + v;
					}
				}
				
				// Each call creates a new RWebView and replaces the stored reference, so
				// removeWebView reaches only the latest one.
				socialView = new RWebView(_loginActivity, socialViewCallback);
				socialView.setCloseBtnVisible(false);
				socialView.postUrl(url, EncodingUtils.getBytes(param, "base64"));
			}
		});
	}
    
    /**
     * The reference is kept after destroy, so a second call destroys the same view again; any
     * exception is caught and printed.
     */
    public void removeWebView(){
            if(socialView!=null){
                try {
                    socialView.destroy();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
    }
    
    
	/**
	 * Friend replies, both lists and "{}" failures, all use the FB_GET_FRIEND action.
	 */
	private void returnFriendDataToGame(String str) {
		GameAPI.outputResponse(APIDefine.ACTION_TYPE_FB_GET_FRIEND, str);
	}
	
	/**
	 * Profile replies, both data and "{}" failures, all use the FB_GET_MYINFO action.
	 */
	private void returnMyInfoDataToGame(String str) {
		GameAPI.outputResponse(APIDefine.ACTION_TYPE_FB_GET_MYINFO, str);
	}

	/**
	 * This lifecycle hook and the ones below, apart from onActivityResult, do nothing.
	 */
	@Override
	public void onDestroy() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login, share and game request callbacks fire only once the SDK receives the activity
		// result through this call.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
            
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
            
	}
	
	/**
	 * Creates the instance lazily on first call; init still has to be called with the activity
	 * before the instance is usable.
	 */
	public static FBHelper getInstance() {
        if (_instance == null) {
            _instance = new FBHelper();
        }
        return _instance;
    }
}
