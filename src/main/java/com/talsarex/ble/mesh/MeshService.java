package com.talsarex.ble.mesh;

import com.talsarex.ble.gatt.manager.MeshGattListener;
import com.talsarex.ble.mesh.base.core.MeshUtils;
import com.talsarex.ble.mode.ProductDevice;

import java.util.UUID;

/**
 * The mesh stack's entry point: its current mode and the node it works with, which is the mesh node
 * whose link is up.
 */
public class MeshService implements MeshGattListener {

    private static final MeshService INSTANCE = new MeshService();
    private static final int PROXY_NETWORK_ID = 0x00;
    private static final int PROXY_NODE_IDENTITY = 0x01;

    private volatile MeshController.Mode currentMode = MeshController.Mode.MODE_IDLE;
    private volatile String curDeviceMac;

    public static MeshService getInstance() {
        return INSTANCE;
    }

    public MeshController.Mode getCurrentMode() {
        return currentMode;
    }

    /**
     * The MAC of the node the mesh stack is using, or null.
     */
    public String getCurDeviceMac() {
        return curDeviceMac;
    }

    /**
     * Whether a raw advertisement is a mesh proxy advertisement: network id (8 bytes) or node
     * identity (hash and random, 16 bytes).
     */
    public boolean validateProxyAdv(byte[] scanRecord) {
        byte[] data = MeshUtils.getMeshServiceData(scanRecord, false);
        if (data == null || data.length == 0) {
            return false;
        }
        return (data[0] == PROXY_NETWORK_ID && data.length == 9) || (data[0] == PROXY_NODE_IDENTITY && data.length == 17);
    }

    @Override
    public void deviceConnectState(ProductDevice device, boolean connect, boolean fromUser) {
        if (connect) {
            curDeviceMac = device.getMacAddress();
        } else if (device.getMacAddress().equals(curDeviceMac)) {
            curDeviceMac = null;
        }
    }

    @Override
    public void onNotify(ProductDevice device, UUID characteristicUuid, byte[] data) {
    }

    @Override
    public void deviceConnectTimeout(ProductDevice device) {
    }
}
