package com.lanmenex.smartlife.sdk;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.cloud;
import static org.junit.Assert.assertEquals;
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
        assertEquals("Kitchen", server.account(username).nickname);
    }

    @Test
    public void mySharesAreListedAndOneIsDeleted() throws Exception {
        CloudServer server = cloud();
        String username = signedIn(server);
        Map<String, Object> share = new HashMap<>();
        share.put("username", "friend@example.com");
        share.put("device_id", "dev-1");
        server.account(username).shares.add(share);

        Result<WCloudUserShareAndAcceptPlus> list = new Result<>();
        new WCloudUserManager().fetchMyShareAndAcceptDevices(list);
        assertEquals("dev-1", list.get().getShare().get(0).get("device_id"));
        Result<Object> deleted = new Result<>();
        new WCloudUserManager().deleteShareDevice("friend@example.com", "dev-1", deleted);
        deleted.get();
        assertTrue(server.account(username).shares.isEmpty());
    }

    @Test
    public void upgradeCheckReturnsThePublishedVersion() throws Exception {
        CloudServer server = cloud();
        signedIn(server);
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
        assertEquals("connected", events.poll(10, TimeUnit.SECONDS));
        Map<String, Object> message = new HashMap<>();
        message.put("title", "Door opened");
        // the cloud may take the socket on a moment after the app sees it open
        String received = null;
        for (int i = 0; i < 10 && received == null; i++) {
            server.push(username, message);
            received = events.poll(1, TimeUnit.SECONDS);
        }
        assertTrue(received.contains("Door opened"));
        application.disconnectWebSocket();

        Result<WCloudParentPushMessage> page = new Result<>();
        WCloudMessageManager.sharedInstance().fetchUserMsgList(null, null, null, 1, 10, page);
        assertTrue(page.get().getTotal() >= 1);
        assertEquals("Door opened", page.get().getList().get(0).get("title"));
    }
}
