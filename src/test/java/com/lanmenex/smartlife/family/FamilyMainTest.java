/*
 * Robolectric tests of MainActivity's home tab against a local cloud server. They cover the house
 * name and its device, group and room pages, switching houses, the grid switch and
 * pull-to-refresh, the weather card, Bluetooth permission prompts, nearby BLE devices and mesh
 * nodes, removal by cloud push, and the plus menu. Every test first runs account, then start,
 * which stores the SDK's authorization so that MainActivity opens the tabs. Background-loaded
 * state is polled with until over the helpers: page lists a ViewPager2 page's grid items, text
 * reads a TextView, and tapMenuItem drives the plus menu's popup. The BLE singletons are reset
 * after each test.
 */
package com.lanmenex.smartlife.family;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.device.list.DeviceListActivity;
import com.lanmenex.smartlife.family.main.FamilyMainFragment;
import com.lanmenex.smartlife.main.MainActivity;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.HomeTest;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.device.WCloudDeviceRegistration;
import com.lanmenex.smartlife.sdk.device.WCloudGroupManager;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;
import com.lanmenex.smartlife.sdk.family.WCloudHouseManager;
import com.lanmenex.smartlife.sdk.family.entity.WCloudHouseInfo;
import com.lanmenex.smartlife.sdk.share.WCloudShareManager;
import com.talsarex.ble.BleTestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudServer;

/** The launcher's home tab, signed in against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMainTest {

    /**
     * Set by account: the cloud server, the signed-in user's name and the id of that user's first
     * house, all used by later bind, share, unbind and push calls.
     */
    private CloudServer server;
    private String username;
    private int houseId;

    /**
     * ScanManager and BleMultipleManager are reached through getInstance, so their state outlives
     * one activity; clearing and terminating them after each test keeps one test's scans and mesh
     * connections out of the next test.
     */
    @After
    public void tearDown() {
        com.talsarex.ble.scan.ScanManager.getInstance().clear();
        com.talsarex.ble.gatt.manager.BleMultipleManager.getInstance().onTerminate();
    }

    /** A signed-in user with one lamp at home, on the phone RunApp starts the app on. */
    private void account() throws Exception {
        server = CloudTestSupport.cloud();
        username = CloudTestSupport.signIn();
        houseId = HomeTest.firstHouse().getHouseId();
        HomeTest.bind(houseId, "dev-1", "LM-LIGHT");
        com.lanmenex.smartlife.RunApp.device();
    }

    private MainActivity start() {
        // The session's authorization is stored as the app's token before launch. The first start
        // in AppStartTest shows that, without a stored login, MainActivity finishes and opens
        // LoginActivity instead of the tabs.
        AppDataRepository.saveTokenInfo(WCloudSessionManager.sharedInstance().getAuthorization());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Scans the activity's top-level fragments for the home tab. Throwing an AssertionError
     * instead of returning null makes a missing tab fail the test at the call site.
     */
    private static FamilyMainFragment home(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FamilyMainFragment) {
                return (FamilyMainFragment) fragment;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** What the page of the tab (0 devices, 1 groups, 2 rooms) lists. */
    private static List<String> page(MainActivity activity, int index) {
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        // With no smooth scroll and an idled main looper, ViewPager2 has created the page's
        // fragment. Its FragmentStateAdapter tags that fragment "f" plus the item id, which is the
        // position by default, e.g. "f2" for rooms.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = home(activity).getChildFragmentManager().findFragmentByTag("f" + index);
        List<String> names = new ArrayList<>();
        // A page not yet created, or a GridView with no adapter, yields an empty list rather than
        // a NullPointerException, so callers polling with until simply try again.
        ListAdapter adapter = page == null ? null : ((GridView) page.requireView()).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items become text through String.valueOf, so the comparisons rely on each item's
            // toString, e.g. "Lamp dev-1".
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheHouseWithItsDevicesGroupsAndRoomsAndSwitchesHouse() throws Exception {
        account();
        CloudTestSupport.Result<WCloudGroupInfo> group = new CloudTestSupport.Result<>();
        // The value returned by HomeTest.bind is the group's only member, so dev-2 is bound and
        // grouped in one step; it must then show both on the devices page and in the group.
        new WCloudGroupManager().createGroup(houseId, "All lights", "LM-LIGHT",
                Collections.singletonList(HomeTest.bind(houseId, "dev-2", "LM-LIGHT")), group);
        // Each Result is passed as the SDK callback and read with get() before start. This puts
        // the group and the second house, Cabin with its one room Kitchen, on the cloud before the
        // home tab first loads.
        group.get();
        CloudTestSupport.Result<WCloudHouseInfo> cabin = new CloudTestSupport.Result<>();
        WCloudHouseManager.initialize().createNewHouse("Cabin", "Lake road", Collections.singletonList("Kitchen"), cabin);
        cabin.get();

        MainActivity activity = start();
        assertTrue(until(() -> "My Home".equals(text(activity, R.id.family_name))));
        // The device page is compared as an ordered list, so dev-1 must come before dev-2.
        assertTrue(until(() -> page(activity, 0).equals(Arrays.asList("Lamp dev-1", "Lamp dev-2"))));
        assertEquals(Collections.singletonList("All lights"), page(activity, 1));
        assertEquals(Collections.singletonList("Living room"), page(activity, 2));
        // The view model's device properties map must also gain an entry for dev-2, the device
        // that was added through the group call.
        assertTrue(until(() -> home(activity).getRootViewModel().getDeviceProperties().getValue().containsKey("dev-2")));

        activity.findViewById(R.id.family_name).performClick();
        AlertDialog houses = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = houses.getListView();
        // Position 1 of the house dialog must be Cabin, the second house; the row view, position
        // and id are all passed as 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(until(() -> "Cabin".equals(text(activity, R.id.family_name))));
        assertTrue(until(() -> page(activity, 2).equals(Collections.singletonList("Kitchen"))));
        // Cabin has no devices, so after the switch the devices page must empty as well as showing
        // Cabin's own room.
        assertTrue(until(() -> page(activity, 0).isEmpty()));
    }

    @Test
    public void theSwitchLaysTheDevicesOutInAGridAndPullToRefreshReloadsThem() throws Exception {
        account();
        MainActivity activity = start();
        assertTrue(until(() -> page(activity, 0).size() == 1));
        // The GridView is fetched once and kept, so both presses of the switch must change the
        // columns of that same view rather than replace the page.
        GridView devices = (GridView) home(activity).getChildFragmentManager().findFragmentByTag("f0").requireView();
        activity.findViewById(R.id.btn_switch).performClick();
        assertTrue(until(() -> devices.getNumColumns() == 2));
        activity.findViewById(R.id.btn_switch).performClick();
        assertTrue(until(() -> devices.getNumColumns() == 1));

        // dev-3 is bound on the server after the tab has loaded, so it can only appear through the
        // reload that autoRefresh starts.
        HomeTest.bind(houseId, "dev-3", "LM-PLUG");
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoRefresh();
        assertTrue(until(() -> page(activity, 0).contains("Lamp dev-3")));
    }

    @Test
    public void theWeatherCardShowsTheWeatherWhereTheUserIs() throws Exception {
        account();
        MainActivity activity = start();
        // the stand-in's weather for the phone's fix, 116.40,39.90: 10°, humidity 56 %, wind 22
        assertTrue(until(() -> "10°".equals(text(activity, R.id.weather_info))));
        // Humidity is shown with a percent sign and wind as a bare number.
        assertEquals("56%", text(activity, R.id.hum_value));
        assertEquals("22", text(activity, R.id.wind_value));
    }

    @Test
    public void withLocationAllowedTheMissingBluetoothPermissionsAreAskedFor() throws Exception {
        account();
        // Denying these two permissions before the launch makes the start show an explanation
        // dialog, whose message is ble_permission_tips with the app name filled in.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN);
        MainActivity activity = start();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ble_permission_tips, activity.getString(R.string.app_name)),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The request must hold exactly these two permissions, with CONNECT before SCAN.
        assertEquals(Arrays.asList(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void aDeviceAdvertisingNearbyOpensTheFoundDevicesDialog() throws Exception {
        account();
        MainActivity activity = start();
        assertTrue(until(() -> "My Home".equals(text(activity, R.id.family_name))));
        // The test waits for the house name so that the tab has loaded, then waits until the app
        // has registered an LE scan callback with the shadow scanner, and uses the first one.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(until(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        android.bluetooth.BluetoothDevice lamp = adapter.getRemoteDevice("AA:BB:CC:DD:EE:71");
        // The advertisement is a single AD structure built by BleTestSupport that carries the
        // ASCII name "AZ-KEY1-001". It is fed to the app's own callback as a scan result from that
        // remote device.
        byte[] advert = BleTestSupport.advert(BleTestSupport.ad(0x09, "AZ-KEY1-001".getBytes(StandardCharsets.US_ASCII)));
        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BleTestSupport.scanResult(lamp, advert));
        // Success means a dialog fragment tagged BleDeviceFoundDialog has been added to the
        // activity's fragment manager.
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("BleDeviceFoundDialog") != null));
    }

    @Test
    public void aHouseMeshNodeAdvertisingNearbyIsConnectedThroughTheMeshManagerOnceBluetoothIsOn() throws Exception {
        account();
        String mac = "AA:BB:CC:DD:EE:72";
        // This bind also stores the node's MAC address with the house device node-1.
        HomeTest.bind(houseId, "node-1", "LM-LIGHT", mac);
        MainActivity activity = start();
        assertTrue(until(() -> page(activity, 0).contains("Lamp node-1")));
        // A Bluetooth state change from off to on is broadcast. The manager must then hold a local
        // product for the node's MAC before any scan result is delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF));
        com.talsarex.ble.gatt.manager.BleMultipleManager ble = com.talsarex.ble.gatt.manager.BleMultipleManager.getInstance();
        assertTrue(until(() -> ble.getLocalProductByMacAddress(mac) != null));

        // The remote device is built with the proxy service and the proxy in and out
        // characteristics from BleConfig.
        android.bluetooth.BluetoothDevice node = BleTestSupport.device(mac, "mesh", BleTestSupport.service(
                com.talsarex.ble.utils.BleConfig.SERVICE_PROXY, com.talsarex.ble.utils.BleConfig.CHARACTERISTIC_PROXY_IN,
                com.talsarex.ble.utils.BleConfig.CHARACTERISTIC_PROXY_OUT));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(until(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        // a mesh proxy's advertisement: service 0x1828, and its data: network id type and 8 bytes
        byte[] advert = BleTestSupport.advert(BleTestSupport.ad(0x03, new byte[]{0x28, 0x18}),
                BleTestSupport.ad(0x16, new byte[]{0x28, 0x18, 0x00, 1, 2, 3, 4, 5, 6, 7, 8}));
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BleTestSupport.scanResult(node, advert));
        // The app must answer the advert by opening a GATT connection to the node;
        // notifyConnection then reports that connection as established through the shadow.
        assertTrue(until(() -> BleTestSupport.gatt(node) != null));
        shadowOf(BleTestSupport.gatt(node)).notifyConnection(mac);
        // The connected product must be driven by a MeshGattManager and carry LM-LIGHT, the
        // product key bound for node-1.
        assertTrue(until(() -> ble.getConnectedProductByMacAddress(mac) != null
                && ble.getConnectedProductByMacAddress(mac).getBleManager() instanceof com.talsarex.ble.gatt.manager.MeshGattManager));
        assertEquals("LM-LIGHT", ble.getConnectedProductByMacAddress(mac).getProductKey());
    }

    @Test
    public void aDeviceDeletedElsewhereLeavesTheTabWhenTheCloudPushesIt() throws Exception {
        account();
        MainActivity activity = start();
        assertTrue(until(() -> page(activity, 0).equals(Collections.singletonList("Lamp dev-1"))));
        // The push channel is confirmed before the unbind, so the tab can learn of the removal
        // only by push. The unbind goes straight through the SDK, not through the UI.
        assertTrue(CloudTestSupport.pushReaches(server, username));
        CloudTestSupport.Result<Object> unbound = new CloudTestSupport.Result<>();
        new WCloudDeviceRegistration().unbindDevice("dev-1", houseId, unbound);
        unbound.get();
        assertTrue(until(() -> page(activity, 0).isEmpty()));
        // Besides the tab, the SDK's device manager must also drop dev-1.
        assertNull(WCloudSessionManager.sharedInstance().getWCloudDeviceManager().getDevice("dev-1"));
    }

    @Test
    public void theAddItemOfThePlusMenuOpensAddDeviceOnlyWithAuthority() throws Exception {
        account();
        MainActivity activity = start();
        assertTrue(until(() -> "My Home".equals(text(activity, R.id.family_name))));
        tapAddDevice(activity);
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // starts made after this point.
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        CloudTestSupport.Result<Object> member = new CloudTestSupport.Result<>();
        // The user's role in the house is set to 3 through the share API. refreshData reloads the
        // house so that hasAuthority can be polled until it turns false.
        new WCloudShareManager().updateShareMemberRole(username, 3, houseId, member);
        member.get();
        home(activity).getRootViewModel().refreshData();
        assertTrue(until(() -> !home(activity).getRootViewModel().getHouseDetail().getValue().hasAuthority()));
        tapAddDevice(activity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The refused tap must start nothing and must show the family_no_add_device_permission
        // toast instead.
        assertEquals(activity.getString(R.string.family_no_add_device_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInviteItemOpensNothingWhileNoHouseIsLoaded() throws Exception {
        account();
        CloudTestSupport.Result<Object> deleted = new CloudTestSupport.Result<>();
        // The first house is deleted before start. The test then waits for the loading event to
        // become FALSE, so the load has ended before the menu is tapped.
        WCloudHouseManager.initialize().deleteHouse(String.valueOf(houseId), deleted);
        deleted.get();
        MainActivity activity = start();
        assertTrue(until(() -> Boolean.FALSE.equals(home(activity).getRootViewModel().getShowLoadingViewEvent().getValue())));
        // Position 4 is the menu's fifth entry. The check passes as long as the latest dialog is
        // not a BottomSheetDialog, whatever other dialog may exist.
        tapMenuItem(activity, 4);
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
    }

    /** "+", then the menu's first item. */
    private static void tapAddDevice(MainActivity activity) {
        tapMenuItem(activity, 0);
    }

    /**
     * The popup that btn_add opens is taken as the newest window, so the last view from
     * WindowManagerGlobal is searched for its ListView. Idling after each click lets the popup
     * appear and lets the item's action run.
     */
    private static void tapMenuItem(MainActivity activity, int position) {
        activity.findViewById(R.id.btn_add).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1));
        // getChildAt(position) needs that row to be laid out, so position must be within the rows
        // shown; the same number is also passed as the id.
        menu.performItemClick(menu.getChildAt(position), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search like DeviceListTest's find, but matching only a ListView. The loop
     * condition ends at once for a view that is not a ViewGroup, and null is returned when nothing
     * matches.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
