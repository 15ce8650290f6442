/*
 * Keeps one process-wide WebSocket connection to a push-subscription endpoint and forwards its
 * events to every registered SocketListener. initWebSocket records the listener and then works
 * under a lock. If the session has both an authorization and system settings, it builds the shared
 * OkHttpClient once, which also registers a connectivity receiver. It then stops any previous
 * WsManager and starts a new one on the derived URL. The client's first interceptor appends the
 * session's access token as a query parameter, and the logging interceptor masks it. sendMsg,
 * reconnect and the connectivity receiver only act while a WsManager exists, so they do nothing
 * before initWebSocket succeeds and after disConnect.
 */
package com.lanmenex.smartlife.sdk.push;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.push.listener.SocketListener;
import com.lanmenex.smartlife.sdk.utils.WCloudSystemUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

public class WCloudWebSocketPushHandler {

    /**
     * Volatile so that the double-checked locking in sharedInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile WCloudWebSocketPushHandler wCloudWebSocketPushHandler;
    private WsManager                         mWsManager;
    private final Lock                        mLock = new ReentrantLock();

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static WCloudWebSocketPushHandler sharedInstance() {
        if (wCloudWebSocketPushHandler == null) {
            synchronized (WCloudWebSocketPushHandler.class) {
                if (wCloudWebSocketPushHandler == null) {
                    wCloudWebSocketPushHandler = new WCloudWebSocketPushHandler();
                }
            }
        }

        return wCloudWebSocketPushHandler;
    }

    private OkHttpClient mOkHttpClient;

    /**
     * Copy-on-write lets the status callbacks iterate while other threads add or remove listeners,
     * with no ConcurrentModificationException.
     */
    private List<SocketListener> mSocketListener = new CopyOnWriteArrayList<>();

    /**
     * Registered once, on the application context, the first time initOkHttpClient runs.
     */
    private final BroadcastReceiver mNetworkBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }
                try {
                    // Returns without reconnecting when the permission is not granted, because
                    // reading the active network needs it.
                    if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                        return;
                    }

                    @SuppressWarnings("deprecation")
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Only a transition to a connected network triggers a reconnect; loss of
                    // connectivity is ignored here.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // 网络可用
                        reconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Messages, opening, failure and closing reach the SocketListeners; a reconnect is only logged.
     */
    private final WsStatusListener mStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            for (SocketListener socketListener : mSocketListener) {
                socketListener.onConnected();
            }
        }

        @Override
        public void onMessage(String text) {
            super.onMessage(text);
            Log.e("ws", "onMessage :: "+text);
            for (SocketListener socketListener : mSocketListener) {
                // The extra typed argument is always passed as null.
                socketListener.onMessage(text, null);
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            super.onMessage(bytes);
            for (SocketListener socketListener : mSocketListener) {
                // A fresh byte array is wrapped for each listener, so one listener moving its
                // buffer's position does not affect what the next listener reads.
                socketListener.onMessage(ByteBuffer.wrap(bytes.toByteArray()), null);
            }
        }

        @Override
        public void onReconnect() {
            super.onReconnect();
            Log.e("ws", "onReconnect");
        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosing(code, reason);
            // Listeners are told about the disconnect only when onClosed fires, not here.
            Log.e("ws", "onClosing");
        }

        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
            Log.e("ws", "onClosed");
            for (SocketListener socketListener : mSocketListener) {
                socketListener.onDisconnect();
            }
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
            Log.e("ws", t.getMessage(), t);
            for (SocketListener socketListener : mSocketListener) {
                socketListener.onConnectFailed(t);
            }
        }
    };

    /**
     * Below API 23, permissions are granted at install time, so the check returns true without
     * asking the package manager.
     */
    private static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getPackageManager().checkPermission(permission,
                    context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化WebSocket
     *
     * @param application 上下文
     */
    public void initWebSocket(Application application, SocketListener socketListener) {

        // The listener is kept even if the method returns early below for lack of a session, so it
        // receives events from a later successful call.
        if (socketListener != null && !mSocketListener.contains(socketListener)) {
            mSocketListener.add(socketListener);
        }

        try {
            // If the thread is interrupted while waiting, the outer catch swallows the exception
            // and no connection is made; unlock runs only after the lock was acquired.
            mLock.lockInterruptibly();
            try {
                // Without authorization or settings, the method returns silently and no listener
                // callback fires.
                if (WCloudSessionManager.sharedInstance().getAuthorization() == null) {
                    return;
                }
                if (WCloudSessionManager.sharedInstance().systemSettings == null) {
                    return;
                }

                initOkHttpClient(application);
                // Stops the old manager before replacing it, so repeated calls never leave two
                // live connections.
                disConnect();
                String wsHost = WCloudSessionManager.sharedInstance().systemSettings.getOrDefaultHost("WS_HOST", null);
                String serviceBaseUrl = wsHost != null ? wsHost : WCloudSystemUtils
                        .websocketServiceBaseUrl(WCloudSessionManager.sharedInstance().systemSettings);
                // Resolves to WS_HOST when it is set, otherwise to the fallback base; with base B
                // the URL is "B/api/v1/message_push_subscribe".
                String url = String.format("%s/api/v1/message_push_subscribe",
                        WCloudSessionManager.sharedInstance().systemSettings
                                .getOrDefaultHost("WS_HOST", serviceBaseUrl));
                Log.e("ws", url);
                mWsManager = new WsManager.Builder(application)
                        .wsUrl(url)
                        .client(mOkHttpClient)
                        .build();
                // The status listener is attached before startConnect, so events from this
                // connection attempt go through mStatusListener.
                mWsManager.setWsStatusListener(mStatusListener);
                mWsManager.startConnect();
            } finally {
                mLock.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOkHttpClient(Application application) {

        // The client and the receiver are created once; later calls reuse them even if a different
        // Application is passed.
        if (mOkHttpClient == null) {

            try {
                // 网络状态监听
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                application.registerReceiver(mNetworkBroadcastReceiver, filter);
            } catch (Exception e) {
                // A failed registration is only logged; the client is still built, but automatic
                // reconnect on network change is lost.
                Log.e("ws", "网络监听广播注册失败：", e);
            }

            // It logs the URL after the token is added, so the token is masked in each line.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                    message -> Log.i("ws", message.replaceAll("token=[^&\\s]*", "token=***")));
            interceptor.level(HttpLoggingInterceptor.Level.BODY);
            // Pings every 15 seconds keep the socket alive and let OkHttp detect a dead
            // connection. The token interceptor comes before the logging interceptor, so the log
            // sees the final URL.
            mOkHttpClient = new OkHttpClient.Builder()
                    .pingInterval(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {

                            Request request = chain.request();
                            WCloudAuthorization tempAuthorization = WCloudSessionManager.sharedInstance()
                                    .getAuthorization();
                            // With no session or an empty token, the request proceeds unchanged.
                            if (tempAuthorization == null || TextUtils
                                    .isEmpty(tempAuthorization.getAccessToken())) {
                                return chain.proceed(request);
                            }

                            Log.e("ws", "1intercept::"+request.url().url().toString());
                            // addQueryParameter appends rather than replaces, so a URL that
                            // already carries a token would end up with two.
                            HttpUrl url = request
                                    .url()
                                    .newBuilder()
                                    .addQueryParameter("token",
                                            WCloudSessionManager.sharedInstance()
                                                    .getAuthorization()
                                                    .getAccessToken())
                                    .build();
                            // the token itself is masked in the log
                            Log.e("ws", "2intercept::"+url.newBuilder()
                                    .setQueryParameter("token", "***")
                                    .build()
                                    .toString());
                            return chain.proceed(request.newBuilder()
                                    .url(url)
                                    .build());
                        }
                    })
                    .addInterceptor(interceptor)
                    .build();
        }
    }

    /**
     * The message is dropped silently when no manager exists.
     */
    public void sendMsg(String msg) {

        if (mWsManager != null) {
            mWsManager.sendMessage(msg);
        }
    }

    /**
     * Restarts the existing manager; after disConnect it has nothing to restart until
     * initWebSocket runs again.
     */
    public void reconnect() {

        if (mWsManager != null) {
            mWsManager.startConnect();
        }
    }

    /**
     * Clearing the reference also turns off network-triggered reconnects; registered listeners are
     * kept.
     */
    public void disConnect() {

        if (mWsManager != null) {
            mWsManager.stopConnect();
            mWsManager = null;
        }
    }

    public void removeAllSocketListener() {
        mSocketListener.clear();
    }

    /**
     * Unlike initWebSocket, this does not check for duplicates, so a listener added twice gets
     * each event twice.
     */
    public void addSocketListener(SocketListener listener) {

        if (listener == null) {
            return;
        }

        mSocketListener.add(listener);
    }

    public void removeSocketListener(SocketListener listener) {

        if (listener == null) {
            return;
        }

        // remove drops only the first occurrence of a listener that was added more than once.
        if (mSocketListener.contains(listener)) {
            mSocketListener.remove(listener);
        }
    }

    /**
     * Supplies empty connection callbacks, so subclasses only need to implement the two onMessage
     * methods.
     */
    public static abstract class SimpleSocketListener implements SocketListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onConnectFailed(Throwable throwable) {

        }

        @Override
        public void onDisconnect() {

        }
    }
}
