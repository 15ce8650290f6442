/*
 * Concrete, instantiable version of the abstract scene holder: each constructor passes its
 * arguments unchanged to the matching superclass constructor, and AlertVendorCommand builds one
 * for each message it gives to ZDKVendorModeSet.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk;

public class CommonVendorScene extends ZDKVendorScene {
    
    public CommonVendorScene(byte cmdId, byte[] payload) {
        super(cmdId, payload);
    }

    public CommonVendorScene(byte cmdType, byte cmdId, byte[] payload) {
        super(cmdType, cmdId, payload);
    }

    public CommonVendorScene(String pid, byte cmdId, byte[] payload, int desAddress, boolean isAck) {
        super(pid, cmdId, payload, desAddress, isAck);
    }

    public CommonVendorScene(String pid, byte cmdType, byte cmdId, byte[] payload, int desAddress, boolean isAck) {
        super(pid, cmdType, cmdId, payload, desAddress, isAck);
    }
}
