/*
 * Application subclass whose onCreate only runs the platform's own implementation.
 */
package com.cyverex.BDPush;

import android.app.Application;

public class RayApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
