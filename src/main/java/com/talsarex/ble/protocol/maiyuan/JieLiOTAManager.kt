/*
 * Adapts the JieLi BluetoothOTAManager to a ProductDevice's existing BLE connection. The library
 * asks for the device and GATT, and sends and reconnects through the overridden hooks, all of
 * which go through product.bleManager. setConfigure must run first: until then product is null, so
 * the getters return null and the connect, disconnect and write hooks send nothing.
 */
package com.talsarex.ble.protocol.maiyuan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_bt_ota.tool.DeviceReConnectManager
import com.talsarex.ble.mode.ProductDevice
import com.talsarex.ble.utils.BleConfig
import com.talsarex.ble.utils.MeshLogger

class JieLiOTAManager(context: Context) : BluetoothOTAManager(context) {

    private var product: ProductDevice? = null

    override fun getConnectedDevice(): BluetoothDevice? {
        return product?.bluetoothDevice
    }

    override fun getConnectedBluetoothGatt(): BluetoothGatt? {
        return product?.bleManager?.currentGatt
    }

    /**
     * Stores the product before configure so the getters can return it. It then reports the device
     * as connected (state 1) and an MTU of 200 with status 0 itself, which matches the fixed mtu
     * while isNeedChangeMtu is false.
     */
    fun setConfigure(mProductDevice: ProductDevice?, firmBytes: ByteArray?) {
        product = mProductDevice
        val jieliOTAConfigure = BluetoothOTAConfigure()
        jieliOTAConfigure.priority = 0
        jieliOTAConfigure.isUseReconnect = true //使用重连设备接口
        jieliOTAConfigure.isUseAuthDevice = true //使用鉴权通道
        jieliOTAConfigure.mtu = 200
        jieliOTAConfigure.isNeedChangeMtu = false //不需要修改MTU
        jieliOTAConfigure.isUseJLServer = false
        jieliOTAConfigure.setFirmwareFileData(firmBytes)
        configure(jieliOTAConfigure)
        mProductDevice?.apply {
            this@JieLiOTAManager.onBtDeviceConnection(this.bluetoothDevice, 1)
            onMtuChanged(bleManager.currentGatt, 200, 0)
        }
    }

    override fun connectBluetoothDevice(bluetoothDevice: BluetoothDevice?) {
        bluetoothDevice?.let {
            product?.bleManager?.connect(it)?.enqueue()
        }
    }

    override fun disconnectBluetoothDevice(bluetoothDevice: BluetoothDevice?) {
        product?.bleManager?.disconnect()?.enqueue()
    }

    override fun sendDataToDevice(bluetoothDevice: BluetoothDevice?, bytes: ByteArray?): Boolean {
        // Only null arguments give false. Otherwise true is returned without waiting for the write
        // callback, whose result is not looked at.
        if (null == bluetoothDevice || null == bytes) return false
        product?.bleManager?.writeDataWithCallBack(
            bytes,
            BleConfig.UUID_JIELIOTA_SERVICE,
            BleConfig.UUID_JIELIOTA_WRITE
        ) {_,_ -> }
        return true
    }

    override fun errorEventCallback(baseError: BaseError) {
        //OTA失败回调
    }

    override fun release() {
        super.release()
    }

    fun setReconnectAddr(addr: String?) { //设置需要重连的设备地址
        // Addresses that fail Android's format check are skipped with no log and no change.
        if (BluetoothAdapter.checkBluetoothAddress(addr)) {
            MeshLogger.e("setReconnectAddr:${addr}")
            DeviceReConnectManager.getInstance(this@JieLiOTAManager)
                .setReconnectAddress(addr)
        }
    }
}
