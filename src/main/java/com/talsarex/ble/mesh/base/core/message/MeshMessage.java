package com.talsarex.ble.mesh.base.core.message;

/**
 * A mesh access message: opcode, parameters and destination. A reliable message names the opcode of
 * its answer; with a tid position set, the sender writes its transaction id into that parameter
 * byte.
 */
public class MeshMessage {

    public static final int OPCODE_INVALID = -1;

    protected int opcode = OPCODE_INVALID;
    protected byte[] params;
    protected int destinationAddress;
    protected int responseOpcode = OPCODE_INVALID;
    protected int tidPosition = -1;
    protected boolean immediate;

    public int getOpcode() {
        return opcode;
    }

    public byte[] getParams() {
        return params;
    }

    public int getResponseOpcode() {
        return responseOpcode;
    }

    public int getDestinationAddress() {
        return destinationAddress;
    }

    public int getTidPosition() {
        return tidPosition;
    }

    public void setTidPosition(int tidPosition) {
        this.tidPosition = tidPosition;
    }

    /** Sent at once, without waiting for earlier messages' answers. */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isImmediate() {
        return immediate;
    }

}
