/*
 * Stand-in for WsManager (com.rabtman.wsmanager, not served by any registry here): a websocket client
 * on OkHttp's WebSocket, written from the SDK's calls. startConnect opens the socket unless one is open
 * or opening (so it reconnects a lost one), stopConnect closes it, and every event goes to the status
 * listener.
 */
package com.rabtman.wsmanager;

import android.content.Context;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WsManager {

    private static final int NORMAL_CLOSE = 1000;

    private final String wsUrl;
    private final OkHttpClient client;
    private WsStatusListener listener = new WsStatusListener() {
    };
    private WebSocket webSocket;
    private boolean live;

    private WsManager(Builder builder) {
        wsUrl = builder.wsUrl;
        client = builder.client != null ? builder.client : new OkHttpClient();
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized void startConnect() {
        if (live) {
            return;
        }
        if (webSocket != null) {
            listener.onReconnect();
        }
        live = true;
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                listener.onOpen(response);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                listener.onMessage(bytes);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                listener.onClosing(code, reason);
                socket.close(NORMAL_CLOSE, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                lost(socket);
                listener.onClosed(code, reason);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // Here a failure only marks the socket lost. The library retries on its own, but
                // here nothing reconnects until startConnect is called again.
                lost(socket);
                listener.onFailure(t, response);
            }
        });
    }

    private synchronized void lost(WebSocket socket) {
        if (socket == webSocket) {
            live = false;
        }
    }

    public synchronized void stopConnect() {
        if (webSocket != null) {
            webSocket.close(NORMAL_CLOSE, "stop");
            webSocket = null;
        }
        live = false;
    }

    /**
     * The library sends only while connected. Here a socket that is still opening also accepts the
     * message, because OkHttp queues it until the handshake completes.
     */
    public boolean sendMessage(String msg) {
        return webSocket != null && webSocket.send(msg);
    }

    public static class Builder {
        private String wsUrl;
        private OkHttpClient client;

        public Builder(Context context) {
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
