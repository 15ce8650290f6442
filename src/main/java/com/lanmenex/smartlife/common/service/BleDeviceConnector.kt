package com.lanmenex.smartlife.common.service

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.lanmenex.smartlife.data.database.entity.DeviceDetail
import com.talsarex.ble.gatt.manager.BleMultipleManager
import com.talsarex.ble.mode.ProductDevice
import com.talsarex.ble.utils.BleUtils
import java.util.LinkedList

/**
 * Keeps the BLE connections to the devices of the current house.
 */
class BleDeviceConnector private constructor() {

    private var enableActionLiveData = BleEnableActionLiveData()

    /** Called once the application starts: a new run starts with no enable request. */
    fun init(application: Application) {
        enableActionLiveData = BleEnableActionLiveData()
        BleMultipleManager.getInstance().init(application)
    }

    fun onTerminate() {
        BleMultipleManager.getInstance().onTerminate()
    }

    fun isBleEnabled(): Boolean = BleUtils.isBleEnabled()

    fun getEnableActionLiveData(): BleEnableActionLiveData = enableActionLiveData

    /** Asks the user to turn Bluetooth on, for the home tab's scan. */
    fun enableForActivity(activity: Activity, requestCode: Int) {
        enableActionLiveData.value = BleEnableActionLiveData.Action(BleEnableActionLiveData.Action.AUTO_SCAN)
        activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode)
    }

    /**
     * The house's devices with a Bluetooth address are the ones to keep connected; while a
     * set-up scan runs, the connections are left as they are.
     */
    fun updateDeviceList(devices: List<DeviceDetail>?, isScanProvision: Boolean) {
        if (devices == null || isScanProvision) return
        val products = LinkedList<ProductDevice>()
        for (device in devices) {
            if (!device.mac.isNullOrEmpty()) {
                products.add(ProductDevice(device.deviceId, device.mac, device.deviceType).apply {
                    otherType = device.otherType
                    productKey = device.productKey
                })
            }
        }
        BleMultipleManager.getInstance().setBleProducts(products)
    }

    /** Bluetooth went off: no device is kept. */
    fun clearCache() {
        BleMultipleManager.getInstance().setBleProducts(LinkedList())
    }

    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleDeviceConnector() }

        @JvmStatic
        fun getInstance(): BleDeviceConnector = INSTANCE
    }
}
