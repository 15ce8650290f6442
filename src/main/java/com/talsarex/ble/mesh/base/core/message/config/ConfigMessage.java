/*
 * Base of configuration messages; the constructor fixes the single destination node address.
 */
package com.talsarex.ble.mesh.base.core.message.config;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;

/**
 * A configuration message to one node.
 */
public abstract class ConfigMessage extends MeshMessage {

    public ConfigMessage(int destinationAddress) {
        this.destinationAddress = destinationAddress;
    }
}
