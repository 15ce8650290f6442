package com.lanmenex.smartlife.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows connectivity broadcasts and tells whether the active network is Wi-Fi.
 */
public class WCloudNetConnectivity {

    private final Context context;
    private volatile boolean wifiEnabled;

    public WCloudNetConnectivity(Context context) {
        this.context = context;
        wifiEnabled = readWifi(context);
    }

    public void startMonitoring(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                wifiEnabled = readWifi(c);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    private static boolean readWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
