/*
 * Runs house, room, device, group, product, scene, weather and sharing calls of the SDK against
 * the local CloudServer and checks what the server and the session hold afterwards. Most tests
 * call cloud() and then signIn() to get a fresh signed-in account, take its first house from
 * firstHouse(), and pair devices into it with bind(). Results come through
 * CloudTestSupport.Result, whose get() blocks for the callback and fails the test on error.
 * Sharing tests switch users by clearing the session's authorization and logging in again with
 * "secret1", the password signIn() uses for every account.
 */
package com.lanmenex.smartlife.sdk;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.cloud;
import static com.lanmenex.smartlife.sdk.CloudTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmenex.smartlife.sdk.CloudTestSupport.Result;
import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.device.WCloudDeviceManager;
import com.lanmenex.smartlife.sdk.device.WCloudDeviceRegistration;
import com.lanmenex.smartlife.sdk.device.WCloudGroupManager;
import com.lanmenex.smartlife.sdk.device.WCloudWeatherManager;
import com.lanmenex.smartlife.sdk.device.entity.WCloudCreateDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceProperty;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceRequestInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceStatus;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudParingToken;
import com.lanmenex.smartlife.sdk.family.WCloudHouseManager;
import com.lanmenex.smartlife.sdk.family.WCloudRoomManager;
import com.lanmenex.smartlife.sdk.family.entity.WCloudHouseInfo;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomInfoList;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.product.WCloudProductManager;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductGuide;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpec;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.login.WCloudPhoneAuthProvider;
import com.lanmenex.smartlife.sdk.scene.WCloudSceneManager;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneAction;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneCreateInfo;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneDetailInfo;
import com.lanmenex.smartlife.sdk.scene.entity.WCloudSceneListInfo;
import com.lanmenex.smartlife.sdk.share.WCloudShareManager;
import com.lanmenex.smartlife.sdk.share.entity.WCloudDeviceShareCode;
import com.lanmenex.smartlife.sdk.share.entity.WCloudStayShare;
import com.lanmenex.smartlife.sdk.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns element 0 of the house list. For a new account that is the house the server creates
     * with it, named "My Home"; an empty list would throw IndexOutOfBoundsException.
     */
    public static WCloudHouseInfo firstHouse() throws Exception {
        Result<List<WCloudHouseInfo>> houses = new Result<>();
        WCloudHouseManager.initialize().fetchHouseList(houses);
        return houses.get().get(0);
    }

    /** Pairing token, then bind into the first house, as the device set-up does. */
    public static WCloudDevice bind(int houseId, String deviceId, String productKey) throws Exception {
        // Binds without a Bluetooth address by passing null as the mac.
        return bind(houseId, deviceId, productKey, null);
    }

    /** The same, for a device at the Bluetooth address. */
    public static WCloudDevice bind(int houseId, String deviceId, String productKey, String mac) throws Exception {
        // Binding follows the set-up order: a pairing token is fetched with the product key, "ble"
        // and "CN", and must be non-null before bindDevice runs. The token itself is not put into
        // the create request.
        Result<WCloudParingToken> token = new Result<>();
        new WCloudDeviceRegistration().fetchDeviceParingToken(productKey, "ble", "CN", token);
        assertNotNull(token.get().getToken());
        WCloudCreateDevice create = new WCloudCreateDevice();
        create.setHouse_id(houseId);
        create.setDevice_id(deviceId);
        // The display name is "Lamp " plus the id, for example "Lamp dev-r1".
        create.setDevice_name("Lamp " + deviceId);
        create.setProduct_key(productKey);
        create.setMac(mac);
        Result<WCloudDevice> bound = new Result<>();
        new WCloudDeviceRegistration().bindDevice(create, bound);
        return bound.get();
    }

    @Test
    public void aNewAccountHasOneHouseAndHousesAreCreatedAndDeleted() throws Exception {
        cloud();
        signIn();
        assertEquals("My Home", firstHouse().getName());
        Result<WCloudHouseInfo> created = new Result<>();
        // The new house starts with a single "Kitchen" room. Its id is kept for deleting it and,
        // after that, for the mesh request that must fail.
        WCloudHouseManager.initialize().createNewHouse("Cabin", "Lake road", Collections.singletonList("Kitchen"), created);
        int id = created.get().getHouseId();
        Result<List<WCloudHouseInfo>> two = new Result<>();
        WCloudHouseManager.initialize().fetchHouseList(two);
        assertEquals(2, two.get().size());
        Result<Object> deleted = new Result<>();
        WCloudHouseManager.initialize().deleteHouse(String.valueOf(id), deleted);
        deleted.get();
        Result<List<WCloudHouseInfo>> one = new Result<>();
        WCloudHouseManager.initialize().fetchHouseList(one);
        assertEquals(1, one.get().size());
        Result<WCloudHouseInfo> statistic = new Result<>();
        // The statistic is read for the original house: one room and no devices, because nothing
        // is bound in this test.
        WCloudHouseManager.initialize().fetchHouseStatistic(statistic, String.valueOf(firstHouse().getHouseId()));
        assertEquals(1, statistic.get().getRoomNum());
        assertEquals(0, statistic.get().getDeviceNum());
        // mesh addresses are handed out for the user's own house only
        Result<com.lanmenex.smartlife.sdk.device.entity.address.WCloudDevAddress> addresses = new Result<>();
        // With the arguments 0 and 2, the request for the account's own house returns exactly two
        // addresses.
        new com.lanmenex.smartlife.sdk.common.WCloudCommonManager().getMeshAddress(firstHouse().getHouseId(), 0, 2, addresses);
        assertEquals(2, addresses.get().getAddress().size());
        Result<com.lanmenex.smartlife.sdk.device.entity.address.WCloudDevAddress> deletedHouse = new Result<>();
        // This uses the id of the house deleted above, so the call must reach the failure
        // callback.
        new com.lanmenex.smartlife.sdk.common.WCloudCommonManager().getMeshAddress(id, 0, 2, deletedHouse);
        assertNotNull(deletedHouse.error());
    }

    @Test
    public void roomListFillsTheSessionDeviceRegistry() throws Exception {
        cloud();
        signIn();
        int house = firstHouse().getHouseId();
        // One device is bound so that the first room has something to list.
        bind(house, "dev-r1", "LM-LIGHT");
        Result<WCloudRoomInfoList> rooms = new Result<>();
        // Besides returning rooms with their devices, this call fills the session's
        // WCloudDeviceManager, which the test reads next.
        WCloudRoomManager.initialize().fetchHouseRoomListAndDeives(String.valueOf(house), rooms);
        assertEquals("dev-r1", rooms.get().getRoomList().get(0).getDeviceList().get(0).getDeviceId());
        WCloudDeviceManager registry = WCloudSessionManager.sharedInstance().getWCloudDeviceManager();
        // The registry can be filled after the callback has run, so the test polls up to 50 times
        // with 20 ms sleeps, about one second, before reading the product key.
        for (int i = 0; i < 50 && registry.getDevice("dev-r1") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("LM-LIGHT", registry.getDevice("dev-r1").getProductKey());

        // the device of a deleted room stays listed in the house
        Result<WCloudRoomInfoList.WCloudRoomInfo> kitchen = new Result<>();
        WCloudRoomManager.initialize().createNewRoom(String.valueOf(house), "Kitchen", kitchen);
        kitchen.get();
        Result<Object> deleted = new Result<>();
        // The original first room, taken from the earlier response, is deleted. Only Kitchen is
        // left, so it now heads the list.
        WCloudRoomManager.initialize().deleteRoom(String.valueOf(house), String.valueOf(rooms.get().getRoomList().get(0).getRoomId()), deleted);
        deleted.get();
        Result<WCloudRoomInfoList> left = new Result<>();
        WCloudRoomManager.initialize().fetchHouseRoomListAndDeives(String.valueOf(house), left);
        // Kitchen is asserted to be first and to hold dev-r1.
        assertEquals("Kitchen", left.get().getRoomList().get(0).getName());
        assertEquals("dev-r1", left.get().getRoomList().get(0).getDeviceList().get(0).getDeviceId());
    }

    @Test
    public void aBoundDeviceReportsBoundStatusInItsHouseAndWithoutOne() throws Exception {
        cloud();
        signIn();
        int house = firstHouse().getHouseId();
        Result<WCloudDeviceStatus> before = new Result<>();
        // Two lookups are compared. The five-argument form takes the house, device id, product key
        // and a null fourth argument; the one-argument form uses the device id alone. Both must
        // report bindStatus 0 before bind() and 1 after it.
        new WCloudDeviceRegistration().fetchDeviceStatus(house, "dev-s1", "LM-PLUG", null, before);
        assertEquals(0, before.get().getBindStatus());
        Result<Object> beforeAnyHouse = new Result<>();
        new WCloudDeviceRegistration().fetchDeviceStatus("dev-s1", beforeAnyHouse);
        // The one-argument form delivers a plain Object, so the result is cast to
        // WCloudDeviceStatus.
        assertEquals(0, ((WCloudDeviceStatus) beforeAnyHouse.get()).getBindStatus());
        bind(house, "dev-s1", "LM-PLUG");
        Result<WCloudDeviceStatus> after = new Result<>();
        new WCloudDeviceRegistration().fetchDeviceStatus(house, "dev-s1", "LM-PLUG", null, after);
        assertEquals(1, after.get().getBindStatus());
        Result<Object> anyHouse = new Result<>();
        new WCloudDeviceRegistration().fetchDeviceStatus("dev-s1", anyHouse);
        assertEquals(1, ((WCloudDeviceStatus) anyHouse.get()).getBindStatus());
    }

    @Test
    public void aDeviceCommandChangesItsProperties() throws Exception {
        cloud();
        signIn();
        bind(firstHouse().getHouseId(), "dev-c1", "LM-LIGHT");
        Result<Object> sent = new Result<>();
        // CommandParams takes the product key, the device id and 1, and properties are added with
        // addProperty. Its effect is checked by reading the property status back: brightness 40
        // sent, 40 read.
        new WCloudDeviceRegistration().sendCommand(new WCloudDeviceRegistration.CommandParams("LM-LIGHT", "dev-c1", 1)
                .addProperty("brightness", 40), sent);
        sent.get();
        Result<WCloudListInfo<WCloudDeviceProperty>> status = new Result<>();
        new WCloudDeviceManager().fetchDevicesPropertyStatus(
                Collections.singletonList(new WCloudDeviceRequestInfo("dev-c1", "LM-LIGHT")), status);
        // The value is read through Number, so the check holds whatever numeric type the parsed
        // response uses.
        assertEquals(40, ((Number) status.get().getList().get(0).getProperties().get("brightness")).intValue());
    }

    @Test
    public void aGroupCommandReachesEveryMember() throws Exception {
        cloud();
        signIn();
        int house = firstHouse().getHouseId();
        WCloudDevice a = bind(house, "dev-g1", "LM-LIGHT");
        WCloudDevice b = bind(house, "dev-g2", "LM-LIGHT");
        Result<WCloudGroupInfo> group = new Result<>();
        // The group holds both bound devices. The group command below passes an empty device id,
        // so the group id alone picks its targets.
        new WCloudGroupManager().createGroup(house, "All lights", "LM-LIGHT", java.util.Arrays.asList(a, b), group);
        Result<Object> sent = new Result<>();
        new WCloudGroupManager().groupSendCommand(house, group.get().getGroupId(),
                new WCloudDeviceRegistration.CommandParams("LM-LIGHT", "", 1).addProperty("power_switch", 1), sent);
        sent.get();
        Result<WCloudListInfo<WCloudDeviceProperty>> status = new Result<>();
        new WCloudDeviceManager().fetchDevicesPropertyStatus(java.util.Arrays.asList(
                new WCloudDeviceRequestInfo("dev-g1", "LM-LIGHT"), new WCloudDeviceRequestInfo("dev-g2", "LM-LIGHT")), status);
        // Each returned member must read power_switch 1.
        for (WCloudDeviceProperty property : status.get().getList()) {
            assertEquals(1, ((Number) property.getProperties().get("power_switch")).intValue());
        }
    }

    @Test
    public void productListIsCachedInMemoryAndPreferences() throws Exception {
        cloud();
        signIn();
        // A queue stands in for Result here because fetchProductList may call back more than once.
        // The loop keeps whichever answer arrives last, stopping once half a second passes with no
        // further answer.
        BlockingQueue<List<WCloudProductInfo>> answers = new LinkedBlockingQueue<>();
        WCloudHttpCallback<List<WCloudProductInfo>> callback = new WCloudHttpCallback<List<WCloudProductInfo>>() {
            @Override
            public void httpSuccessCallback(List<WCloudProductInfo> products) {
                answers.add(products);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
            }
        };
        WCloudProductManager.initialize().fetchProductList(RuntimeEnvironment.getApplication(), "", "", callback);
        List<WCloudProductInfo> fresh = answers.poll(10, TimeUnit.SECONDS);
        List<WCloudProductInfo> next;
        while ((next = answers.poll(500, TimeUnit.MILLISECONDS)) != null) {
            fresh = next;
        }
        assertEquals("LM-LIGHT", fresh.get(0).getProductKey());
        // The fetched list is also written to preferences under "product_list", and that text must
        // mention LM-PLUG.
        assertTrue(PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "product_list").contains("LM-PLUG"));
        // poll() without a timeout returns null if the queue is empty, so the second fetch must
        // have called back before returning. That first answer must match the fresh list in size.
        WCloudProductManager.initialize().fetchProductList(RuntimeEnvironment.getApplication(), "", "", callback);
        assertEquals(fresh.size(), answers.poll().size());
    }

    @Test
    public void productGuideAndSpecComeFromTheCatalogue() throws Exception {
        cloud();
        signIn();
        Result<List<WCloudProductGuide>> guide = new Result<>();
        // The product catalogue is checked for LM-STRIP: its guide title contains "Light Strip"
        // and its second spec entry, at index 1, is brightness. LM-STRIP must also have two action
        // features, and LM-PLUG one.
        WCloudProductManager.initialize().fetchProductGuide("LM-STRIP", guide);
        assertTrue(guide.get().get(0).getTitle().contains("Light Strip"));
        Result<List<WCloudSpec>> spec = new Result<>();
        WCloudProductManager.initialize().fetchProductSpec("LM-STRIP", spec);
        assertEquals("brightness", spec.get().get(1).getIdentifier());
        Result<List<com.lanmenex.smartlife.sdk.product.entity.WCloudDeviceFeatureInfo>> stripActions = new Result<>();
        WCloudProductManager.initialize().fetchProductActionFeatures("LM-STRIP", stripActions);
        assertEquals(2, stripActions.get().size());
        Result<List<com.lanmenex.smartlife.sdk.product.entity.WCloudDeviceFeatureInfo>> plugActions = new Result<>();
        WCloudProductManager.initialize().fetchProductActionFeatures("LM-PLUG", plugActions);
        assertEquals(1, plugActions.get().size());
    }

    @Test
    public void aDeviceKeepsItsReportsAndItsConfig() throws Exception {
        cloud();
        signIn();
        bind(firstHouse().getHouseId(), "dev-rp1", "LM-PLUG");
        // Three reports are sent, with power_switch set to i % 2, giving 0, 1, 0.
        for (int i = 0; i < 3; i++) {
            java.util.Map<String, Object> report = new java.util.HashMap<>();
            report.put("device_id", "dev-rp1");
            report.put("power_switch", i % 2);
            Result<Object> reported = new Result<>();
            new WCloudDeviceManager().thingReport(report, reported);
            reported.get();
        }
        java.util.Map<String, Object> paging = new java.util.HashMap<>();
        // Asking for page 2 with 2 per page over 3 reports: total stays 3 and the page holds the
        // one remaining entry.
        paging.put("page", 2);
        paging.put("number", 2);
        Result<Object> history = new Result<>();
        WCloudDeviceManager.deviceReportHistoryLogList("dev-rp1", paging, history);
        java.util.Map<?, ?> secondPage = (java.util.Map<?, ?>) history.get();
        assertEquals(3, ((Number) secondPage.get("total")).intValue());
        assertEquals(1, ((List<?>) secondPage.get("list")).size());

        java.util.Map<String, Object> config = new java.util.HashMap<>();
        config.put("thing_id", "dev-rp1");
        config.put("night_mode", true);
        Result<Object> created = new Result<>();
        // The config goes through its whole life: it is created with night_mode true, updated by
        // thing id to false, and read back as false. After it is deleted, the same read fails with
        // BAD_REQUEST.
        WCloudDeviceManager.createThingBaseConfig(config, created);
        created.get();
        Result<Object> updated = new Result<>();
        WCloudDeviceManager.updateThingBaseConfigById("dev-rp1", java.util.Collections.singletonMap("night_mode", false), updated);
        updated.get();
        java.util.Map<String, Object> query = java.util.Collections.singletonMap("thing_id", "dev-rp1");
        Result<Object> read = new Result<>();
        WCloudDeviceManager.getThingBaseConfig(query, read);
        assertEquals(false, ((java.util.Map<?, ?>) read.get()).get("night_mode"));
        Result<Object> deleted = new Result<>();
        WCloudDeviceManager.deleteThingBaseConfig("dev-rp1", deleted);
        deleted.get();
        Result<Object> gone = new Result<>();
        WCloudDeviceManager.getThingBaseConfig(query, gone);
        assertEquals(CloudServer.BAD_REQUEST, gone.error().getErrorCode());
    }

    @Test
    public void anAcceptedDeviceOrGroupShareLetsTheFriendReadAndControlJustThat() throws Exception {
        cloud();
        // Two accounts are made. The first becomes the friend; the second leaves the session
        // signed in as the owner, whose first house gets three devices.
        String friend = signIn();
        signIn();
        int house = firstHouse().getHouseId();
        bind(house, "dev-f1", "LM-LIGHT");
        WCloudDevice grouped = bind(house, "dev-f2", "LM-LIGHT");
        bind(house, "dev-f3", "LM-LIGHT");
        Result<WCloudGroupInfo> group = new Result<>();
        new WCloudGroupManager().createGroup(house, "Porch", "LM-LIGHT", Collections.singletonList(grouped), group);
        int groupId = group.get().getGroupId();
        Result<Object> deviceShared = new Result<>();
        // The share arguments are "", 3, the thing id and the friend's name. The group is shared
        // by passing its id as a string, and dev-f3 is never shared.
        new WCloudShareManager().shareThing("device", new com.lanmenex.smartlife.sdk.share.entity.WCloudThingShare("", 3, "dev-f1", friend), deviceShared);
        deviceShared.get();
        Result<Object> groupShared = new Result<>();
        new WCloudShareManager().shareThing("group", new com.lanmenex.smartlife.sdk.share.entity.WCloudThingShare("", 3, String.valueOf(groupId), friend), groupShared);
        groupShared.get();

        // The session switches to the friend: the authorization is cleared, then the friend logs
        // in with the password signIn() gave it.
        WCloudSessionManager.sharedInstance().configAuthorization(null);
        Result<WCloudAuthorization> login = new Result<>();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(friend, "secret1", null), login);
        login.get();
        for (String type : new String[]{"device", "group"}) {
            Result<List<WCloudStayShare>> pending = new Result<>();
            // For each type, element 0 of the friend's pending shares is accepted by its id.
            new WCloudShareManager().getShareThing(type, pending);
            Result<Object> accepted = new Result<>();
            new WCloudShareManager().acceptShareThing(String.valueOf(pending.get().get(0).getId()), type, accepted);
            accepted.get();
        }
        Result<Object> sent = new Result<>();
        new WCloudDeviceRegistration().sendCommand(new WCloudDeviceRegistration.CommandParams("LM-LIGHT", "dev-f1", 1)
                .addProperty("brightness", 30), sent);
        sent.get();
        Result<Object> groupSent = new Result<>();
        // The friend's group command names the owner's house, because that is where the group
        // lives.
        new WCloudGroupManager().groupSendCommand(house, groupId,
                new WCloudDeviceRegistration.CommandParams("LM-LIGHT", "", 1).addProperty("brightness", 50), groupSent);
        groupSent.get();
        Result<WCloudListInfo<WCloudDeviceProperty>> status = new Result<>();
        new WCloudDeviceManager().fetchDevicesPropertyStatus(
                Collections.singletonList(new WCloudDeviceRequestInfo("dev-f1", "LM-LIGHT")), status);
        assertEquals(30, ((Number) status.get().getList().get(0).getProperties().get("brightness")).intValue());

        Result<Object> notShared = new Result<>();
        new WCloudDeviceRegistration().sendCommand(new WCloudDeviceRegistration.CommandParams("LM-LIGHT", "dev-f3", 1)
                .addProperty("brightness", 30), notShared);
        // dev-f3 was not shared, so a command to it is refused with BAD_REQUEST. Renaming the
        // shared group is refused the same way, even though its command succeeded.
        assertEquals(CloudServer.BAD_REQUEST, notShared.error().getErrorCode());
        Result<Object> renamed = new Result<>();
        new WCloudGroupManager().updateGroupName(house, groupId, "Mine now", renamed);
        assertEquals(CloudServer.BAD_REQUEST, renamed.error().getErrorCode());
    }

    @Test
    public void aServerErrorCodeReachesTheFailureCallback() throws Exception {
        cloud();
        signIn();
        Result<List<WCloudSpec>> spec = new Result<>();
        // An unknown product key makes the server answer BAD_REQUEST, and that code reaches the
        // failure callback unchanged.
        WCloudProductManager.initialize().fetchProductSpec("NO-SUCH", spec);
        assertEquals(CloudServer.BAD_REQUEST, spec.error().getErrorCode());
    }

    @Test
    public void weatherNowForALocation() throws Exception {
        // Only cloud() runs here, with no signIn, so the weather call is made with no
        // authorization in the session.
        cloud();
        Result<WCloudWeatherV7Info.NowDTO> now = new Result<>();
        WCloudWeatherManager.getInstance().requsetWeatherNow("116.40,39.90", "any-key", now);
        assertEquals("10", now.get().getTemp());
        Result<WCloudWeatherV7Info.NowDTO> nowhere = new Result<>();
        // A location the server cannot use yields error code 400.
        WCloudWeatherManager.getInstance().requsetWeatherNow("somewhere", "any-key", nowhere);
        assertEquals(400, nowhere.error().getErrorCode());
        // now.get() can be called again because Result keeps its value once the latch has opened.
        assertFalse(now.get().getHumidity().isEmpty());
    }

    @Test
    public void aSceneIsCreatedRunListedAndDeleted() throws Exception {
        cloud();
        signIn();
        String house = String.valueOf(firstHouse().getHouseId());
        bind(Integer.parseInt(house), "dev-sc1", "LM-LIGHT");
        WCloudSceneCreateInfo info = new WCloudSceneCreateInfo();
        info.setScene_name("Evening");
        // The scene has one action, setting dev-sc1's brightness to 20, which is read back after
        // executeScene.
        info.setAction_list(Collections.singletonList(new WCloudSceneAction("dev-sc1", "brightness", 20)));
        Result<WCloudSceneDetailInfo> created = new Result<>();
        WCloudSceneManager.initialize().createScene(house, info, created);
        String id = created.get().getTask_id();
        Result<Object> run = new Result<>();
        WCloudSceneManager.initialize().executeScene(house, id, run);
        run.get();
        Result<WCloudListInfo<WCloudDeviceProperty>> status = new Result<>();
        new WCloudDeviceManager().fetchDevicesPropertyStatus(
                Collections.singletonList(new WCloudDeviceRequestInfo("dev-sc1", "LM-LIGHT")), status);
        assertEquals(20, ((Number) status.get().getList().get(0).getProperties().get("brightness")).intValue());
        Result<com.lanmenex.smartlife.sdk.message.entity.WCloudTaskLogList> log = new Result<>();
        // Running the scene must leave a task-log entry whose scene_name is "Evening". The query
        // uses an empty parameter map.
        com.lanmenex.smartlife.sdk.message.WCloudMessageManager.sharedInstance().fetchMessageCenterTaskList(new java.util.HashMap<>(), log);
        assertEquals("Evening", log.get().getList().get(0).get("scene_name"));
        Result<WCloudSceneListInfo> list = new Result<>();
        WCloudSceneManager.initialize().fetchSceneList(house, list);
        assertEquals("Evening", list.get().getList().get(0).getScene_name());
        Result<Object> deleted = new Result<>();
        // After deletion, the house's scene list must be empty.
        WCloudSceneManager.initialize().deleteScene(house, id, deleted);
        deleted.get();
        Result<WCloudSceneListInfo> empty = new Result<>();
        WCloudSceneManager.initialize().fetchSceneList(house, empty);
        assertTrue(empty.get().getList().isEmpty());
    }

    @Test
    public void aHouseIsSharedByUserNameAndADeviceByCode() throws Exception {
        cloud();
        // The friend signs up first and the owner last, so the session ends up signed in as the
        // owner.
        String friend = signIn();
        String owner = signIn();
        WCloudHouseInfo house = firstHouse();
        bind(house.getHouseId(), "dev-sh1", "LM-PLUG");
        Result<Object> shared = new Result<>();
        new WCloudShareManager().shareHouse(house.getHouseId(), friend, shared);
        shared.get();
        Result<Object> deviceShared = new Result<>();
        // Besides the house share, dev-sh1 is shared to the friend with DEVICE_SHARE, and the
        // owner fetches a share code for it. The code is kept for the friend to use below.
        new WCloudShareManager().createHouseShareQR("dev-sh1", com.lanmenex.smartlife.sdk.share.WCloudShareType.DEVICE_SHARE,
                friend, deviceShared);
        deviceShared.get();
        Result<WCloudDeviceShareCode> code = new Result<>();
        new WCloudShareManager().fetchDeviceShareCode(house.getHouseId(), "dev-sh1", code);
        String shareCode = code.get().getShareCode();

        WCloudSessionManager.sharedInstance().configAuthorization(null);
        Result<WCloudAuthorization> login = new Result<>();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(friend, "secret1", null), login);
        login.get();
        Result<List<WCloudStayShare>> pending = new Result<>();
        new WCloudShareManager().getShareThing("house", pending);
        // As the friend, the house invitation must name the owner and a pending device share must
        // name dev-sh1. Accepting the house brings the friend's list to two houses.
        WCloudStayShare invitation = pending.get().get(0);
        assertEquals(owner, invitation.getOwner());
        Result<List<WCloudStayShare>> devices = new Result<>();
        new WCloudShareManager().getShareThing("device", devices);
        assertEquals("dev-sh1", devices.get().get(0).getThingId());
        Result<Object> accepted = new Result<>();
        new WCloudShareManager().acceptShareThing(String.valueOf(invitation.getId()), "house", accepted);
        accepted.get();
        Result<List<WCloudHouseInfo>> houses = new Result<>();
        WCloudHouseManager.initialize().fetchHouseList(houses);
        assertEquals(2, houses.get().size());

        Result<Object> role = new Result<>();
        // The friend's attempt to set the owner's role to 3 in the shared house fails with
        // BAD_REQUEST.
        new WCloudShareManager().updateShareMemberRole(owner, 3, house.getHouseId(), role);
        assertEquals(CloudServer.BAD_REQUEST, role.error().getErrorCode());

        Result<WCloudStayShare> byCode = new Result<>();
        // The share code alone resolves to the share for dev-sh1.
        new WCloudShareManager().deviceShareByCode(shareCode, byCode);
        assertEquals("dev-sh1", byCode.get().getThingId());
        // a virtual device from the code has properties of its own
        Result<WCloudDevice> virtual = new Result<>();
        new WCloudDeviceRegistration().addVirtualDevice(shareCode, virtual);
        virtual.get();
        Result<Object> sent = new Result<>();
        new WCloudDeviceRegistration().sendCommand(new WCloudDeviceRegistration.CommandParams("LM-PLUG", "dev-sh1", 1)
                .addProperty("power_switch", 1), sent);
        sent.get();
        // Back as the owner, the real dev-sh1 must have no power_switch. This shows the friend's
        // command went only to the virtual device.
        WCloudSessionManager.sharedInstance().configAuthorization(null);
        Result<WCloudAuthorization> ownerLogin = new Result<>();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(owner, "secret1", null), ownerLogin);
        ownerLogin.get();
        Result<WCloudListInfo<WCloudDeviceProperty>> real = new Result<>();
        new WCloudDeviceManager().fetchDevicesPropertyStatus(Collections.singletonList(new WCloudDeviceRequestInfo("dev-sh1", "LM-PLUG")), real);
        assertNull(real.get().getList().get(0).getProperties().get("power_switch"));
    }
}
