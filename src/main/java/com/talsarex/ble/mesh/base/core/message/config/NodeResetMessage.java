/*
 * Builds a config message telling the node at the destination address to reset itself. It sends no
 * parameters and waits for a NODE_RESET_STATUS reply.
 */
package com.talsarex.ble.mesh.base.core.message.config;

import com.talsarex.ble.mesh.base.core.message.Opcode;

public class NodeResetMessage extends ConfigMessage {

    public NodeResetMessage(int destinationAddress) {
        super(destinationAddress);
        // Each reset message is marked immediate from the moment it is constructed.
        setImmediate(true);
    }

    @Override
    public int getOpcode() {
        return Opcode.NODE_RESET.value;
    }

    @Override
    public int getResponseOpcode() {
        return Opcode.NODE_RESET_STATUS.value;
    }

    @Override
    public byte[] getParams() {
        return null;
    }
}
