package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.facebook.AccessToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Document;

/**
 * The game's side of the bridge, read through the engine stand-in, and the app started as its
 * launcher starts it.
 */
public class GameSide {

	public static Intent launcherIntent() {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent from the manifest; null if no activity is declared as launcher.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	public static Tank startTank() {
		return startTank(launcherIntent());
	}

	/** Tank with nobody logged in to Facebook and no screen started yet. */
	public static Tank startTankWithoutFacebook() {
		// Clears any Facebook login left by an earlier run.
		AccessToken.setCurrentAccessToken(null);
		Tank tank = startTank();
		// Drops screens started during startup, so the next started activity is one the caller
		// causes.
		shadowOf(tank).clearNextStartedActivities();
		return tank;
	}

	public static Tank startTank(Intent intent) {
		return start(intent).get();
	}

	public static ActivityController<Tank> start(Intent intent) {
		// setup() runs create, start, post-create, resume and makes the activity visible.
		ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class, intent).setup();
		// Runs main-thread work posted during startup so its callbacks finish first.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The config that GameAPI.setup read from the assets, to change for one test. */
	public static Document config() throws Exception {
		// A private static field read by reflection; changes to the returned document reach later
		// GameAPI calls.
		Field config = GameAPI.class.getDeclaredField("config");
		config.setAccessible(true);
		return (Document) config.get(null);
	}

	/** The in-app pages open over the game, oldest first. */
	public static List<RWebView> pages(Activity activity) {
		List<RWebView> pages = new ArrayList<RWebView>();
		// Only direct children of the decor view are found.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof RWebView) {
				pages.add((RWebView) decor.getChildAt(i));
			}
		}
		return pages;
	}

	/** What reached the game for this action, oldest first. */
	public static List<String> received(int action) {
		List<String> data = new ArrayList<String>();
		// Every event the GL view ran; the cast fails if any is not a GameAPI.RRunnable.
		for (Runnable event : Cocos2dxGLSurfaceView.getInstance().ranEvents) {
			GameAPI.RRunnable response = (GameAPI.RRunnable) event;
			if (response._actionType == action) {
				data.add(response._dataJSON);
			}
		}
		return data;
	}
}
