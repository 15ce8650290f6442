package com.talsarex.ble.mesh.base.foundation.parameter;

import com.talsarex.ble.mesh.base.entity.ConnectionFilter;

/**
 * A GATT firmware update: the node to update and its firmware.
 */
public class GattOtaParameters {

    private final ConnectionFilter filter;
    private final byte[] firmware;

    public GattOtaParameters(ConnectionFilter filter, byte[] firmware) {
        this.filter = filter;
        this.firmware = firmware;
    }

    public ConnectionFilter getFilter() {
        return filter;
    }

    public byte[] getFirmware() {
        return firmware;
    }
}
