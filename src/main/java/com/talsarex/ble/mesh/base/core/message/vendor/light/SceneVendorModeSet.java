/*
 * Builds a vendor data-set message carrying a LightVendorScene to the scene's address, with the
 * same payload layout as the get form. Because createInstance sets ack, the acknowledged set
 * opcode is used and a VD_MESH_STATUS reply is expected.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.light;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;
import com.talsarex.ble.mesh.base.core.message.Opcode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SceneVendorModeSet extends MeshMessage {
    private int tid = 0;
    private boolean ack = false;
    private LightVendorScene autoScene;

    public static SceneVendorModeSet createInstance(LightVendorScene autoScene) {
        SceneVendorModeSet message = new SceneVendorModeSet();
        message.autoScene = autoScene;
        message.ack = true;
        message.destinationAddress = autoScene.mAddress;
        // Position 0 matches where getParams puts the tid byte.
        message.setTidPosition(0);
        return message;
    }

    @Override
    public int getResponseOpcode() {
        if (ack) {
            return Opcode.VD_MESH_STATUS.value;
        }
        return super.getResponseOpcode();
    }

    @Override
    public int getOpcode() {
        // The ack flag picks between the acknowledged and unacknowledged opcodes, and instances
        // from createInstance always take the acknowledged one.
        return ack ? Opcode.VD_MESH_DATA_SET_ACK.value : Opcode.VD_MESH_DATA_SET_NON_ACK.value;
    }

    @Override
    public byte[] getParams() {
        // For example, CMD_EXE_SCENE with parameters "ab" gives 00 01 01 61 62: the tid, the type
        // 0x0101 low byte first, then the ASCII bytes.
        ByteBuffer buffer = ByteBuffer.allocate(3 + autoScene.sceneParas.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) tid);
        buffer.putShort(autoScene.attrType);
        buffer.put(autoScene.sceneParas);
        return buffer.array();
    }
}
