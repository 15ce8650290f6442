/*
 * Holds the JSON keys, api values and command codes used to build device packets, plus the byte
 * markers that open OTA frames and JSON packets.
 */
package com.talsarex.ble.protocol.maiyuan

class LightConstant {
    companion object {
        /**
         * iv 固定值
         */
        val TYPE_HEADER = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)

        /**
         * mac 反序
         * rand_code 反序
         * token 原序
         * pid 原序
         * MD5(HEADER + Reverse(mac)+token+Reverse(rand_code)+pid)
         */

        const val STRING_VERSION = "ver"
        /**
         * These keys and values are the field names and contents that LightPdu puts into its JSON
         * maps.
         */
        const val STRING_API = "api"
        const val STRING_DEVICE_ID = "device_id"
        const val STRING_BOUNDING = "binding"
        const val STRING_UNBOUND = "unbound"
        const val STRING_BOUND = "bound"
        const val STRING_RAND_CODE = "rand_code"
        const val STRING_AUTH_CODE = "auth_code"
        const val STRING_ERR_CODE = "err_code"
        const val STRING_NOTIFY = "notify"
        const val STRING_COMMAND = "command"
        const val STRING_TIME_ZONE = "timezone"
        const val STRING_TOKEN = "token"

        const val TYPE_GET_API = "get_info"
        const val TYPE_VERSION = 1

        /**
         * 随机数
         */
        const val TYPE_RAND_CODE = 1000

        /**
         * Command code that resetDevice sends under the command key.
         */
        const val TYPE_COMMAND_RESET = 300004

        //ota
        const val OTA_TYPE_START = 0x01.toByte()
        const val OTA_TYPE_SEND = 0x02.toByte()
        const val OTA_TYPE_END = 0x03.toByte()
        const val OTA_TYPE_EXIT = 0x04.toByte()
        /**
         * Two-byte prefix written at the start of every OTA frame that LightPdu builds.
         */
        val MY_OTA_HEADER = byteArrayOf(0xFF.toByte(), 0xFF.toByte())
        /**
         * First byte of every JSON packet built by getParams.
         */
        const val TYPE_PROFILE_HEADER = 0x00.toByte()
    }
}
