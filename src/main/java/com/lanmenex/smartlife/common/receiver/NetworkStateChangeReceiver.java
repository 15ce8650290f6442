/*
 * Per-owner connectivity watcher. with() registers the receiver for connectivity broadcasts and
 * ties it to a lifecycle owner. Each broadcast posts the current NetworkUtils type to a LiveData.
 * The owner's ON_DESTROY unregisters the receiver.
 */
package com.lanmenex.smartlife.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * The network type, posted on every connectivity change while the owner lives.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver implements LifecycleEventObserver {

    private final Context context;
    private final MutableLiveData<NetworkUtils.NetworkType> networkType = new MutableLiveData<>();

    private NetworkStateChangeReceiver(Context context) {
        // Keeps the application context, so the registration does not hold an activity alive.
        // Registering and unregistering also use the same context.
        this.context = context.getApplicationContext();
    }

    public static NetworkStateChangeReceiver with(Context context, LifecycleOwner owner) {
        NetworkStateChangeReceiver receiver = new NetworkStateChangeReceiver(context);
        receiver.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver is registered before the owner is observed. If the owner is already
        // destroyed when added, it still receives ON_DESTROY and unregisters.
        owner.getLifecycle().addObserver(receiver);
        return receiver;
    }

    public LiveData<NetworkUtils.NetworkType> getNetworkType() {
        return networkType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's contents are not read. The type is asked of NetworkUtils each time, and
        // postValue hands it to observers on the main thread.
        networkType.postValue(NetworkUtils.getNetworkType());
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // Only destroy is handled, so the receiver keeps posting while the owner is stopped or
        // paused.
        if (event == Lifecycle.Event.ON_DESTROY) {
            context.unregisterReceiver(this);
        }
    }
}
