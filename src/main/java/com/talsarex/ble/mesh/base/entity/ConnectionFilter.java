package com.talsarex.ble.mesh.base.entity;

/**
 * Which node to work with, e.g. by its MAC address.
 */
public class ConnectionFilter {

    public static final int TYPE_MAC_ADDRESS = 1;

    public final int type;
    public final Object target;

    public ConnectionFilter(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
