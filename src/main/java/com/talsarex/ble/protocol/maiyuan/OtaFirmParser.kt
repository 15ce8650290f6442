/*
 * Splits a firmware image into numbered OTA data packets and builds each one on request. set
 * stores the image and derives the payload size per packet and the packet count. getPacket then
 * frames the slice for a packet number with a header, a length, the send type and the number. set
 * must run before getPacket or getTotal give meaningful results. clear resets all of it, and set
 * calls it first.
 */
package com.talsarex.ble.protocol.maiyuan

import com.talsarex.ble.mesh.base.util.MeshLogger

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

class OtaFirmParser() {

    private var packageSize = 0
    private var total = 0
    private var progress = 0
    private var index = -1
    var firmBytes: ByteArray? = null
        private set

    /**
     * 设置固件
     *
     * @param data    固件
     * @param mtuSize 当前mtu
     */
    operator fun set(data: ByteArray?, mtuSize: Int) {
        clear()
        this.firmBytes = data

        //每包额外7个字节：包头、长度(2)、类型(1)、包号(2)
        packageSize = mtuSize - 7
        // This is ceiling division: 1000 bytes with payload 173 gives 1000/173 = 5, plus 1, so 6
        // packets, while an exact 865 gives 5. data must be non-null, and mtuSize must be greater
        // than 7.
        total =
            if (data!!.size % packageSize == 0) data.size / packageSize else Math.floor(data.size / packageSize + 1.0)
                .toInt()
    }

    fun getTotal(): Int {
        return total
    }

    /**
     * 清理
     */
    fun clear() {
        progress = 0
        packageSize = 0
        total = 0
        index = -1
        firmBytes = null
    }

    /**
     * 获取ota内容
     *
     * @param index 包号
     * @return 数据包，包号越界时为null
     */
    fun getPacket(index: Int): ByteArray? {
        // The last packet carries the remainder: for 1000 bytes, index 5 gets 1000 - 173*5 = 135
        // bytes. An image no larger than one payload is sent whole in packet 0.
        val curSize: Int = if (firmBytes!!.size > packageSize) {
            if (index + 1 == total) {
                firmBytes!!.size - packageSize * index
            } else {
                packageSize
            }
        } else {
            firmBytes!!.size
        }

        //每包额外7个字节：包头、长度(2)、类型(1)、包号(2)
        val packetSize = 7 + curSize
        // An index whose start lies at or past the end of the image gets null.
        if (packageSize * index >= firmBytes!!.size) {
            MeshLogger.e("get pdu error")
            return null
        }
        val curFirmBytes = Arrays.copyOfRange(
            firmBytes,
            packageSize * index,
            packageSize * index + curSize
        )

        val byteBuffer = ByteBuffer.allocate(packetSize).order(ByteOrder.LITTLE_ENDIAN)

        byteBuffer.put(LightConstant.MY_OTA_HEADER);
        // The length field counts everything after the first 4 bytes, so a 135-byte payload gives
        // a 142-byte packet with length 138.
        val length = packetSize - 4
        byteBuffer.putShort(length.toShort())
        byteBuffer.put(LightConstant.OTA_TYPE_SEND)
        // Written little-endian, the same order parseOtaData uses to read the acknowledged number.
        byteBuffer.putShort(index.toShort())
        byteBuffer.put(curFirmBytes)
        MeshLogger.e("ota packet ---> index : $index total : $total")
        return byteBuffer.array()
    }
}
