/*
 * Builds group-sync, timer-sync, multi-device control and reset messages for the vendor model.
 * Each method writes a leading marker, count or value byte and then its body into a little-endian
 * buffer. The result is wrapped in a CommonVendorScene through ZDKVendorModeSet.createInstance.
 * The sync methods use command type 0x82, the control and reset methods use 0x81, and all of them
 * use command ID 0x00.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk.other

import com.talsarex.ble.mesh.base.core.message.MeshMessage
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.CommonVendorScene
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.ZDKVendorModeSet
import com.talsarex.ble.mesh.base.entity.DeviceParam
import com.talsarex.ble.mesh.base.entity.Scheduler
import java.nio.ByteBuffer
import java.nio.ByteOrder

object OtherCommand {

    /**
     *
     * 设备同步分组：设置后发送同步包，当前PAYLOAD第一个字节是0x01表示新增,0x02表示删除。
     * 而其他字节表示将要同步的分组，每个分组为两个字节，高，低在前
     *
     * **/
    fun syncDevGroup(pid: String, groups: List<Int>, desAddress: Int, isAck: Boolean): MeshMessage {
        // 0x82 does not fit a signed Kotlin Byte, so toByte keeps the bit pattern as -126.
        val cmdType: Byte = 0x82.toByte()
        val cmdId: Byte = 0x00
        // One marker byte plus 2 bytes per group. Three groups give 7 bytes.
        val len = 1 + (groups.size * 2)
        val payload = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)
        // The marker is always 0x01, the add case in the comment above.
        payload.put(0x1)
        // With an empty list the range 0..-1 is empty, and the payload is only the marker byte.
        for (index in 0..(groups.size - 1)) {
            val param = groups[index]
            // Each group is written as a little-endian short. 0xC001 becomes bytes 01 C0, and
            // values above 0xFFFF keep only their low 16 bits.
            payload.putShort(param.toString().toInt().toShort())
        }
        return ZDKVendorModeSet.createInstance(
            CommonVendorScene(
                pid, cmdType, cmdId, payload.array(), desAddress, isAck
            )
        )
    }

    /**
     *
     * 设备同步定时：设置后发送，当前PAYLOAD第一个字节是0x01表示新增,0x02表示删除。而后面字节是定时参数
     * PARAM2：定时时长，范围[1,500]；当定时参数为0时，表示取消定时；
     * PARAM3：定时是否开启，0：关，1：开
     * “：”前面是PARAM，“：”后面是参数的描述。
     * **/
    fun syncDevTimer(pid: String, scheduler: Scheduler, desAddress: Int, isAck: Boolean): MeshMessage {
        val cmdType: Byte = 0x82.toByte()
        val cmdId: Byte = 0x00
        val len = 10
        // 11 bytes: the 0x02 marker plus 10 for the scheduler. ByteBuffer.put throws
        // BufferOverflowException if toBytes returns more than 10 bytes.
        val payload = ByteBuffer.allocate(len + 1).order(ByteOrder.LITTLE_ENDIAN)
        payload.put(0x2)//设置类型
        payload.put(scheduler.toBytes())
        return ZDKVendorModeSet.createInstance(
            CommonVendorScene(
                pid, cmdType, cmdId, payload.array(), desAddress, isAck
            )
        )
    }

    /***
     *
     * 设备控制：逗号“,”前面是数据包序号，序号和序号后面的数据表示相关控制数据。
     * 参数说明：1-N  N:ACTION_TYPE  亮灯-电机-同步组-删除组-开启关闭-重置
     * 0：亮灯模式，PARAM：0，1      #1-2
     * 1：电机模式，PARAM：MODE（0：关闭 1：左转 2：右转 3：锁 4：开 5：同步组 6：摇一摇） #3
     * 2：同步组指令，PARAM：ACTION（0:取消 1:同步），GROUP_NUM（组数量），GROUP_2Byte #4 N
     * 3：删除组指令，组数量，GROUP_2Byte
     * 4：开启关闭指令 0： 关闭 1：开启
     * 5: 重置0
     */
    fun multiDevControl(pid: String, deviceParams: List<DeviceParam>, desAddress: Int, isAck: Boolean): MeshMessage {
        val cmdType: Byte = 0x81.toByte()
        val cmdId: Byte = 0x00
        // toParamBytes is summed first to size the buffer. Entries of 3 and 4 bytes give 1 + 7 =
        // 8.
        val len = 1 + deviceParams.fold(0, { p1, params -> p1 + (params.toParamBytes().size) })
        val payload = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN)
        // The leading count byte holds the entry count; more than 255 entries wrap.
        payload.put(deviceParams.size.toByte())
        for (index in 0..(deviceParams.size - 1)) {
            val param = deviceParams[index]
            payload.put(param.toParamBytes())
        }
        return ZDKVendorModeSet.createInstance(
            CommonVendorScene(
                pid, cmdType, cmdId, payload.array(), desAddress, isAck
            )
        )
    }


    /**
     * 恢复出厂设置指令：重置
     * 0： 关闭 1：开启
     */
    fun resetGroup(pid: String, data: Int? = null, desAddress: Int, isAck: Boolean = false): MeshMessage {
        val cmdType: Byte = 0x81.toByte()
        val cmdId: Byte = 0x00
        val payload = ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN)
        // A null data argument sends 0x00; other values keep only their low byte.
        payload.put((data?:0x0).toByte())
        return ZDKVendorModeSet.createInstance(
            CommonVendorScene(
                pid, cmdType, cmdId, payload.array(), desAddress, isAck
            )
        )
    }

}
