/*
 * Stand-in for Google Play Billing (the store can't be had here); see BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the token and state from the purchase JSON, which the constructor parses once.
 */
public class Purchase {
	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	private final String originalJson;
	private final String signature;
	private final JSONObject parsed;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		this.parsed = new JSONObject(originalJson);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseToken() {
		return parsed.optString("purchaseToken");
	}

	public int getPurchaseState() {
		return parsed.optInt("purchaseState");
	}
}
