/*
 * Stand-in for Google Play Billing (the store can't be had here); see BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
