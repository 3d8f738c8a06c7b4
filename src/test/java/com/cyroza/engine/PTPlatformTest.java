/*
 * Runs the analytics SDK end to end under Robolectric against a local BI agent server on a fixed
 * port; the server queues what it receives and accepts requests only under the matching app key.
 * Each test starts from a released platform and a fixed ANDROID_ID, and most tests init from the
 * assets config, then wait on the server queue for the next request. The init callback reports
 * through a blocking queue, adding the result code and then the thread it ran on. Tests cover init
 * and release, config errors, pingback delivery and retry, signed BI requests and their fallback,
 * trackers, third platforms and the install referrer receiver.
 */
package com.cyroza.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.thirdplatform.NamedPlatform;
import com.cyroza.engine.thirdplatform.ThirdPlatformManager;
import com.cyroza.engine.track.RecordTracker;
import com.cyroza.engine.track.TrackerConfig;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetworkUtil;
import com.cyroza.receiver.CyroZaReferrerReceiver;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BiAgentServer;

/** The bundled analytics SDK as its caller uses it, against the server stand-in of CyroZaSDK.xml. */
@RunWith(RobolectricTestRunner.class)
public class PTPlatformTest {
	private static final int PORT = 18686;
	private static final String APP_KEY = "standin-app-key";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Gets two entries for each init, the result code and then the callback's thread, and tests
	 * poll them in that order.
	 */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	private final PTPlatform.PlatformInitCompleteCallback callback = new PTPlatform.PlatformInitCompleteCallback() {
		@Override
		public void onPlatformInitComplete(int result) {
			results.add(result);
			results.add(Thread.currentThread());
		}
	};
	private BiAgentServer server;

	@Before
	public void serve() throws Exception {
		// Released first so a controller left by an earlier test cannot carry over; the fixed
		// ANDROID_ID becomes the udid "a1b2c3" sent in pingbacks.
		PTPlatform.release();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// A server built with APP_KEY answers with success; tests swap in one built with
		// "another-key" to get refusals.
		server = new BiAgentServer(PORT, APP_KEY);
	}

	@After
	public void stop() {
		server.stop();
		PTPlatform.release();
	}

	/**
	 * Polls with a timeout because the callback runs on another thread; only the result is taken,
	 * which leaves the thread entry in the queue for the caller to check.
	 */
	private void initFromAssets() throws Exception {
		PTPlatform.init(context, callback);
		assertEquals(PTPlatform.PlatformInitCompleteCallback.SUCCESS, results.poll(5, TimeUnit.SECONDS));
	}

	/**
	 * The long wait covers the sender thread and the local HTTP round trip.
	 */
	private BiAgentServer.Received next() throws Exception {
		BiAgentServer.Received received = server.received.poll(10, TimeUnit.SECONDS);
		assertTrue("the server received nothing", received != null);
		return received;
	}

	/**
	 * registTime and firstexperienceStep come back as regist_time and step; the empty channelId
	 * checks that an empty field is accepted.
	 */
	private static AnalyticsManager.GameUserInfo player() {
		AnalyticsManager.GameUserInfo info = new AnalyticsManager.GameUserInfo();
		info.channelId = "";
		info.userId = "u1";
		info.gameUserId = "g1";
		info.serverId = "s3";
		info.registTime = "1700000000";
		info.firstexperienceStep = "4";
		return info;
	}

	@Test
	public void initReadsTheConfigAndAnswersOnAnotherThread() throws Exception {
		try {
			PTPlatform.getInstance();
			fail("getInstance before init");
		} catch (RuntimeException expected) {
		}
		initFromAssets();
		// The thread entry left by initFromAssets must not be the test thread, so the callback
		// runs on another thread.
		assertNotSame(Thread.currentThread(), results.poll(5, TimeUnit.SECONDS));
		assertEquals("10086", PTController.getInstance().getAppId());
		assertEquals("en", PTController.getInstance().getAppLanguage());
		assertEquals("127.0.0.1:18686/bi-agent", NetworkUtil.sDebug_bi_host_address);

		// Releasing the platform also clears the controller, so its getInstance throws as well.
		PTPlatform.release();
		try {
			PTController.getInstance();
			fail("getInstance after release");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void configErrorsAreReported() throws Exception {
		// An extra SDK that cannot be found makes init report INIT_FAILED instead of throwing;
		// poll() without a timeout works because this result is already queued when init returns.
		PTRunConfig config = new PTRunConfig(context, "1", APP_KEY, "");
		config.setExtraAttribute("extraSDK", "Missing");
		PTPlatform.init(config, callback);
		assertEquals(PTPlatform.PlatformInitCompleteCallback.INIT_FAILED, results.poll());

		// A missing XML file shows a toast and returns defaults, with no app id and auto
		// orientation; the assets config sets landscape.
		PTRunConfig defaults = PTRunConfig.initFromXML(context, "missing.xml");
		assertEquals("Cannot init RunConfig from XML.", ShadowToast.getTextOfLatestToast());
		assertNull(defaults.getAppId());
		assertEquals(PTRunConfig.SCREEN_ORIENTATION_AUTO, defaults.getScreenOrientation());
		assertEquals(PTRunConfig.SCREEN_ORIENTATION_LANDSCAPE, PTRunConfig.initFromXML(context).getScreenOrientation());
	}

	@Test
	public void actionInfoReachesTheServer() throws Exception {
		initFromAssets();
		// The category is sent as its own field, the properties go in as a JSON string under
		// event_detail, and the path ends with the action name.
		PTPlatform.getInstance().sendActionInfo("game", "level_up", Collections.singletonMap("level", "3"));
		BiAgentServer.Received received = next();
		assertEquals("/bi-agent/api/pingback/level_up", received.path);
		assertEquals("{\"level\":\"3\"}", received.data.getString("event_detail"));
		assertEquals("game", received.data.getString("category"));
	}

	@Test
	public void userInfoGoesThroughTheCacheAndARefusedEventStays() throws Exception {
		initFromAssets();
		// The server with the wrong key refuses the first attempt, and next only checks that the
		// request arrived.
		server.stop();
		server = new BiAgentServer(PORT, "another-key");
		PTPlatform.getInstance().getAnalyticsManager().analyticsUser(0, player());
		next();

		// The refused event went back into the cache, so a server with the right key receives it
		// when sending is triggered again.
		server.stop();
		server = new BiAgentServer(PORT, APP_KEY);
		PTController.getInstance().getStatisticManager().notifySendAction();
		BiAgentServer.Received received = next();
		assertEquals("/bi-agent/api/pingback/set_game_info", received.path);
		JSONObject data = received.data;
		// The app id comes from the config, the udid from ANDROID_ID, the user fields from player
		// and lang from the controller.
		assertEquals("10086", data.getString("app_id"));
		assertEquals("a1b2c3", data.getString("udid"));
		assertEquals("u1", data.getString("user_id"));
		assertEquals("g1", data.getString("game_user_id"));
		assertEquals("s3", data.getString("game_server_id"));
		assertEquals("1700000000", data.getString("regist_time"));
		assertEquals("en", data.getString("lang"));
	}

	@Test
	public void tutorialAndHeartbeatAreSignedGetsToTheBiAgent() throws Exception {
		initFromAssets();
		AnalyticsManager analytics = PTPlatform.getInstance().getAnalyticsManager();
		// Type 11 sends a GET to the tutorial path with step taken from firstexperienceStep, and
		// success is logged with code=0.
		analytics.analyticsBI(11, player());
		BiAgentServer.Received tutorial = next();
		assertEquals("GET", tutorial.method);
		assertEquals("/bi-agent/v1/user/tutorial", tutorial.path);
		assertEquals("4", tutorial.data.getString("step"));
		assertEquals("g1", tutorial.data.getString("user_id"));
		assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").toString().contains("onSuccess -> code=0"));

		// With the wrong key, type 12 still reaches the heartbeat path; the server answers
		// BAD_SIGN and the failure is logged.
		server.stop();
		server = new BiAgentServer(PORT, "another-key");
		analytics.analyticsBI(12, player());
		assertEquals("/bi-agent/v1/user/heartbeat", next().path);
		assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").toString()
				.contains("onFailed -> code=" + BiAgentServer.BAD_SIGN));

		// Type 99 sends nothing, so 300 ms pass with an empty server queue.
		analytics.analyticsBI(99, player());
		assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void refusedBiAgentIsRetriedOnTheBackup() throws Exception {
		initFromAssets();
		int deadPort;
		// The port is free once the socket closes, so the BI host gets a refused connection, yet
		// the heartbeat still reaches the running server through another address.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		NetworkUtil.sDebug_bi_host_address = "127.0.0.1:" + deadPort + "/bi-agent";
		PTPlatform.getInstance().getAnalyticsManager().analyticsBI(12, player());
		assertEquals("/bi-agent/v1/user/heartbeat", next().path);
	}

	@Test
	public void trackersNamedByTheCallerGetEventsInConfigOrder() {
		// Both "Record" entries resolve to RecordTracker and are built from their own parameter
		// maps; each event reaches them in list order.
		PTRunConfig config = new PTRunConfig(context, "1", APP_KEY, "");
		config.getTrackerList().add(new TrackerConfig("Record", Collections.singletonMap("id", "a")));
		config.getTrackerList().add(new TrackerConfig("Record", Collections.singletonMap("id", "b")));
		PTPlatform.init(config, callback);
		// tracked is static and shared across tests, so it is cleared after init and before the
		// event is tracked.
		RecordTracker.tracked.clear();
		PTPlatform.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent("level_up", null));
		assertEquals(Arrays.asList("a:level_up", "b:level_up"), RecordTracker.tracked);

		// A name that resolves to no class makes init throw with the tracker's name in the
		// message.
		config.getTrackerList().add(new TrackerConfig("Missing", null));
		try {
			PTPlatform.init(config, callback);
			fail("a tracker that can't be built");
		} catch (RuntimeException e) {
			assertEquals("Cannot init this Tracker : Missing", e.getMessage());
		}
	}

	@Test
	public void thirdPlatformsAreFoundByName() {
		PTRunConfig config = new PTRunConfig(context, "1", APP_KEY, "");
		Map<String, String> first = new HashMap<String, String>();
		first.put("name", "fb");
		config.addThirdPlatformSupport("NamedPlatform", first);
		config.addThirdPlatformSupport("NamedPlatform", Collections.singletonMap("name", "fb"));
		config.addThirdPlatformSupport("NamedPlatform", Collections.singletonMap("name", "vk"));
		ThirdPlatformManager manager = new ThirdPlatformManager();
		manager.init(config);
		assertEquals(Arrays.asList("fb", "fb", "vk"), manager.getEnabledThirdPlatformNames());
		assertSame(first, ((NamedPlatform) manager.getThirdPlatformByName("fb")).params);
		assertTrue(manager.isThirdPlatformEnabled("vk"));
		assertTrue(!manager.isThirdPlatformEnabled("line"));
	}

	@Test
	public void installReferrerIsSentWhenTheSdkIsUpElseSaved() throws Exception {
		// Before init the receiver stores the URL-decoded referrer in shared preferences, and a
		// value that cannot be decoded is stored as given.
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dclan%26utm_medium%3Dchat");
		context.sendBroadcast(referrer);
		// Broadcasts are delivered on the main looper, so it is idled after each send.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=clan&utm_medium=chat", context.getSharedPreferences(
				CyroZaReferrerReceiver.SP_KEY, 0).getString(CyroZaReferrerReceiver.REFERRER_KEY, null));
		context.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source%3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source%3", context.getSharedPreferences(
				CyroZaReferrerReceiver.SP_KEY, 0).getString(CyroZaReferrerReceiver.REFERRER_KEY, null));

		// Once the SDK is up, the referrer goes out as an install_referrer pingback; an intent
		// with the action but no referrer extra still sends one.
		initFromAssets();
		context.sendBroadcast(referrer);
		shadowOf(Looper.getMainLooper()).idle();
		BiAgentServer.Received received = next();
		assertEquals("/bi-agent/api/pingback/install_referrer", received.path);
		assertEquals("utm_source=clan&utm_medium=chat", received.data.getString("referrer"));
		new CyroZaReferrerReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER"));
		assertEquals("/bi-agent/api/pingback/install_referrer", next().path);

		// With preferences cleared, an intent with another action sends nothing and stores
		// nothing.
		context.getSharedPreferences(CyroZaReferrerReceiver.SP_KEY, 0).edit().clear().commit();
		new CyroZaReferrerReceiver().onReceive(context, new Intent("android.intent.action.VIEW"));
		assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));
		assertNull(context.getSharedPreferences(CyroZaReferrerReceiver.SP_KEY, 0)
				.getString(CyroZaReferrerReceiver.REFERRER_KEY, null));
	}
}
