/*
 * Connects the game's platform layer to Google Play Billing for one-time in-app products. setup
 * stores the activity and opens a billing connection, and this class is registered as the purchase
 * listener. Once connected, owned in-app purchases are consumed. purchase() remembers the caller's
 * listener, looks up the product details and launches the Play purchase screen on the UI thread.
 * Google Play then reports the outcome to onPurchasesUpdated, which hands each completed purchase
 * to the stored listener through GameAPI.outputResponse. The lockPurchase flag is shared by these
 * paths: while it is set, purchase() returns at once, and several callbacks clear it.
 */
package com.cyverex.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleService extends PlatformService implements PurchasesUpdatedListener {
	
	protected static final int API_VERSION = 3;
	private static final String TAG = "Google Play Service";
	protected BillingClient mBillingClient;
	protected Boolean lockPurchase = false;
	
	protected Double paymentAmount;
	protected String paymentID;
	
	private String uid;
	private String paymentURL;

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		
		parent = _parent;
		initBillingClient();
	}

	@Override
	public String gameLoginCallback (JSONObject data) {

		String backday = data.optString("backday");

		return super.gameLoginCallback(data);
	}
	
	@Override
	public String onGameResume() {
		return super.onGameResume();
	}
	
	public void initBillingClient(){
		// Passing this as the listener routes every purchase result to onPurchasesUpdated.
		mBillingClient = BillingClient.newBuilder(parent).enablePendingPurchases().setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Runs whatever the setup result code is; checkPay checks isReady itself and only
				// logs when the client cannot be used.
				checkPay();
				lockPurchase = false;
			}

			@Override
			public void onBillingServiceDisconnected() {
				// Builds a fresh client and connection, so any later call uses the new
				// mBillingClient instead of the disconnected one.
				mBillingClient = null;
				initBillingClient();
			}
		});
	}

	/**
	 * <pre>
	 * Request a purchase from Google Play. 
	 * </pre>
	 */
	@Override
	public String purchase(StoreItem item, ActionListener listener){
		if (lockPurchase)
			return "";
		
		purchaseListener = listener;
		// The item's total price is the revenue reported when the purchase is consumed.
		paymentAmount = item.getTotalPrice();

		String sku = item.getPID();
		// A non-empty paymentID takes precedence over the item's own sku for the details query.
		if(!paymentID.equals("")){
			sku = paymentID;
		}

		List<String> skuList = new ArrayList<> ();
		skuList.add(sku);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
				// When Play returns no details for the sku, no billing flow is started.
				if(skuDetailsList!=null&&skuDetailsList.size()>0){
					// The purchase screen is launched from the parent activity, so the launch is
					// posted to that activity's UI thread.
					parent.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Only one sku was queried, so the first entry is the one to buy.
							final SkuDetails skuDetails = skuDetailsList.get(0);
							if (skuDetails != null) {
								BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
										.setSkuDetails(skuDetails)
										.build();
								mBillingClient.launchBillingFlow(parent, billingFlowParams);
							}
						}
					});

				}
			}
		});

		// The return value carries no result; the outcome arrives later through
		// onPurchasesUpdated.
		return "";
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		lockPurchase = false;
		// Non-OK results, such as a user cancel, only clear the lock here; nothing is sent to the
		// listener from this path.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			if(list!=null&& list.size()>0){
				for (Purchase purchase : list) {
					handlePurchase(purchase);
				}
			}
		}
	}

	/**
	 * <pre>
	 * Force app update.
	 * </pre>
	 */
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String url = data.optString("updateUrl");
		Uri uri;
		// An empty updateUrl opens this app's own store page through the market scheme.
		if (url.equals("")) {
			uri = Uri.parse("market://details?id=" + parent.getPackageName());
		} else {
			uri = Uri.parse(url);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		
		return "";
	}
	
	@Override
	public void destroy() {
		mBillingClient = null;
		parent = null;
	}

	/**
	 * <pre>
	 * Get user's unique id
	 * 
	 * @return uin
	 * </pre>
	 */
	@Override
	public String getUID() {
		return uid;
	}

	@Override
	public void updateUserInfo(JSONObject userInfo) {
		if (userInfo != null) {
			uid = userInfo.optString("uin");
			paymentURL = userInfo.optString("payserver");
		}
	}

	@Override
	public String getPaymentURL() {
		return paymentURL;
	}

	/**
	 * <pre>
	 * Exit Google Play. Without a listener the default exit is used,
	 * otherwise the exit response is sent to the listener.
	 * </pre>
	 */
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// With no listener the superclass handles exit; otherwise the listener gets an exit
		// response with RESULT_OK and no data.
		if(listener==null){
			super.onExit(data, listener);
		}else{
			GameAPI.outputResponse(APIDefine.ACTION_TYPE_EXIT, formatCppData(APIDefine.RESULT_OK, null), listener);
		}
		return "";
	}
	

	
	@Override
	public String purchaseCallback (int status, JSONObject originalData) {
		
		lockPurchase = false;
		// Only OK and user-canceled statuses are forwarded to the listener; any other status just
		// clears the lock.
		switch (status) {
		case APIDefine.RESULT_OK:
			onPurchaseComplete(status, originalData);
			break;
		case APIDefine.RESULT_USER_CANCELED:
			onPurchaseComplete(status, originalData);
			break;
		}
		
		return "";
	}

	/**
	 * Sends the response to the listener saved by the most recent purchase() call.
	 */
	private void onPurchaseComplete(int code, JSONObject data) {
		GameAPI.outputResponse(APIDefine.ACTION_TYPE_PURCHASE, formatCppData(code, data), purchaseListener);
	}
	/**
	 * Consumes every owned in-app purchase, so that products bought earlier can be bought again.
	 * After each consume succeeds, the same token is also passed to consumePurchase, which sends
	 * one more consume request.
	 */
	private void checkPay(){
		if(mBillingClient != null&&mBillingClient.isReady())
		{
			mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
				@Override
				public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
					if(purchases.size()<=0)
						return;
					for(final Purchase purchase : purchases)
					{
						ConsumeParams consumeParams= ConsumeParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken())
								.build();
						mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
							@Override
							public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									JSONObject object = new JSONObject();
									try {
										object.putOpt("purchaseToken",purchase.getPurchaseToken());
										consumePurchase(object);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				}
			});
		}else{
			Log.e(TAG,"billingClient is null or not ready");
		}
	}

	@Override
	public String consumePurchase(JSONObject _data) {
		// A missing purchaseToken key gives an empty token string.
		String token = _data.optString("purchaseToken");
		ConsumeParams params =ConsumeParams.newBuilder()
				.setPurchaseToken(token)
				.build();
		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				// The consume result is not used.
			}
		};

		mBillingClient.consumeAsync(params, listener);
		return "";
	}

	private void handlePurchase(Purchase purchase) {
		// Pending purchases are skipped. Completed ones are reported with Play's original JSON and
		// signature, and this method does not consume them.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			JSONObject originData = new JSONObject();
			try {
				// The original JSON is stored as a string value, not as a nested object.
				originData.put("data", purchase.getOriginalJson());
				originData.put("signature", purchase.getSignature());
				onPurchaseComplete(APIDefine.RESULT_OK, originData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
