package com.garvanex.translate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in SharedPreferences so they survive restarts.
 */
public class Settings {
    private static final String PREFS = "settings";
    private static final String ONLY_WIFI = "onlyWifi";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether translations may be sent only over Wi-Fi; off by default.
     */
    public static boolean isOnlyWifi(Context context) {
        return prefs(context).getBoolean(ONLY_WIFI, false);
    }

    public static void setOnlyWifi(Context context, boolean onlyWifi) {
        prefs(context).edit().putBoolean(ONLY_WIFI, onlyWifi).apply();
    }
}
