/*
 * Keeps one process-wide controller built from a run config. init first copies the config's debug
 * flag and hands the config to the network layer for its host addresses. It then builds the
 * controller, which reads the device id, creates the network client and statistic manager, and
 * initialises a track manager with the same config. getInstance returns that controller and throws
 * both before init and after release. release lets the track manager release and clears the
 * instance, so the next init starts from nothing.
 */
package com.cyroza.engine.controller;

import android.content.Context;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.engine.track.TrackManagerImpl;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetworkClient;
import com.cyroza.network.NetworkUtil;

import java.util.Locale;

/**
 * The SDK's core: holds the run config and the managers built from it, from init() to release().
 */
public class PTController {
	/**
	 * Overwritten by every init and left as it is by release.
	 */
	public static boolean GAME_DEBUG = false;

	/**
	 * Null until init and again after release; getInstance throws while it is null.
	 */
	private static PTController instance;

	private final PTRunConfig config;
	private final SystemInfo systemInfo;
	private final NetworkClient client;
	private final StatisticManager statisticManager;
	private final TrackManager trackManager;

	/**
	 * Private, so a controller comes only from init; the track manager is initialised here, so its
	 * trackers exist before init returns.
	 */
	private PTController(PTRunConfig config) {
		this.config = config;
		systemInfo = new SystemInfo(config.getContext());
		client = NetworkClient.create();
		statisticManager = new StatisticManager();
		trackManager = new TrackManagerImpl();
		trackManager.init(config);
	}

	/**
	 * The debug flag and host address are set before the constructor runs.
	 */
	public static void init(PTRunConfig config) {
		GAME_DEBUG = config.isDebug();
		NetworkUtil.setHostAddress(config);
		instance = new PTController(config);
	}

	/**
	 * Throws while there is no controller, before init() and after release().
	 */
	public static PTController getInstance() {
		if (instance == null) {
			throw new RuntimeException("PTController has not init.");
		}
		return instance;
	}

	/**
	 * Does nothing when there is no instance, so it can be called twice or before init; the
	 * statistic manager's sender executor is static and is not stopped here.
	 */
	public static void release() {
		if (instance != null) {
			instance.trackManager.release();
			instance = null;
		}
	}

	public Context getContext() {
		return config.getContext();
	}

	public String getAppId() {
		return config.getAppId();
	}

	public String getAppKey() {
		return config.getAppKey();
	}

	/**
	 * The config's language, else the device's.
	 */
	public String getAppLanguage() {
		// With no locale in the config and an English device default, this returns "en".
		Locale locale = config.getLocale() != null ? config.getLocale() : Locale.getDefault();
		return locale.getLanguage();
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public NetworkClient getClient() {
		return client;
	}

	public StatisticManager getStatisticManager() {
		return statisticManager;
	}

	public TrackManager getTrackManager() {
		return trackManager;
	}
}
