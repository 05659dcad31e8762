/*
 * Reads the active network from the ConnectivityManager and reduces it to connected or not, and
 * Wi-Fi or not; hasWifi builds on getNetWorkType.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The state of the network: connected at all, and Wi-Fi (1) or mobile (0). */
public class NetStatusUtil {
    public static final int WIFI = 1;
    public static final int MOBILE = 0;

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null both when the service is missing and when no network is active; callers treat
        // either as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 1 on Wi-Fi, 0 on any other network, -1 without one. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Every connected type other than Wi-Fi counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    public static boolean hasActiveNet(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean hasWifi(Context context) {
        return getNetWorkType(context) == WIFI;
    }
}
