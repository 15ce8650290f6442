/*
 * Builds the vendor GET mesh message from a scene. createInstance copies the destination address
 * from the scene and always turns on the acknowledged flag, so getResponseOpcode reports the ZDK
 * status opcode and the caller can wait for a reply. getParams writes the scene into the outgoing
 * parameter bytes.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;
import com.talsarex.ble.mesh.base.core.message.Opcode;
import com.talsarex.ble.mesh.base.util.Arrays;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZDKVendorModeGet extends MeshMessage {

    private CommonVendorScene autoScene;

    private int tid = 0;
    private boolean ack = false;

    public static ZDKVendorModeGet createInstance(CommonVendorScene bean) {
        final ZDKVendorModeGet message = new ZDKVendorModeGet();
        message.autoScene = bean;
        message.ack = true;
        // The pid is not checked for null here, so this class needs a scene that carries a pid.
        message.destinationAddress = bean.getDesAddress();
        message.tid = 0;
        return message;
    }


    @Override
    public int getResponseOpcode() {
        return ack ? Opcode.VD_MESH_ZDK_STATUS.value : super.getResponseOpcode();
    }

    @Override
    public int getOpcode() {
        return Opcode.VD_MESH_ZDK_GET.value;
    }

    @Override
    public byte[] getParams() {
        // The buffer has room for the payload plus five bytes: the tid, two pid bytes, cmdType and
        // cmdId. The pid hex string therefore has to decode to exactly two bytes.
        final ByteBuffer bb = ByteBuffer.allocate(autoScene.getPayload().length + 5).order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) tid);
        bb.put(Arrays.reverse(Arrays.hexToBytes(autoScene.getPid())));
        bb.put(autoScene.getCmdType());
        bb.put(autoScene.getCmdId());
        bb.put(autoScene.getPayload());
        return bb.array();
    }
}
