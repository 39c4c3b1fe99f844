/*
 * Reports whether the device has an active network that is connected.
 */
package com.tordaren.sales.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline. A network that is still
        // connecting also reports false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
