package com.garvanex.translate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the state of the active network.
 */
public class NetWorkUtils {
    private static NetworkInfo connectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkConnected(Context context) {
        return connectedNetwork(context) != null;
    }

    /**
     * The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) of the connected network, or -1
     * when there is none.
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = connectedNetwork(context);
        return info == null ? -1 : info.getType();
    }
}
