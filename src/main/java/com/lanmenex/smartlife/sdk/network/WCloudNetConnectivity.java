/*
 * Keeps a reachability flag that is set once at construction and rewritten by a broadcast receiver
 * on each connectivity change. isReachable only reads the flag and never queries the system
 * itself. startMonitoring must be called for the flag to change after construction, and it also
 * forwards each new value to an optional callback.
 */
package com.lanmenex.smartlife.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmenex.smartlife.sdk.network.callback.NetworkReachabilityStatusCallback;

/**
 * Follows connectivity broadcasts and tells whether any network is connected.
 */
public class WCloudNetConnectivity {

    private final Context context;
    /**
     * volatile because the receiver writes the flag from its broadcast thread while isReachable
     * may be read from another.
     */
    private volatile boolean reachable;

    public WCloudNetConnectivity(Context context) {
        this.context = context;
        // The initial read makes isReachable meaningful before any broadcast arrives.
        reachable = readReachable(context);
    }

    public void startMonitoring(Context context, NetworkReachabilityStatusCallback callback) {
        // The receiver is registered on the context passed here, not on the stored field. Each
        // call adds another receiver, so calling this twice gives two updates per change.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                reachable = readReachable(c);
                if (callback != null) {
                    callback.onReachabilityStatusChanged(reachable);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isReachable() {
        return reachable;
    }

    /**
     * A missing ConnectivityManager or no active network counts as unreachable. NetworkUtil, by
     * contrast, returns true when the manager is missing.
     */
    private static boolean readReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
