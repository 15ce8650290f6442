/*
 * Static factories that turn alert-device settings into ZDKVendorModeSet messages. Each one packs
 * its arguments into a little-endian payload, chooses a cmdId (and, for cancelGroupSub, a
 * cmdType), and wraps the result in a CommonVendorScene together with the pid, destination and ack
 * flag.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk.alert;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.CommonVendorScene;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.ZDKVendorModeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class AlertVendorCommand {

    public static MeshMessage setOnOff(String pid, int desAddress, int onOffValue, boolean isAck) {

        // The cast keeps only the low 8 bits of onOffValue. setMode does the same for mode.
        byte[] payload=new byte[]{(byte) onOffValue};
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 0x00, payload, desAddress, isAck));
    }

    public static MeshMessage setMode(String pid, int desAddress, int mode, boolean isAck) {

        byte[] payload=new byte[]{(byte) mode};
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 0x01, payload, desAddress, isAck));
    }

    public static MeshMessage setGroupScene(String pid, List<String> groups, boolean switchOnOff, int workMode, int longTime, int desAddress, boolean isAck) {
        // Layout: switch byte, group count byte, two bytes per group, two bytes for longTime, one
        // workMode byte. For example, groups "1","2", switch on, longTime 300, mode 1 gives 01 02
        // 01 00 02 00 2C 01 01.
        ByteBuffer payload = ByteBuffer.allocate(groups.size()*2+5).order(ByteOrder.LITTLE_ENDIAN);
        payload.put((byte)(switchOnOff?1:0));
        payload.put((byte)groups.size());
        for (int i = 0; i < groups.size(); i++) {
            // Each group string is parsed as a decimal number, so a non-numeric entry throws
            // NumberFormatException. Values above 16 bits are cut down to their low 16 bits.
            payload.putShort((short)Integer.parseInt(groups.get(i)));
        }
        payload.putShort((short)longTime);
        payload.put((byte)workMode);
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 0x02, payload.array(), desAddress, isAck));
    }

    public static MeshMessage cancelGroupSub(String pid, List<Integer> groups, int desAddress, boolean isAck) {
        // Layout is a count byte followed by each group as a little-endian short. The count is
        // stored in one byte, so it wraps if there are more than 255 groups.
        ByteBuffer payload = ByteBuffer.allocate(groups.size()*2+1).order(ByteOrder.LITTLE_ENDIAN);
        payload.put((byte)groups.size());
        for (int i = 0; i < groups.size(); i++) {
            payload.putShort(groups.get(i).shortValue());
        }
        // This is the only factory that sets a cmdType, 0x80. The others leave cmdType at 0.
        return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte)0x80, (byte) 0x00, payload.array(), desAddress, isAck));
    }

    public static MeshMessage setCommonModel(String pid, int desAddress, int[] modes, boolean isAck) {
        // Returns null instead of a message unless exactly three modes are given. Callers must
        // check for null before sending.
        if (modes != null && modes.length==3) {
            byte[] payload=new byte[]{(byte) modes[0],(byte) modes[1],(byte) modes[2]};
            return ZDKVendorModeSet.createInstance(new CommonVendorScene(pid, (byte) 0x03, payload, desAddress, isAck));
        }
        return null;
    }
}
