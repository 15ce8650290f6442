/*
 * Builds the vendor SET mesh message from a scene. createInstance takes the ack flag and
 * destination address from the scene. That flag then decides both the opcode that is sent
 * (acknowledged or unacknowledged SET) and whether a ZDK status reply is expected. getParams lays
 * out the tid, the pid bytes in reversed order, cmdType, cmdId and the payload.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;
import com.talsarex.ble.mesh.base.core.message.Opcode;
import com.talsarex.ble.mesh.base.util.Arrays;
import com.talsarex.ble.utils.MeshLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZDKVendorModeSet extends MeshMessage {

    private CommonVendorScene autoScene;

    private int tid = 0;
    private boolean ack = false;

    public static ZDKVendorModeSet createInstance(CommonVendorScene bean) {
        final ZDKVendorModeSet message = new ZDKVendorModeSet();
        message.autoScene = bean;
        // The ack flag is read once, when the message is built, so changing the scene afterwards
        // does not change this message.
        message.ack = bean.isAck();
        message.destinationAddress = bean.getDesAddress();
        // Position 0 matches the tid byte that getParams writes first.
        message.setTidPosition(0);
        return message;
    }

    @Override
    public int getResponseOpcode() {
        return ack ? Opcode.VD_MESH_ZDK_STATUS.value : super.getResponseOpcode();
    }

    @Override
    public int getOpcode() {
        // If ack is false, the non-ack opcode is used and getResponseOpcode falls back to the
        // superclass value.
        final Opcode opcode = ack ? Opcode.VD_MESH_ZDK_SET : Opcode.VD_MESH_ZDK_SET_NON_ACK;
        return opcode.value;
    }

    @Override
    public byte[] getParams() {
        // The five fixed bytes are the tid, two pid bytes, cmdType and cmdId, so a non-null pid
        // must decode to two bytes.
        final ByteBuffer bb = ByteBuffer.allocate(autoScene.getPayload().length + 5).order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) tid);
        if (autoScene.getPid() != null) {
            bb.put(Arrays.reverse(Arrays.hexToBytes(autoScene.getPid())));
        }else {
            // default product id bytes when none is given
            bb.put((byte) 0x07);
            bb.put((byte) 0x01);

        }
        bb.put(autoScene.getCmdType());
        bb.put(autoScene.getCmdId());
        bb.put(autoScene.getPayload());
        // Writes the finished parameter bytes to the log as colon-separated hex before they are
        // returned.
        MeshLogger.e("组装好------"+ Arrays.bytesToHexString(bb.array(),":"));
        return bb.array();
    }
}
