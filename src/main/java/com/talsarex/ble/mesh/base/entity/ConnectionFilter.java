package com.talsarex.ble.mesh.base.entity;

/**
 * Which node to work with: by mesh address, MAC address or device name.
 */
public class ConnectionFilter {

    public static final int TYPE_MESH_ADDRESS = 0;
    public static final int TYPE_MAC_ADDRESS = 1;
    public static final int TYPE_DEVICE_NAME = 2;

    public final int type;
    public final Object target;

    public ConnectionFilter(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
