/*
 * Tests user-data features of the SDK against the in-process cloud server: nickname and avatar
 * updates, listing and deleting shares, the app upgrade check, and push messages over the
 * websocket together with message-list filtering. Each test starts the server with cloud() and
 * signs in through CloudTestSupport before calling the SDK managers. Answers arrive through Result
 * objects whose get() is read before the next step, and assertions check both the SDK's answer and
 * the server's stored account.
 */
package com.lanmenex.smartlife.sdk;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanmenex.smartlife.sdk.CloudTestSupport.Result;
import com.lanmenex.smartlife.sdk.common.WCloudCommonManager;
import com.lanmenex.smartlife.sdk.common.entity.WCloudUpgradeInfo;
import com.lanmenex.smartlife.sdk.message.WCloudMessageManager;
import com.lanmenex.smartlife.sdk.message.entity.WCloudParentPushMessage;
import com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler;
import com.lanmenex.smartlife.sdk.user.WCloudUserManager;
import com.lanmenex.smartlife.sdk.user.WCloudUserShareAndAcceptPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    /**
     * Returns the username CloudTestSupport.signIn gives for the account the SDK session now
     * holds.
     */
    private static String signedIn(CloudServer server) throws Exception {
        return CloudTestSupport.signIn();
    }

    @Test
    public void nicknameUpdateIsStoredAndReadBack() throws Exception {
        CloudServer server = cloud();
        String username = signedIn(server);
        Result<WCloudUser> updated = new Result<>();
        WCloudSessionManager.sharedInstance().getAuthProvider().updateUserNickName("Kitchen", updated);
        assertEquals("Kitchen", updated.get().getNickname());
        Result<WCloudUser> profile = new Result<>();
        WCloudSessionManager.sharedInstance().getAuthProvider().fetchUserProfile(profile);
        assertEquals("Kitchen", profile.get().getNickname());
        // Reading the server's account confirms the nickname was stored remotely, not only held by
        // the client.
        assertEquals("Kitchen", server.account(username).nickname);
        // the avatar's picture is kept and served at the answered address
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, '\r', '\n'};
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        java.nio.file.Files.write(file.toPath(), picture);
        Result<WCloudUser> avatar = new Result<>();
        WCloudSessionManager.sharedInstance().getAuthProvider().updateUserAvatar(file.getPath(), avatar);
        // A plain OkHttpClient fetches the answered avatar address directly, outside the SDK's
        // interceptors.
        try (okhttp3.Response served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(avatar.get().getAvatar()).build()).execute()) {
            org.junit.Assert.assertArrayEquals(picture, served.body().bytes());
        }
        Result<com.lanmenex.smartlife.sdk.user.entity.WCloudTanGeToken> tanGe = new Result<>();
        WCloudUserManager.fetchTanGeAuth(tanGe);
        // Only the presence of a token is checked, not its value.
        assertNotNull(tanGe.get().getToken());
    }

    @Test
    public void mySharesAreListedAndTheOneNamedIsDeleted() throws Exception {
        CloudServer server = cloud();
        String friend = CloudTestSupport.register("secret1");
        // Signing in after registering the friend leaves the session on the signed-in account,
        // which owns the shares below.
        String username = signedIn(server);
        int house = HomeTest.firstHouse().getHouseId();
        // The device is bound to the first house so it can be shared alongside the house.
        HomeTest.bind(house, "dev-s1", "LM-LIGHT");
        Result<Object> houseShare = new Result<>();
        new com.lanmenex.smartlife.sdk.share.WCloudShareManager().shareHouse(house, friend, houseShare);
        houseShare.get();
        Result<Object> deviceShare = new Result<>();
        new com.lanmenex.smartlife.sdk.share.WCloudShareManager().shareDevice("dev-s1", friend, deviceShare);
        deviceShare.get();

        Result<WCloudUserShareAndAcceptPlus> list = new Result<>();
        new WCloudUserManager().fetchMyShareAndAcceptDevices(list);
        // Two entries are expected: the house share and the device share.
        assertEquals(2, list.get().getShare().size());
        Result<Object> houseDeleted = new Result<>();
        // Deleting by friend and house id must remove only the house share, leaving the device
        // share as the single record.
        new WCloudUserManager().deleteShareUser(friend, house, houseDeleted);
        houseDeleted.get();
        assertEquals(1, server.account(username).shares.size());
        assertEquals("device", server.account(username).shares.get(0).get("thing_type"));
        Result<Object> deviceDeleted = new Result<>();
        new WCloudUserManager().deleteShareDevice(friend, "dev-s1", deviceDeleted);
        deviceDeleted.get();
        assertTrue(server.account(username).shares.isEmpty());
    }

    @Test
    public void upgradeCheckReturnsThePublishedVersion() throws Exception {
        CloudServer server = cloud();
        signedIn(server);
        // Publishes version code 42 with its name and package bytes; the check reads back the code
        // and a download address on this server.
        server.publishApp(42, "4.2.0", new byte[]{1, 2, 3});
        Result<WCloudUpgradeInfo> info = new Result<>();
        new WCloudCommonManager().checkAppUpgradeInfo(info);
        assertEquals(42, info.get().getVersionCode());
        assertTrue(info.get().getDownloadUrl().startsWith(server.url()));
    }

    @Test
    public void aPushedMessageReachesTheSocketListenerAndTheMessageList() throws Exception {
        CloudServer server = cloud();
        String username = signedIn(server);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WCloudApplication application = (WCloudApplication) RuntimeEnvironment.getApplication();
        application.initWebSocketPush(new WCloudWebSocketPushHandler.SimpleSocketListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public <T> void onMessage(String text, T object) {
                events.add(text);
            }

            @Override
            public <T> void onMessage(ByteBuffer bytes, T object) {
            }
        });
        // Waits up to ten seconds for the socket to open before any message is pushed.
        assertEquals("connected", events.poll(10, TimeUnit.SECONDS));
        Map<String, Object> message = new HashMap<>();
        message.put("title", "Door opened");
        // the cloud may take the socket on a moment after the app sees it open
        String received = null;
        // The push is retried up to ten times with a one-second wait each, stopping at the first
        // delivered message.
        for (int i = 0; i < 10 && received == null; i++) {
            server.push(username, message);
            received = events.poll(1, TimeUnit.SECONDS);
        }
        assertTrue(received.contains("Door opened"));
        application.disconnectWebSocket();

        Result<WCloudParentPushMessage> page = new Result<>();
        WCloudMessageManager.sharedInstance().fetchUserMsgList(null, null, null, 1, 10, page);
        // The total is only required to be at least one because the retry loop may have pushed the
        // same message several times.
        assertTrue(page.get().getTotal() >= 1);
        // The door message is the only title pushed so far, so it must be the first entry.
        assertEquals("Door opened", page.get().getList().get(0).get("title"));
        // filtered by the event type and the time
        Map<String, Object> alarm = new HashMap<>();
        alarm.put("type", 9);
        alarm.put("title", "Smoke");
        server.push(username, alarm);
        Result<WCloudParentPushMessage> alarms = new Result<>();
        // Filtering by type "9" must match the numeric type 9 pushed; the total is exactly one
        // even if the door message was stored several times.
        WCloudMessageManager.sharedInstance().fetchUserMsgList("9", null, null, 1, 10, alarms);
        assertEquals(1, alarms.get().getTotal());
        assertEquals("Smoke", alarms.get().getList().get(0).get("title"));
        Result<WCloudParentPushMessage> later = new Result<>();
        // A time bound sixty seconds past now, in whole seconds, leaves no message matching.
        WCloudMessageManager.sharedInstance().fetchUserMsgList(null, String.valueOf(System.currentTimeMillis() / 1000 + 60), null, 1, 10, later);
        assertEquals(0, later.get().getTotal());
    }
}
