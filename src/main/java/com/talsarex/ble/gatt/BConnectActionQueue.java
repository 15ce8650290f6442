/*
 * Runs BLE connect and disconnect requests for ProductDevice objects one at a time. addActionQueue
 * puts each request into actionDevices, the ordered work list, and into connectDevices or
 * disconnectDevices, which are per-direction sets used to spot duplicates. startQueueAction starts
 * the head through connectNextDevice, which claims the isConnectFlag busy flag. Every outcome,
 * including early refusals, ends in removeDoNext, which releases the flag, drops the finished head
 * and calls startQueueAction again, so the queue drains itself one entry at a time. Delayed starts
 * and BLE request callbacks all run on the Handler built from the given HandlerThread.
 */
package com.talsarex.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.talsarex.ble.gatt.api.ConnectQueueApi;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.mesh.MeshController;
import com.talsarex.ble.mesh.MeshService;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.nrf.BleManager;
import com.talsarex.ble.utils.MeshLogger;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class BConnectActionQueue implements ConnectQueueApi {
    private final String TAG = BConnectActionQueue.class.getSimpleName() + "---";
    /**
     * Devices with a pending connect. Together with isInActionDevices it rejects duplicate connect
     * requests, and entries are removed by equals when an action finishes or is purged.
     */
    private final LinkedList<ProductDevice> connectDevices = new LinkedList<>();
    /**
     * Same role as connectDevices, for pending disconnect requests.
     */
    private final LinkedList<ProductDevice> disconnectDevices = new LinkedList<>();
    /**
     * The head of this list is the action in progress. It stays at the head until removeDoNext
     * polls it, unless a clear or a cleanup has already taken it off.
     */
    private final LinkedList<ProductDevice> actionDevices = new LinkedList<>();

    /**
     * Device whose action connectNextDevice last claimed. removeDoNext sets it back to null, and
     * compileDevice and removeDeviceInQueue compare its MAC.
     */
    private ProductDevice currentDevice;
    private Handler delayHandler;
    /**
     * Delay in milliseconds before starting the head when more than one action is waiting; a
     * single waiting action starts at once.
     */
    private final int interTime = 800;
    /**
     * True from the moment connectNextDevice claims the head until removeDoNext or compileDevice
     * clears it. While it is true, startQueueAction starts nothing and removeProductInQueue does
     * nothing.
     */
    private AtomicBoolean isConnectFlag = new AtomicBoolean(false);

    /**
     * Posted by startQueueAction after interTime. removeCallbacksAndMessages(null), called there
     * and in clearQueueAction, cancels it along with every other message pending on delayHandler.
     */
    private final Runnable startQueueTask = this::connectNextDevice;

    public BConnectActionQueue(HandlerThread handlerThread) {
        // The HandlerThread must already be started, since getLooper returns null otherwise.
        delayHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public BConnectActionQueue addActionQueue(ProductDevice bleDevice) {
        // Locks on the class object, so additions to any instance of this queue are serialized
        // together.
        synchronized (BConnectActionQueue.class) {
            // A provisioned request first drops queued unprovisioned entries with the same MAC,
            // but only when no action is in progress (see removeProductInQueue).
            if (bleDevice.isProvision() > 0) {
                //如果设备是已经配网，则从队列中移除同地址未配网的设备
                removeProductInQueue(bleDevice);
            }
            // Adding never starts work; the caller must call startQueueAction afterwards.
            boolean isAddFlag = add2Data(bleDevice);
            MeshLogger.e(TAG + "--addActionQueue: " + bleDevice.getMacAddress() +
                    "--actionFlag:" + bleDevice.isActionConnect() +
                    "--isAddFlag:" + isAddFlag +
                    "--DeviceSize:" + actionDevices.size());
        }

        // Returns this so a caller can chain startQueueAction().
        return this;
    }

    private boolean add2Data(ProductDevice bleDevice) {
        // A provisioned connect goes to the head, or right after the running action, and an
        // unprovisioned connect goes to the tail. For example, with [A running, B], a provisioned
        // C gives [A, C, B] and an unprovisioned D then gives [A, C, B, D].
        if (bleDevice.isActionConnect()) {
            MeshLogger.e("connectDeviceSize:" + connectDevices.size());
            MeshLogger.e("disconnectDeviceSize:" + disconnectDevices.size());
            // A request is rejected only when the set holds an equal device and actionDevices also
            // holds a same-direction, same-MAC entry. If either is missing, the request is queued
            // again.
            if (connectDevices.contains(bleDevice) && isInActionDevices(bleDevice)) {
                //如果包含则不添加进行连接
                return false;
            }
            if (bleDevice.isProvision() > 0) {
                addDataHeadOrSecond(bleDevice);
            } else {
                actionDevices.addLast(bleDevice);
                MeshLogger.e("add03:" + actionDevices.size());
            }
            // The set keeps at most one equal entry even when the list gains another for the same
            // device.
            if (!connectDevices.contains(bleDevice)) {
                connectDevices.addLast(bleDevice);
            }
            return true;
        } else {
            if (disconnectDevices.contains(bleDevice) && isInActionDevices(bleDevice)) {
                //如果包含则不添加进行断开
                return false;
            }
            // Disconnects jump ahead of all waiting connects, whatever the provisioning state.
            addDataHeadOrSecond(bleDevice);
            if (!disconnectDevices.contains(bleDevice)) {
                disconnectDevices.addLast(bleDevice);
            }
            return true;
        }
    }

    /**
     * While busy, index 1 keeps the running action at the head, because removeDoNext polls the
     * head when that action ends. For example, [A running, B] plus C gives [A, C, B]. A list
     * cleared while busy no longer holds the running action, so the device goes first.
     */
    void addDataHeadOrSecond(ProductDevice bleDevice) {
        // The isEmpty check also keeps add(1) from being called on an empty list, which would
        // throw IndexOutOfBoundsException.
        if (!isConnectFlag.get() || actionDevices.isEmpty()) {
            //如果行动当前没有任务则添加到队列的头部
            actionDevices.addFirst(bleDevice);
            MeshLogger.e("add01:" + actionDevices.size());
        } else {
            //如果行动当前有任务则添加到队列的第二位
            actionDevices.add(1, bleDevice);
            MeshLogger.e("add02:" + actionDevices.size());
        }
    }

    @Override
    public void clearQueueAction() {
        if (delayHandler != null) {
            // Only a pending delayed start is cancelled. An action already running keeps
            // isConnectFlag set, and its outcome still reaches removeDoNext, which then finds the
            // list empty.
            delayHandler.removeCallbacksAndMessages(null);
        }
        connectDevices.clear();
        disconnectDevices.clear();
        actionDevices.clear();
    }

    public ProductDevice getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public void startQueueAction() {
        // One waiting action starts immediately, while several wait interTime first. A later call
        // within that window replaces the pending start, and nothing starts while busy or when the
        // list is empty.
        if (actionDevices.size() == 1 && !isConnectFlag.get()) {
            delayHandler.removeCallbacksAndMessages(null);
            connectNextDevice();
        } else if (actionDevices.size() > 1 && !isConnectFlag.get()) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(startQueueTask, interTime);
        } else {
            MeshLogger.e(TAG + "this queue is zero size or isConnectFlag:" + isConnectFlag.get());
        }
    }

    public void compileDevice(String mac) {
        // Releases the busy flag when the MAC matches the current device, ignoring case. The head
        // is not removed, so the next startQueueAction claims it again unless it was taken off.
        if (currentDevice != null && mac.equalsIgnoreCase(currentDevice.getMacAddress())) {
            isConnectFlag.set(false);
        }
    }

    /**
     * 如果扫描到设备在连接队列中，移除掉
     **/
    public void removeDeviceInQueue(ProductDevice scanDevice) {
        // Acts only while there is a current device and the scanned MAC differs from it, so the
        // running entry is never touched here. Queued connect entries with that MAC are dropped,
        // but disconnect entries stay.
        if (currentDevice != null && !scanDevice.getMacAddress().equalsIgnoreCase(currentDevice.getMacAddress())) {
            connectDevices.remove(scanDevice);
            removeConnectScanDevice(scanDevice);
        }
    }

    private synchronized void connectNextDevice() {
        // 查询第一个设备进行连接
        ProductDevice device = actionDevices.peek();
        if (device == null) {
            MeshLogger.e(TAG + "connectNextDevice  is null ");
            return;
        }
        MeshLogger.e(TAG + "connectNextDevice isConnectFlag: " + isConnectFlag.get());
        // compareAndSet lets only one caller claim the head; a call made while busy returns
        // without doing anything.
        if (isConnectFlag.compareAndSet(false, true)) {
            setCurrentDevice(device);
            if (device.isActionConnect()) {
                // A mesh product connects directly when no mesh connection exists. Otherwise it,
                // like any non-mesh device, connects only if isComboCanConnect allows it, and is
                // dropped from the queue if not.
                if (ProductDevice.isMeshProduct(device) && !BleMultipleManager.getInstance().isHasMeshConnect()) {
                    //没有mesh连接的情况下，mesh设备直接连接
                    connectSingleDevice(device);
                } else {
                    if (BleMultipleManager.getInstance().isComboCanConnect()) {
                        connectSingleDevice(device);
                    } else {
                        removeDoNext(device);
                    }
                }
            } else {
                disConnectDevice(device);
            }
        }
    }


    private void connectSingleDevice(final ProductDevice bleDevice) {
        // Every refusal path goes through removeDoNext so the flag is released and the queue moves
        // on.
        if (bleDevice.getBleManager() == null || bleDevice.getBluetoothDevice() == null) {
            MeshLogger.e(TAG + "SBleDevice data is error : null");
            removeDoNext(bleDevice);
            return;
        }
        BleManager bleManager = bleDevice.getBleManager();
        if (bleManager.isConnected()) {
            MeshLogger.e(TAG + "the device connected:" + bleDevice.getMacAddress());
            removeDoNext(bleDevice);
            return;
        } else {
            // Mesh products skip the connection-count check here; the mesh-specific limit is
            // checked next.
            if (ProductDevice.isMeshProduct(bleDevice) || BleMultipleManager.getInstance().isComboCanConnect()) {
                //mesh设备,或者没有超过最大连接数，继续连接
            } else {
                MeshLogger.e(TAG + "connect max");
                removeDoNext(bleDevice);
                return;
            }
        }

        //如果是mesh设备，并且当前是空闲模式，并且已经有mesh设备连接，则退出连接
        if (ProductDevice.isMeshProduct(bleDevice) && MeshService.getInstance().getCurrentMode() == MeshController.Mode.MODE_IDLE) {
            // In idle mesh mode a second mesh connection is refused.
            if (BleMultipleManager.getInstance().isHasMeshConnect()) {
                MeshLogger.e(TAG + "connect mesh max");
                removeDoNext(bleDevice);
                return;
            }
        }

        MeshLogger.e(TAG + "connecting device:" + bleDevice.getMacAddress());
        MeshLogger.e(TAG + bleManager.toString());

        // An explicit retry count on the device, parsed as a decimal string, wins. Otherwise mesh
        // products get 3 retries and others 0.
        int retryTimes = 0;
        if (bleDevice.getRetryTimes() != null) {
            retryTimes = Integer.parseInt(bleDevice.getRetryTimes());
        } else if (ProductDevice.isMeshProduct(bleDevice)) {
            //调整mesh重连的次数
            retryTimes = 3;
        }

        MeshLogger.e(TAG + "start connect device:" + bleDevice.getMacAddress() + "retry times:" + retryTimes + "-timeout:" + 30000);

        // Connects without auto-connect, with up to retryTimes retries 300 ms apart and a 30000 ms
        // timeout. Callbacks run on delayHandler, the same thread as delayed starts, and each
        // outcome calls removeDoNext.
        bleManager.connect(bleDevice.getBluetoothDevice())
                .useAutoConnect(false)
                .setHandler(delayHandler)
                .retry(retryTimes, 300)
                .timeout(30000)
                .done(device -> {
                    MeshLogger.e(TAG + "connect device success:" + device.getAddress());
                    // After a mesh product connects, unprovisioned mesh entries are purged first.
                    // If the head itself was one of them, removeDoNext then finds a different head
                    // and leaves it in place.
                    if (ProductDevice.isMeshProduct(bleDevice)) {
                        removeMeshOtherDevConnect();
                    }
                    removeDoNext(bleDevice);
                })
                .invalid(() -> {
                    removeDoNext(bleDevice);
                })
                .fail((device, status) -> {
                    MeshLogger.e(TAG + "connect device fail:" + device.getAddress()+status);
                    removeDoNext(bleDevice);
                })
                .enqueue();
    }

    private boolean checkDeviceName(ProductDevice bleDevice) {
        String deviceAddress = bleDevice.getBluetoothDevice().getAddress();
        if (!TextUtils.isEmpty(deviceAddress)) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
            if (mBluetoothDevice.getName() != null && mBluetoothDevice.getName().startsWith("AZ") && bleDevice.isProvision() == 0) {
                MeshLogger.e(TAG + "已经重置 配网中，不去连接 ");
                removeDoNext(bleDevice);
                return true;
            }
        }
        return false;
    }

    private void disConnectDevice(ProductDevice bleDevice) {
        BleManager bleManager = bleDevice.getBleManager();
        // When the device is not connected, the entry is dropped and the queue moves on.
        if (!bleManager.isConnected()) {
            MeshLogger.e(TAG + "this device is not connected" + bleDevice.getMacAddress());
            removeDoNext(bleDevice);
            return;
        }
        // Cached services and characteristics are cleared only when isProvision() is exactly 1,
        // before disconnecting.
        if (bleDevice.isProvision() == 1) {
            //去除服务和Characteristic缓存
            bleManager.clearGatt();
        }
        // Disconnect times out after 10000 ms; as with connect, every outcome calls removeDoNext
        // on delayHandler.
        bleManager
                .disconnect().timeout(10000)
                .setHandler(delayHandler)
                .done(device -> {
                    MeshLogger.e(TAG + "disconnect device success:" + device.getAddress());
                    removeDoNext(bleDevice);
                })
                .invalid(() -> {
                    removeDoNext(bleDevice);
                })
                .fail((device, status) -> {
                    MeshLogger.e(TAG + "disconnect device fail:" + device.getAddress());
                    removeDoNext(bleDevice);
                })
                .enqueue();
    }

    /**
     * Polls the head only when it is the action that just ended; a clear or a cleanup may have
     * taken that off already. The busy flag is cleared before startQueueAction so the next entry
     * can be claimed.
     */
    private void removeDoNext(ProductDevice bleDevice) {
        //清空
        setCurrentDevice(null);
        isConnectFlag.set(false);
        // Set removal uses equals, while the list check below uses identity.
        if (bleDevice.isActionConnect()) {
            connectDevices.remove(bleDevice);
        } else {
            disconnectDevices.remove(bleDevice);
        }

        // Identity comparison: an equal but distinct object at the head is left alone.
        if (actionDevices.peek() == bleDevice) {
            //移除第一个设备
            ProductDevice product = actionDevices.poll();
            if (product != null) {
                MeshLogger.e(TAG + "pollDevice:" + product.getMacAddress());
            }
        }
        //执行下一次
        startQueueAction();
    }

    void setCurrentDevice(ProductDevice mDevice) {
        currentDevice = mDevice;
    }

    /**
     * 移除未配网的重复设备
     **/
    void removeProductInQueue(ProductDevice mProduct) {
        // While an action runs, the cleanup is skipped entirely, so the running head cannot be
        // removed. The provisioned request is still added afterwards.
        if (isConnectFlag.get()) {
            MeshLogger.e(TAG + "has device connecting");
            return;
        }
        if (actionDevices.size() > 0) {
            ListIterator<ProductDevice> iterator = actionDevices.listIterator();
            while (iterator.hasNext()) {
                ProductDevice product = iterator.next();
                // Removes unprovisioned entries of either direction whose MAC matches, ignoring
                // case.
                if (product.isProvision() == 0 && mProduct.getMacAddress().equalsIgnoreCase(product.getMacAddress())) {
                    iterator.remove();
                }
            }
        }
        // Both sets drop mProduct itself by equals, whatever its provisioning state, while the
        // list keeps provisioned entries.
        connectDevices.remove(mProduct);
        disconnectDevices.remove(mProduct);
    }

    /**
     * mesh队列中移除非当前mesh设备
     */
    void removeMeshOtherDevConnect() {
        if (actionDevices.size() > 0) {
            ListIterator<ProductDevice> iterator = actionDevices.listIterator();
            while (iterator.hasNext()) {
                ProductDevice product = iterator.next();
                //未配网的mesh或group产品被移除队列
                if (product.isProvision() == 0 && ProductDevice.isMeshProduct(product)) {
                    iterator.remove();
                    if (connectDevices != null) {
                        connectDevices.remove(product);
                    }
                    if (disconnectDevices != null) {
                        disconnectDevices.remove(product);
                    }

                }
            }
        }
    }

    /**
     * 移除队列中重复的设备
     */
    void removeConnectScanDevice(ProductDevice scanDevice) {
        if (actionDevices.size() > 0) {
            ListIterator<ProductDevice> iterator = actionDevices.listIterator();
            while (iterator.hasNext()) {
                ProductDevice product = iterator.next();
                if (product.isActionConnect() && scanDevice.getMacAddress().equalsIgnoreCase(product.getMacAddress())) {
                    iterator.remove();
                }
            }
        }
    }

    boolean isInActionDevices(ProductDevice bleDevice) {
        if (actionDevices.size() > 0) {
            ListIterator<ProductDevice> iterator = actionDevices.listIterator();
            while (iterator.hasNext()) {
                ProductDevice product = iterator.next();
                // Matches on direction and on MAC ignoring case, not on equals, so a different
                // object for the same device counts as present.
                if (product.isActionConnect() == bleDevice.isActionConnect()
                        && bleDevice.getMacAddress().equalsIgnoreCase(product.getMacAddress())) {
                    return true;
                }
            }
        }
        return false;
    }
}
