/*
 * Reads the permissions the app's manifest requests and tells a listener whether the app may go
 * on. It reports GRANTED at once when the list is empty, when Android is below 6.0, or when
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are both already held. Otherwise it requests the
 * whole list from the activity, and the answer comes later through onRequestPermissionsResult,
 * which the activity must forward. The listener passed to the latest checkPermission call receives
 * every result.
 */
package com.cyverex.gameapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cyverex.gameapi.util.PermissionCheckListener;
import com.cyverex.gameapi.util.PermissionCheckState;

import java.util.Arrays;

public class PermissionChecker {
	private final static int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数

	private static PermissionChecker _instance;

	public static PermissionChecker instance() {
		if (_instance == null) {
			_instance = new PermissionChecker();
		}

		return _instance;
	}

	/**
	 * Keeps its value from an earlier call when the package lookup fails, since only a successful
	 * lookup overwrites it.
	 */
	private String[] _permissions = null;

	private PermissionCheckListener _checkListener = null;

	private boolean permissionIsEmpty() {
		return _permissions == null || _permissions.length == 0;
	}

	public void checkPermission(Context act, PermissionCheckListener listener) {
		_checkListener = listener;

		try {
			PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_PERMISSIONS);
			_permissions = pi.requestedPermissions;
			System.out.println("~~~permission list is " + Arrays.toString(_permissions) + "~~~");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		System.out.println(Arrays.toString(_permissions));
		// if permissions list is empty, just return success
		if (permissionIsEmpty()) {
			onPermissionChecked(PermissionCheckState.GRANTED);
			return;
		}
		// android 6.0
		// if permissions list is not empty, we recommend you to check permission
		// dynamically
		try {
			System.out.println("~~~build android sdk version is " + Build.VERSION.SDK_INT + "~~~");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Only these two permissions decide whether to ask, but the request covers every
				// permission in the manifest list. The cast fails for a Context that is not an
				// Activity, and the catch below reports that as EXCEPTION.
				if (ContextCompat.checkSelfPermission(act,
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(act,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					System.out.println("~~~permission granted list is null~~~");
					// request permission
					((Activity) act).requestPermissions(_permissions, PERMISSION_REQUEST_CODE);
				} else {
					System.out.println("~~~permission have granted~~~");
					onPermissionChecked(PermissionCheckState.GRANTED);
				}
			} else {
				System.out.println("~~~android 6.0 do not need apply permissions dynamically!!!~~~");
				onPermissionChecked(PermissionCheckState.GRANTED);
			}
		} catch (Exception e) {
			System.out.println("~~~check permission exception!!!~~~");
			onPermissionChecked(PermissionCheckState.EXCEPTION);
		}
	}

	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
			final int[] grantResults) {
		Log.d("permissionsResult", requestCode + "-----" + Arrays.toString(permissions));
		// Other request codes are ignored, so the listener hears nothing for them.
		if (requestCode == PERMISSION_REQUEST_CODE) // 判断请求码，进行后续操作
		{
			// If request is cancelled, the result arrays are empty; every permission asked must be granted
			boolean granted = grantResults.length > 0;
			// Example: results [0, -1] (granted, denied) leave granted false and report DENIED. An
			// empty array, as on cancel, also reports DENIED.
			for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
			if ( granted )
			{
				System.out.println("~~~" + permissions[0] + " permission granted~~~");
				onPermissionChecked(PermissionCheckState.GRANTED);
			}
			else
			{
				System.out.println("~~~" + (permissions.length > 0 ? permissions[0] : "") + " permission denied~~~");
				onPermissionChecked(PermissionCheckState.DENIED);
			}
		}
	}

	private void onPermissionChecked(int result) {
		// With no listener registered the result is dropped.
		if( _checkListener == null ) return;

		System.out.println("onPermissionChecked===" + result);

		_checkListener.onChecked(result);
	}
}
