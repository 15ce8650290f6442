/*
 * Builds vendor mesh messages for a colorful light device. Most public methods pack their
 * arguments into a little-endian ByteBuffer sized for the fields they write. They then pass the
 * byte array, command type 0x00 and their own command ID to buildMessage, which wraps them in a
 * CommonVendorScene through ZDKVendorModeSet.createInstance. Colors arrive as hex text and are
 * parsed either by buildColorParam (2-byte hue, then saturation and brightness bytes) or by
 * buildColorParamV2 (hue scaled to one byte, then saturation). Optional arguments are written only
 * when non-null, in parameter order, so the position of each byte in the payload depends on which
 * earlier fields were given.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk.other

import com.talsarex.ble.mesh.base.core.message.MeshMessage
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.CommonVendorScene
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.ZDKVendorModeSet
import com.talsarex.ble.mesh.base.util.Arrays
import com.talsarex.ble.mesh.base.util.MeshLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder

object ColorfulLightCommand {
    /**
     * Command type passed by every builder in this object; it goes to buildMessage together with
     * one of the command IDs below.
     */
    private val commonCmdType: Byte = 0x00
    private val commonCmdType01: Byte = 0x01
    /**
     * Command IDs, one per builder; commonCmd instead takes its ID from the caller.
     */
    private val onOffCmdId: Byte = 0x00
    private val sceneSetCmdId: Byte = 0x01
    private val musicCmdId: Byte = 0x02
    private val sportCmdId: Byte = 0x03
    private val modelCmdId: Byte = 0x04
    private val sceneCmdId: Byte = 0x05
    private val paramCmdId: Byte = 0x0A

    /**
     * IDs for the speed settings, placed at 0x11–0x13, apart from the 0x00–0x0A range above.
     */
    private val speedPerHourCmdId: Byte = 0x11
    private val speedGravityCmdId: Byte = 0x12
    private val speedModeCmdId: Byte = 0x13

    /**
     *
     * 彩灯开关
     * PARAM1：0：关，1：开
     *
     **/
    fun onOff(pid: String, isOnOff: Int, desAddress: Int, isAck: Boolean = false): MeshMessage {
        // One-byte payload; isOnOff keeps only its low byte, so 1 gives 0x01 and 257 also gives
        // 0x01.
        val params = ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN)
        params.put(isOnOff.toByte())
        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, onOffCmdId)
    }

    /**
     *
     * 自定义场景设置：自定义场景设置指令，PARAM1为场景ID，建议范围为0x91~0xA0，其中PARAM2：0：删除场景，1：保存场景
     * PARAM3：0：流水灯，1：渐变，PARAM4：速度，PARAM5：方向。
     * 删除场景时只需要发送PARAM1和PARAM2。保存场景时发送PARAM1、PARAM2、PARAM3、PARAM4、PARAM5、PARAM6、PARAM7。
     * PARAM6为当前场景包含的颜色数量。PARAM7开始为颜色数据，每8个十六进制字符为一组颜色，
     * 跳过首字符后依次为色相(3位)、饱和度(2位)、亮度(2位)
     *
     **/
    fun setScene(
        pid: String,
        sceneId: Byte,//模式ID
        sceneCmd: Byte,//0: 删除场景  1: 保存场景
        sceneName: Byte? = null,//0: 流水 1：渐变
        sceneSpeed: Byte? = null,//速度
        sceneDirect: Byte? = null,//方向
        sceneLightLength: String? = null,//模式时延
        sceneColors: String? = null,//颜色参数
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {
        //是否有自定义模式集合，有时在算长度
        val len = if (sceneColors != null) 8 + sceneColors.length / 2 else 2
        // With colors the buffer has 8 bytes plus half the color-string length. For example, a
        // 16-character string gives 16 bytes. Without colors it holds only the ID and the
        // delete/save byte.
        val params = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)
        params.put(sceneId)
        params.put(sceneCmd)
        // Each optional field is written only when present, so leaving out an earlier one moves
        // the later ones forward by a byte.
        sceneName?.let {
            params.put(it)
        }
        sceneSpeed?.let {
            params.put(it)
        }
        sceneDirect?.let {
            params.put(it)
        }
        // The bytes from Arrays.hexToBytes go between the direction byte and the color count, and
        // their number adds to the payload.
        sceneLightLength?.let {
            params.put(Arrays.hexToBytes(it))
        }
        sceneColors?.let {
            // Integer division sets the color count. A 20-character string gives 2 colors, and its
            // last 4 characters are never read.
            val num = (it.length / 8)
            params.put(num.toByte())
            for (index in 0 until num) {
                val color = it.substring(index * 8, (index + 1) * 8)
                MeshLogger.e("整改后--的：$color")
                // Start index 1 skips the first character of each 8-character group, leaving 3
                // hue, 2 saturation and 2 brightness characters.
                buildColorParam(color, params, 1)
            }
        }

        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, sceneSetCmdId)
    }


    /**
     * 音乐模式设置：模式设置指令，PARAM1：0：普通模式，1：炫光模式，PARAM2:控制字节，参考音乐数据控制指令对应的控制字节PARAM2
     *
     **/
    fun setMusic(
        pid: String,
        musicMode: Byte,
        musicValue: Byte,
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {
        val params = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN)
        params.put(musicMode)
        params.put(musicValue)
        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, musicCmdId)
    }

    /**
     * 声光或环境模式设置：PARAM1：模式，PARAM2：模式值，
     * 颜色参数为7个十六进制字符时，依次追加色相(3位)、饱和度(2位)、亮度(2位)
     *
     **/
    fun setSport(
        pid: String,
        sportMode: Byte? = null,
        sportValue: Byte? = null,
        sportColorValue: String? = null,
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {

        // Length 6 is mode, value, 2 hue bytes, saturation and brightness; length 2 is mode and
        // value; anything else reserves one byte for the mode.
        val len =  if (sportValue != null && sportColorValue != null) 6 else if (sportValue != null) 2 else 1
        val params = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)
        sportMode?.let {
            params.put(it)
        }
        sportValue?.let {
            params.put(it)
        }
        sportColorValue?.let {
            // Only a color string of exactly 7 characters is parsed, starting at index 0; any
            // other length writes no color bytes.
            if (it.length == 7) {
                buildColorParam(it, params, 0)
            }
        }
        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, sportCmdId)
    }

    /**
     * 速度模式设置：PARAM1：模式
     */
    fun setSportSpeedMode(
        pid: String,
        sportMode: Byte? = null,
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {

        // The one-byte buffer is zero-filled, so a null sportMode sends a single 0x00 byte.
        val len =  1
        val params = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)
        sportMode?.let {
            params.put(it)
        }

        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, speedModeCmdId)
    }
    /**
     * 速度灵敏度设置指令：R color VALUE 速度灵敏度,[0,100]
     */

    fun setSportSpeedPerHour(
        pid: String,
        sportValue: Byte? = null,
        sportColorValue: String? = null,
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {
        // The three bytes are the sensitivity value, the scaled hue byte and the saturation byte
        // written by buildColorParamV2.
        val len =  3
        val params = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)

        sportValue?.let {
            params.put(it)
        }
        sportColorValue?.let {
            if (it.length == 7) {
                buildColorParamV2(it, params, 0)
            }
        }

        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, speedPerHourCmdId)
    }


    /**
     * 进入灵敏度设置指令：R color VALUE 进入灵敏度,[0,100]
     */
    fun setSportSpeedGravity(
        pid: String,
        sportValue: Byte? = null,
        sportColorValue: String? = null,
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {
        // The layout matches setSportSpeedPerHour; only the command ID differs.
        val len =  3
        val params = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)


        sportValue?.let {
            params.put(it)
        }
        sportColorValue?.let {
            if (it.length == 7) {
                buildColorParamV2(it, params, 0)
            }
        }

        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, speedGravityCmdId)
    }


    /**
     * Example: value "0168FF64" with startIndex 1 gives hue 0x168 = 360, saturation 0xFF and
     * brightness 0x64 = 100. The brightness substring runs to the end of the string.
     */
    private fun buildColorParam(value: String, paramsBuffer: ByteBuffer, startIndex: Int) {
        val sEvColor: Long = value.substring(startIndex, startIndex + 3).toLong(16)
        val sValColor: Int = value.substring(startIndex + 3, startIndex + 5).toInt(16)
        val sValue: Int = value.substring(startIndex + 5).toInt(16)
        // The hue goes out as a little-endian short, so 360 is written as bytes 68 01.
        paramsBuffer.putShort(sEvColor.toInt().toShort())
        paramsBuffer.put(sValColor.toByte())
        paramsBuffer.put(sValue.toByte())
    }

    // 色相由 0~360 缩放到 0~255
    private fun buildColorParamV2(value: String, paramsBuffer: ByteBuffer, startIndex: Int) {
        val sEvColor: Long = value.substring(startIndex, startIndex + 3).toLong(16)
        val sValColor: Int = value.substring(startIndex + 3, startIndex + 5).toInt(16)
        // Integer math: hue 0x0B4 = 180 gives 180*255/360 = 127, and 360 gives 255. The brightness
        // characters after saturation are not read.
        paramsBuffer.put(((sEvColor * 255)/360).toInt().toByte())
        paramsBuffer.put(sValColor.toByte())
    }
    /**
     *
     * 模式选择：00 选择声光
     * 01 选择八彩模式
     * 02 选择炫彩模式
     * 03 选择环境模式
     */
    fun setModeSelect(
        pid: String,
        sportMode: Byte,
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {

        // Single-byte payload holding the mode number listed above.
        val len =  1
        val params = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)
        params.put(sportMode)

        return buildMessage(pid, params.array(), desAddress, isAck, commonCmdType, modelCmdId)
    }

    /**
     * 自定义场景开启模式，PARAM1：场景 ID，PARAM2：亮度，PARAM3：动画速度。说明：场景 ID 参考场景设置指令描述
     *
     */
    fun setSceneParam(
        pid: String,
        desAddress: Int,
        mode: Int?,
        br: Int? = null,
        speed: Int? = null,
        isAck: Boolean = false
    ): MeshMessage {
        // The buffer always reserves a byte for the mode and adds one each for brightness and
        // speed. For example, mode 0x91 with br 50 and no speed gives 2 bytes.
        val len = if (br != null) 2 else 1
        val payload = ByteBuffer.allocate( if (speed != null) len +1 else len).order(ByteOrder.LITTLE_ENDIAN)
        mode?.apply {
            payload.put(mode.toByte())
        }
        br?.apply {
            payload.put(br.toByte())
        }
        speed?.apply {
            payload.put(speed.toByte())
        }
        return buildMessage(pid, payload.array(), desAddress, isAck, commonCmdType, sceneCmdId)
    }


    /**
     * 设置参数指令，
     * 二进制值param1 UINT8 参数序号：
     * 1：彩灯开关逻辑
     * 2：保存设置灯联动prop_id
     * 3: 联动开启、关闭 默认0：1
     * 参数值具体参考数据类型
     * 4：调光步进值
     * 5：调色步进值
     * 6：viw方向
     * 7：分段调光时长
     *
     *
     */
    fun setParam(
        pid: String,
        paramMode: Byte,
        paramValue: ByteArray,
        desAddress: Int,
        isAck: Boolean = false
    ): MeshMessage {
        // The payload is the parameter number followed by its raw value bytes. A 2-byte value
        // gives a 3-byte payload.
        val len =  1 + paramValue.size
        val payload = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)
        payload.put(paramMode)
        payload.put(paramValue)
        return buildMessage(pid, payload.array(), desAddress, isAck, commonCmdType, paramCmdId)
    }


    /**
     * 通用指令
     */
    fun commonCmd(
        pid: String,
        desAddress: Int,
        isAck: Boolean = false,
        payload: ByteArray,
        cmdId: Byte
    ): MeshMessage {
        // The caller's payload is passed to buildMessage as given, with no sizing or parsing.
        return buildMessage(pid, payload, desAddress, isAck, commonCmdType, cmdId)
    }

    /**
     * This is the shared exit of every builder above; it fixes how the type, ID, payload, address
     * and ack flag are wrapped into the MeshMessage.
     */
    private fun buildMessage(
        pid: String, payload: ByteArray,
        desAddress: Int, isAck: Boolean,
        cmdType: Byte, cmdId: Byte
    ): MeshMessage {
        return ZDKVendorModeSet.createInstance(
            CommonVendorScene(pid, cmdType, cmdId, payload, desAddress, isAck)
        )
    }
}
