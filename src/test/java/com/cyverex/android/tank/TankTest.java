/*
 * Starts the game activity from its launcher intent and checks what the bridge sets up: the
 * platform API, the name it gives for action 9001 and the activity delegate. Nothing arrives for
 * action 9003 after two seconds of main-looper time.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyverex.androidarab.AndroidarabService;
import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.GameAPI;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TankTest {

	@Test
	public void startsFromLauncherAndTellsTheGameItResumed() {
		Tank tank = GameSide.startTank();

		assertTrue(GameAPI.platformAPI instanceof AndroidarabService);
		assertEquals("androidarab", GameAPI.apiCall(9001, "", null));
		assertSame(FBHelper.getInstance(), tank.rActivityDelegate);

		// The message is there after four seconds, so it is posted with a delay longer than two
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, GameSide.received(9003).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, GameSide.received(9003).size());
	}
}
