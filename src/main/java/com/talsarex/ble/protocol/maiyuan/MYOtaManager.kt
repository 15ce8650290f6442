/*
 * Performs a packet-by-packet firmware update for one directly connected device over its BLE link,
 * driven by the device's notifications. startOTA splits the firmware with OtaFirmParser.
 * initBleListener then subscribes to the device and sends a start command built from the whole
 * image. parseOtaData answers each reply: it sends packet 0 after an accepted start, the next
 * packet after each acknowledged one, and an end command after the last, until the end reply
 * reports success. A non-zero status sends an exit command and fails the run. A disconnect or the
 * four-minute timer also fails it. Every one of these outcomes calls cancelTimer, which also
 * removes the GATT listener.
 */
package com.talsarex.ble.protocol.maiyuan

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.talsarex.ble.gatt.BleGattListener
import com.talsarex.ble.gatt.manager.BleMultipleManager
import com.talsarex.ble.mesh.base.core.MeshUtils
import com.talsarex.ble.mesh.base.util.Arrays
import com.talsarex.ble.mode.ProductDevice
import com.talsarex.ble.utils.MeshLogger

import java.nio.ByteOrder
import java.util.Timer
import java.util.TimerTask
import kotlin.experimental.inv
import kotlin.math.floor

class  MYOtaManager : BaseOTA() {
    private var product: ProductDevice? = null

    private var timer:Timer? = null

    private val otaFirmParser:OtaFirmParser= OtaFirmParser()

    override fun startOTA(adr: String, isSingleBle: Boolean, mContext: Context, firmBytes:ByteArray?) {
        // Only the single-device path is handled; a mesh call does nothing and reports no result.
        if (isSingleBle) {
            if (firmBytes==null) {
                MeshLogger.e("fileStream is null")
                otaComplete( false)
                return
            }

            product = BleMultipleManager.getInstance().getConnectedProductByMacDeviceId(adr)
            if (product == null || product?.bleManager?.isConnected == false) {
                MeshLogger.e("ble  is not connect")
                otaComplete( false)
                return
            }
            // Packets are always sized for 180 bytes, so each carries 173 firmware bytes whatever
            // the MTU; a 1000-byte image gives 6 packets.
            val bleManager = product?.bleManager
            if (bleManager != null) {
                // 读取mtu，但分包固定按180计算
                bleManager.mtu
                //设置文件
                otaFirmParser.set(firmBytes, 180)
            }
            // The listener is registered inside initBleListener before the start command is
            // written, so the device's first reply has a handler.
            initBleListener()
            startTimer()
        }

    }

    override fun stopOTA() {
        cancelTimer()
    }

    override fun exitOTA() {
        //发送退出ota
        sendData(LightPdu().exitOTA())
    }

    private fun initBleListener() {
        val macAddress: String? = product?.macAddress
        if (macAddress != null) {
            BleMultipleManager.getInstance()
                .addSingleGattListener(macAddress, object : BleGattListener {
                    override fun onDeviceReady(device: ProductDevice?) {

                    }

                    override fun deviceConnectTimeout(device: BluetoothDevice?) {
                    }

                    override fun onDeviceFailedToConnect(device: BluetoothDevice?, reason: Int, bleStatus: Int) {

                    }

                    // A disconnect of this address ends the update as a failure whether or not the
                    // user caused it.
                    override fun onDeviceDisconnected(device: BluetoothDevice?, fromUser: Boolean) {
                        if (product?.macAddress.equals(device?.address, ignoreCase = true)) {
                            otaComplete(false)
                            cancelTimer()
                        }
                    }

                    override fun writeCallBack(device: ProductDevice?, isWriteSuccess: Boolean) {

                    }

                    // Notifications are matched to the product by deviceId, ignoring case, before
                    // parsing.
                    override fun notifyBleData(device: ProductDevice?, data: ByteArray?) {
                        if (product?.deviceId.equals(device?.deviceId, ignoreCase = true)) {
                            parseOtaData(data)
                        }
                    }
                })
            // Sent only when set has stored an image.
            val firmBytes: ByteArray? = otaFirmParser.firmBytes;
            if (firmBytes != null) {
                sendData(LightPdu().startOTA(firmBytes))
            }
        }
    }

    /**
     * A reply is accepted only when ~data[0] + ~data[1] == 0, which means data[0] + data[1] == -2
     * as signed bytes. Byte 4 is the reply type and the bytes after it hold the status; a shorter
     * notification is no reply.
     */
    private fun parseOtaData(data: ByteArray?) {
        if (data == null || data.size < 5) {
            return
        }
        val dataOnes = (data[0].inv()).toInt()
        val dataTwo = (data[1].inv()).toInt()
        if (dataOnes + dataTwo == 0) {
            // Start and end replies need at least 6 bytes, and send replies at least 8. A shorter
            // reply falls to the failure branch, which exits the update.
            val type = data[4]
            if (type == LightConstant.OTA_TYPE_START) {
                if (data.size >= 6 && data[5].toInt() == 0x00) {
                    sendFirstOTA()
                } else {
                    //发送退出ota
                    sendData(LightPdu().exitOTA())
                    otaComplete( false)
                    cancelTimer()
                }
                return
            }
            if (type == LightConstant.OTA_TYPE_END) {
                if (data.size >= 6 && data[5].toInt() == 0x00) {
                    otaComplete(true)
                    cancelTimer()
                } else {
                    //发送退出ota
                    sendData(LightPdu().exitOTA())
                    otaComplete( false)
                    cancelTimer()
                }
                return
            }
            // Bytes 5-6 hold the acknowledged packet number, little-endian, and byte 7 holds its
            // status; adding 1 gives the next packet. With total 6, an ack of packet 2 gives index
            // 3, progress floor(2/6*100) = 33, and packet 3 is sent. An ack of packet 5 gives 6 ==
            // total, so the end command goes out instead and no progress is reported.
            if (type == LightConstant.OTA_TYPE_SEND) {
                if (data.size >= 8 && data[7].toInt() == 0x00) {
                    val index = MeshUtils.bytes2Integer(
                        data,
                        5,
                        2,
                        ByteOrder.LITTLE_ENDIAN
                    ) + 1;
                    if (index==otaFirmParser.getTotal()){
                        sendData(LightPdu().endOTA())
                        return
                    }
                    val mProgress = floor((index - 1).toFloat() / otaFirmParser.getTotal() * 100).toInt();
                    MeshLogger.e("mProgress: $mProgress")
                    otaProgress(1,mProgress)
                    sendData(otaFirmParser.getPacket(index))
                }else{
                    sendData(LightPdu().exitOTA())
                    otaComplete( false)
                    cancelTimer()
                }
            }
        }
    }

    private fun sendFirstOTA() {
        sendData(otaFirmParser.getPacket(0))
    }

    /**
     * Writes only when both product and its bleManager exist; the hex log line is written either
     * way.
     */
    fun sendData(data: ByteArray?) {
        MeshLogger.e("data:" + Arrays.bytesToHexString(data))
        if (product != null && product?.bleManager != null) {
            product?.bleManager?.writeData(data)
        }
    }

    /**
     * Fires timeout on the Timer's background thread after 240,000 ms.
     */
    private fun startTimer(){
        timer= Timer()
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
     * Only removes the GATT listener; the parser keeps its firmware until the next set.
     */
    fun clear() {
        val macAddress: String? = product?.macAddress
        if (macAddress != null) {
            BleMultipleManager.getInstance().removeSingleGattListener(macAddress)
        }
    }

}
