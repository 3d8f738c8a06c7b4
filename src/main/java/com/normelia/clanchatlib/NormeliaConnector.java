package com.normelia.clanchatlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * Static helpers for handing a game id to the NormeLia app, or sending the user to its store page
 * when no receiver for the connect action is installed.
 */
public class NormeliaConnector {
    private static final String CONNECT_CLAN_PLAY_BROADCAST = "com.normelia.clanchat.connectgame";

    //just helper methods

    public static String getNormeLiaUserId(Intent intent) {
        // A null intent gives null, the same as an intent without the "normeliaUserId" extra.
        if (intent == null)
            return null;

        String userId = intent.getStringExtra("normeliaUserId");
        return userId;
    }


    //real logic:
    static NormeliaConnector instance=new NormeliaConnector();
    public static String SCHEME = "com.normelia.clanchat.CONNECT_GAME";
    public static String gameIdParam = "gameId";
    public static String PACKAGE_NAME = "com.normelia.clanchat";

    public static void connectToNormeLia(Context context, String gameId) {
        instance.doConnectToNormeLia(context,gameId);
    }

    /**
     * The game id goes out as the "gameId" extra on the broadcast, or as the referrer value in the
     * store link when no receiver is found.
     */
    private void doConnectToNormeLia(Context context, String gameId) {
        Intent clanchatIntent = new Intent(CONNECT_CLAN_PLAY_BROADCAST);
        // Only broadcast when at least one receiver matches this action; otherwise the broadcast
        // would reach no one.
        if (isAppForRegisteredBroadcastExist(context, clanchatIntent)) {
            clanchatIntent.putExtra(gameIdParam, gameId);
            context.sendBroadcast(clanchatIntent);
        } else {
            // App not installed: open its store page
            Uri marketUri = Uri.parse("market://details?id=" + PACKAGE_NAME + "&referrer=" + gameId);
            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        }
    }

    /**
     * True when any installed receiver, enabled or not, matches the intent, since MATCH_ALL is
     * passed.
     */
    private boolean isAppForRegisteredBroadcastExist(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List receivers = packageManager.queryBroadcastReceivers(intent, PackageManager.MATCH_ALL);
        return receivers.size() > 0;
    }
}
