/*
 * Abstract BLE connection manager that ties one ProductDevice to itself, registers the connection
 * observer, and routes the GATT lifecycle to abstract hooks for subclasses. The inner callback
 * sends the service check to isRequiredSupported and initialization to init. Readiness sets
 * isDeviceReady before calling deviceReady, and service invalidation clears it before calling
 * deviceDisconnected. Subclasses also supply every write method.
 */
package com.talsarex.ble.gatt.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.talsarex.ble.gatt.GattWriteCallback;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.nrf.BleManager;
import com.talsarex.ble.nrf.observer.ConnectionObserver;

import java.util.UUID;

public abstract class BaseBleManager extends BleManager {

    /**
     * 23 bytes is the default BLE ATT MTU, leaving 20 payload bytes per write after the 3-byte
     * header.
     */
    public static final int MTU_SIZE_DEFAULT = 23;

    protected ProductDevice mDevice;
    protected ConnectionObserver mObserver;
    /**
     * getMtu returns this field, so it reports 23 unless a subclass assigns a negotiated value.
     */
    protected int mtu = MTU_SIZE_DEFAULT;
    protected int maxMtu = MTU_SIZE_DEFAULT;
    protected long sleepTime = 200;
    protected boolean isDeviceReady = false;

    public BaseBleManager(final Context context, ProductDevice device,ConnectionObserver observer) {
        super(context);
        // Gives the device a back-reference to this manager before the field is stored.
        device.setBleManager(this);
        this.mDevice = device;
        this.mObserver = observer;
        setConnectionObserver(observer);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new ManagerGattCallback();
    }

    private class ManagerGattCallback extends BleManagerGattCallback {
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            return isRequiredSupported(gatt);
        }

        @Override
        protected void onServicesInvalidated() {
            // Cleared first so deviceDisconnected already sees the device as not ready.
            isDeviceReady = false;
            deviceDisconnected(BaseBleManager.this);
        }

        @Override
        protected void initialize() {
            BaseBleManager.this.init();
        }

        @Override
        protected void onDeviceReady() {
            // Set before the hook so deviceReady and anything it calls see the device as ready.
            isDeviceReady = true;
            deviceReady(BaseBleManager.this);
        }
    }

    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        // Answers false when the base class asks whether to clear the GATT cache on disconnect.
        return false;
    }

    @Override
    public int getMtu() {
        return mtu;
    }

    //校验该连接是否支持指定的服务
    public abstract boolean isRequiredSupported(BluetoothGatt gatt);
    //初始化
    public abstract void init();
    // 写入数据
    public abstract void writeData(byte[] data);
    //写入数据
    public abstract void writeDataWithCallBack(byte[] data, GattWriteCallback callback);
    //数据分包
    public abstract void writeDataWithMinSize(byte[] data, GattWriteCallback callback);

    public abstract void writeDataWithCallBack(byte[] data, UUID uuidService, UUID uuidWritePoint, GattWriteCallback callback);

    /**
     * 设备连接成功后的准备
     */
    public abstract void deviceReady(BleManager bleManager);
    /**
     * 设备连接断开
     */
    public abstract void deviceDisconnected(BleManager bleManager);
}
