/*
 * Abstract callback whose single onChecked method receives an int permission-check result.
 */
package com.cyverex.gameapi.util;

public abstract class PermissionCheckListener{

	public abstract void onChecked(int result);

}
