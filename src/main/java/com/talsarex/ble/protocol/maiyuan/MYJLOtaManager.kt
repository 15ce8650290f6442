/*
 * Runs a firmware update for one directly connected device through JieLiOTAManager, with this
 * class bridging the device's GATT link and that manager. startOTA checks the firmware and the
 * connection, configures JieLiOTAManager, and installs a GATT listener that forwards notifications
 * and connect or disconnect events into it. The update starts at once if the device passes
 * checkDeviceIsCertify. Otherwise it starts only after mOTABtEventCallback reports a connection.
 * Results from mOTAManagerCallback go out through BaseOTA's otaProgress and otaComplete. A
 * four-minute timer fails the run if it has not ended, and the success, error and timeout paths
 * call cancelTimer, which also detaches the listener and releases the manager.
 */
package com.talsarex.ble.protocol.maiyuan

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.jieli.jl_bt_ota.interfaces.BtEventCallback
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError
import com.talsarex.ble.gatt.BleGattListener
import com.talsarex.ble.gatt.manager.BleMultipleManager
import com.talsarex.ble.mode.ProductDevice
import com.talsarex.ble.utils.MeshLogger

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class MYJLOtaManager : BaseOTA()  {
    private var product: ProductDevice? = null
    private var jieLiOTAManager: JieLiOTAManager? =  null
    private var timer: Timer?=null

    private val otaFirmParser:OtaFirmParser= OtaFirmParser()

    /**
     * Set only while a reconnect requested by onNeedReconnect is pending, so the next ready event
     * is reported to JieLiOTAManager once and ordinary reconnections are not forwarded.
     */
    private val reconnectBoolean = AtomicBoolean(false)
    /**
     * Becomes true in onStopOTA and from then on stops onNeedReconnect from arming
     * reconnectBoolean.
     */
    private val otaSuccessBoolean = AtomicBoolean(false)

    override fun startOTA(
        adr: String,
        isSingleBle: Boolean,
        mContext: Context,
        firmBytes:ByteArray?
    ) {

        // Only the single-device path is handled; with isSingleBle false the call does nothing and
        // reports no result.
        if (isSingleBle) {

            if (firmBytes==null) {
                MeshLogger.e("fileStream is null")
                otaComplete(false)
                return
            }

            this.product =
                BleMultipleManager.getInstance().getConnectedProductByMacDeviceId(adr)

            //判断当前连接状态
            if (product == null || product?.bleManager?.isConnected == false) {
                MeshLogger.e("ble  is not connect")
                otaComplete(false)
                return
            }

            // Created before initBleListener so that notifications arriving after registration
            // have a manager to go to; the listener's ?. calls would otherwise drop them.
            jieLiOTAManager = JieLiOTAManager(mContext).apply{
                this.setConfigure(product, firmBytes)
            }


            initBleListener()

            // A device that fails the check is not updated yet; the update waits until
            // mOTABtEventCallback sees status 1.
            if (jieLiOTAManager?.checkDeviceIsCertify(product?.bluetoothDevice) == true) {
                jieLiOTAManager?.startOTA(mOTAManagerCallback)
            } else {
                jieLiOTAManager?.registerBluetoothCallback(mOTABtEventCallback)
            }

            // Started after the update is begun or deferred, so a device that never connects still
            // fails after four minutes.
            startTimer()
        }
    }

    override fun stopOTA() {
        cancelTimer()
    }

    override fun exitOTA() {    }

    fun connectWithMac() {
        if (product != null) {
            product?.setRetryTimes("3")
            BleMultipleManager.getInstance().forcedConnectDevice(product, true)
        }
    }

    private fun initBleListener() {
        BleMultipleManager.getInstance().addSingleGattListener(
            product?.macAddress,
            object : BleGattListener {
                override fun onDeviceReady(device: ProductDevice?) {
                    // compareAndSet clears the flag atomically, so only the first ready event
                    // after onNeedReconnect is passed on as connection state 1.
                    if (reconnectBoolean.compareAndSet(true, false)) {
                        // 1 = 已连接
                        jieLiOTAManager?.onBtDeviceConnection(
                            device?.bluetoothDevice,
                            1
                        );
                    }
                }

                override fun deviceConnectTimeout(device: BluetoothDevice?) {

                }

                override fun onDeviceFailedToConnect(
                    device: BluetoothDevice?,
                    reason: Int,
                    bleStatus: Int
                ) {

                }

                // Every disconnect reported for this address is forwarded as state 0, whatever
                // fromUser says.
                override fun onDeviceDisconnected(device: BluetoothDevice?, fromUser: Boolean) {
                    // 0 = 已断开
                    jieLiOTAManager?.onBtDeviceConnection(
                        device,
                        0
                    );
                }

                override fun writeCallBack(device: ProductDevice?, isWriteSuccess: Boolean) {
                }

                override fun notifyBleData(device: ProductDevice?, data: ByteArray?) {
                    if (product?.deviceId.equals(device?.deviceId, ignoreCase = true)) {
                        jieLiOTAManager?.onReceiveDeviceData(device?.bluetoothDevice, data)
                    }
                }
            })
    }

    private fun startTimer(){
        timer= Timer()
        // The task runs on the Timer's own background thread after 240,000 ms (1000*4*60), so
        // timeout and its otaComplete(false) run off the caller's thread.
        timer?.schedule(object :TimerTask(){
            override fun run() {
                timeout()
            }
        },(1000*4*60).toLong())
    }

    fun cancelTimer(){
        timer?.cancel()
        clear()
    }

    private fun timeout(){
        cancelTimer()
        otaComplete( false)
    }

    /**
     * Skipped when product is null, for example when startOTA returned early on null firmware.
     */
    fun clear() {
        if (product != null) {
            BleMultipleManager.getInstance().removeSingleGattListener(product?.macAddress)
            jieLiOTAManager?.release()
            jieLiOTAManager?.unregisterBluetoothCallback(mOTABtEventCallback)
        }
    }

    /**
     * 监听设备连接状态的回调
     */
    private val mOTABtEventCallback = object : BtEventCallback() {
        override fun onConnection(device: BluetoothDevice?, status: Int) {
            if (status == 1) {
                MeshLogger.e(device?.address + "status " + status)
                jieLiOTAManager?.startOTA(mOTAManagerCallback)
            }
        }
    }

    /**
     * OTA状态的回调接口
     */
    private val mOTAManagerCallback: IUpgradeCallback = object : IUpgradeCallback {

        override fun onStartOTA() {
            MeshLogger.e("ble  progress: onStartOTA")
        }

        override fun onProgress(type: Int, progress: Float) {
            otaProgress(type, progress.toInt() )
            MeshLogger.e("type:$type---ble  progress:$progress")
        }

        // Treated as success: the result is reported and everything is torn down. The device is
        // then reconnected with reconnectBoolean false, so that connection is not fed back into
        // JieLiOTAManager.
        override fun onStopOTA() {
            MeshLogger.e("onStopOTA")
            otaComplete( true)
            cancelTimer()
            otaSuccessBoolean.set(true)
            reconnectBoolean.set(false)
            connectWithMac();
        }
        override fun onNeedReconnect(devAddr: String?) {
            MeshLogger.e("onNeedReconnect:$devAddr")
            if (!otaSuccessBoolean.get()) {
                reconnectBoolean.set(true)
                connectWithMac()
            }
        }
        override fun onCancelOTA() {
            MeshLogger.e("ble  progress: onCancelOTA")
        }

        // A null error is ignored and leaves the timer running.
        override fun onError(error: BaseError?) {
            if (null != error) {
                MeshLogger.e("onError:" + error.message)
                otaComplete(false)
                cancelTimer()
            }
        }
    }


}
