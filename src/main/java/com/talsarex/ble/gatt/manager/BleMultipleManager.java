/*
 * Manages simultaneous Bluetooth LE GATT connections to mesh and non-mesh product devices through
 * one process-wide instance. Connect requests create or reuse one BaseBleManager per MAC address
 * (MeshGattManager or ComboGattManager) and push connect or disconnect actions onto a
 * BConnectActionQueue that runs on a dedicated HandlerThread. Its ConnectionObserver callbacks
 * recount connected mesh and combo devices, disconnect devices above the limits, and pass state,
 * notifications and write results to the mesh listener, per-MAC single listeners or tag-keyed
 * multi listeners. The three shared collections are the known products, the products being
 * connected and the MAC-to-manager map. init must supply a Context before any manager is built.
 */
package com.talsarex.ble.gatt.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.talsarex.ble.gatt.BConnectActionQueue;
import com.talsarex.ble.gatt.BleGattListener;
import com.talsarex.ble.gatt.MultipleBleGattListener;
import com.talsarex.ble.gatt.api.MultipleBleGattApi;
import com.talsarex.ble.mesh.MeshController;
import com.talsarex.ble.mesh.MeshService;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.nrf.BleManager;
import com.talsarex.ble.nrf.observer.ConnectionObserver;
import com.talsarex.ble.scan.ScanManager;
import com.talsarex.ble.utils.MeshLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleMultipleManager implements ConnectionObserver, MultipleBleGattApi {
    private static final int MAX_CONNECT_NUM = 16;//最大16个设备同时连接
    private static BleMultipleManager multipleManager;
    /**
     * Products with a pending or live connection; added by every connect path and removed only by
     * the disconnect and connect-failure callbacks, and looked up there by MAC or device id.
     */
    private final LinkedList<ProductDevice> mConnectProducts = new LinkedList<>();//mesh+非mesh都在这
    /**
     * Replaced by reference in setBleProducts, so later changes to the caller's list show here;
     * connect and scan paths append unknown products to it.
     */
    private LinkedList<ProductDevice> bleProducts = new LinkedList<>();//本地所有可连接的蓝牙产品
    /**
     * MAC to manager; entries are added on connect requests and are not removed on disconnect, so
     * presence here does not mean connected and callers check isConnected.
     */
    private ConcurrentHashMap<String, BaseBleManager> connectMap = new ConcurrentHashMap<>();//这是目前已连接的设备
    private Context context;
    /**
     * Keyed by a caller-chosen tag; every entry receives events for products that have a non-empty
     * device id.
     */
    private ConcurrentHashMap<Object, MultipleBleGattListener> gattListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by tag but looked up by the device MAC address when dispatching, so a listener only
     * gets events when its tag equals the MAC string.
     */
    private ConcurrentHashMap<Object, BleGattListener> singleGattCallbacks = new ConcurrentHashMap<>();
    /**
     * Used only while the mesh service is idle: a newly connected device is dropped once more mesh
     * devices than this are counted.
     */
    private int meshConnectMaxNum = 1;
    private int comboConnectMaxNum = 5;//非mesh最大连接数

    /**
     * Both counts are rebuilt by resetConnectNum on each connection callback; randomDisconnect and
     * checkMeshConnect decrement them early, so they reflect a requested disconnect until the next
     * recount.
     */
    private int meshConnectNum = 0;
    private int comboConnectNum = 0;
    /**
     * Started in the constructor; its looper drives both the delay handler and the connect queue,
     * so queued actions run off the caller's thread.
     */
    private HandlerThread handlerThread = new HandlerThread("mutli-manager");
    private BConnectActionQueue connectQueue;
    private Handler mDelayHandler;
    private MeshGattListener meshGattListener;

    /**
     * Lazily creates the shared instance under the class lock; onTerminate clears it, so the next
     * call builds a new manager with a new thread and queue.
     */
    public static synchronized BleMultipleManager getInstance() {
        if (multipleManager == null) {
            multipleManager = new BleMultipleManager();
        }
        return multipleManager;
    }

    /**
     * Only the first non-null Context is kept and later calls are ignored; the managers built in
     * checkProductDeviceParams receive this Context, so init must run before any connect.
     */
    public void init(Context mContext) {
        if (context == null && mContext != null) {
            this.context = mContext;
        }
    }

    public BleMultipleManager() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        mDelayHandler = new Handler(handlerThread.getLooper());
        connectQueue = new BConnectActionQueue(handlerThread);
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    /**
     * Returns this for chaining; the new limit is checked on the next connect, scan or connection
     * callback, not applied to devices already connected.
     */
    public BleMultipleManager setComboConnectMaxNum(int comboConnectMaxNum) {
        this.comboConnectMaxNum = comboConnectMaxNum;
        return this;
    }

    /**
     * BleProducts 连接列表可修改,也可从product 直接获取,同步mConnectProjects
     */
    @Override
    public BleMultipleManager setBleProducts(LinkedList<ProductDevice> bleProducts) {
        // A null argument leaves the current list in place; the scan filters and the sync below
        // still run.
        if (bleProducts != null) {
            this.bleProducts = bleProducts;
        }
        ScanManager.getInstance().updateFilters(bleProducts);
        synchronousData();
        return this;
    }

    /**
     * With an empty product list every connected device is closed; otherwise connected devices
     * whose product is no longer in the list are cleared and disconnected. The loop runs over an
     * array copy so callbacks can change the list during it, and membership uses ProductDevice
     * equality.
     */
    void synchronousData() {
        if (bleProducts != null) {
            if (bleProducts.size() == 0) {
                closeAll();
            } else {
                ProductDevice[] products = mConnectProducts.toArray(new ProductDevice[0]);
                for (ProductDevice product : products) {
                    if (!bleProducts.contains(product)) {//已经离开家庭的设备，直接断开连接
                        BaseBleManager bm = connectMap.get(product.getMacAddress());
                        if (bm != null && bm.isConnected()) {
                            removeDeviceByMac(product.getMacAddress());
                        }
                    }
                }
            }
        }
    }

    @Override
    public BleManager getConnectBleManagerByMac(String macAddress) {
        // The manager returned may belong to a device that is no longer connected, because
        // disconnects leave connectMap entries in place.
        if (connectMap.size() > 0) {
            return connectMap.get(macAddress);
        }
        return null;
    }

    /**
     * 通过蓝牙连接列表获取ProductDevice,来获取蓝牙适配器实例。
     */
    @Override
    public BleManager getConnectBleManagerByDeviceId(String deviceId) {
        // Only products with a pending or live connection are searched, so a known but unconnected
        // device id gives null.
        ProductDevice product = getConnectedProductByMacDeviceId(deviceId);
        if (product != null) {
            return getConnectBleManagerByMac(product.getMacAddress());
        }
        return null;
    }

    @Override
    public BleMultipleManager gattProduct(ProductDevice productDevice, boolean connect) {
        // Registers an unknown product, attaches its manager, then with connect true records it
        // and queues a cloned connect action. With connect false a disconnect is queued only when
        // the manager reports connected; otherwise the call is just logged.
        // checkProductDeviceParams runs first, so getBleManager is never null below.
        if (productDevice == null) return this;
        if (getLocalProductByMacAddress(productDevice.getMacAddress()) == null) {
            bleProducts.add(productDevice);
        }
        checkProductDeviceParams(productDevice);
        if (connect) {
            connectMap.put(productDevice.getMacAddress(), productDevice.getBleManager());
            if (!mConnectProducts.contains(productDevice)) {
                mConnectProducts.add(productDevice);
            }
            addBleQueue(productDevice, true);
        } else if (productDevice.getBleManager().isConnected()) {//断开时，isConnect保持不变
            addBleQueue(productDevice, false);
        } else {
            MeshLogger.e("gattProduct: device has disconnect" + productDevice.getMacAddress());
        }
        return this;
    }

    public void addMeshGattListener(MeshGattListener gattListener) {
        meshGattListener = gattListener;
    }

    public void removeMeshGattListener() {
        meshGattListener = null;
    }

    void addBleQueue(ProductDevice productDevice, boolean autoConnect) {
        try {
            // The queue gets a clone carrying the action flag, so setting the flag does not change
            // the caller's object or an entry in the lists.
            ProductDevice newProductDevice = productDevice.clone();
            newProductDevice.setActionConnect(autoConnect);
            connectQueue.addActionQueue(newProductDevice).startQueueAction();
        } catch (CloneNotSupportedException e) {
            // If cloning fails the action is dropped after the stack trace and nothing is queued.
            e.printStackTrace();
        }
    }

    @Override
    public void orderActionDevice(final ProductDevice productDevice) {
        // Unlike gattProduct, the caller's own object is queued with whatever action flag it
        // already carries; any exception from the steps below, including a rejected MAC, is logged
        // and the action is skipped.
        if (productDevice.isEmpty()) {
            MeshLogger.e("productDevice is null");
            return;
        }
        try {
            checkProductDeviceParams(productDevice);
            if (!mConnectProducts.contains(productDevice)) {
                mConnectProducts.add(productDevice);
            }
            connectMap.put(productDevice.getMacAddress(), productDevice.getBleManager());
            BConnectActionQueue q = connectQueue.addActionQueue(productDevice);
            q.startQueueAction();
        } catch (Exception e) {
            MeshLogger.e("获取蓝牙适配器异常：" + e.getMessage());
        }
    }

    void checkProductDeviceParams(ProductDevice productDevice) {
        // Reuses the manager already mapped to this MAC and rebinds it to the new product object,
        // so one manager per address survives across ProductDevice instances; a new one is mesh or
        // combo according to the product type.
        BaseBleManager bleAdapter = connectMap.get(productDevice.getMacAddress());
        if (bleAdapter == null) {//判断是否已存在bleManager
            if (ProductDevice.isMeshProduct(productDevice)) {
                bleAdapter = new MeshGattManager(context, productDevice, this);
            } else {
                bleAdapter = new ComboGattManager(context, productDevice, this);
            }
        } else {
            bleAdapter.mDevice = productDevice;
        }
        productDevice.setBleManager(bleAdapter);
        //设置bluetoothDevice对象
        android.bluetooth.BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(productDevice.getMacAddress());
        if (bluetoothDevice != null) {
            productDevice.setBluetoothDevice(bluetoothDevice);
        }
    }

    @Override
    public ProductDevice getConnectedProductByMacAddress(String macAddress) {
        // A bare address gets a colon after every two characters that are followed by more, e.g.
        // AABBCCDDEEFF becomes AA:BB:CC:DD:EE:FF, before an exact, case-sensitive comparison.
        if (!macAddress.contains(":")) {
            macAddress = macAddress.replaceAll(".{2}(?=.)", "$0:");
        }
        if (mConnectProducts.size() > 0) {
            ListIterator<ProductDevice> iterator = mConnectProducts.listIterator();
            while (iterator.hasNext()) {
                ProductDevice next = iterator.next();
                if (TextUtils.equals(next.getMacAddress(), macAddress)) {
                    return next;
                }
            }
        }
        return null;
    }

    @Override
    public ProductDevice getConnectedProductByMacDeviceId(String deviceId) {
        if (mConnectProducts.size() > 0) {
            ListIterator<ProductDevice> iterator = mConnectProducts.listIterator();
            while (iterator.hasNext()) {
                ProductDevice next = iterator.next();
                if (TextUtils.equals(next.getDeviceId(), deviceId)) {
                    return next;
                }
            }
        }
        return null;
    }

    @Override
    public ProductDevice getLocalProductByMacAddress(String macAddress) {
        if (bleProducts.size() > 0) {
            ListIterator<ProductDevice> iterator = bleProducts.listIterator();
            while (iterator.hasNext()) {
                ProductDevice next = iterator.next();
                if (TextUtils.equals(next.getMacAddress(), macAddress)) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Null is ignored; the connectMap entry and the product's manager are kept so a later connect
     * can reuse them.
     */
    void removeProductConnect(ProductDevice mProductConnect) {
        if (mProductConnect != null) {
            mConnectProducts.remove(mProductConnect);
        }
    }

    /**
     * Counts only listed products whose mapped manager is connected; local BLE products count as
     * combo and every other type counts as mesh.
     */
    private void resetConnectNum() {
        comboConnectNum = 0;
        meshConnectNum = 0;
        if (mConnectProducts.size() > 0) {
            for (ProductDevice pd : mConnectProducts) {
                BaseBleManager bleManager = connectMap.get(pd.getMacAddress());
                boolean productType = ProductDevice.isLocalBleProduct(pd);
                if (bleManager != null && bleManager.isConnected()) {
                    if (productType) {
                        comboConnectNum++;
                    } else {
                        meshConnectNum++;
                    }
                }
            }
        }
    }

    /**
     * 扫描直接连接,可用于服务关闭之后，每次只主动连接一个mesh设备。
     */
    @Override
    public void scan2AddProductConnect(android.bluetooth.BluetoothDevice device) {
        // Only products already in the local list are connected from a scan result; unknown
        // addresses are logged and ignored.
        ProductDevice localProduct = getLocalProductByMacAddress(device.getAddress());
        if (localProduct != null && connectQueue != null) {
            // && binds tighter than ||: a mesh product passes when no mesh device is counted, a
            // non-mesh product when the combo count is under its limit.
            if (ProductDevice.isMeshProduct(localProduct) && !isHasMeshConnect() || !ProductDevice.isMeshProduct(localProduct) && isComboCanConnect()) {//mesh可连接
                // Retry count and provision state are reset and the scanned device is attached
                // before queueing the product object itself.
                localProduct.setActionConnect(true);
                localProduct.setRetryTimes("0");
                localProduct.setProvision(0);
                localProduct.setBluetoothDevice(device);
                orderActionDevice(localProduct);
            } else {
                MeshLogger.e("connect max");
            }
        } else {
            MeshLogger.e(device.getAddress() + "this device is not in local DB");
        }
    }

    /**
     * 主动连接忽略数量，这个场景多用于点击连接或手动触发，不可用于自动连接。
     */
    @Override
    public void forcedConnectDevice(ProductDevice product, boolean forceAction) {//启动连接,不考虑最大连接数量
        // Returns at once unless forceAction is true. If the queue is already running a connect
        // for the same MAC, nothing more is done.
        if (!forceAction || product == null) return;//是否强制连接
        ProductDevice curProduct = connectQueue.getCurrentDevice();
        if (curProduct != null && curProduct.isActionConnect()) {//有连接任务，当前正在连接相同的产品，不需要干预。
            if (TextUtils.equals(curProduct.getMacAddress(), product.getMacAddress())) {
                MeshLogger.e(" device is connecting...:" + product.getMacAddress());
                return;
            }
        }

        if (getLocalProductByMacAddress(product.getMacAddress()) == null) {
            bleProducts.add(product);
        }
        checkProductDeviceParams(product);
        connectMap.put(product.getMacAddress(), product.getBleManager());
        if (!mConnectProducts.contains(product)) {
            mConnectProducts.add(product);
        }

        // A product that is already connected is only registered; no action is queued.
        if (product.getBleManager().isConnected()) {
            MeshLogger.e(" device is connectted...:" + product.getMacAddress());
            return;
        }
        //先断开其他的产品，再去forcedConnectDevice当前的产品
        //判断当前连接任务，并且是非mesh任务并且自动连接的过程，总之(curProduct.isActionConnect()&&isLocalBleProduct(curProduct))
        int taskConnect = (curProduct != null && curProduct.isActionConnect() && ProductDevice.isLocalBleProduct(curProduct)) ? 1 : 0;
        if ((comboConnectNum + taskConnect) >= comboConnectMaxNum) {//断开一个设备，再连接
            randomDisconnect();
        }
        // Provision is set to 2 before the cloned connect action is queued.
        product.setProvision(2);
        addBleQueue(product, true);
    }

    public void forcedScanDevice(ProductDevice device) {//启动扫描
        if (device == null) return;
        // An already connected device is left alone; otherwise it is added to the known list, a
        // combo device is dropped if the limit is reached, and the scan filter is switched to this
        // device.
        BaseBleManager baseBleManager = connectMap.get(device.getMacAddress());
        if (baseBleManager != null && baseBleManager.isConnected()) {
            MeshLogger.e("device is connected");
            return;
        }

        //先断开其他的产品，再去扫描当前的产品
        if (getLocalProductByMacAddress(device.getMacAddress()) == null) {
            bleProducts.add(device);
        }
        if (comboConnectNum >= comboConnectMaxNum) {
            randomDisconnect();
        }
        ScanManager.getInstance().updateFilterAndScan(device);
    }


    /**
     * 检测本地连接数，超过自动断开一个
     */
    public void checkComboConnect() {
        // Drops at most one device per call and only when the count is strictly above the limit;
        // checkLocalConnect below uses >= with the caller's own limit.
        if (comboConnectNum > comboConnectMaxNum) {
            randomDisconnect();
        }
    }

    public void checkLocalConnect(int num) {
        if (comboConnectNum >= num) {
            randomDisconnect();
        }
    }

    /**
     * 有mesh连接时断开其中一个mesh设备
     */
    public void checkMeshConnect() {
        // Queues a disconnect for the first connected mesh device in list order and lowers the
        // count before the callback recounts it.
        if (meshConnectNum > 0) {
            ProductDevice product = getMeshConnectDevice();
            if (product != null) {
                meshConnectNum--;
                gattProduct(product, false);
            }
        }
    }

    void randomDisconnect() {
        // Picks the first connected product in list order whose device type is exactly local_ble.
        ProductDevice connectDevice = getConnectDevice("local_ble");
        if (connectDevice != null) {
            comboConnectNum--;
            disconnectDevice(connectDevice);
        }
    }

    void disconnectDevice(ProductDevice productDevice) {
        // Disconnects through the manager directly, skipping the connect queue, and does not clear
        // its GATT state as removeDeviceByMac does.
        BaseBleManager bleDevice = productDevice.getBleManager();
        if (bleDevice != null) {
            bleDevice.disconnect().enqueue();
        }
    }


    /**
     * 关闭非当前mesh产品的连接
     */
    void closeOtherProduct(String currentMac) {
        // Queues a disconnect for the first connected mesh device whose MAC differs from
        // currentMac; any further ones stay connected.
        ProductDevice productConnect = getMeshConnectDevice(currentMac);
        if (productConnect != null) {
            gattProduct(productConnect, false);
        }
    }

    /**
     * Returns the first connected product whose device type equals match, or null when none is
     * connected.
     */
    ProductDevice getConnectDevice(String match) {
        if (mConnectProducts.size() > 0) {
            for (ProductDevice product : mConnectProducts) {
                if (product.getBleManager() != null && TextUtils.equals(match, product.getDeviceType()) && product.getBleManager().isConnected()) {
                    return product;
                }
            }
        }
        return null;
    }

    ProductDevice getMeshConnectDevice() {
        if (mConnectProducts.size() > 0) {
            for (ProductDevice product : mConnectProducts) {
                if (product.getBleManager() != null && ProductDevice.isMeshProduct(product) && product.getBleManager().isConnected()) {
                    return product;
                }
            }
        }
        return null;
    }

    ProductDevice getMeshConnectDevice(String match) {
        if (mConnectProducts.size() > 0) {
            for (ProductDevice product : mConnectProducts) {
                if (product.getBleManager() != null && ProductDevice.isMeshProduct(product) && product.getBleManager().isConnected() && !TextUtils.equals(product.getMacAddress(), match)) {
                    return product;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isHasMeshConnect() {
        // Reads the cached count, which is only as current as the last recount or decrement.
        return meshConnectNum > 0;
    }

    @Override
    public boolean isComboCanConnect() {
        // Example: with the default limit 5, four connected combo devices allow one more and five
        // allow none.
        return comboConnectNum < comboConnectMaxNum;
    }

    @Override
    public void disconnectAll() {
        // Every listed product that is still connected gets a queued disconnect through
        // gattProduct; the action queue is then cleared.
        for (ProductDevice product : mConnectProducts) {
            gattProduct(product, false);
        }
        connectQueue.clearQueueAction();
    }

    @Override
    public void closeAll() {
        // Each product is marked with provision 3 and disconnected straight through its manager,
        // bypassing the queue; list entries are removed later by the disconnect callbacks.
        for (ProductDevice product : mConnectProducts) {
            product.setProvision(3);
            removeDeviceByMac(product.getMacAddress());
        }
    }

    @Override
    public void removeDevice(String deviceId) {
        ProductDevice product = getConnectedProductByMacDeviceId(deviceId);
        if (product != null) {
            removeDeviceByMac(product.getMacAddress());
        }
    }

    @Override
    public void removeDeviceByMac(String macAddress) {
        // An empty address is ignored. The lookup goes through connected products, so an address
        // without colons is normalised first.
        if (macAddress.isEmpty()) return;
        ProductDevice product = getConnectedProductByMacAddress(macAddress);
        if (product != null) {
            BaseBleManager bleAdapter = connectMap.get(product.getMacAddress());
            if (bleAdapter != null) {
                bleAdapter.clearGatt();
                bleAdapter.disconnect().enqueue();
            }
        }
    }

    /**
     * 移除所有设备。
     */
    @Override
    public void removeAllDevices() {
        // The scan flags, remembered devices and filters are reset before connections are closed.
        ScanManager.getInstance().setFoundFlag(false);
        ScanManager.getInstance().clearLogoDevices();
        ScanManager.getInstance().updateFilters(Collections.emptyList());
        closeAll();
    }

    @Override
    public void addMultiGattListener(Object tag, MultipleBleGattListener gattListener) {
        // The first listener for a tag wins; a later add with the same tag is ignored until the
        // tag is removed. ConcurrentHashMap throws NullPointerException for a null tag or
        // listener.
        if (!gattListeners.containsKey(tag)) {
            gattListeners.put(tag, gattListener);
        }
    }

    @Override
    public void removeMultiGattListener(Object tag) {
        gattListeners.remove(tag);
    }

    /**
     * 重要:destory需要调用,或remove 非单例监听事件。
     */
    public void addSingleGattListener(Object tag, BleGattListener gattListener) {
        // A later add with the same tag replaces the listener. A null tag is ignored, but a null
        // listener makes ConcurrentHashMap throw.
        LogUtils.e(tag + "::addSingleGattListener");
        if (tag != null) {
            singleGattCallbacks.put(tag, gattListener);
        }
    }

    public void removeSingleGattListener(Object tag) {
        LogUtils.e("remove removeSingleGattListener::" + tag);
        if (tag != null) {
            singleGattCallbacks.remove(tag);
        }
    }

    public void clearSingleGattListener() {
        singleGattCallbacks.clear();
    }

    void updateScanFilters() {
        // The mesh scan filter is turned on exactly when one mesh device is counted as connected.
        ScanManager.getInstance().meshScanFilter(meshConnectNum == 1);
    }

    /**
     * 非mesh非共享在回调里过滤bleDeviceList
     */
    void deviceConnectState(ProductDevice productDevice, boolean connect, boolean fromUser) {
        // A mesh product with a mesh listener goes only to that listener. When any single listener
        // exists, the one keyed by this MAC gets ready or disconnected, and the event stops there
        // unless the product is a local single BLE product. Multi listeners are then told only if
        // the product has a device id.
        if (productDevice == null) return;
        updateScanFilters(); //断开之后有时候要变更过滤条件
        if (meshGattListener != null && ProductDevice.isMeshProduct(productDevice)) {
            meshGattListener.deviceConnectState(productDevice, connect, fromUser);
            return;
        }
        if (singleGattCallbacks.size() > 0) {//单向连接不进入gattlistener
            BleGattListener gattListener = singleGattCallbacks.get(productDevice.getMacAddress());
            if (gattListener != null) {
                if (connect) {
                    gattListener.onDeviceReady(productDevice);
                } else {
                    gattListener.onDeviceDisconnected(productDevice.getBluetoothDevice(), fromUser);
                }
            }
            if (!ProductDevice.isLocalSingleBleProduct(productDevice)) {
                return;
            }
        }
        if (TextUtils.isEmpty(productDevice.getDeviceId())) return;
        for (Map.Entry<Object, MultipleBleGattListener> stringMultipleBleGattListenerEntry : gattListeners.entrySet()) {
            stringMultipleBleGattListenerEntry.getValue().deviceConnectState(productDevice, connect, fromUser);
        }
    }

    void notifyBleData(ProductDevice productDevice, byte[] bytes) {
        // Mesh products with a mesh listener get nothing here; their data goes through
        // notifyMeshData.
        if (meshGattListener != null && ProductDevice.isMeshProduct(productDevice)) {
            return;
        }
        // Once any single listener is registered, data reaches only the one keyed by this MAC and
        // never the multi listeners, even for local single BLE products.
        if (singleGattCallbacks.size() > 0) {
            BleGattListener gattListener = singleGattCallbacks.get(productDevice.getMacAddress());
            if (gattListener != null) {
                gattListener.notifyBleData(productDevice, bytes);
            }
            return;
        }
        if (TextUtils.isEmpty(productDevice.getDeviceId())) return;
        for (Map.Entry<Object, MultipleBleGattListener> stringMultipleBleGattListenerEntry : gattListeners.entrySet()) {
            stringMultipleBleGattListenerEntry.getValue().notifyBleData(productDevice, bytes);
        }
    }

    /**
     * mesh数据回调
     */
    void notifyMeshData(ProductDevice productDevice, UUID serviceUUID, byte[] data) {
        // Without a mesh listener, or for a non-mesh product, the data is not passed on.
        if (meshGattListener != null && ProductDevice.isMeshProduct(productDevice)) {
            meshGattListener.onNotify(productDevice, serviceUUID, data);
        }
    }

    void writeCallBack(ProductDevice productDevice, boolean isS) {
        // Routed the same way as notifyBleData: mesh products with a mesh listener are skipped and
        // any registered single listener blocks the multi listeners.
        if (meshGattListener != null && ProductDevice.isMeshProduct(productDevice)) {
            return;
        }
        if (singleGattCallbacks.size() > 0) {
            BleGattListener gattListener = singleGattCallbacks.get(productDevice.getMacAddress());
            if (gattListener != null) {
                gattListener.writeCallBack(productDevice, isS);
            }
            return;
        }
        if (TextUtils.isEmpty(productDevice.getDeviceId())) return;
        for (Map.Entry<Object, MultipleBleGattListener> stringMultipleBleGattListenerEntry : gattListeners.entrySet()) {
            stringMultipleBleGattListenerEntry.getValue().writeCallBack(productDevice, isS);
        }
    }

    @Override
    public void clear() {
        mConnectProducts.clear();
        connectMap.clear();
    }

    @Override
    public void onTerminate() {
        // Disconnects go through connectMap before the lists are cleared, since that map still
        // holds every manager; the static reference is then dropped so getInstance builds a fresh
        // manager.
        closeAllConnect();
        mConnectProducts.clear();
        // The queue stays: the disconnect callbacks still report to it.
        connectQueue.clearQueueAction();
        ScanManager.getInstance().clear();
        multipleManager = null;
        connectMap.clear();
    }

    void closeAllConnect() {
        // Every mapped manager gets a disconnect, whether connected or not.
        for (BleManager bleDevice : connectMap.values()) {
            bleDevice.disconnect().enqueue();
        }
    }

    @Override
    public void onDeviceConnecting(android.bluetooth.BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(android.bluetooth.BluetoothDevice device) {
        // Limits are enforced only when no single listener is registered. The new device is
        // dropped if combo devices exceed their limit, if the mesh service is busy with another
        // MAC, or if it is idle and mesh devices exceed their limit. An unlisted address yields
        // null, which gattProduct ignores.
        if (singleGattCallbacks.size() == 0) {
            resetConnectNum();
            if (comboConnectNum > comboConnectMaxNum) {
                gattProduct(getConnectedProductByMacAddress(device.getAddress()), false);
            } else if (MeshService.getInstance().getCurrentMode() != MeshController.Mode.MODE_IDLE && !TextUtils.equals(MeshService.getInstance().getCurDeviceMac(), device.getAddress())) {
                MeshLogger.e("meshOtherConnect:" + device.getAddress());
                gattProduct(getConnectedProductByMacAddress(device.getAddress()), false);
            } else if (MeshService.getInstance().getCurrentMode() == MeshController.Mode.MODE_IDLE && meshConnectNum > meshConnectMaxNum) {
                MeshLogger.e("meshNum:" + meshConnectNum);
                gattProduct(getConnectedProductByMacAddress(device.getAddress()), false);
            }
        }
    }

    @Override
    public void onDeviceReady(android.bluetooth.BluetoothDevice device) {
        MeshLogger.e("onDeviceReady:" + device.getAddress());
        // Counts are rebuilt before dispatch. Local single BLE products must be authenticated
        // first; otherwise a token request is started instead of reporting ready.
        resetConnectNum();
        ProductDevice productConnect = getConnectedProductByMacAddress(device.getAddress());
        if (ProductDevice.isLocalSingleBleProduct(productConnect)) {
            ComboGattManager comboBleGattManager = (ComboGattManager) productConnect.getBleManager();
            if (comboBleGattManager.isAuth()) {
                deviceConnectState(productConnect, true, false);
            } else {//未认证去认证
                comboBleGattManager.getToken();
            }
        } else {
            deviceConnectState(productConnect, true, false);
        }
    }

    @Override
    public void onDeviceDisconnecting(android.bluetooth.BluetoothDevice device) {

    }

    @Override
    public void onDeviceDisconnected(android.bluetooth.BluetoothDevice device, int reason, int status) {
        MeshLogger.e("onDeviceDisconnected:" + reason);
        // The queue is told about the address before the null check, so it hears about unlisted
        // devices as well; the product leaves the list before listeners are notified, while its
        // connectMap entry stays.
        resetConnectNum();
        ProductDevice productConnect = getConnectedProductByMacAddress(device.getAddress());
        connectQueue.compileDevice(device.getAddress());
        if (productConnect == null) return;
        removeProductConnect(productConnect);
        // REASON_SUCCESS is passed on as a user-initiated disconnect.
        deviceConnectState(productConnect, false, reason == ConnectionObserver.REASON_SUCCESS);
    }

    @Override
    public void onDeviceFailedToConnect(android.bluetooth.BluetoothDevice device, int reason, int bleState) {
        MeshLogger.e("onDeviceFailedToConnect");
        // The known-product list is used because the connected entry is removed on the next line.
        // Mesh failures go to the mesh listener as a timeout; others reach only the single
        // listener keyed by this MAC, and multi listeners are not told.
        resetConnectNum();
        ProductDevice localProductByMacAddress = getLocalProductByMacAddress(device.getAddress());
        removeProductConnect(getConnectedProductByMacAddress(device.getAddress()));
        if (localProductByMacAddress == null) {
            MeshLogger.e("onDeviceFailedToConnect:" + device.getAddress() + "reason:" + reason);
            return;
        }
        if (ProductDevice.isMeshProduct(localProductByMacAddress) && meshGattListener != null) {//mesh回调
            meshGattListener.deviceConnectTimeout(localProductByMacAddress);
            return;
        }
        //非mesh连接失败
        if (singleGattCallbacks.size() > 0) {
            BleGattListener gattListener = singleGattCallbacks.get(device.getAddress());
            if (gattListener != null)
                gattListener.onDeviceFailedToConnect(device, reason, bleState);
        }

    }
}
