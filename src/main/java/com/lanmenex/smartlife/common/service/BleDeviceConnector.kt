package com.lanmenex.smartlife.common.service

import android.app.Application
import com.talsarex.ble.gatt.manager.BleMultipleManager

/**
 * Keeps the BLE connections to the devices of the current house.
 */
class BleDeviceConnector private constructor() {

    fun init(application: Application) {
        BleMultipleManager.getInstance().init(application)
    }

    fun onTerminate() {
        BleMultipleManager.getInstance().onTerminate()
    }

    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleDeviceConnector() }

        @JvmStatic
        fun getInstance(): BleDeviceConnector = INSTANCE
    }
}
