/*
 * Drives sign-in and reporting through GameAPI.apiCall on a started Tank, with the sign-in state
 * set before each start and cleared after each test. The game learns the connection state from
 * messages for action 9078, and the tests read the latest one; CHECK asks for it through custom
 * action 9041. Sign-in results come back through the activity's onActivityResult, and connection
 * work posted to the main looper runs only when the looper is idled.
 */
package com.cyverex.androidarab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyverex.android.tank.GameSide;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Play Games sign-in and AppsFlyer events, as the game asks for them through Tank. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	private static final String CHECK = "{\"parms\":{\"value\":\"checkGoogleLogin\"}}";

	@After
	public void signOut() {
		GoogleSignIn.setSignedIn(false);
	}

	/**
	 * The state must be set before start: a signed-in player is connected at startup, and a
	 * signed-out one gets a sign-in screen.
	 */
	private static Tank start(boolean signedIn) {
		GoogleSignIn.setSignedIn(signedIn);
		return GameSide.startTank();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws if no flag has reached the game yet.
	 */
	private static String lastConnectedFlag() {
		List<String> flags = GameSide.received(9078);
		return flags.get(flags.size() - 1);
	}

	private static void customAction(String value) {
		GameAPI.apiCall(9041, "{\"parms\":{\"value\":\"" + value + "\"}}", null);
		idle();
	}

	@Test
	public void signedInPlayerConnectsAtStartAndSigningOutSticks() {
		start(true);
		GameAPI.apiCall(9041, CHECK, null);
		assertEquals("{\"isGoogleConnected\":\"1\"}", lastConnectedFlag());

		// Signing out sticks across a new start: the new Tank reports 0 although sign-in still
		// holds, and only action 33 connects it again.
		customAction("googleLoginOut");
		assertEquals("{\"isGoogleConnected\":\"0\"}", lastConnectedFlag());

		GameSide.startTank();
		GameAPI.apiCall(9041, CHECK, null);
		assertEquals("{\"isGoogleConnected\":\"0\"}", lastConnectedFlag());
		GameAPI.apiCall(33, "", null);
		idle();
		GameAPI.apiCall(9041, CHECK, null);
		assertEquals("{\"isGoogleConnected\":\"1\"}", lastConnectedFlag());
	}

	@Test
	public void boardsShowAtOnceWhenConnectedElseOnConnect() {
		Tank tank = start(true);
		GameAPI.apiCall(9037, "{\"parms\":{\"value\":\"leaderboard\"}}", null);
		Intent board = shadowOf(tank).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", board.getAction());

		// A sign-in failure result from the board screen marks the player disconnected.
		shadowOf(tank).receiveResult(board, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, null);
		assertEquals("{\"isGoogleConnected\":\"0\"}", lastConnectedFlag());

		// While disconnected, the achievements request starts nothing until the looper runs the
		// reconnect; then the screen opens and the flag is 1.
		GameAPI.apiCall(9037, "{\"parms\":{\"value\":\"achievements\"}}", null);
		assertEquals(null, shadowOf(tank).getNextStartedActivity());
		idle();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(tank).getNextStartedActivity().getAction());
		assertEquals("{\"isGoogleConnected\":\"1\"}", lastConnectedFlag());

		// Signing out and back in through custom actions starts no screen.
		customAction("googleLoginOut");
		customAction("googleLogin");
		assertEquals(null, shadowOf(tank).getNextStartedActivity());
	}

	@Test
	public void failedConnectionGoesToSignInAndItsResultConnects() {
		Tank tank = start(false);
		// Signed out at start, a sign-in screen is started for a result with request code 9001;
		// its OK result, given once sign-in holds, connects the player.
		ShadowActivity.IntentForResult signIn = shadowOf(tank).getNextStartedActivityForResult();
		assertEquals(9001, signIn.requestCode);

		customAction("googleLogin");
		assertEquals("{\"isGoogleConnected\":\"0\"}", lastConnectedFlag());

		GoogleSignIn.setSignedIn(true);
		shadowOf(tank).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
		idle();
		GameAPI.apiCall(9041, CHECK, null);
		assertEquals("{\"isGoogleConnected\":\"1\"}", lastConnectedFlag());
	}

	@Test
	public void achievementsLevelsAndTutorialAreReported() {
		start(true);
		// The achievement key is unlocked, the userlv value is submitted as the level and also
		// sent to AppsFlyer, and action 9029 reports the tutorial with no values; all of this is
		// checked through log tags.
		GameAPI.apiCall(34, "{\"parms\":{\"key\":\"ach_first_win\"}}", null);
		GameAPI.apiCall(9026, "{\"userlv\":\"7\"}", null);
		GameAPI.apiCall(9029, "", null);

		String games = ShadowLog.getLogsForTag("PlayGames").toString();
		assertTrue(games.contains("unlock ach_first_win"));
		assertTrue(games.contains("submitScore leaderboard_userlevel 7"));
		String appsFlyer = ShadowLog.getLogsForTag("AppsFlyer").toString();
		assertTrue(appsFlyer.contains("startTracking devKey=standin-dev-key"));
		assertTrue(appsFlyer.contains("trackEvent role_level_achieved {role_level_achieved=userlv-7}"));
		assertTrue(appsFlyer.contains("trackEvent role_tutorial_completion null"));
	}
}
