/*
 * Stand-in for Google Play Billing's client (the store can't be had here). It knows every sku
 * and answers on the main looper. A billing flow ends unpaid (USER_CANCELED) unless a test's own
 * call to payNextFlow() says the person pays; then a PURCHASED Purchase reaches the listener and
 * stays owned, for this process, until it is consumed. Each consume is logged (tag PlayBilling).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class BillingClient {
	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	private static final List<Purchase> owned = new CopyOnWriteArrayList<Purchase>();
	private static boolean payNextFlow;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** The person pays in the next billing flow. */
	public static void payNextFlow() {
		payNextFlow = true;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Ignores the context and builds even with no listener and no enablePendingPurchases call,
		 * where Play Billing's build throws.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/**
	 * Always reports OK on the next main-looper turn; Play Billing can report setup failure or
	 * disconnection.
	 */
	public void startConnection(final BillingClientStateListener stateListener) {
		main.post(() -> {
			ready = true;
			stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : params.skus) {
			details.add(new SkuDetails(sku));
		}
		main.post(() -> skuListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final boolean paid = payNextFlow;
		payNextFlow = false;
		main.post(() -> {
			if (paid) {
				Purchase purchase = buy(params.skuDetails.getSku());
				owned.add(purchase);
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
						Collections.singletonList(purchase));
			} else {
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
		final List<Purchase> purchases = new ArrayList<Purchase>(owned);
		main.post(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		for (Purchase purchase : owned) {
			if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
				owned.remove(purchase);
				code = BillingResponseCode.OK;
			}
		}
		Log.i("PlayBilling", "consume " + params.purchaseToken + " " + code);
		final BillingResult result = new BillingResult(code);
		main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
	}

	private static Purchase buy(String sku) {
		try {
			JSONObject json = new JSONObject();
			json.put("productId", sku);
			json.put("purchaseToken", UUID.randomUUID().toString());
			json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
			json.put("purchaseTime", System.currentTimeMillis());
			String originalJson = json.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
			// The signature is a Base64 SHA-256 digest of the JSON, not Google Play's RSA
			// signature, so it fails a check against the app's public key.
			return new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
