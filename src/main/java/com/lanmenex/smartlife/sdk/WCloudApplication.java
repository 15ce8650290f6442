/*
 * Application base class that keeps one WCloudWebSocketPushHandler, taken from its shared instance
 * in onCreate. It wraps that handler in null-guarded methods to initialise it, add or remove
 * socket listeners, reconnect and disconnect.
 */
package com.lanmenex.smartlife.sdk;

import android.app.Application;

import com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler;
import com.lanmenex.smartlife.sdk.push.listener.SocketListener;

public class WCloudApplication extends Application {

    private static final String TAG = "websocket";

    private WCloudWebSocketPushHandler wCloudWebSocketPushHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        wCloudWebSocketPushHandler = WCloudWebSocketPushHandler.sharedInstance();
    }

    /**
     * Fetches the handler if it is still missing, then calls initWebSocket with this application
     * and the listener on every call.
     */
    public WCloudWebSocketPushHandler initWebSocketPush(SocketListener socketListener) {
        if (wCloudWebSocketPushHandler == null) {
            wCloudWebSocketPushHandler = WCloudWebSocketPushHandler.sharedInstance();
        }
        wCloudWebSocketPushHandler.initWebSocket(this, socketListener);

        return wCloudWebSocketPushHandler;
    }

    /**
     * Calls initWebSocketPush only while the field is null. Once onCreate has set it, the handler
     * is returned without running initWebSocket and without registering the given listener.
     */
    public WCloudWebSocketPushHandler getWCloudWebSocketPushHandler(SocketListener socketListener) {
        if (wCloudWebSocketPushHandler == null) {
            initWebSocketPush(socketListener);
        }
        return wCloudWebSocketPushHandler;
    }

    public void addWebSocketListener(SocketListener listener) {
        if (wCloudWebSocketPushHandler != null) {
            wCloudWebSocketPushHandler.addSocketListener(listener);
        }
    }

    public void removeWebSocketListener(SocketListener listener) {
        if (wCloudWebSocketPushHandler != null) {
            wCloudWebSocketPushHandler.removeSocketListener(listener);
        }
    }

    public void reconnectWebSocket() {
        if (wCloudWebSocketPushHandler == null) return;
        wCloudWebSocketPushHandler.reconnect();
    }

    /**
     * After disconnecting, every socket listener is removed, so callers must add theirs again
     * before relying on events.
     */
    public void disconnectWebSocket() {
        if (wCloudWebSocketPushHandler == null) return;
        wCloudWebSocketPushHandler.disConnect();
        wCloudWebSocketPushHandler.removeAllSocketListener();
    }

}
