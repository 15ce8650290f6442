/*
 * Runs Bluetooth LE scanning as a process-wide singleton. Its delayed tasks run on a dedicated
 * handler thread, and that thread's handler is also given to the scanner. Each public start method
 * resets or extends the filter list and sets the scan state. It then either swaps the filters on a
 * running scan or starts a new one, and the state decides how results are classified. Raw results
 * are queued by the callback and drained one per posted task. They are then classified, checked
 * against the found list, and pushed to registered listeners. Scans run in 10 s windows that
 * restart after a 3 s pause in AUTO and FIND states, and a separate timer ends long FIND sessions.
 */
package com.talsarex.ble.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.mesh.MeshService;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.mode.ProductScanDevice;
import com.talsarex.ble.mode.WebProduct;
import com.talsarex.ble.scanner.BluetoothLeScannerCompat;
import com.talsarex.ble.scanner.ScanCallback;
import com.talsarex.ble.scanner.ScanFilter;
import com.talsarex.ble.scanner.ScanResult;
import com.talsarex.ble.scanner.ScanSettings;
import com.talsarex.ble.utils.BleConfig;
import com.talsarex.ble.utils.BleUtils;
import com.talsarex.ble.utils.MeshLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class ScanManager {

    private static final String TAG = ScanManager.class.getSimpleName() + "_";
    /**
     * NORMAL is only the initial value here. AUTO selects auto-connect matching, any other state
     * uses normal matching, AUTO and FIND restart after each window, and STOP makes the callback
     * drop results.
     */
    protected static int SCAN_STATE_NORMAL = 0;
    public static int SCAN_STATE_START = 1,
            SCAN_STATE_STOP = 2, SCAN_STATE_AUTO = 3, SCAN_STATE_FIND = 4;
    private int scanState = SCAN_STATE_NORMAL;
    private static ScanManager scanManager;
    /**
     * Devices already reported in the current session; contains() uses ProductScanDevice equality,
     * so repeated advertisements from one device are reported once until the list is cleared.
     */
    private LinkedList<ProductScanDevice> foundDevices = new LinkedList<>();
    /**
     * Devices marked by callers; only the explicit add, remove and clear methods change this set,
     * and scan resets leave it alone.
     */
    private Set<ProductScanDevice> logoDevices = new HashSet<>();
    /**
     * Keyed by product key; a second product with the same key replaces the first.
     */
    private ConcurrentHashMap<String, WebProduct> webProductMap = new ConcurrentHashMap<>();
    private BluetoothLeScannerCompat scanner;


    /**
     * Hands results from the scan callback to mScanRunnable; a drain task that finds the queue
     * empty, for example after clearScanParam, does nothing.
     */
    private ConcurrentLinkedDeque<ScanResult> scanResults = new ConcurrentLinkedDeque<>();
    /**
     * Only stored and read back here; no scan logic consults it.
     */
    private boolean foundFlag = false;
    /**
     * Keyed by an arbitrary caller object so each caller can remove its own listener.
     */
    private ArrayMap<Object, ScanListener> listeners = new ArrayMap<>();

    /**
     * One scan window in ms; setOutScanTime also uses it as the threshold above which the overall
     * timer is armed.
     */
    private int scanTime = 10 * 1000;
    private ScanSettings settings;
    private List<ScanFilter> scanFilters;
    private Timer timer;
    private HandlerThread handlerThread;
    private Handler mDelayHandler;
    /**
     * Pause in ms between windows in AUTO and FIND states.
     */
    private int stopScanTime = 3000;
    /**
     * Guards startScan against double starts and tells the start methods whether to swap filters
     * or start a scan.
     */
    private boolean isScanning = false;

    /**
     * The thread and handler are created before init, because the scan callback and every delayed
     * task need the handler.
     */
    private ScanManager() {
        handlerThread = new HandlerThread("scan-manager");
        handlerThread.start();
        mDelayHandler = new Handler(handlerThread.getLooper());
        init();
    }

    /**
     * Lazily created under the class lock; clear() nulls the instance, so the next call builds a
     * new manager with a new thread.
     */
    public static synchronized ScanManager getInstance() {
        if (scanManager == null) {
            scanManager = new ScanManager();
        }
        return scanManager;
    }

    /**
     * A report delay of 0 asks for results one at a time through onScanResult rather than in
     * batches.
     */
    void init() {
        scanner = BluetoothLeScannerCompat.getScanner();
        settings = new ScanSettings.Builder()
                .setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0L)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        // A new scanner after a scan failure keeps the filters already set.
        if (scanFilters == null) {
            scanFilters = new ArrayList<>();
        }
    }

    /**
     * Drains one queued result per run and skips records whose advertise flags are -1, which
     * Android uses for a record without a flags field. Exceptions are logged, so one bad record
     * does not stop the thread.
     */
    private final Runnable mScanRunnable = () -> {
        try {
            if (!scanResults.isEmpty()) {
                ScanResult result = scanResults.poll();
                if (result != null && result.getScanRecord() != null
                        && result.getScanRecord().getAdvertiseFlags() != -1
                ) {
                    matchDeviceType(result);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
    };


    // Periodic scan window end: restart after a pause in auto/find mode, otherwise stop for good
    private final Runnable mScanInnerRunnable = () -> {
        if (scanState == SCAN_STATE_AUTO || scanState == SCAN_STATE_FIND) {
            isScanning = false;
            innerStopScan();
            // The state is checked again after the pause, so a stopScan or mode change during
            // those 3 s leaves the scanner stopped.
            mDelayHandler.postDelayed(() -> {
                if (scanState == SCAN_STATE_AUTO || scanState == SCAN_STATE_FIND) {
                    startScan();
                }
            }, stopScanTime);
        } else {
            isScanning = false;
            innerStopScan();
            // Reached after stopScan sets STOP mid-window, among other cases; clearing the found
            // list lets the next session report the same devices again.
            foundDevices.clear();
        }
    };

    private final ScanCallback mScanCallbacks = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            MeshLogger.e(result.toString());
            // Results arriving after STOP are dropped; each accepted result is queued and one
            // drain task is posted 50 ms later.
            if (scanState != SCAN_STATE_STOP) {
                scanResults.add(result);
                mDelayHandler.postDelayed(mScanRunnable, 50);
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // The batch contents are ignored; listeners get a finish event with a copy of the
            // current found list instead.
            dispatchDevInfoList(foundDevices);
        }

        @Override
        public void onScanFailed(final int errorCode) {
            MeshLogger.e("scan error:" + errorCode);
            // Recovery cycles Bluetooth off and back on after 1 s, then init() fetches a new
            // scanner. Clearing the handler also drops the pending window end and any queued
            // result tasks, so the scan is marked stopped here. Scanning is not restarted here.
            isScanning = false;
            scanner = null;
            BleUtils.closeBle();
            mDelayHandler.removeCallbacksAndMessages(null);
            mDelayHandler.postDelayed(() -> {
                BleUtils.enableBle();
                init();
            }, 1 * 1000);
        }
    };

    /**
     * Name and service UUIDs come from the scan record when present. AUTO goes to auto-connect
     * matching, and every other state goes to normal matching.
     */
    private void matchDeviceType(ScanResult result) {
        ProductScanDevice device = new ProductScanDevice(result.getDevice(), result);
        String name = null;
        List<ParcelUuid> serviceUuids = null;
        if (result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
            serviceUuids = result.getScanRecord().getServiceUuids();
        }
        if (scanState == SCAN_STATE_AUTO) {
            matchAutoScanAndConnect(result, device, name, serviceUuids);
        } else {
            matchNormalScan(device, name, serviceUuids);
        }
    }

    /**
     * Checks run in order: name containing HF or AZ, then the provisioning service, then the
     * proving service. A type survives only if the matching key getter returns non-null. Example:
     * a device named HF01 with no web product key gets its type reset to null and is not reported.
     */
    private void matchNormalScan(ProductScanDevice tempDevice, String name, List<ParcelUuid> serviceUuids) {
        if (name != null && (name.contains("HF") || name.contains("AZ"))) {
            tempDevice.setDeviceType("local_ble");
            if (tempDevice.getWebProductKey() == null) {
                tempDevice.setDeviceType(null);
            }
        } else if (serviceUuids != null && serviceUuids.contains(new ParcelUuid(BleConfig.SERVICE_PROVISION))) {
            tempDevice.setDeviceType("mesh_provision");
            if (tempDevice.getOtherWebProductKey() == null) {
                tempDevice.setDeviceType(null);
            }
        } else if (serviceUuids != null && serviceUuids.contains(new ParcelUuid(BleConfig.ZDK_BLE_PROVING_SERVICE_UUID))) {
            tempDevice.setDeviceType("local_ble");
            if (tempDevice.getOtherWebProductKey() == null) {
                tempDevice.setDeviceType(null);
            }
        }
        // A typed device not yet in the found list is added and sent to listeners; anything else
        // is only logged.
        if (!TextUtils.isEmpty(tempDevice.getDeviceType()) && !foundDevices.contains(tempDevice)) {
            Log.e(TAG, "in the device list");
            foundDevices.add(tempDevice);
            dispatchDevInfo(tempDevice);
        } else {
            Log.e(TAG, "find device is error, or in the device list");
        }
    }

    /**
     * The first branch that matches wins. AZ names, provisioning with a key, and the proving
     * service with a key are stored and reported. HF names, the ZDK_BLE_PROXY service and valid
     * mesh proxy advertisements instead trigger a connect through BleMultipleManager. Those
     * devices are never added to the found list, so later advertisements from them can trigger the
     * connect again.
     */
    private void matchAutoScanAndConnect(ScanResult result, ProductScanDevice tempDevice, String name, List<ParcelUuid> serviceUuids) {
        if (!foundDevices.contains(tempDevice)) {
            // Here the name must start with the prefix, unlike the contains test in normal
            // matching.
            if (!TextUtils.isEmpty(name) && name.startsWith("AZ")) {
                tempDevice.setDeviceType("local_ble");
                foundDevices.add(tempDevice);
                dispatchDevInfo(tempDevice);
            } else if (serviceUuids != null && serviceUuids.contains(new ParcelUuid(BleConfig.SERVICE_PROVISION)) && tempDevice.getOtherWebProductKey() != null) {
                tempDevice.setDeviceType("mesh_provision");
                foundDevices.add(tempDevice);
                dispatchDevInfo(tempDevice);
            } else if (!TextUtils.isEmpty(name) && name.startsWith("HF")) {
                BleMultipleManager.getInstance().scan2AddProductConnect(result.getDevice());
            } else if (serviceUuids != null && serviceUuids.contains(new ParcelUuid(BleConfig.ZDK_BLE_PROVING_SERVICE_UUID))) {
                // The type is set before the key check, but the device is stored and reported only
                // when the key is present.
                tempDevice.setDeviceType("local_ble");
                if (tempDevice.getOtherWebProductKey() != null) {
                    foundDevices.add(tempDevice);
                    dispatchDevInfo(tempDevice);
                }
            } else if (serviceUuids != null && serviceUuids.contains(new ParcelUuid(BleConfig.ZDK_BLE_PROXY_SERVICE_UUID))) {
                BleMultipleManager.getInstance().scan2AddProductConnect(result.getDevice());
            } else if (result.getScanRecord() != null && result.getScanRecord().getAdvertiseFlags() != -1
                    && MeshService.getInstance().validateProxyAdv(result.getScanRecord().getBytes())) {
                // The type is set on a device that is neither stored nor reported; only the
                // connect call acts on it.
                tempDevice.setDeviceType("mesh_proxy");
                BleMultipleManager.getInstance().scan2AddProductConnect(result.getDevice());
            }
        }
    }

    /**
     * A second registration for the same target is ignored, not replaced, so the old listener must
     * be removed first to swap it.
     */
    public void addScanListener(Object target, ScanListener mScanListener) {
        if (!listeners.containsKey(target)) {
            listeners.put(target, mScanListener);
        }
    }

    public void removeScanListener(Object target) {
        listeners.remove(target);
    }

    /**
     * Listener callbacks run on whichever thread dispatches, normally the scan handler thread.
     */
    private void dispatchDevInfo(ProductScanDevice mDevice) {
        for (Map.Entry<Object, ScanListener> entry : listeners.entrySet()) {
            ScanListener scanListener = entry.getValue();
            scanListener.onDeviceFound(mDevice);
        }
    }

    /**
     * Each listener gets its own copy, so changes one listener makes reach neither the others nor
     * foundDevices.
     */
    private void dispatchDevInfoList(List<ProductScanDevice> mDeviceList) {
        for (Map.Entry<Object, ScanListener> entry : listeners.entrySet()) {
            ScanListener scanListener = entry.getValue();
            scanListener.onFinish(new ArrayList<>(mDeviceList));
        }
    }

    /**
     * Unlike the other start methods, this keeps the existing filters and found devices, arms no
     * overall timer, and uses whatever state the caller passes.
     */
    public void startMeshConnectScan(int scanState) {
        setScanState(scanState);
        scanFilters.add(setDeviceServiceUUID(BleConfig.SERVICE_PROXY));
        // This branch repeats in every start method. A running scan only has its filters swapped,
        // so its current window and pending window end carry on; otherwise a new scan with a fresh
        // window starts.
        if (isScanning && scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        } else {
            startScan();
        }
    }


    /**
     * FIND state with only the provisioning filter. Example: time 30000 exceeds 10000, so after 30
     * s the state becomes STOP, listeners get the found list, and the window then running ends
     * without restart.
     */
    public void startMeshProvisionScan(long time) {
        setScanState(SCAN_STATE_FIND);
        clearScanParam();
        scanFilters.add(setDeviceServiceUUID(BleConfig.SERVICE_PROVISION));
        if (isScanning && scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        } else {
            startScan();
        }
        setOutScanTime(time);
    }

    /**
     * Two name filters, AZ and ZDK, in FIND state with the same end-time handling as the
     * provisioning scan.
     */
    public void startComboProvision(long time) {
        clearScanParam();
        scanFilters.add(setDeviceName("AZ"));
        scanFilters.add(setDeviceName("ZDK"));
        setScanState(SCAN_STATE_FIND);
        if (isScanning && scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        } else {
            startScan();
        }
        setOutScanTime(time);
    }

    /**
     * The caller's filters are appended to the internal list after it is cleared, so later changes
     * to the caller's list do not affect the scan.
     */
    public void startCustomScan(long time, List<ScanFilter> filters) {
        clearScanParam();
        scanFilters.addAll(filters);
        setScanState(SCAN_STATE_FIND);
        if (isScanning && scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        } else {
            startScan();
        }
        setOutScanTime(time);
    }

    /**
     * Returns this for chaining; FIND state means results go through normal matching.
     */
    public ScanManager autoDeviceScan(long time) {
        clearScanParam();
        scanFilters.add(setDeviceName("AZ"));
        scanFilters.add(setDeviceServiceUUID(BleConfig.SERVICE_PROVISION));
        scanFilters.add(setDeviceServiceUUID(BleConfig.ZDK_BLE_PROVING_SERVICE_UUID));
        setScanState(SCAN_STATE_FIND);
        if (isScanning && scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        } else {
            startScan();
        }
        setOutScanTime(time);
        return this;
    }


    //===========auto scan and connect===============================
    public ScanManager autoScanAndConnect() {
        // Runs in AUTO with no end time. Any overall timer is cancelled, so scanning cycles
        // through windows and pauses until a stop or another mode.
        clearScanParam();
        setFoundFlag(false);
        scanFilters.add(setDeviceName("AZ"));
        scanFilters.add(setDeviceServiceUUID(BleConfig.SERVICE_PROVISION));
        scanFilters.add(setDeviceServiceUUID(BleConfig.SERVICE_PROXY));
        scanFilters.add(setDeviceServiceUUID(BleConfig.ZDK_BLE_PROVING_SERVICE_UUID));
        scanFilters.add(setDeviceServiceUUID(BleConfig.ZDK_BLE_PROXY_SERVICE_UUID));
        setScanState(SCAN_STATE_AUTO);
        if (isScanning && scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        } else {
            startScan();
        }
        MeshLogger.e("autoScanAndConnect");
        removeTimer();
        return this;
    }

    ScanFilter setDeviceName(String name) {
        return new ScanFilter.Builder().setDeviceName(name).build();
    }

    ScanFilter setDeviceMacAddress(String mac) {
        return new ScanFilter.Builder().setDeviceAddress(mac).build();
    }

    ScanFilter setDeviceServiceUUID(UUID uuid) {
        return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build();
    }

    /**
     * Also clears the found list, so devices seen earlier are reported again.
     */
    public void clearLogoDevices() {
        MeshLogger.e("清空标识...");
        foundDevices.clear();
        logoDevices.clear();
    }

    /**
     * Removal depends on ProductScanDevice equality, not identity.
     */
    public void removeLogoDeviceList(ProductScanDevice... device) {
        logoDevices.removeAll(Arrays.asList(device));
    }

    public void setWebProduct(WebProduct webProduct) {
        webProductMap.put(webProduct.getProductKey(), webProduct);
    }

    public void clearWebProductMap() {
        webProductMap.clear();
    }

    public WebProduct getWebProducts(String productKey) {
        return webProductMap.get(productKey);
    }

    /**
     * Backed by a set, so devices that are already present are not added twice.
     */
    public void fixLogoDeviceList(ProductScanDevice... device) {
        logoDevices.addAll(Arrays.asList(device));
    }

    public void setFoundFlag(boolean foundFlag) {
        this.foundFlag = foundFlag;
    }

    public boolean isFoundFlag() {
        return foundFlag;
    }

    /**
     * Returns the live set, so callers' changes affect the manager's state.
     */
    public Set<ProductScanDevice> getLogoDevices() {
        return logoDevices;
    }


    /**
     * Example: 5000 is not above 10000, so any timer is cancelled and the session keeps cycling in
     * its state; 20000 arms a timer for 20 s.
     */
    void setOutScanTime(long time) {
        if (time > scanTime) {
            MeshLogger.e(TAG + "outScanTime:" + time);
            startOutScanTime(time);
        } else {
            removeTimer();
        }

    }


    /**
     * Removing first keeps a single pending window end and restarts the full 10 s count.
     */
    void startTimeOutScanTask() {
        mDelayHandler.removeCallbacks(mScanInnerRunnable);
        mDelayHandler.postDelayed(mScanInnerRunnable, scanTime);
    }

    void stopScanningTimeoutTask() {
        mDelayHandler.removeCallbacks(mScanInnerRunnable);
    }


    /**
     * A cancelled java.util.Timer cannot schedule again, so a new Timer is created each time. The
     * task hands its work to the scan thread, which owns the found list and the listeners, and
     * only marks the state STOP. The scanner itself stops when the current window ends and takes
     * the non-periodic branch, which also clears isScanning.
     */
    void startOutScanTime(long time) {
        removeTimer();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mDelayHandler.post(() -> {
                    setScanState(SCAN_STATE_STOP);
                    dispatchDevInfoList(new ArrayList<>(foundDevices));
                    foundDevices.clear();
                });
            }
        }, time);


    }

    /**
     * cancel() stops future runs, but a finish task the timer has already posted to the handler
     * still runs.
     */
    void removeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns silently when Bluetooth is off or a scan is running. isScanning is set before
     * starting, so even if startScan throws, the window end is still posted and later clears the
     * flag.
     */
    private void startScan() {
        if (!BleUtils.isBleEnabled()) {
            MeshLogger.e("ble not enable");
            return;
        }
        if (isScanning) {
            MeshLogger.e("is scaning ");
            return;
        }
        MeshLogger.e("start Scan");
        try {
            isScanning = true;
            scanner.startScan(scanFilters, settings, mScanCallbacks, mDelayHandler);
        } catch (Exception e) {
            MeshLogger.e(e.getMessage());
        }
        startTimeOutScanTask();
    }

    /**
     * Works only in AUTO. It rebuilds the filters with one address filter per local BLE product
     * and the proxy service filter when a mesh product exists and no mesh connection is up. It
     * adds the ZDK_BLE_PROXY filter when a single local BLE product exists, plus the fixed
     * provisioning, proving and AZ filters. Filters are pushed to an existing scanner without
     * starting a scan, and the found list and queue are cleared.
     */
    public void updateFilters(List<ProductDevice> products) {
        if (scanState != SCAN_STATE_AUTO) {
            MeshLogger.e("the scan mode is not at home page");
            return;
        }
        clearScanParam();
        boolean hasMeshProduct = false, hasLocalBleProduct = false;
        if (products != null && products.size() > 0) {
            for (ProductDevice product : products) {
                // The colon test skips empty or non-address values before an address filter is
                // built.
                if (product.getMacAddress() != null && product.getMacAddress().contains(":")) {
                    if (ProductDevice.isLocalBleProduct(product)) {
                        scanFilters.add(setDeviceMacAddress(product.getMacAddress()));
                        MeshLogger.e("updateFilters:" + product.getMacAddress());
                    }
                }
                if (!hasMeshProduct && ProductDevice.isMeshProduct(product)) {
                    hasMeshProduct = true;
                }
                if (!hasLocalBleProduct && ProductDevice.isLocalSingleBleProduct(product)) {
                    hasLocalBleProduct = true;
                }
            }
        }
        if (hasMeshProduct && !BleMultipleManager.getInstance().isHasMeshConnect()) {
            scanFilters.add(setDeviceServiceUUID(BleConfig.SERVICE_PROXY));
        }
        if (hasLocalBleProduct) {
            scanFilters.add(setDeviceServiceUUID(BleConfig.ZDK_BLE_PROXY_SERVICE_UUID));
        }
        scanFilters.add(setDeviceServiceUUID(BleConfig.SERVICE_PROVISION));
        scanFilters.add(setDeviceServiceUUID(BleConfig.ZDK_BLE_PROVING_SERVICE_UUID));
        scanFilters.add(setDeviceName("AZ"));
        if (scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        }
    }

    /**
     * Removal and the duplicate check rely on ScanFilter equality with a filter built the same
     * way. State is unchanged and no scan is started.
     */
    public void meshScanFilter(boolean isDelete) {
        ScanFilter meshFilter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConfig.SERVICE_PROXY)).build();
        if (isDelete) {
            scanFilters.remove(meshFilter);
        } else if (!scanFilters.contains(meshFilter)) {
            scanFilters.add(meshFilter);
        }
        if (scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        }
    }

    /**
     * Narrows AUTO scanning to the single address of the given product, with no overall timer.
     */
    public void updateFilterAndScan(ProductDevice device) {
        clearScanParam();
        scanFilters.add(setDeviceMacAddress(device.getMacAddress()));
        setScanState(SCAN_STATE_AUTO);
        if (isScanning && scanner != null) {
            scanner.updateWrapperFilters(scanFilters, mScanCallbacks);
        } else {
            startScan();
        }
        MeshLogger.e("updateFilterAndScan");
        removeTimer();
    }

    /**
     * Builds a probe with only the MAC address set, so removal matches only if ProductScanDevice
     * equality depends on that address.
     */
    private void removeLogoDeviceWithLocal(ProductDevice device) {
        ProductScanDevice scanDevice = new ProductScanDevice();
        scanDevice.setMacAddress(device.getMacAddress());
        logoDevices.remove(scanDevice);
    }

    /**
     * While scanning, this only sets STOP: results are dropped at once, and the current window end
     * later stops the scanner and clears the found list. When idle, it stops immediately.
     */
    public ScanManager stopScan() {
        setScanState(SCAN_STATE_STOP);
        if (isScanning) {
            MeshLogger.e("stop scan is scaning...");
            return this;
        }
        forceStopScan();
        return this;
    }

    /**
     * Stops at once and cancels the pending window end, so no restart can follow.
     */
    public ScanManager forceStopScan() {
        MeshLogger.e("强行停止扫描");
        innerStopScan();
        setScanState(SCAN_STATE_STOP);
        foundDevices.clear();
        return this;
    }

    /**
     * isScanning is cleared even when the scanner is null or stopScan throws; the window end is
     * removed only when a scanner exists.
     */
    public void innerStopScan() {
        isScanning = false;
        try {
            if (scanner != null) {
                stopScanningTimeoutTask();
                scanner.stopScan(mScanCallbacks);
            }
        } catch (Exception e) {
            MeshLogger.e(e.getMessage());
        }
    }

    private void setScanState(int scanState) {
        this.scanState = scanState;
    }

    /**
     * Start methods call this before adding their filters; it leaves state, timer and isScanning
     * unchanged.
     */
    void clearScanParam() {
        foundDevices.clear();
        scanResults.clear();
        scanFilters.clear();
    }

    /**
     * Final teardown: the scan is stopped, the timer and all queued tasks are dropped, and the
     * thread quits. The next getInstance call then builds a new manager.
     */
    public void clear() {
        forceStopScan();
        removeTimer();
        if (mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(null);
            mDelayHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (scanner != null) {
            scanner = null;
        }
        scanManager = null;
    }
}
