/*
 * Stand-in for Google Play Billing (the store can't be had here); see BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
