/*
 * Runs the game's Facebook calls on a Tank started with no access token, finishing each screen the
 * app starts through receiveResult as a person would. Login answers reach the game as action 13,
 * friends as 26, own info as 29, feeds as 23 and game request results as 9017, and the tests read
 * what arrived for each. A successful login returns token T1 with the person's JSON in the "user"
 * extra.
 */
package com.cyverex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyverex.android.tank.GameSide;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook as the game uses it; the stand-in's screens answer through Tank.onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * A person whose email becomes ext2 and whose https picture URLs reach the game as http.
	 */
	private static final String PERSON = "{\"id\":\"42\",\"name\":\"Ann\",\"email\":\"ann@example.com\","
			+ "\"picture\":{\"data\":{\"url\":\"https://img.example.com/42.png\"}},"
			+ "\"friends\":[{\"id\":\"7\",\"name\":\"Bo\",\"picture\":{\"data\":{\"url\":\"https://img.example.com/7.png\"}}}]}";
	private Tank tank;

	@Before
	public void startTank() {
		tank = GameSide.startTankWithoutFacebook();
	}

	/** The person finishes the screen the app started last. */
	private void answerScreen(Intent result) {
		// The main looper is idled so answers posted to the game have run before the test reads
		// them.
		shadowOf(tank).receiveResult(shadowOf(tank).getNextStartedActivity(), Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void logIn(String person) {
		answerScreen(new Intent().putExtra("access_token", "T1").putExtra("user", person));
	}

	@Test
	public void loginAsksForEmailAndReusesALiveToken() throws Exception {
		GameAPI.apiCall(20, "", null);
		// A cancelled login reaches the game as code 1.
		shadowOf(tank).receiveResult(shadowOf(tank).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("{\"code\":1}", GameSide.received(13).get(0));
		GameAPI.apiCall(20, "", null);
		// The second login asks for public_profile and email; peek leaves the intent for logIn to
		// answer.
		assertEquals(Arrays.asList("public_profile", "email"),
				shadowOf(tank).peekNextStartedActivity().getStringArrayListExtra("permissions"));
		logIn(PERSON);
		JSONObject answer = new JSONObject(GameSide.received(13).get(1));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		// pid and ext1 both carry the person's id, and userType is "4".
		assertEquals("T1", data.getString("token"));
		assertEquals("42", data.getString("pid"));
		assertEquals("42", data.getString("ext1"));
		assertEquals("ann@example.com", data.getString("ext2"));
		assertEquals("4", data.getString("userType"));

		// While the token is live, a third login starts no screen and still answers the game.
		GameAPI.apiCall(20, "", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(tank).getNextStartedActivity());
		assertEquals(3, GameSide.received(13).size());

		// The callbackHandler is echoed back next to the user id.
		GameAPI.apiCall(22, "{\"callbackHandler\":5}", null);
		assertEquals("{\"userid\":\"42\",\"callbackHandler\":5}", GameSide.received(22).get(0));

		// Logging out clears the current token.
		GameAPI.apiCall(21, "", null);
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void feedIsSharedThroughTheShareDialog() throws Exception {
		GameAPI.apiCall(23, "{\"name\":\"n\",\"caption\":\"Win\",\"description\":\"d\",\"link\":\"https://example.com/g\","
				+ "\"picture\":\"https://img.example.com/p.png\",\"callbackHandler\":3}", null);
		// The feed opens the share dialog with the link; a post id means success 1, with the
		// callbackHandler echoed.
		assertEquals("https://example.com/g", shadowOf(tank).peekNextStartedActivity().getStringExtra("link"));
		answerScreen(new Intent().putExtra("post_id", "p1"));
		assertEquals("{\"success\":1,\"callbackHandler\":3}", GameSide.received(23).get(0));

		// After the config's first platform element is changed to another value, a feed starts no
		// screen.
		GameSide.config().getElementsByTagName("platform").item(0).getFirstChild().setNodeValue("memoriki");
		GameAPI.apiCall(23, "{\"name\":\"n\",\"link\":\"https://example.com/g\"}", null);
		assertNull(shadowOf(tank).getNextStartedActivity());
	}

	@Test
	public void friendsAndMyInfoComeWithHttpPictures() throws Exception {
		// Asking for friends without a token logs in first; each friend comes back with name, id
		// and an http picture.
		GameAPI.apiCall(26, "{\"fields\":\"name,picture\"}", null);
		logIn(PERSON);
		JSONObject friend = new JSONArray(GameSide.received(26).get(0)).getJSONObject(0);
		assertEquals("Bo", friend.getString("name"));
		assertEquals("7", friend.getString("id"));
		assertEquals("http://img.example.com/7.png", friend.getString("picture"));

		// Own info is posted to the looper, so it is idled before the answer is read.
		GameAPI.apiCall(29, "{\"fields\":\"name,picture\"}", null);
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject me = new JSONObject(GameSide.received(29).get(0));
		assertEquals("Ann", me.getString("name"));
		assertEquals("42", me.getString("id"));
		assertEquals("http://img.example.com/42.png", me.getString("picture"));
	}

	@Test
	public void friendsOrInfoWithoutAPictureGiveEmptyJson() {
		// A cancelled login, or a person with no pictures, gives "{}" for friends and for own
		// info.
		GameAPI.apiCall(26, "{\"fields\":\"name,picture\"}", null);
		shadowOf(tank).receiveResult(shadowOf(tank).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		GameAPI.apiCall(26, "{\"fields\":\"name,picture\"}", null);
		logIn("{\"id\":\"42\",\"name\":\"Ann\",\"friends\":[{\"id\":\"7\",\"name\":\"Bo\"}]}");
		assertEquals(Arrays.asList("{}", "{}"), GameSide.received(26));

		GameAPI.apiCall(29, "{\"fields\":\"name,picture\"}", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{}", GameSide.received(29).get(0));
	}

	@Test
	public void gameRequestGoesToNonPlayersAndReportsRecipientsAsAnArray() throws Exception {
		// The game request screen is filtered to APP_NON_USERS, and the recipients in "to" come
		// back as a JSON array under data.uid.
		GameAPI.apiCall(2005, "", null);
		assertEquals("APP_NON_USERS", shadowOf(tank).peekNextStartedActivity().getStringExtra("filters"));
		answerScreen(new Intent().putStringArrayListExtra("to", new ArrayList<String>(Arrays.asList("7", "8"))));
		JSONObject answer = new JSONObject(GameSide.received(9017).get(0));
		assertEquals("[\"7\",\"8\"]", answer.getJSONObject("data").getJSONArray("uid").toString());
	}
}
