/*
 * Handles the Play install-referrer broadcast. It URL-decodes the referrer and reports it as an
 * "install_referrer" action through the statistic manager. If reporting throws, it stores the
 * referrer in private SharedPreferences under SP_KEY and REFERRER_KEY instead. It then passes the
 * same intent to Adjust's receiver through reflection, so a missing Adjust class is only logged.
 */
package com.cyroza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyroza.engine.controller.PTController;
import com.cyroza.utils.Debug;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Android Google Play Referrer接收器
 */
public class CyroZaReferrerReceiver extends BroadcastReceiver {
    public static final int REFERRER_SP_MODE = Context.MODE_PRIVATE;
    public static final String SP_KEY = "CyroZaReferrer";
    public static final String REFERRER_KEY = "Referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.i("CyroZaReferrerReceiver", "Receive Intent : " + intent.getAction());
        // Other actions are logged and otherwise ignored.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            // The referrer extra may be absent; one with malformed percent encoding is kept as it came.
            String referrerUrl = intent.getStringExtra("referrer");
            try {
                if (referrerUrl != null) referrerUrl = URLDecoder.decode(referrerUrl);
            } catch (IllegalArgumentException e) {
            }
            // Prefers the application context and falls back to the given one when that is null.
            // The preferences and the forwarded receiver both get this context.
            Context cxt = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (referrerUrl == null || referrerUrl.length() == 0) {
                Debug.i("CyroZaReferrerReceiver", "Have No Referrer.");
            } else {
                Debug.i("CyroZaReferrerReceiver", "Referrer:" + referrerUrl);
            }
            //Send statistic
            try {
                Map<String, String> params = new HashMap<String, String>();
                // A null or empty referrer is still reported, with that value under the "referrer"
                // key.
                params.put("referrer",referrerUrl);
                PTController.getInstance().getStatisticManager().sendActionInfo("install_referrer", params, false);
            } catch (Exception exp) {
                Debug.w("CyroZaReferrerReceiver", "Send Referrer throw Exceptions.Try save it.");
                Debug.w(exp);
                //Save in SharedPreference.
                SharedPreferences sp = cxt.getSharedPreferences(SP_KEY,
                        REFERRER_SP_MODE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(REFERRER_KEY, referrerUrl);
                // commit writes synchronously before onReceive returns, so the value is stored
                // before the receiver finishes.
                editor.commit();
            }

            //Forward the intent to Adjust's receiver, if it is present.
            try {
                // Any failure here is caught and logged separately, so it never undoes or repeats
                // the statistic step above. Causes include a missing class, no public no-argument
                // constructor, or an exception inside Adjust's onReceive.
                Class adjust = Class.forName("com.adjust.sdk.ReferrerReceiver");
                Object ajobj = adjust.newInstance();
                Method method = adjust.getDeclaredMethod("onReceive", Context.class, Intent.class);
                method.invoke(ajobj, cxt, intent);
            } catch (Exception exp) {
                Debug.w("Error when calling adjust's ReferrerReceiver");
                Debug.w(exp);
            }


        }
    }

}
