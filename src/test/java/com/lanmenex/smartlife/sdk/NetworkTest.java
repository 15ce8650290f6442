/*
 * Exercises the SDK's network layer under Robolectric against an in-process cloud server. One test
 * logs in, expires the server's tokens and checks that a profile fetch still succeeds with a new
 * access token, and that a token-refresh listener set later is told of the next refresh. Another
 * drives connectivity broadcasts through the shadowed ConnectivityManager and checks the
 * reachability callback and status. The last puts SecureSignInterceptor ahead of a capturing
 * interceptor that answers every call itself, then recomputes the expected MD5 signature from the
 * captured headers.
 */
package com.lanmenex.smartlife.sdk;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.cloud;
import static com.lanmenex.smartlife.sdk.CloudTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.lanmenex.smartlife.sdk.CloudTestSupport.Result;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.login.WCloudPhoneAuthProvider;
import com.lanmenex.smartlife.sdk.network.interceptor.SecureSignInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        // The server handle is kept so its tokens can be expired after the login.
        CloudServer server = cloud();
        String username = register("secret1");
        Result<WCloudAuthorization> login = new Result<>();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(username, "secret1", null), login);
        WCloudAuthorization old = login.get();
        // Expiring after login makes the profile fetch meet an expired token, so it can only
        // succeed if the SDK refreshes the token and retries the request.
        server.expireTokens(username);

        Result<WCloudUser> profile = new Result<>();
        WCloudSessionManager.sharedInstance().getAuthProvider().fetchUserProfile(profile);
        assertEquals(username, profile.get().getUsername());
        WCloudAuthorization now = WCloudSessionManager.sharedInstance().getAuthorization();
        // A different access token shows a refresh took place rather than a reuse of the old one.
        assertNotEquals(old.getAccessToken(), now.getAccessToken());
        // assertSame checks that the very object the session now holds is the one handed to
        // CloudTestSupport.refreshed.
        assertSame(now, CloudTestSupport.refreshed);

        // a listener set later is the one told of the next refresh
        WCloudAuthorization[] told = new WCloudAuthorization[1];
        // The listener answers getErrorCode with CloudServer.TOKEN_EXPIRED, the code it claims to
        // handle.
        WCloudSessionManager.sharedInstance().setTokenRefreshListener(new com.lanmenex.smartlife.sdk.network.WCloudTokenRefreshListener() {
            @Override
            public void refreshToken(WCloudAuthorization authorization) {
                told[0] = authorization;
            }

            @Override
            public int getErrorCode() {
                return CloudServer.TOKEN_EXPIRED;
            }
        });
        // Tokens are expired a second time so that a new refresh happens after the replacement
        // listener is set.
        server.expireTokens(username);
        Result<WCloudUser> again = new Result<>();
        WCloudSessionManager.sharedInstance().getAuthProvider().fetchUserProfile(again);
        // Only completion matters here; the value is not checked, but it must be read before
        // told[0] is inspected.
        again.get();
        // The listener's argument must be the same object as the session's current authorization.
        assertSame(WCloudSessionManager.sharedInstance().getAuthorization(), told[0]);
    }

    @Test
    public void reachabilityFollowsAnyConnectedNetworkAndReachesTheCallback() throws Exception {
        cloud();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        com.lanmenex.smartlife.sdk.network.WCloudHTTPClient client = com.lanmenex.smartlife.sdk.network.WCloudHTTPClient.defaultServiceClient();
        java.util.List<Boolean> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Every status the monitor reports is appended in order, so the list records one entry per
        // notification.
        client.startMonitorNetwork(app, told::add);
        // A connected mobile network, not Wi-Fi, is made active to show any connected type counts
        // as reachable.
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to its receiver before the assertions run.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(true), told);
        assertEquals(true, client.getNetworkReachabilityStatus());
        // With no active network info the device counts as offline; the expected list of true then
        // false shows each broadcast produced exactly one callback, in order.
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(true, false), told);
        assertEquals(false, client.getNetworkReachabilityStatus());
    }

    @Test
    public void requestsCarryTheAppHeadersAndTheSignatureOfTokenAndJsonBody() throws Exception {
        cloud();
        // An authorization holding access token AT and refresh token RT is installed in the
        // session so the interceptor can read it.
        WCloudAuthorization authorization = new com.google.gson.Gson().fromJson("{\"access_token\":\"AT\",\"refresh_token\":\"RT\"}", WCloudAuthorization.class);
        WCloudSessionManager.sharedInstance().configAuthorization(authorization);
        AtomicReference<Request> sent = new AtomicReference<>();
        // Order matters: the signing interceptor runs first, so the capturing one sees the
        // finished request and returns a canned 200 without any network call.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SecureSignInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create("{}", MediaType.get("application/json"))).build();
                }).build();
        String body = "{\"username\":\"u\"}";
        // On the refresh_token path the Authorization header carries the refresh token instead of
        // the access token.
        client.newCall(new Request.Builder().url("http://localhost/api/v1/user/refresh_token").build()).execute().close();
        assertEquals("Bearer RT", sent.get().header("Authorization"));
        client.newCall(new Request.Builder().url("http://localhost/api/v1/user/info")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().close();
        // sent was overwritten by the second call, so it now holds the signed POST.
        Request request = sent.get();
        assertEquals("test-app", request.header("app_id"));
        assertEquals(CloudTestSupport.APP_KEY, request.header("appkey"));
        assertEquals("en", request.header("lan"));
        assertEquals("Bearer AT", request.header("Authorization"));
        // The signed string joins Authorization, app_key, body and ts as key=value pairs with "&"
        // in that order, then appends the app secret with no key; ts comes from the sent header so
        // the check does not depend on the clock.
        String canonical = "Authorization=Bearer AT&app_key=" + CloudTestSupport.APP_KEY + "&body=" + body
                + "&ts=" + request.header("ts") + "&" + CloudTestSupport.APP_SECRET;
        // BigInteger(1, digest) with %032x yields 32 lowercase hex digits, keeping leading zeros,
        // so a digest starting with byte 0x0a still renders as "0a…".
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(canonical.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, request.header("sn"));
    }
}
