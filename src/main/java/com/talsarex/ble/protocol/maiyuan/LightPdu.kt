/*
 * Builds the byte packets sent to the light. JSON requests for token retrieval, binding and reset
 * are each wrapped by getParams behind a header byte and a length byte. OTA control frames are
 * little-endian and start with MY_OTA_HEADER. The binding requests carry a hex MD5 auth code
 * computed over a fixed IV, the reversed MAC, the token, the reversed random code and the pid. The
 * OTA start frame carries the firmware size and its CRC16-XModem.
 */
package com.talsarex.ble.protocol.maiyuan

import com.blankj.utilcode.util.GsonUtils
import com.talsarex.ble.mesh.base.util.Arrays
import com.talsarex.ble.mesh.base.util.Strings
import com.talsarex.ble.utils.MeshLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap

class LightPdu {

    fun getToken(): ByteArray {
        val params = HashMap<String, Any>()
        params[LightConstant.STRING_VERSION] = LightConstant.TYPE_VERSION
        params[LightConstant.STRING_API] = LightConstant.TYPE_GET_API
        val json = GsonUtils.toJson(params)
        val bytes = json.toByteArray()
        return getParams(bytes)
    }



    /**
     * 1字节头 + 1字节包长
     */
    private fun getParams(value: ByteArray): ByteArray {
        // The length is held in one byte, so bodies over 255 bytes are cut: a 300-byte body
        // records 44. A 30-byte body gives a 32-byte packet that starts 0x00, 0x1E.
        val bytes = ByteArray((value.size + 2));
        bytes[0] = LightConstant.TYPE_PROFILE_HEADER
        bytes[1] = (value.size).toByte()
        System.arraycopy(value, 0, bytes, 2, value.size)
        return bytes
    }

    fun startOTA(value: ByteArray): ByteArray {
        // Builds 11 bytes: FF FF, the length 7 as 07 00, type 01, the firmware size as four
        // little-endian bytes (1000 bytes gives E8 03 00 00), then the CRC with its low byte
        // first.
        val buffer = ByteBuffer.allocate(1 + 2 + 4 + 2 + 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(LightConstant.MY_OTA_HEADER)
        val length = 1 + 4 + 2 //1:数据包类型 4:固件大小 2:校验码
        buffer.putShort(length.toShort())
        buffer.put(LightConstant.OTA_TYPE_START)
        buffer.putInt(value.size)
        MeshLogger.e("firmSize:${value.size}")
        // The CRC is already masked to 16 bits, so toShort loses nothing.
        buffer.putShort(crc16Xmodem(value).toShort())
        return buffer.array()
    }

    fun endOTA(): ByteArray {
        // Always FF FF 01 00 03, since the length 1 covers only the type byte.
        val buffer = ByteBuffer.allocate(2 + 2 + 1).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(LightConstant.MY_OTA_HEADER)
        val length = 1 + 0
        buffer.putShort(length.toShort())
        buffer.put(LightConstant.OTA_TYPE_END)
        return buffer.array()
    }

    fun exitOTA(): ByteArray {
        // Same layout as endOTA with type 04: FF FF 01 00 04.
        val buffer = ByteBuffer.allocate(2 + 2 + 1).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(LightConstant.MY_OTA_HEADER)
        val length = (1 + 0)
        buffer.putShort(length.toShort())
        buffer.put(LightConstant.OTA_TYPE_EXIT)
        return buffer.array()
    }

    /**
     * 根据Buffer生成CRC16-XModem校验码
     *
     * @param buffer 校验码的Buffer数据
     * @return CRC16-XModem校验码
     */
    fun crc16Xmodem(buffer: ByteArray): Int {
        /**
         * x16+x12+x5+1     0x11021
         */
        var crc = 0x0000 //初始值
        // This is an MSB-first CRC with initial value 0 and no final XOR. crc is masked only after
        // the loop, but bits above 15 never feed back, because each step tests bit 15 alone. The
        // string 123456789 gives 0x31C3.
        val polynomial = 0x1021
        for (b in buffer) { //遍历需要校验的数据
            for (i in 0..7) { //一个字节8位 逐位计算
                // The shift and then the mask pick out one data bit, so sign extension of negative
                // bytes does not matter.
                val bit = (b.toInt() shr (7 - i) and 1) == 1
                val c15 = (crc shr 15 and 1) == 1
                crc = crc shl 1
                if (c15 xor bit) crc = crc xor polynomial
            }
        }
        crc = crc and 0xffff
        return crc
    }

    /**
     * @param pid 产品pid
     * @param mac 设备mac地址 高位->低位 (十六进制字符串)
     * @param randCode 随机数
     * @param token token
     * @return 返回下发format
     */
    fun sendBoundAuthCode(
        mac: String,
        randCode: Long,
        token: ByteArray,
        pid: String
    ): ByteArray {
        // mac is parsed from hex with its high byte first, so the reverse in md5CheckValue puts it
        // low byte first before hashing.
        val md5 = md5CheckValue(
            LightConstant.TYPE_HEADER, pid.toByteArray(), Arrays.hexToBytes(mac),
            Arrays.int2Byte(randCode), token
        )
        val params = HashMap<String, Any>()
        params[LightConstant.STRING_VERSION] = LightConstant.TYPE_VERSION
        params[LightConstant.STRING_API] = LightConstant.STRING_BOUND
        params[LightConstant.STRING_RAND_CODE] = randCode
        // auth_code is the hex digest string, and rand_code is sent as the same number that was
        // hashed.
        params[LightConstant.STRING_AUTH_CODE] = md5
        val json = GsonUtils.toJson(params)
        return getParams(json.toByteArray())
    }

    /**
     * Unlike the other requests, this one sends no ver or api keys.
     */
    fun resetDevice(deviceId: String): ByteArray {
        val params = HashMap<String, Any>()
        params[LightConstant.STRING_COMMAND] = LightConstant.TYPE_COMMAND_RESET
        params[LightConstant.STRING_DEVICE_ID] = deviceId
        val json = GsonUtils.toJson(params)
        return getParams(json.toByteArray())
    }

    /**
     * @param pid 产品pid
     * @param mac 设备mac地址 高位->低位 (十六进制字符串)
     * @param randCode 随机数
     * @param token token
     * @return 返回下发format
     */
    fun sendBindingAuthCode(
        mac: String,
        randCode: Long,
        token: ByteArray,
        pid: String
    ): ByteArray {
        val md5 = md5CheckValue(
            LightConstant.TYPE_HEADER, pid.toByteArray(), Arrays.hexToBytes(mac),
            Arrays.int2Byte(randCode), token
        )
        val params = HashMap<String, Any>()
        params[LightConstant.STRING_VERSION] = LightConstant.TYPE_VERSION
        // Differs from sendBoundAuthCode only in the api value and the added timezone field.
        params[LightConstant.STRING_API] = LightConstant.STRING_BOUNDING
        params[LightConstant.STRING_RAND_CODE] = randCode
        params[LightConstant.STRING_AUTH_CODE] = md5
        val zoneOffsetStr = Strings.getShortTimeZoneId()
        params[LightConstant.STRING_TIME_ZONE] = zoneOffsetStr

        val json = GsonUtils.toJson(params)
        return getParams(json.toByteArray())
    }

    private fun md5CheckValue(
        iv: ByteArray,
        pid: ByteArray,
        mac: ByteArray,
        randCode: ByteArray,
        token: ByteArray
    ): String {
        // The buffer is sized to exactly the five parts, so the puts fill it with no spare bytes.
        val buffer: ByteBuffer =
            ByteBuffer.allocate(iv.size + mac.size + token.size + randCode.size + pid.size)
        buffer.put(iv)
        buffer.put(Arrays.reverse(mac))
        buffer.put(token)
        buffer.put(Arrays.reverse(randCode))
        buffer.put(pid)
        return md5Check(buffer.array())

    }

    private fun md5Check(bytes: ByteArray): String {
        val md: MessageDigest
        try {
            md = MessageDigest.getInstance("md5")
        } catch (e: NoSuchAlgorithmException) {
            return "null"
        }
        return Arrays.bytesToHexString(md.digest(bytes))
    }
}
