/*
 * Starts a mesh firmware update by handing the image to MeshService's GATT OTA, then relays the
 * outcome to BaseOTA. startOTA registers this object as MeshService's OtaCallBack before starting
 * the transfer. From then on, otaResult and otaMeshProgress receive the outcome and progress and
 * pass them on as otaComplete and otaProgress calls. stopOTA asks MeshService to stop the
 * transfer.
 */
package com.talsarex.ble.protocol.maiyuan

import android.content.Context

import com.talsarex.ble.mesh.MeshService
import com.talsarex.ble.mesh.OtaCallBack
import com.talsarex.ble.mesh.base.entity.ConnectionFilter
import com.talsarex.ble.mesh.base.foundation.EventBus
import com.talsarex.ble.mesh.base.foundation.EventListener
import com.talsarex.ble.mesh.base.foundation.parameter.GattOtaParameters
import com.talsarex.ble.utils.MeshLogger

class MeshOtaManager : BaseOTA(), OtaCallBack {

    private val mEventBus: EventBus<String> by lazy { EventBus<String>() }

    fun init(){
    }

    private val otaListener: EventListener<String> = EventListener {
            event ->
        when (event.type.toString()) {
            OTA_FAIL -> {
                otaComplete( false)
            }
            OTA_PROGRESS -> {
            }
            OTA_SUCCESS -> {
                otaComplete(true)
                connect()
            }

        }
    }

    override fun startOTA(
        adr: String,
        isSingleBle: Boolean,
        mContext: Context,
        firmBytes:ByteArray?
    ) {
        // Only the mesh path is handled; a call with isSingleBle true does nothing and reports no
        // result.
        if (!isSingleBle) {

            if (firmBytes==null) {
                MeshLogger.e("fileStream is null")
                otaComplete( false)
                return
            }


            // Registered before startGattOta, so the result callbacks are in place before the
            // transfer begins.
            MeshService.getInstance().setOtaCallBack(this);
            readFirmware(firmBytes);
            val filter = ConnectionFilter(1, adr)
            val parameters = GattOtaParameters(filter, firmBytes)
            MeshService.getInstance().startGattOta(parameters);
        }
    }

    override fun stopOTA() {
        MeshService.getInstance().stopGattOta()
    }

    override fun exitOTA() {

    }

    /**
     * Stores the image in mFirmware and logs its length. If anything throws, mFirmware is reset to
     * null and the exception is only printed.
     */
    private fun readFirmware(fileStream: ByteArray) {
        try {
             mFirmware = fileStream;
            MeshLogger.e("固件流长度：" + mFirmware!!.size)
            if (mFirmware!!.size > 4) {
                val mfVer = ByteArray(2);
                val mfVID = ByteArray(2);
                System.arraycopy(mFirmware!!, 2, mfVer, 0, 2)
                System.arraycopy(mFirmware!!, 4, mfVID, 0, 2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mFirmware = null
        }
    }

    override fun otaResult(isSuccess: Boolean) {
        otaComplete(isSuccess)
        if (isSuccess) {
            connect()
        }
    }

    /**
     * The incoming type is dropped; progress is always reported with type 1.
     */
    override fun otaMeshProgress(type: Int, progress: Int) {
        otaProgress(1,progress)
    }

    private fun connect() {

    }

    companion object {
        private const val OTA_FAIL = "com.telink.sig.mesh.OTA_FAIL"
        private  const val OTA_PROGRESS = "com.telink.sig.mesh.OTA_PROGRESS"
        private const val OTA_SUCCESS = "com.telink.sig.mesh.OTA_SUCCESS"
    }
}
