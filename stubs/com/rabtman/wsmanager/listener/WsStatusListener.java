/*
 * Stand-in for WsManager's status listener (com.rabtman.wsmanager, not served by any registry here).
 * Every callback has an empty default; the SDK overrides the ones it needs.
 */
package com.rabtman.wsmanager.listener;

import okhttp3.Response;
import okio.ByteString;

public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
