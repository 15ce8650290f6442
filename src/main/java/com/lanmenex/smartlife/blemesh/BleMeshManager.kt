package com.lanmenex.smartlife.blemesh

import android.app.Application
import com.talsarex.ble.gatt.manager.BleMultipleManager
import com.talsarex.ble.mesh.MeshService

/**
 * Starts the BLE mesh stack: mesh nodes' links and notifications go to the MeshService.
 */
class BleMeshManager private constructor() {

    fun initMeshService(application: Application) {
        BleMultipleManager.getInstance().addMeshGattListener(MeshService.getInstance())
    }

    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleMeshManager() }

        @JvmStatic
        fun getInstance(): BleMeshManager = INSTANCE
    }
}
