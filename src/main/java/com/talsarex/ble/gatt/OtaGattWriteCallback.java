/*
 * Reports whether writing a firmware-update GattRequest to a device succeeded; MeshService sends
 * its packets from it.
 */
package com.talsarex.ble.gatt;

import com.talsarex.ble.mesh.base.core.ble.GattRequest;
import com.talsarex.ble.mode.ProductDevice;

public interface OtaGattWriteCallback {

    void writeCallBack(ProductDevice device, GattRequest request, boolean success);
}
