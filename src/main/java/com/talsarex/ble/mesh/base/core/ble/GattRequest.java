package com.talsarex.ble.mesh.base.core.ble;

/**
 * One packet to write to a mesh node's GATT.
 */
public class GattRequest {

    public byte[] data;
}
