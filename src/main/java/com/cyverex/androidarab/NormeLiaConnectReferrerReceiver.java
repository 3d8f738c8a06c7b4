/*
 * Receives a NormeliaConnector broadcast, takes the user id it carries and relaunches the app's
 * launcher activity with that id in the "normelia_user_id_data" extra, where
 * AndroidarabService.getIntentData picks it up. 500 ms later a timer hands the same id to the
 * game's script layer as a "sendClanDataToGame" action, but only if AndroidarabService.loadend
 * shows loading has finished; otherwise that message is dropped. Exceptions are logged and
 * swallowed.
 */
package com.cyverex.androidarab;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.normelia.clanchatlib.NormeliaConnector;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.APIDefine;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NormeLiaConnectReferrerReceiver  extends BroadcastReceiver {
    private static final String TAG = "NormeLiaConnectReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String clPlUserId = NormeliaConnector.getNormeLiaUserId(intent);
            System.out.println("NormeLiaConnectReferrerReceiver inited");


            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.putExtra("normelia_user_id_data", clPlUserId);
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than an activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setComponent(new ComponentName(context.getPackageName(), getLauncherActivityNameByPackageName(context)));

            context.startActivity(launchIntent);


            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside run stops the timer thread after this single task.
                    timer.cancel();
                    JSONObject json=new JSONObject();
                    try {
                        json.putOpt("action", "sendClanDataToGame");
                        json.putOpt("data",clPlUserId);
                        if (AndroidarabService.loadend) {
                            GameAPI.outputResponse(APIDefine.ACTION_TPYE_ACCESSLUAWITHPARMS, json.toString());
                        }


                    }catch (Exception e) {
                        Log.w(TAG, "Failed processing broadcast event   01!" + e.getMessage());
                    }
                }
            }, 500);


        }catch (Exception e) {
            Log.w(TAG, "Failed processing broadcast event!" + e.getMessage());
        }
    }


    /**
     * Returns the class name of the first activity this package exposes under MAIN/LAUNCHER, used
     * as the explicit relaunch target.
     */
    public static String getLauncherActivityNameByPackageName(Context ctx){
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setPackage(ctx.getPackageName());

        ResolveInfo resolveInfo = ctx.getPackageManager().queryIntentActivities(i, 0).iterator().next();
        return resolveInfo != null ? resolveInfo.activityInfo.name : null;
    }
}
