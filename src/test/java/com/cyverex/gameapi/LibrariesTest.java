/*
 * Tests helper singletons of the game API outside a running game: the permission checker, the
 * local data store, MD5 hashing, and store items with the custom info string GoogleService builds
 * from them. Each test calls the singletons directly, with the Robolectric application or a bare
 * Activity as context. LocalDataHelper's singleton is cleared by reflection to show that saved
 * data comes back from preferences, not only from memory.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.PermissionCheckListener;
import com.cyverex.gameapi.util.RadapterHelper;
import com.cyverex.gameapi.util.StoreItem;
import com.cyverex.googleplay.GoogleService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Collects every result the listener gets, in order, so a run of checks is compared in one
	 * assertion.
	 */
	private final List<Integer> checked = new ArrayList<Integer>();
	private final PermissionCheckListener listener = new PermissionCheckListener() {
		@Override
		public void onChecked(int result) {
			checked.add(result);
		}
	};

	@Test
	public void permissionsGrantedAnswerAtOnceElseTheManifestListIsRequested() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With all permissions granted the answer 0 arrives synchronously and nothing is
		// requested.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PermissionChecker.instance().checkPermission(activity, listener);
		assertEquals(Arrays.asList(0), checked);

		// One denied permission makes the checker request the whole manifest list, in manifest
		// order, not only the missing one.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PermissionChecker.instance().checkPermission(activity, listener);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));

		// Only an all-granted array gives 0; one denied, an empty array, or one denied among four
		// each give -1, giving the list 0, 0, -1, -1, -1.
		PermissionChecker.instance().onRequestPermissionsResult(0, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		PermissionChecker.instance().onRequestPermissionsResult(0, asked, new int[] { PackageManager.PERMISSION_DENIED });
		PermissionChecker.instance().onRequestPermissionsResult(0, new String[0], new int[0]);
		PermissionChecker.instance().onRequestPermissionsResult(0, asked, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals(Arrays.asList(0, 0, -1, -1, -1), checked);

		// With the Application, not an Activity, as context the answer is -2, the sixth entry.
		PermissionChecker.instance().checkPermission(app, listener);
		assertEquals(-2, (int) checked.get(5));
	}

	@Test
	public void localDataComesBackFromMemoryAndFromPreferences() throws Exception {
		LocalDataHelper.instance().saveData("profile", new JSONObject("{\"lv\":3}"), app);
		LocalDataHelper.instance().saveData("friends", new JSONArray("[1,2]"), app);
		LocalDataHelper.instance().saveData("name", "Ann", app);
		assertEquals("{\"lv\":3}", LocalDataHelper.instance().getData("profile", app).toString());

		// Clearing _instance drops the in-memory copy, so the reads below must come from
		// SharedPreferences, each back as its own type: JSONObject, JSONArray, String.
		Field instance = LocalDataHelper.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals("{\"lv\":3}", LocalDataHelper.instance().getData("profile", app).toString());
		assertEquals("[1,2]", LocalDataHelper.instance().getData("friends", app).toString());
		assertEquals("Ann", LocalDataHelper.instance().getData("name", app));

		// Saving just before deleting shows that delete clears both the memory and the stored
		// copy.
		LocalDataHelper.instance().saveData("name", "Ann", app);
		LocalDataHelper.instance().deleteData("name", app);
		assertNull(LocalDataHelper.instance().getData("name", app));
		assertNull(LocalDataHelper.instance().getData("never-saved", app));
	}

	@Test
	public void md5IsLowercaseHex() {
		// The known MD5 of "abc" as 32 lowercase hex digits; null input gives null rather than
		// throwing.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", RadapterHelper.instance().md5("abc"));
		assertNull(RadapterHelper.instance().md5(null));
	}

	@Test
	public void storeItemDefaultsPricesAndCustomInfo() throws Exception {
		// No currency field, so it defaults to usd; the expected total 1.5 equals unitprice 0.5
		// times count 3, while price is 0.
		StoreItem item = new StoreItem(new JSONObject(
				"{\"id\":\"pack_gold_60\",\"unitprice\":0.5,\"count\":3,\"price\":0,\"gameid\":\"g\",\"zoneid\":\"z\","
						+ "\"userlv\":\"5\",\"viplv\":\"1\",\"servertimestamp\":\"99\",\"platformUserID\":\"p\",\"tu\":\"1\"}"));
		assertEquals("usd", item.getCurrency());
		assertEquals("pack_gold_60", item.getPID());
		assertEquals(1.5, item.getTotalPrice(), 1e-9);
		// Building a StoreItem sets the static GameAPI.tuType from its tu field: "1" gives true,
		// and the next item, without tu, gives false, so the flag follows the last item built.
		assertTrue(GameAPI.tuType);
		// Fields joined by "_": gameid, zoneid, "and" (or "3th" when thirdpay is 1), userlv,
		// viplv, servertimestamp, platformUserID, then itemindex ("2" below; 60 for this item
		// without one), 1 or 0 from tuType, the total price, and a trailing empty field.
		assertEquals("g_z_and_5_1_99_p_60_1_1.5_", new GoogleService().formatDataCustomInfo(item));

		StoreItem indexed = new StoreItem(new JSONObject(
				"{\"id\":\"pack_gold_60\",\"pid\":\"sku.60\",\"itemindex\":\"2\",\"price\":1.5,\"thirdpay\":\"1\",\"currency\":\"eur\"}"));
		assertFalse(GameAPI.tuType);
		// A given pid replaces id as the product id.
		assertEquals("sku.60", indexed.getPID());
		assertEquals("eur", indexed.getCurrency());
		assertEquals("__3th_____2_0_1.5_", new GoogleService().formatDataCustomInfo(indexed));
	}
}
