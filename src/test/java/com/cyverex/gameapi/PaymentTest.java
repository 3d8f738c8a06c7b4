/*
 * Exercises the purchase paths the game drives through GameAPI.apiCall: Google Play purchases
 * through the billing client, consuming them with a revenue report, consuming purchases still
 * owned at the next start, and the gate2play web page with its JavaScript bridge. The billing
 * client answers on the main looper, so most steps are followed by idling it. It completes a
 * purchase only after payNextFlow(). The game's answers are read back from GameSide per action
 * code.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.cyverex.android.tank.GameSide;
import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Purchases as the game makes them: 24 (user info), 11 (purchase), 12 (consume), 14 (back). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Left without its closing brace, so tests can append fields such as paymenttype before
	 * closing it.
	 */
	private static final String ITEM = "{\"id\":\"pack_gold_60\",\"itemindex\":\"2\",\"name\":\"Gold\",\"price\":\"0.99\",\"currency\":\"usd\"";
	private Tank tank;

	@Before
	public void startTank() {
		tank = GameSide.startTank();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String logged(String tag) {
		return ShadowLog.getLogsForTag(tag).toString();
	}

	/**
	 * Calls a method on the object registered as "radapter" on the page, as the page's script
	 * would, through reflection on its runtime class; it then idles so work the method posts runs.
	 */
	private static void bridge(RWebView page, String method) throws Exception {
		Object radapter = shadowOf(page).getJavascriptInterface("radapter");
		Method call = radapter.getClass().getMethod(method);
		call.setAccessible(true);
		call.invoke(radapter);
		idle();
	}

	private static JSONObject buyOnGooglePlay() throws Exception {
		// Must come before the purchase call: the billing client reads and clears this flag when
		// the flow launches.
		BillingClient.payNextFlow();
		GameAPI.apiCall(11, ITEM + "}", null);
		idle();
		return new JSONObject(GameSide.received(11).get(0));
	}

	@Test
	public void googlePlayPurchaseReachesTheGameOnlyWhenPaid() throws Exception {
		// Without payNextFlow the flow ends cancelled, and the game gets no 11 message at all.
		GameAPI.apiCall(11, ITEM + "}", null);
		idle();
		assertEquals(0, GameSide.received(11).size());

		JSONObject answer = buyOnGooglePlay();
		assertEquals(0, answer.getInt("code"));
		// data.data holds the purchase JSON as a string and needs a second parse; the expected
		// productId ends with the item's itemindex, 2.
		JSONObject purchase = new JSONObject(answer.getJSONObject("data").getString("data"));
		assertEquals("com.alririo.dababat.gold2", purchase.getString("productId"));
		assertTrue(answer.getJSONObject("data").getString("signature").length() > 0);
		GameAPI.apiCall(12, new JSONObject().put("purchaseToken", purchase.getString("purchaseToken")).toString(), null);
	}

	@Test
	public void consumeUsesUpThePurchaseAndReportsRevenue() throws Exception {
		JSONObject answer = buyOnGooglePlay();
		String token = new JSONObject(answer.getJSONObject("data").getString("data")).getString("purchaseToken");

		GameAPI.apiCall(12, new JSONObject().put("purchaseToken", token).toString(), null);
		idle();
		// The log reads "consume <token> <code>", and code 0 shows the token was still owned; the
		// revenue event carries the item's price 0.99.
		assertTrue(logged("PlayBilling").contains("consume " + token + " 0"));
		assertTrue(logged("AppsFlyer").contains("trackEvent af_purchase {af_revenue=0.99}"));
	}

	@Test
	public void purchasesLeftOwnedAreConsumedAtTheNextStartWithoutAReport() throws Exception {
		JSONObject answer = buyOnGooglePlay();
		String token = new JSONObject(answer.getJSONObject("data").getString("data")).getString("purchaseToken");

		// GameSide's records start empty again here, since one 11 answer existed before. The owned
		// purchase must be consumed during start-up, yet no new 11 answer may reach the game.
		GameSide.startTank();
		assertTrue(logged("PlayBilling").contains("consume " + token + " 0"));
		assertEquals(0, GameSide.received(11).size());
	}

	@Test
	public void gate2playPageOpensWithTheOrderAndItsBridgeReports() throws Exception {
		// The order id returned by 11 starts with the uin set through 24 and "_".
		GameAPI.apiCall(24, "{\"uin\":\"u7\",\"payserver\":\"https://pay.example.com/g2p\"}", null);
		String order = GameAPI.apiCall(11, ITEM + ",\"paymenttype\":\"gate2play\"}", null);
		assertTrue(order.startsWith("u7_"));
		RWebView page = GameSide.pages(tank).get(0);
		// The page loads payserver with item, name, uid, mid, appid, orderid, currency and price
		// as query parameters.
		assertEquals("https://pay.example.com/g2p?item=pack_gold_60&name=Gold&uid=u7&mid=1001&appid=dababat&orderid="
				+ order + "&currency=usd&price=0.99", shadowOf(page).getLastLoadedUrl());

		// Success closes the page and answers code 0 with the payment type.
		bridge(page, "onPurchaseSuccess");
		assertEquals(0, GameSide.pages(tank).size());
		assertEquals("{\"code\":0,\"data\":{\"paymenttype\":\"gate2play\"}}", GameSide.received(11).get(0));

		GameAPI.apiCall(11, ITEM + ",\"paymenttype\":\"gate2play\"}", null);
		bridge(GameSide.pages(tank).get(0), "onPurchaseCancel");
		// Cancel answers code 1.
		assertEquals(1, new JSONObject(GameSide.received(11).get(1)).getInt("code"));

		GameAPI.apiCall(11, ITEM + ",\"paymenttype\":\"gate2play\"}", null);
		// onGotoGooglePlay buys the same item through Google Play, so payNextFlow must come before
		// the bridge call; the third answer holds that purchase.
		BillingClient.payNextFlow();
		bridge(GameSide.pages(tank).get(0), "onGotoGooglePlay");
		JSONObject google = new JSONObject(GameSide.received(11).get(2));
		assertEquals("com.alririo.dababat.gold2",
				new JSONObject(google.getJSONObject("data").getString("data")).getString("productId"));
	}

	@Test
	public void backClosesTheGate2playPage() throws Exception {
		GameAPI.apiCall(24, "{\"uin\":\"u7\",\"payserver\":\"https://pay.example.com/g2p\"}", null);
		GameAPI.apiCall(11, ITEM + ",\"paymenttype\":\"gate2play\"}", null);
		// Back with the page open closes it and answers the purchase with code 1, with no 9998
		// exit request.
		tank.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, GameSide.pages(tank).size());
		assertEquals(1, new JSONObject(GameSide.received(11).get(0)).getInt("code"));
		assertEquals(0, GameSide.received(9998).size());

		final List<String> exit = new ArrayList<String>();
		GameAPI.apiCall(11, ITEM + ",\"paymenttype\":\"gate2play\"}", null);
		// Action 14 with a payment page open answers code 201 instead of 0.
		GameAPI.apiCall(14, "", new ActionListener() {
			@Override
			public void callback(int action, JSONObject data) {
				exit.add(action + " " + data);
			}
		});
		assertEquals("[14 {\"code\":201}]", exit.toString());
	}

	@Test
	public void gate2playWithoutPaymentUrlOrWithAnUnknownTypeStartsNothing() {
		// With no payserver, the game gets error 6 under action 10 and no page opens.
		GameAPI.apiCall(24, "{\"uin\":\"u7\"}", null);
		GameAPI.apiCall(11, ITEM + ",\"paymenttype\":\"gate2play\"}", null);
		assertEquals("{\"code\":6,\"message\":\"No payment url!\"}", GameSide.received(10).get(0));
		assertEquals(0, GameSide.pages(tank).size());

		// An unknown payment type returns an empty string, and even after idling no page opens and
		// no 11 answer arrives.
		assertEquals("", GameAPI.apiCall(11, ITEM + ",\"paymenttype\":\"mycard\"}", null));
		idle();
		assertEquals(0, GameSide.pages(tank).size());
		assertEquals(0, GameSide.received(11).size());
	}
}
