/*
 * Stand-in for Google Play Billing (the store can't be had here); see BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
