/*
 * Keeps a registry of OTA listeners keyed by a caller object and passes progress, success and
 * failure events to all of them. Subclasses do the transfer itself through startOTA, stopOTA and
 * exitOTA, and report back by calling otaProgress and otaComplete. mFirmware holds firmware bytes
 * for subclasses to use.
 */
package com.talsarex.ble.protocol.maiyuan

import android.content.Context
import android.util.ArrayMap

 abstract class BaseOTA {
    private val listener: ArrayMap<Any, OnOTAListener> = ArrayMap()
    var mFirmware: ByteArray? = null

    fun addOTAListener(target: Any, listener: OnOTAListener): BaseOTA {
        // A target that is already registered keeps its first listener, so calling again with a
        // new one does not replace it.
        if (!this.listener.containsKey(target)) this.listener[target] = listener
        return this
    }

    fun removeOTAListener(target: Any): BaseOTA {
        if (listener.containsKey(target)) {
            listener.remove(target)
        }
        return this
    }

    open fun startOTA(
        adr: String,
        isSingleBle: Boolean,
        mContext: Context,
        firmBytes: ByteArray?
    ) {
    }

    abstract fun stopOTA()
    abstract fun exitOTA()


    /**
     * OTA状态回调
     * @param ota 升级成功或失败通知
     */
    fun otaComplete(ota: Boolean) {
        // true reaches onOTASuccess and false reaches onOTAFail on every registered listener.
        if (ota) {
            listener.forEach { (_, otaListener) ->
                otaListener.onOTASuccess()
            }
        } else {
            listener.forEach { (_, otaListener) ->
                otaListener.onOTAFail()
            }

        }
    }

    /**
     * OTA状态回调
     * @param type 类型
     * @param mProgress 升级进度
     */
    fun otaProgress(type: Int, mProgress: Int) {
        listener.forEach { (_, otaListener) ->
            otaListener.onOTAProgress(type, mProgress)
        }
    }


    /**
     * 远程设备固件升级(ota)监听
     */
    interface OnOTAListener {
        /**
         * OTA状态回调
         *
         * @param type     类型
         * @param progress 固件升级进度状态
         */
        fun onOTAProgress(type: Int, progress: Int)

        /**
         * ota升级   成功
         */
        fun onOTASuccess()

        /**
         * ota升级   失败
         */
        fun onOTAFail()
    }

}
