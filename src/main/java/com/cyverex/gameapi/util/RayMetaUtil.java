/*
 * Reads one meta-data entry from the app's own manifest through PackageManager and returns it as a
 * string, with metaType choosing Bundle.getInt or Bundle.getString. It returns null for a null
 * context or key, an unknown package, no meta-data bundle, or a type string other than
 * VALUE_TYPE_INT or VALUE_TYPE_STRING, which are matched case-sensitively.
 */
package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * 
 * @description 游戏Java逻辑中用来获取AndroidManiFest.xml中metaData字段值的专用工具方法
 * <p><b>使用例:</b></p>
 * <pre>
 * public void onCreate(Bundle savedInstanceState)
   {
       super.onCreate(savedInstanceState);
       // is app key init
       String gameStr = RayMetaUtil.getMetaValue(this, "game_id", RayMetaUtil.VALUE_TYPE_INT);
       if (gameStr.equals("0"))
       {
 *</pre>
 * 
 *
 */
public final class RayMetaUtil {

    public static final String VALUE_TYPE_INT = "int";
    public static final String VALUE_TYPE_STRING = "string";

    private static TelephonyManager mTelephonyManager = null;

    public static String getMetaValue(Context context, String metaKey, String metaType) {
        if (context == null || metaKey == null)
            return null;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo != null ? applicationInfo.metaData : null;
            if (bundle != null) {
                // Bundle.getInt falls back to 0 when the key is absent or not an int, so the int
                // path returns "0" rather than null; the string path returns null in those cases.
                if (metaType.equals(VALUE_TYPE_INT))
                    return String.valueOf(bundle.getInt(metaKey));
                else if (metaType.equals(VALUE_TYPE_STRING))
                    return bundle.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }


}
