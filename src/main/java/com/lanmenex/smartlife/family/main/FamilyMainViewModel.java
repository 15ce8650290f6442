/*
 * Holds the home tab's state as LiveData that the pages and the binding observe, and fills it from
 * cloud SDK callbacks using postValue. refreshData is the entry point: it fetches the house list
 * and picks the current house. loadHouse then starts three parallel fetches of devices, groups and
 * rooms, counting their answers before hiding the loading view. The device answer also rewrites
 * the local device table, hands the SDK a device registry and starts a property fetch that is
 * merged into one shared map. Bluetooth scanning fills a locked list and posts each find, and the
 * websocket listener added in the constructor is removed in onCleared.
 */
package com.lanmenex.smartlife.family.main;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;
import com.lanmenex.smartlife.common.ws.WebsocketRefreshEvent;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.data.database.AppDatabase;
import com.lanmenex.smartlife.data.database.entity.DeviceDetail;
import com.lanmenex.smartlife.data.database.entity.HouseDetail;
import com.lanmenex.smartlife.data.repository.data.SPUtils;
import com.lanmenex.smartlife.data.repository.weather.WeatherRepository;
import com.lanmenex.smartlife.data.repository.weather.source.WeatherDataSourceImpl;
import com.lanmenex.smartlife.sdk.WCloudApplication;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.device.WCloudDeviceManager;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceProperty;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceRequestInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;
import com.lanmenex.smartlife.sdk.family.WCloudHouseManager;
import com.lanmenex.smartlife.sdk.family.WCloudRoomManager;
import com.lanmenex.smartlife.sdk.family.entity.WCloudDevList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudGroupList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudHouseInfo;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomInfoList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomList;
import com.lanmenex.smartlife.sdk.message.WCloudMessageManager;
import com.lanmenex.smartlife.sdk.message.entity.WCloudPushSwitchStatus;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler;
import com.lanmenex.smartlife.sdk.push.listener.SocketListener;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.mode.ProductScanDevice;
import com.talsarex.ble.scan.ScanListener;
import com.talsarex.ble.scan.ScanManager;
import com.talsarex.ble.utils.BleUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The home tab: the user's houses and the current one with its devices, groups and rooms, the
 * devices' properties, the weather where the user is, the Bluetooth devices found nearby, and the
 * changes the cloud pushes on the websocket, handed on as WebsocketRefreshEvents.
 */
public class FamilyMainViewModel extends BaseViewModel<FamilyMainModel> {

    /**
     * Preference key under which switchHouse stores the chosen house id as a string; refreshData
     * reads it back to pick the current house.
     */
    private static final String SP_KEY_CURRENT_HOUSE = "CURRENT_HOUSE_ID";

    public final MutableLiveData<Boolean> viewPagerUserInputEnabled = new MutableLiveData<>(true);
    /**
     * Read by FamilyMainFragmentBindingImpl, which copies each change into the toolbar's name
     * text.
     */
    public final ObservableField<String> familyName = new ObservableField<>();

    private final MutableLiveData<HouseDetail> houseDetail = new MutableLiveData<>();
    private final MutableLiveData<List<HouseDetail>> houseDetailList = new MutableLiveData<>();
    /**
     * The current house's devices in the order the cloud returned them. fetchDeviceProperties and
     * fetchOtherDeviceProperties both use this list to decide which devices to ask about.
     */
    private final MutableLiveData<List<WCloudDevice>> deviceList = new MutableLiveData<>();
    private final MutableLiveData<List<WCloudGroupInfo>> groupList = new MutableLiveData<>();
    private final MutableLiveData<List<WCloudRoomInfoList.WCloudRoomInfo>> roomList = new MutableLiveData<>();
    /**
     * Maps a device id to that device's property map. It starts as an empty map rather than null
     * because fetchProperties copies the current value before merging into it.
     */
    private final MutableLiveData<Map<String, Map<String, Object>>> deviceProperties = new MutableLiveData<>(new HashMap<>());
    /**
     * False shows devices one per row and true shows them in two columns, as FamilyDevicesFragment
     * applies it.
     */
    private final MutableLiveData<Boolean> devicesShowWay = new MutableLiveData<>(false);
    private final MutableLiveData<ViewState<WCloudWeatherV7Info.NowDTO>> weatherInfoModel = new MutableLiveData<>();
    /**
     * Set to true after the first successful house-list answer; nothing in this class sets it back
     * to false.
     */
    private final MutableLiveData<Boolean> initWorthCloudSDK = new MutableLiveData<>(false);
    private final MutableLiveData<Map<String, Boolean>> notification = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bleEnableEvent = new MutableLiveData<>();
    private final MutableLiveData<ProductScanDevice> foundBleDevice = new MutableLiveData<>();
    private final MutableLiveData<List<DeviceDetail>> offlineDevices = new MutableLiveData<>();
    /**
     * Bluetooth devices found since the last clearScanLogoDevices, with no two equal entries.
     * Every access locks on the list itself.
     */
    private final ArrayList<ProductScanDevice> bleDeviceList = new ArrayList<>();
    /**
     * Volatile, so a value set on one thread is seen by readers on another thread; this class only
     * stores the flag.
     */
    private volatile boolean scanProvision;

    private final ScanListener scanListener = new ScanListener() {
        @Override
        public void onDeviceFound(ProductScanDevice device) {
            // The lock keeps the scan callback from interleaving with getBleDeviceList or
            // clearScanLogoDevices. A device equal to one already held is not added a second time.
            synchronized (bleDeviceList) {
                if (!bleDeviceList.contains(device)) {
                    bleDeviceList.add(device);
                }
            }
            // Every report is posted, repeated ones included. postValue hands the value to the
            // main thread, so this can run on the scanner's thread.
            foundBleDevice.postValue(device);
        }

        @Override
        public void onFinish(List<ProductScanDevice> devices) {
        }
    };

    /** The cloud's pushes become WebsocketRefreshEvents on the app's event bus. */
    private final SocketListener pushListener = new WCloudWebSocketPushHandler.SimpleSocketListener() {
        @Override
        public <T> void onMessage(String message, T data) {
            // Each text message is parsed as a WebsocketRefreshEvent and posted to the default
            // EventBus. A message that Gson cannot map throws a RuntimeException, which is caught
            // and dropped here.
            try {
                EventBus.getDefault().post(GsonUtils.fromJson(message, WebsocketRefreshEvent.class));
            } catch (RuntimeException e) {
                // not a change of the house
            }
        }

        @Override
        public <T> void onMessage(java.nio.ByteBuffer bytes, T data) {
        }
    };

    /**
     * The application must be a WCloudApplication, or the cast below throws. The listener added
     * here stays registered until onCleared.
     */
    public FamilyMainViewModel(@NonNull Application application, FamilyMainModel model) {
        super(application, model);
        ((WCloudApplication) application).addWebSocketListener(pushListener);
    }

    /**
     * The getters hand out each MutableLiveData typed as LiveData, so only this class posts values
     * to them.
     */
    public LiveData<HouseDetail> getHouseDetail() {
        return houseDetail;
    }

    public LiveData<List<HouseDetail>> getHouseDetailList() {
        return houseDetailList;
    }

    public LiveData<List<WCloudDevice>> getDeviceList() {
        return deviceList;
    }

    public LiveData<List<WCloudGroupInfo>> getGroupList() {
        return groupList;
    }

    public LiveData<List<WCloudRoomInfoList.WCloudRoomInfo>> getRoomList() {
        return roomList;
    }

    public LiveData<Map<String, Map<String, Object>>> getDeviceProperties() {
        return deviceProperties;
    }

    public LiveData<Boolean> getDevicesShowWay() {
        return devicesShowWay;
    }

    public LiveData<ViewState<WCloudWeatherV7Info.NowDTO>> getWeatherInfoModel() {
        return weatherInfoModel;
    }

    public LiveData<Boolean> getInitWorthCloudSDK() {
        return initWorthCloudSDK;
    }

    public LiveData<Map<String, Boolean>> getNotification() {
        return notification;
    }

    public LiveData<Boolean> getBleEnableEvent() {
        return bleEnableEvent;
    }

    public LiveData<ProductScanDevice> getFoundBleDevice() {
        return foundBleDevice;
    }

    public LiveData<List<DeviceDetail>> getOfflineDevices() {
        return offlineDevices;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate over it while scanning keeps
     * adding devices.
     */
    public ArrayList<ProductScanDevice> getBleDeviceList() {
        synchronized (bleDeviceList) {
            return new ArrayList<>(bleDeviceList);
        }
    }

    /** The houses, then the current one (the stored one, else the first) with all it holds. */
    public void refreshData() {
        // The loading view is hidden again in three cases: the house list fails, the list holds no
        // house, or loadHouse has heard back from all three of its fetches.
        getShowLoadingViewEvent().postValue(true);
        WCloudHouseManager.initialize().fetchHouseList(new WCloudHttpCallback<List<WCloudHouseInfo>>() {
            @Override
            public void httpSuccessCallback(List<WCloudHouseInfo> houses) {
                initWorthCloudSDK.postValue(true);
                List<HouseDetail> details = new ArrayList<>();
                HouseDetail current = null;
                String stored = SPUtils.get().getString(SP_KEY_CURRENT_HOUSE);
                // A null answer is treated as an empty house list.
                for (WCloudHouseInfo house : houses == null ? Collections.<WCloudHouseInfo>emptyList() : houses) {
                    HouseDetail detail = new HouseDetail();
                    detail.houseId = house.getHouseId();
                    detail.name = house.getName();
                    detail.role = String.valueOf(house.getRole());
                    details.add(detail);
                    // The first house becomes current, and a later house whose id matches the
                    // stored one replaces it. With ids 5, 7 and 9 and a stored "7", current goes
                    // from 5 to 7 and stays 7. With a stored "3", current stays 5.
                    if (current == null || String.valueOf(detail.houseId).equals(stored)) {
                        current = detail;
                    }
                }
                houseDetailList.postValue(details);
                // No house at all: loading ends here and houseDetail keeps whatever value it had
                // before.
                if (current == null) {
                    getShowLoadingViewEvent().postValue(false);
                    return;
                }
                houseDetail.postValue(current);
                // The id is passed in directly, because the value just posted to houseDetail may
                // not be readable with getValue yet.
                loadHouse(current.houseId);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                getShowLoadingViewEvent().postValue(false);
                getShowErrorViewEvent().postValue(ViewState.ofError(error.getErrorCode(), error.getErrorMsg()));
            }
        });
        // Notification switches are fetched at the same time as the house list; they neither wait
        // for it nor affect the loading view.
        fetchNotification();
    }

    public void switchHouse(int houseId) {
        // The choice is stored first so that refreshData's selection picks it, and then the whole
        // tab is reloaded.
        SPUtils.get().putString(SP_KEY_CURRENT_HOUSE, String.valueOf(houseId));
        refreshData();
    }

    private int currentHouseId() {
        HouseDetail house = houseDetail.getValue();
        // Returns 0 when no house has been posted yet, and callers then send 0 as the house id.
        return house == null ? 0 : house.houseId;
    }

    /** Devices, groups and rooms of the house; loading ends when all three have answered. */
    private void loadHouse(int houseId) {
        // Counts the three answers still awaited, and every callback, success or failure, runs
        // done once. For example, if devices and rooms succeed and groups fail, the count goes 3,
        // 2, 1, 0, and the third answer hides the loading view. A failed fetch posts nothing.
        AtomicInteger pending = new AtomicInteger(3);
        Runnable done = () -> {
            if (pending.decrementAndGet() == 0) {
                getShowLoadingViewEvent().postValue(false);
            }
        };
        fetchDevices(houseId, done);
        fetchGroups(houseId, done);
        WCloudRoomManager.initialize().fetchHouseRooms(String.valueOf(houseId), new WCloudHttpCallback<WCloudRoomList>() {
            @Override
            public void httpSuccessCallback(WCloudRoomList rooms) {
                // A null answer or a null list becomes an empty list, so observers never receive
                // null.
                roomList.postValue(rooms == null || rooms.getList() == null ? new ArrayList<>() : rooms.getList());
                done.run();
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                done.run();
            }
        });
    }

    private void fetchDevices(int houseId, Runnable done) {
        WCloudRoomManager.initialize().fetchHouseDevices(String.valueOf(houseId), new WCloudHttpCallback<WCloudDevList>() {
            @Override
            public void httpSuccessCallback(WCloudDevList devices) {
                // A null answer or a null list becomes an empty list, which clears the table and
                // posts an empty device list.
                List<WCloudDevice> list = devices == null || devices.getList() == null ? new ArrayList<>() : devices.getList();
                // Keyed by device id and kept in server order; this map is given to the session
                // manager below.
                Map<String, WCloudDevice> registry = new LinkedHashMap<>();
                List<DeviceDetail> details = new ArrayList<>();
                for (WCloudDevice device : list) {
                    registry.put(device.getDeviceId(), device);
                    DeviceDetail detail = new DeviceDetail();
                    detail.deviceId = device.getDeviceId();
                    detail.productKey = device.getProductKey();
                    detail.name = device.getDeviceName();
                    detail.mac = device.getMac();
                    detail.deviceType = device.getDeviceType();
                    detail.otherType = device.getOtherType();
                    // Each row records the house it was loaded for.
                    detail.houseId = houseId;
                    details.add(detail);
                }
                WCloudSessionManager.sharedInstance().configMutableDevices(registry);
                // The table is emptied before the insert, so afterwards it holds only this house's
                // devices; asyncLoadBleDevices reads from it.
                AppDatabase.getInstance(getApplication()).deviceDao().clear();
                AppDatabase.getInstance(getApplication()).deviceDao().insert(details);
                deviceList.postValue(list);
                // The property fetch starts after the list is posted and does not count toward
                // done, so the loading view can hide before the properties arrive.
                fetchProperties(list);
                done.run();
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                done.run();
            }
        });
    }

    private void fetchGroups(int houseId, Runnable done) {
        WCloudRoomManager.initialize().fetchHouseGroups(String.valueOf(houseId), new WCloudHttpCallback<WCloudGroupList>() {
            @Override
            public void httpSuccessCallback(WCloudGroupList groups) {
                groupList.postValue(groups == null || groups.getList() == null ? new ArrayList<>() : groups.getList());
                done.run();
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                done.run();
            }
        });
    }

    /** The properties of the current house's devices. */
    public void fetchDeviceProperties() {
        // Uses the last device list that was set; before the first device answer nothing is
        // fetched.
        List<WCloudDevice> devices = deviceList.getValue();
        if (devices != null) {
            fetchProperties(devices);
        }
    }

    /** The properties of the devices the app knows beyond the current house. */
    public void fetchOtherDeviceProperties() {
        List<WCloudDevice> known = WCloudSessionManager.sharedInstance().getDevices();
        // When the session manager knows no devices, no request is sent.
        if (known == null) {
            return;
        }
        List<WCloudDevice> others = new ArrayList<>(known);
        List<WCloudDevice> current = deviceList.getValue();
        if (current != null) {
            // Removes, by equals, the devices of the current house, so only devices outside it are
            // asked about.
            others.removeAll(current);
        }
        fetchProperties(others);
    }

    private void fetchProperties(List<WCloudDevice> devices) {
        List<WCloudDeviceRequestInfo> requests = new ArrayList<>();
        // Builds one request entry per device, from its id and product key; the request is sent
        // even when the list is empty.
        for (WCloudDevice device : devices) {
            requests.add(new WCloudDeviceRequestInfo(device.getDeviceId(), device.getProductKey()));
        }
        WCloudDeviceManager.sharedInstance().fetchDevicesPropertyStatus(requests, new WCloudHttpCallback<WCloudListInfo<WCloudDeviceProperty>>() {
            @Override
            public void httpSuccessCallback(WCloudListInfo<WCloudDeviceProperty> properties) {
                // Merges into a copy of the current map: devices in the answer get their new
                // property map, and every other device keeps its last one. With A in the map and B
                // in the answer, the posted map holds both A and B. Posting a new map object means
                // observers receive a fresh object rather than a changed old one.
                Map<String, Map<String, Object>> all = new HashMap<>(deviceProperties.getValue());
                for (WCloudDeviceProperty property : properties.getList()) {
                    all.put(property.getDeviceId(), property.getProperties());
                }
                deviceProperties.postValue(all);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
            }
        });
    }

    /** A device changed or came on or off line: the devices and their properties are read again. */
    public void checKDevAndOnline() {
        // A no-op done leaves the loading view untouched. The device fetch still rewrites the
        // table, posts the list and starts a property fetch.
        fetchDevices(currentHouseId(), () -> {
        });
    }

    /** Groups or their members changed: the groups are read again. */
    public void checkMeshGroup() {
        // A no-op done leaves the loading view untouched; only the group list is posted again.
        fetchGroups(currentHouseId(), () -> {
        });
    }

    /** The device left the house. */
    public void deleteDevice(String deviceId) {
        // Works on a copy, so the posted list is a new object; a null current value counts as an
        // empty list.
        List<WCloudDevice> devices = new ArrayList<>(deviceList.getValue() == null ? Collections.emptyList() : deviceList.getValue());
        devices.removeIf(device -> device.getDeviceId().equals(deviceId));
        // The device is also dropped from the SDK's device manager.
        WCloudSessionManager.sharedInstance().getWCloudDeviceManager().removeDevice(deviceId);
        deviceList.postValue(devices);
    }

    public void showDeviceGrid(boolean grid) {
        devicesShowWay.postValue(grid);
    }

    /** The weather at the coordinates, through the repository and its two-hour cache. */
    public void refreshWeatherInfo(double lng, double lat) {
        // The method reference posts whatever ViewState the repository passes back.
        WeatherRepository.getInstance(new WeatherDataSourceImpl()).requsetWeatherNow(lng, lat, weatherInfoModel::postValue);
    }

    /** Which kinds of notification the user receives. */
    private void fetchNotification() {
        // Sent with an empty parameter map.
        WCloudMessageManager.sharedInstance().fetchMessageCenterPushSwitchStatus(new HashMap<>(), new WCloudHttpCallback<WCloudPushSwitchStatus>() {
            @Override
            public void httpSuccessCallback(WCloudPushSwitchStatus status) {
                // Keyed by switch type in server order; if a type appears twice, the later value
                // wins.
                Map<String, Boolean> switches = new LinkedHashMap<>();
                for (WCloudPushSwitchStatus.ControlListBean control : status.getControlList()) {
                    switches.put(control.getType(), control.isEnable());
                }
                notification.postValue(switches);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
            }
        });
    }

    public void openCameraActivity(String deviceId) {
        // Opens the route "/device/camera" through ARouter, with the device id passed as the
        // "deviceId" string extra.
        ARouter.getInstance().build("/device/camera").withString("deviceId", deviceId).navigation();
    }

    /** Scanning needs Bluetooth: without it the user is asked, with it the scan starts. */
    public void startAutoScan() {
        // Starts nothing itself; it only posts whether Bluetooth is currently enabled.
        bleEnableEvent.postValue(BleUtils.isBleEnabled());
    }

    /** Looks for devices to set up nearby and for the house's own Bluetooth devices. */
    public void scanBleDevice() {
        // The listener is registered under this view model as its key, which is the same key
        // onCleared uses to remove it, and it is added before the scan starts.
        ScanManager.getInstance().addScanListener(this, scanListener);
        ScanManager.getInstance().autoScanAndConnect();
    }

    public void stopBleScan() {
        ScanManager.getInstance().forceStopScan();
    }

    public void stopScan() {
        ScanManager.getInstance().stopScan();
    }

    /** Found devices are forgotten, so they are reported again. */
    public void clearScanLogoDevices() {
        synchronized (bleDeviceList) {
            bleDeviceList.clear();
        }
        // Clears the scanner's own remembered devices as well as this list.
        ScanManager.getInstance().clearLogoDevices();
    }

    public boolean isScanProvision() {
        return scanProvision;
    }

    public void setScanProvisionFlag(boolean scanProvision) {
        this.scanProvision = scanProvision;
    }

    /** The house's devices with a Bluetooth address that are not connected. */
    public void asyncLoadBleDevices() {
        // The database read and the connection checks run on a new thread, and the result comes
        // back through postValue. Devices with no MAC are skipped. A device counts as offline when
        // the multiple-connection manager has no connected product for its MAC.
        new Thread(() -> {
            List<DeviceDetail> offline = new ArrayList<>();
            for (DeviceDetail device : AppDatabase.getInstance(getApplication()).deviceDao().getAll()) {
                if (device.mac != null && BleMultipleManager.getInstance().getConnectedProductByMacAddress(device.mac) == null) {
                    offline.add(device);
                }
            }
            offlineDevices.postValue(offline);
        }).start();
    }

    @Override
    protected void onCleared() {
        ((WCloudApplication) getApplication()).removeWebSocketListener(pushListener);
        // Removes the scan listener by the same key used in scanBleDevice.
        ScanManager.getInstance().removeScanListener(this);
        super.onCleared();
    }
}
