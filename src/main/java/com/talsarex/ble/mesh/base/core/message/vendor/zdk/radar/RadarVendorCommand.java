/*
 * Builds the vendor mesh messages that change or read a radar light's settings. Each method packs
 * its arguments into a small byte payload and wraps it, with a numeric code, in a
 * CommonVendorScene. That scene goes to ZDKVendorModeSet for setters, which use codes 0 to 9 and
 * 0xFF. The two getters go through ZDKVendorModeGet with 0xFE plus a second byte. The methods
 * share no state and can be called in any order.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk.radar;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.CommonVendorScene;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.ZDKVendorModeGet;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.ZDKVendorModeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 雷达模组 vendor 指令
 */
public class RadarVendorCommand {

    /**
     * 设置雷达感应开关
     *
     * @param pid        产品pid
     */
    public static MeshMessage setRadarInductionOnOff(String pid, int desAddress, int onOff, boolean isAck) {
        byte[] cmd = new byte[1];
        // Single-byte setters keep only the low 8 bits of the int argument, so 300 is sent as 0x2C
        // and 256 as 0x00.
        cmd[0] = (byte) onOff;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 1, cmd, desAddress, isAck));
    }

    /**
     * 设置雷达强度     */
    public static MeshMessage setRadarStrengthLevel(String pid, int desAddress, int strengthLevel, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) strengthLevel;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 2, cmd, desAddress, isAck));
    }

    /**
     * 设置雷达亮度     */
    public static MeshMessage setRadarLightLevel(String pid, int desAddress, int lightLevel, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) lightLevel;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 3, cmd, desAddress, isAck));
    }

    /**
     * 设置雷达照明模式
     *
     * @param pid        产品pid
     */
    public static MeshMessage setRadarLightModel(String pid, int desAddress, int lightModel, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) lightModel;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 4, cmd, desAddress, isAck));
    }

    /**
     * 设置雷达照明模式和亮灯时长（时长2个字节，小端）
     */
    public static MeshMessage setRadarLightModelAndTime(String pid, int desAddress, int mode, int lightTime, boolean isAck) {
        byte[] cmd = new byte[3];
        cmd[0] = (byte) mode;
        // The payload is the mode byte, then lightTime as 16-bit little-endian: 300 (0x012C) is
        // sent as 2C 01, and bits above 16 are dropped.
        cmd[1] = (byte) lightTime;
        cmd[2] = (byte) (lightTime >> 8);
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 5, cmd, desAddress, isAck));
    }

    /**
     * 设置小夜灯亮度等级
     */
    public static MeshMessage setRadarSmallLightLevel(String pid, int desAddress, int smallLength, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) smallLength;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 6, cmd, desAddress, isAck));
    }


    /**
     * 设置灯开关
     */
    public static MeshMessage setRadarLightOnOff(String pid, int desAddress, int onOff, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) onOff;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 7, cmd, desAddress, isAck));
    }

    /**
     * 雷达指令 模式选择
     */
    public static MeshMessage setRadarMode(String pid, int desAddress, int mode, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) mode;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 0, cmd, desAddress, isAck));
    }

    /**
     * 雷达指令 读取所有灯参数
     */
    public static MeshMessage getRadarAllStatus(String pid, int desAddress, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = 0;
        // Sends the same 0xFE and 0x00 pair that RadarParam.parserParams checks at payload offsets
        // 0 and 1 when it decodes a full-status reply.
        return ZDKVendorModeGet.createInstance(new CommonVendorScene(pid, (byte) 0xFE, (byte) 0x00, cmd, desAddress, isAck));
    }

    /**
     * 获取其他的状态
     */
    public static MeshMessage getRadarOtherStatus(String pid, int desAddress, int vValue, boolean isAck) {
        byte[] cmd = new byte[1];

        // The one-byte payload stays at Java's default 0; only vValue, cast to a byte, varies the
        // request.
        return ZDKVendorModeGet.createInstance(new CommonVendorScene(pid, (byte) 0xFE, (byte) vValue, cmd, desAddress, isAck));
    }


    /**
     * 设置雷达感应色温     */
    public static MeshMessage setRadarInductionTemp(String pid, int desAddress, int temp, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) temp;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 8, cmd, desAddress, isAck));
    }

    /**
     * 设置雷达感应亮度     */
    public static MeshMessage setRadarLightBright(String pid, int desAddress, int bright, boolean isAck) {
        byte[] cmd = new byte[1];
        cmd[0] = (byte) bright;
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 9, cmd, desAddress, isAck));
    }

    /**
     * 设置雷达的所有参数 开关，感应强度，感应亮度，照明模式，照明时长（2个字节），小夜灯时长（2个字节），小夜灯亮度等级，照明模式开关，色温，亮度
     */
    public static MeshMessage setRadarAllSetting(String pid, int desAddress, LinkedHashMap<String, Object> keys, boolean isAck) {
        // Values are taken in the LinkedHashMap's insertion order and keys are ignored. Eight
        // bytes and two little-endian shorts fill the first 12 bytes, in the order parserRadarMode
        // reads them, and the 13th byte stays 0.
        ByteBuffer cmd = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
        List list = Arrays.asList(keys.values().toArray());
        // With any map size other than 10, nothing is written and the payload is 13 zero bytes;
        // each value must be an Integer, or the (int) cast throws ClassCastException.
        if (list.size() == 10) {
            cmd.put((byte) ((int) list.get(0)));
            cmd.put((byte) ((int) list.get(1)));
            cmd.put((byte) ((int) list.get(2)));
            cmd.put((byte) ((int) list.get(3)));
            // The light and night-light durations take two bytes each, so a lightTime of 300 is
            // written as 2C 01.
            cmd.putShort((short) ((int) list.get(4)));
            cmd.putShort((short) ((int) list.get(5)));
            cmd.put((byte) ((int) list.get(6)));
            cmd.put((byte) ((int) list.get(7)));
            cmd.put((byte) ((int) list.get(8)));
            cmd.put((byte) ((int) list.get(9)));
        }
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 0xFF, cmd.array(), desAddress, isAck));
    }
}
