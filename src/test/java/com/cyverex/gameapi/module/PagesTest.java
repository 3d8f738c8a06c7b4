/*
 * Tests the web pages the game opens over itself, and the clan chat link. Pages are the RWebView
 * instances GameSide finds on Tank. Links a page follows go through its WebViewClient: ordinary
 * URLs load in place, and rcallback: URLs run actions such as closing the page, opening another
 * page, Facebook requests, share and reward reports. The clan chat tests go through broadcasts and
 * started intents. AndroidarabService statics they set are reset after every test, since they
 * outlive it.
 */
package com.cyverex.gameapi.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyverex.android.tank.GameSide;
import com.cyverex.android.tank.Tank;
import com.cyverex.androidarab.AndroidarabService;
import com.cyverex.gameapi.GameAPI;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app pages over the game and the NormeLia clan chat link. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private Tank tank;

	@Before
	public void startTank() {
		tank = GameSide.startTankWithoutFacebook();
	}

	@After
	public void forgetTheGame() {
		// Static fields that clan chat tests set; reset so no test sees another's user or load
		// state.
		AndroidarabService.loadend = false;
		AndroidarabService._mCpUserId = null;
	}

	private static ImageView closeButton(RWebView page) {
		// Relies on the page's view tree: its first child is a container whose first child is the
		// close button.
		return (ImageView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
	}

	private static void follow(RWebView page, String url) {
		// Calls shouldOverrideUrlLoading directly, as the WebView would for a followed link, then
		// idles so posted work runs.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageOpensOverTheGameAndItsCloseButtonClosesIt() {
		// showclose 1 makes the close button VISIBLE; 0 leaves it INVISIBLE.
		GameAPI.apiCall(9020, "{\"url\":\"https://example.com/notice\",\"showclose\":1}", null);
		RWebView page = GameSide.pages(tank).get(0);
		assertEquals("https://example.com/notice", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getUseWideViewPort());
		assertEquals(View.VISIBLE, closeButton(page).getVisibility());
		assertNotNull(closeButton(page).getDrawable());

		// The click removes the page.
		closeButton(page).performClick();
		assertEquals(0, GameSide.pages(tank).size());

		GameAPI.apiCall(9020, "{\"url\":\"https://example.com/notice\",\"showclose\":0}", null);
		assertEquals(View.INVISIBLE, closeButton(GameSide.pages(tank).get(0)).getVisibility());
	}

	@Test
	public void pageLinksCloseOpenLoadOrInvite() throws Exception {
		GameAPI.apiCall(9020, "{\"url\":\"https://example.com/notice\",\"showclose\":0}", null);
		RWebView page = GameSide.pages(tank).get(0);

		// An ordinary URL loads in the same page.
		follow(page, "https://example.com/next");
		assertEquals("https://example.com/next", shadowOf(page).getLastLoadedUrl());

		// facebookhomepage URL-decodes its argument and opens it in a second page with a visible
		// close button, leaving the first open.
		follow(page, "rcallback:facebookhomepage:https%3A%2F%2Fexample.com%2Ffans");
		RWebView home = GameSide.pages(tank).get(1);
		assertEquals("https://example.com/fans", shadowOf(home).getLastLoadedUrl());
		assertEquals(View.VISIBLE, closeButton(home).getVisibility());

		// facebookapprequest:<ids>:<message> starts the request with a comma list of ids and a
		// decoded message; on RESULT_OK, 9017 gets the ids as a JSON array of strings.
		follow(page, "rcallback:facebookapprequest:11,22:come%20play");
		Intent request = shadowOf(tank).getNextStartedActivity();
		assertEquals("11,22", request.getStringExtra("to"));
		assertEquals("come play", request.getStringExtra("message"));
		shadowOf(tank).receiveResult(request, Activity.RESULT_OK, new Intent());
		JSONObject invited = new JSONObject(GameSide.received(9017).get(0));
		assertEquals("[\"11\",\"22\"]", invited.getJSONObject("data").getJSONArray("uid").toString());

		// closewebview closes only the page that followed it, so the second page remains.
		follow(page, "rcallback:closewebview");
		assertEquals(1, GameSide.pages(tank).size());
	}

	@Test
	public void socialPageLogsInPostsTheTokenAndReportsToTheGame() throws Exception {
		// inviteFriend with a url starts Facebook login first; the page opens only after an OK
		// result carrying a token and a user.
		GameAPI.platformAPI.inviteFriend("", "", "", "",
				new JSONObject("{\"url\":\"https://example.com/social\",\"param\":{\"zone\":\"3\"}}"));
		Intent login = shadowOf(tank).getNextStartedActivity();
		assertEquals(LoginManager.LOGIN_ACTION, login.getAction());
		shadowOf(tank).receiveResult(login, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "T1").putExtra("user", "{\"id\":\"42\",\"name\":\"Ann\"}"));
		shadowOf(Looper.getMainLooper()).idle();

		RWebView social = GameSide.pages(tank).get(0);
		assertEquals(View.INVISIBLE, closeButton(social).getVisibility());
		// facebookshare reports code 0 under 9015; getinvitereward:2 reports rewardIndex "2" as a
		// string under 9016.
		follow(social, "rcallback:facebookshare");
		assertEquals("{\"code\":0}", GameSide.received(9015).get(0));
		follow(social, "rcallback:getinvitereward:2");
		assertEquals("{\"code\":0,\"data\":{\"rewardIndex\":\"2\"}}", GameSide.received(9016).get(0));

		// 9018 closes the social page.
		GameAPI.apiCall(9018, "", null);
		assertEquals(0, GameSide.pages(tank).size());
	}

	@Test
	public void authClanPlayConnectsToAnInstalledClanChatElseOpensItsStorePage() {
		// With nothing resolving the clan chat connect action, authclanplay opens the clan chat
		// store page with the game id as referrer.
		GameAPI.apiCall(9041, "{\"parms\":{\"value\":\"authclanplay\"}}", null);
		assertEquals("market://details?id=com.normelia.clanchat&referrer=dababat",
				shadowOf(tank).getNextStartedActivity().getDataString());

		ResolveInfo clanChat = new ResolveInfo();
		clanChat.activityInfo = new ActivityInfo();
		clanChat.activityInfo.packageName = "com.normelia.clanchat";
		clanChat.activityInfo.name = "com.normelia.clanchat.ConnectReceiver";
		// Once a receiver resolves the connect action, the same call broadcasts it with gameId
		// instead.
		shadowOf(tank.getPackageManager()).addResolveInfoForIntent(new Intent("com.normelia.clanchat.connectgame"), clanChat);
		GameAPI.apiCall(9041, "{\"parms\":{\"value\":\"authclanplay\"}}", null);
		Intent connect = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.normelia.clanchat.connectgame", connect.getAction());
		assertEquals("dababat", connect.getStringExtra("gameId"));
	}

	@Test
	public void clanChatLaunchStartsTankWithTheUserAndTellsTheLoadedGame() throws Exception {
		// After 9082, a CONNECT_GAME broadcast with a user id must start Tank with that id as an
		// extra.
		GameAPI.apiCall(9082, "", null);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.normelia.clanchat.CONNECT_GAME").putExtra("normeliaUserId", "cp-9"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Tank.class.getName(), launch.getComponent().getClassName());
		assertEquals("cp-9", launch.getStringExtra("normelia_user_id_data"));

		// Tank started with that intent returns the id through 9041; the 9080 message is checked
		// after a wall-clock second, not a looper idle.
		GameSide.startTank(launch);
		assertEquals("cp-9", GameAPI.apiCall(9041, "{\"parms\":{\"value\":\"getNormeLiaCpUserId\"}}", null));
		Thread.sleep(1000);
		assertEquals(Arrays.asList("{\"action\":\"sendClanDataToGame\",\"data\":\"cp-9\"}"), GameSide.received(9080));
	}

	@Test
	public void clanChatDataWaitsForTheGameToLoad() throws Exception {
		// Without 9082 and with loadend false from the reset, no 9080 message is sent even after a
		// second.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.normelia.clanchat.CONNECT_GAME").putExtra("normeliaUserId", "cp-9"));
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1000);
		assertEquals(new ArrayList<String>(), GameSide.received(9080));
	}
}
