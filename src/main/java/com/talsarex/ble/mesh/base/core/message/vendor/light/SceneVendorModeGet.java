/*
 * Builds a vendor data-get message from a LightVendorScene and sends it to the scene's address.
 * createInstance sets ack, so a reply is expected as VD_MESH_STATUS.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.light;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;
import com.talsarex.ble.mesh.base.core.message.Opcode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SceneVendorModeGet extends MeshMessage {
    private int tid = 0;
    private LightVendorScene autoScene;
    private boolean ack = false;

    /**
     * Instances need autoScene, which is set only here, because getParams reads it.
     */
    public static SceneVendorModeGet createInstance(LightVendorScene autoScene) {
        SceneVendorModeGet message = new SceneVendorModeGet();
        message.autoScene = autoScene;
        message.ack = true;
        message.destinationAddress = autoScene.mAddress;
        message.tid = 0;
        return message;
    }

    @Override
    public int getResponseOpcode() {
        // Without ack, the base class decides the response opcode.
        if (ack) {
            return Opcode.VD_MESH_STATUS.value;
        }
        return super.getResponseOpcode();
    }

    @Override
    public int getOpcode() {
        return Opcode.VD_MESH_DATA_GET_ACK.value;
    }

    @Override
    public byte[] getParams() {
        // The payload is the tid, the attribute type and then the parameters. For example,
        // CMD_UPL_SCENE with two parameter bytes p0 p1 gives the 5 bytes 00 04 01 p0 p1.
        ByteBuffer buffer = ByteBuffer.allocate(3 + autoScene.sceneParas.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) tid);
        buffer.putShort(autoScene.attrType);
        buffer.put(autoScene.sceneParas);
        return buffer.array();
    }
}
