package com.talsarex.ble.mesh.base.core.message;

/**
 * An answer from a node; parse reads its parameters.
 */
public abstract class StatusMessage {

    public abstract void parse(byte[] params);
}
