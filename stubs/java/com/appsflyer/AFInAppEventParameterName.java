/*
 * Stand-in for the AppsFlyer SDK's event parameter names.
 */
package com.appsflyer;

public class AFInAppEventParameterName {
	public static final String REVENUE = "af_revenue";
}
