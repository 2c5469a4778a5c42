/*
 * Reports whether the device has an active, connected network by asking the system
 * ConnectivityManager for its active network info.
 */
package com.evvenex.cwadmin.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    // whether the device has a connected network
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null info, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
