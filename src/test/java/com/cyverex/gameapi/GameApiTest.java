/*
 * Drives the game shell under Robolectric. Each test starts Tank from its launcher intent through
 * GameSide. It then either calls GameAPI.apiCall with a numeric action and a JSON parameter
 * string, or acts on the activity through lifecycle steps, keys, layout and activity results.
 * Results are checked through apiCall's return value, the messages GameSide recorded per action
 * code, started intents, dialogs and log lines. The default locale and GameAPI.checkIfCanClickRet
 * are process-wide static state, so restore puts them back after every test.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.cyverex.android.tank.GameSide;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.util.ActionListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Node;

/** The game shell as the game uses it: Tank started from its launcher, then GameAPI.apiCall. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
	/**
	 * JUnit builds a new instance per test, so this captures the locale before the test changes
	 * it; Locale.setDefault is process-wide and would otherwise leak into later tests.
	 */
	private final Locale defaultLocale = Locale.getDefault();
	private ActivityController<Tank> controller;
	private Tank tank;

	@Before
	public void startTank() {
		// The controller is kept, not only the activity, so tests can run lifecycle steps (pause,
		// resume, saveInstanceState, newIntent) themselves.
		controller = GameSide.start(GameSide.launcherIntent());
		tank = controller.get();
	}

	@After
	public void restore() {
		Locale.setDefault(defaultLocale);
		// Static flag, set back to true after every test so a value left by one test cannot carry
		// into the next.
		GameAPI.checkIfCanClickRet = true;
	}

	private static void idleFor(int seconds) {
		// Advances the paused main looper's clock by the given seconds and runs every task that
		// falls due in that span, so delayed posts get delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void resumeNoticeIsNeverPendingTwice() {
		// Drains notices scheduled during start-up first, so the baseline count already includes
		// them.
		idleFor(4);
		int before = GameSide.received(9003).size();
		// Two pause/resume cycles back to back must add exactly one 9003 message (before 1 gives
		// 2, not 3), so a second resume while a notice is still pending must not queue another.
		controller.pause().resume().pause().resume();
		idleFor(4);
		assertEquals(before + 1, GameSide.received(9003).size());
	}

	@Test
	public void sizeChangeTellsTheGame() {
		int before = GameSide.received(9996).size();
		// Laying out the GL view at a new size must record one 9996 message at once, with no
		// looper idling.
		Cocos2dxGLSurfaceView.getInstance().layout(0, 0, 640, 360);
		assertEquals(before + 1, GameSide.received(9996).size());
	}

	@Test
	public void backKeyAsksTheGameToExitOnceUntil9006() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// True means the key was consumed; the second press right after adds no 9998, so the count
		// stays at 1 until action 9006 arrives and lets the next back send again.
		assertTrue(tank.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		tank.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, GameSide.received(9998).size());

		GameAPI.apiCall(9006, "", null);
		tank.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2, GameSide.received(9998).size());
	}

	@Test
	public void backWithAListenerAnswersTheListener() throws Exception {
		final List<String> answers = new ArrayList<String>();
		// With a listener, action 14 answers through it synchronously with action 14 and code 0,
		// and no 9998 exit request reaches the game.
		GameAPI.apiCall(14, "", new ActionListener() {
			@Override
			public void callback(int action, JSONObject data) {
				answers.add(action + " " + data);
			}
		});
		assertEquals("[14 {\"code\":0}]", answers.toString());
		assertEquals(0, GameSide.received(9998).size());
	}

	@Test
	public void activityResultsAndStateReachTheDelegateAndThePlatform() {
		// The Play Games sign-in screen (started at launch, as nobody is signed in) is cancelled:
		// the platform shows the sign-in error.
		shadowOf(tank).receiveResult(shadowOf(tank).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		// Runs the main-looper work queued by the cancelled result before the dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tank.getString(com.alririo.dababat.R.string.signin_other_error),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// No assertion follows: these lifecycle steps only have to complete without throwing.
		controller.saveInstanceState(new Bundle()).newIntent(new Intent(Intent.ACTION_VIEW));
	}

	@Test
	public void queriesAnswerFromDeviceConfigAndManifest() throws Exception {
		assertEquals("androidarab", GameAPI.apiCall(9001, "", null));
		// In zh_TW, 9002 gives language_COUNTRY and 9014 gives zh-Hant; a Hant script with HK
		// region also gives zh-Hant, and Swedish falls back to "en".
		Locale.setDefault(new Locale("zh", "TW"));
		assertEquals("zh_TW", GameAPI.apiCall(9002, "", null));
		assertEquals("zh-Hant", GameAPI.apiCall(9014, "", null));
		Locale.setDefault(Locale.forLanguageTag("zh-Hant-HK"));
		assertEquals("zh-Hant", GameAPI.apiCall(9014, "", null));
		Locale.setDefault(new Locale("sv", "SE"));
		assertEquals("en", GameAPI.apiCall(9014, "", null));

		// 9007 joins brand, model and release with ";!;"; 9008 only has to start with brand "__"
		// model with spaces removed, since more follows.
		assertEquals(Build.BRAND + ";!;" + Build.MODEL + ";!;" + Build.VERSION.RELEASE, GameAPI.apiCall(9007, "", null));
		assertTrue(GameAPI.apiCall(9008, "", null).startsWith((Build.BRAND + "__" + Build.MODEL).replace(" ", "")));
		assertEquals("standin-dev-key", GameAPI.apiCall(9011, "{\"key\":\"DEV_KEY\",\"valuetype\":\"string\"}", null));
		// Asking for the same manifest key as bool gives null when it holds a string.
		assertNull(GameAPI.apiCall(9011, "{\"key\":\"DEV_KEY\",\"valuetype\":\"bool\"}", null));
		assertEquals("", GameAPI.apiCall(9019, "", null));
		assertEquals(Settings.Secure.getString(tank.getContentResolver(), Settings.Secure.ANDROID_ID),
				GameAPI.apiCall(9021, "", null));
		// 9023 chooses by iftest: 0 gives the production base URL, 1 the test one, any other value
		// an empty string.
		assertEquals("https://cdn.example.com/dababat/", GameAPI.apiCall(9023, "{\"iftest\":0}", null));
		assertEquals("https://test.example.com/dababat/", GameAPI.apiCall(9023, "{\"iftest\":1}", null));
		assertEquals("", GameAPI.apiCall(9023, "{\"iftest\":2}", null));
		assertEquals("3", GameAPI.apiCall(9025, "", null));
		assertEquals("1", GameAPI.apiCall(9030, "", null));
		// Removing the text of the rayencrypt element in GameSide's config DOM turns 9030 from "1"
		// into "0", so 9030 reads that config on each call.
		Node encrypt = GameSide.config().getElementsByTagName("rayencrypt").item(0);
		encrypt.removeChild(encrypt.getFirstChild());
		assertEquals("0", GameAPI.apiCall(9030, "", null));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), GameAPI.apiCall(9079, "", null));
		assertEquals(Build.MODEL + "_" + Build.VERSION.RELEASE,
				GameAPI.apiCall(9041, "{\"parms\":{\"value\":\"getDeviceType\"}}", null));
	}

	@Test
	public void malformedJsonIsError5AndUnknownActionsAnswerNothing() {
		// Unparsable parameter JSON does not throw; the game gets error code 5 with an empty
		// message under action 10.
		GameAPI.apiCall(9001, "{not json", null);
		assertEquals("{\"code\":5,\"message\":\"\"}", GameSide.received(10).get(0));
		// An unknown action returns an empty string, not null.
		assertEquals("", GameAPI.apiCall(4242, "", null));
	}

	@Test
	public void emojiFilterRemovesEmojiAndKeepsPlainText() {
		// The surrogate pair is one emoji; only it is removed, so "hi " + emoji + "there" becomes
		// "hi there" with its single space.
		assertEquals("hi there", GameAPI.apiCall(9081, "{\"parms\":{\"value\":\"hi \uD83D\uDE00there\"}}", null));
		assertEquals("plain text", GameAPI.apiCall(9081, "{\"parms\":{\"value\":\"plain text\"}}", null));
	}

	@Test
	public void forceUpdateAndBrowserOpenPagesAndPushBindLogsAMissingKey() {
		// Drops intents started during launch, such as the sign-in screen, so the next reads see
		// only what these calls start.
		shadowOf(tank).clearNextStartedActivities();
		GameAPI.apiCall(9997, "{\"updateUrl\":\"https://example.com/update\"}", null);
		assertEquals("https://example.com/update", shadowOf(tank).getNextStartedActivity().getDataString());
		// Without updateUrl, 9997 falls back to the store page for the app's package.
		GameAPI.apiCall(9997, "{}", null);
		assertEquals("market://details?id=com.alririo.dababat", shadowOf(tank).getNextStartedActivity().getDataString());

		GameAPI.apiCall(9009, "{\"url\":\"https://example.com/news\"}", null);
		Intent browser = shadowOf(tank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/news", browser.getDataString());
		// An empty url starts no activity.
		GameAPI.apiCall(9009, "{\"url\":\"\"}", null);
		assertNull(shadowOf(tank).getNextStartedActivity());

		GameAPI.apiCall(9500, "", null);
		// 9500 without its key logs at ERROR under tag "bdpush" instead of throwing.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("bdpush").get(0).type);
	}
}
