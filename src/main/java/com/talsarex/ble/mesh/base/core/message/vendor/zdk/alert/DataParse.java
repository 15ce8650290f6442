/*
 * Decodes ZDK vendor status parameters into the mode, brightness, on/off and commonModes fields of
 * a DataParse object. parserParams removes a three-byte prefix, checks for the 0xfe marker, and
 * uses the next byte to choose the alert-mode or brightness decoder. It fills the object it was
 * given and returns that same object.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk.alert;

import com.talsarex.ble.mesh.base.core.MeshUtils;
import com.talsarex.ble.mesh.base.util.Arrays;
import com.talsarex.ble.utils.MeshLogger;

import java.nio.ByteOrder;

public class DataParse {

    /**
     * The boxed fields stay null until a matching reply sets them, so null means "not yet
     * reported".
     */
    public Integer mode;
    public Integer brightness;
    public Integer onoff;

    /**
     * Starts as three zeros, which cannot be told apart from three zeros actually reported by a
     * device.
     */
    public int[] commonModes = new int[3];




    //解析ZDKVendorStatus的params值
    public static DataParse parserParams(DataParse config, byte[] replyData) {
        if (replyData != null)
            MeshLogger.e("RadarParam:parse+" + Arrays.bytesToHexString(replyData));
        if (config == null) {
            MeshLogger.e("radarParam Object is null error");
            return null;
        }
        // Replies of three bytes or fewer only have the prefix, so the config is returned
        // unchanged.
        if (replyData.length <= 3) {
            MeshLogger.e("replyData length error");
            return config;
        }
        replyData = java.util.Arrays.copyOfRange(replyData, 3, replyData.length);
        MeshLogger.e("Param:parse+" + Arrays.bytesToHexString(replyData ));
        // TODO: 注意设计超过127的数字,java的byte读取回来值不准
        if (replyData.length > 4 && replyData[0] == (byte) 0xfe) {
            if (replyData[1] == 0) {
                parserAlertMode(config, java.util.Arrays.copyOfRange(replyData, 2, replyData.length));
            } else if (replyData[1] == 1) {
                parserBrightMode(config, java.util.Arrays.copyOfRange(replyData, 2, replyData.length));
            } else if (replyData[1] == -1) {
                parserAlertMode(config, java.util.Arrays.copyOfRange(replyData, 2, replyData.length));
            }
        }

        return config;
    }

    public static void parserBrightMode(DataParse config, byte[] replyData) {
        if (replyData != null && replyData.length == 5) {
            // Java bytes are signed, so a raw value such as 0xff is stored as -1.
            config.onoff = (int) replyData[0];
            // The value that MeshUtils.bytes2Integer derives with arguments 3 and 2 in
            // little-endian order is multiplied by 100. Bytes 1 and 2 are not read.
            config.brightness = MeshUtils.bytes2Integer(replyData,3 , 2, ByteOrder.LITTLE_ENDIAN) * 100;

        }

    }

    public static void parserAlertMode(DataParse config, byte[] replyData) {
        if (replyData != null && replyData.length == 5) {
            config.mode = (int)replyData[0];
            config.onoff = (int)replyData[1];
            // Assigning a byte to an int sign-extends it, so values from 0x80 upward are stored as
            // negative numbers.
            config.commonModes[0] = replyData[2];
            config.commonModes[1] = replyData[3];
            config.commonModes[2] = replyData[4];

        }
    }

    public static int parserMode(byte replyData) {
        // The byte 0xff (-1) maps to 1. Every other value is shifted down by one, so 0x03 becomes
        // 2 and 0x00 becomes -1.
        return replyData != -1 ? replyData - 1 : 1;
    }
}
