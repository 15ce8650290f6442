package com.talsarex.ble.gatt.manager;

import com.talsarex.ble.mode.ProductDevice;

import java.util.UUID;

/**
 * Link state and raw provisioning, proxy and online-status notifications of mesh nodes.
 */
public interface MeshGattListener {

    void deviceConnectState(ProductDevice device, boolean connect, boolean fromUser);

    void onNotify(ProductDevice device, UUID characteristicUuid, byte[] data);

    void deviceConnectTimeout(ProductDevice device);
}
