package com.lanmenex.smartlife.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.WCloudTokenRefreshListener;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.register.WCloudBaseRegisterProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.cloud.CloudServer;

/**
 * Starts the stand-in cloud once per sandbox and points the SDK's settings at it, as the app does.
 */
public final class CloudTestSupport {

    public static final String APP_KEY = "test-app-key";
    public static final String APP_SECRET = "test-app-secret";
    private static final AtomicInteger USERS = new AtomicInteger();
    private static CloudServer server;
    public static volatile WCloudAuthorization refreshed;

    private CloudTestSupport() {
    }

    /** The running server, with the SDK configured for it. */
    /** Runs the main looper until the condition holds, for about five seconds at most. */
    public static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Whether the app's own push channel carries the cloud's pushes to the user: a push is sent until
     * one arrives (the cloud may take the socket on a moment after the app sees it open).
     */
    public static boolean pushReaches(CloudServer server, String username) throws InterruptedException {
        java.util.concurrent.BlockingQueue<String> pushed = new java.util.concurrent.LinkedBlockingQueue<>();
        com.lanmenex.smartlife.sdk.push.listener.SocketListener listener = new com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler.SimpleSocketListener() {
            @Override
            public <T> void onMessage(String text, T object) {
                pushed.add(text);
            }

            @Override
            public <T> void onMessage(java.nio.ByteBuffer bytes, T object) {
            }
        };
        WCloudApplication application = (WCloudApplication) RuntimeEnvironment.getApplication();
        // a push that changes nothing: the deletion of a device nobody has
        java.util.Map<String, Object> ping = new java.util.HashMap<>();
        ping.put("type", 6);
        ping.put("device_id", "none");
        application.addWebSocketListener(listener);
        try {
            for (int i = 0; i < 10; i++) {
                server.push(username, ping);
                if (pushed.poll(1, TimeUnit.SECONDS) != null) {
                    return true;
                }
            }
            return false;
        } finally {
            application.removeWebSocketListener(listener);
        }
    }

    public static synchronized CloudServer cloud() throws IOException {
        if (server == null) {
            server = new CloudServer(APP_KEY, APP_SECRET).start(0);
        }
        WCloudSystemSettings settings = new WCloudSystemSettings();
        settings.appId = "test-app";
        settings.appKey = APP_KEY;
        settings.appSecret = APP_SECRET;
        // a region missing from the SDK's websocket table: the WS_HOST below must still be used
        settings.serviceLocation = WCloudSystemSettings.ServiceLocation.AIRMATE_TEST;
        settings.languageType = WCloudSystemSettings.WCloudLanguageType.WCloudLanguageType_EN;
        settings.isAutoRefreshToken = true;
        settings.context = RuntimeEnvironment.getApplication();
        for (String key : new String[]{WCloudSystemSettings.KEY_MAIN_HOST, WCloudSystemSettings.KEY_MESSAGE_HOST,
                WCloudSystemSettings.KEY_SCENE_HOST}) {
            settings.addHost(key, server.url());
        }
        // websocket hosts are written without the trailing "/", like the SDK's own table
        settings.addHost(WCloudSystemSettings.KEY_WS_HOST, server.url().replaceAll("/$", ""));
        WCloudSessionManager session = WCloudSessionManager.sharedInstance();
        session.init((WCloudApplication) RuntimeEnvironment.getApplication());
        session.configSystemSetting(settings);
        session.setTokenRefreshListener(new WCloudTokenRefreshListener() {
            @Override
            public void refreshToken(WCloudAuthorization authorization) {
                refreshed = authorization;
            }

            @Override
            public int getErrorCode() {
                return CloudServer.TOKEN_EXPIRED;
            }
        });
        session.configAuthorization(null);
        return server;
    }

    /** Registers a fresh account through the SDK and returns its name; the session stays signed out. */
    public static String register(String password) throws Exception {
        String username = "user" + USERS.incrementAndGet() + "@example.com";
        WCloudRegisterManager manager = new WCloudRegisterManager();
        Result<Object> code = new Result<>();
        manager.fetchRegisterCode(1, username, "+86", new WCloudBaseRegisterProvider(), code);
        code.get();
        Result<Object> registered = new Result<>();
        manager.registerNewer(1, server.sentCode(username), username, password, new WCloudBaseRegisterProvider(), registered);
        assertTrue(registered.get() instanceof WCloudAuthorization);
        return username;
    }

    /** Registers and signs in a fresh account; returns its name. */
    public static String signIn() throws Exception {
        String username = register("secret1");
        Result<com.lanmenex.smartlife.sdk.login.WCloudAuthorization> login = new Result<>();
        WCloudLoginManager.initialize().login(
                new com.lanmenex.smartlife.sdk.login.WCloudPhoneAuthProvider(username, "secret1", null), login);
        login.get();
        return username;
    }

    /** Waits for one callback of the SDK. */
    public static class Result<T> implements WCloudHttpCallback<T>, AuthProviderListener<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private T value;
        private WCloudHTTPError error;

        @Override
        public void httpSuccessCallback(T t) {
            value = t;
            done.countDown();
        }

        @Override
        public void httpFailureCallback(WCloudHTTPError e) {
            error = e;
            done.countDown();
        }

        public T get() throws InterruptedException {
            WCloudHTTPError e = error();
            if (e != null) {
                fail("call failed: " + e.getErrorCode() + " " + e.getErrorMsg());
            }
            return value;
        }

        public WCloudHTTPError error() throws InterruptedException {
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return error;
        }
    }
}
