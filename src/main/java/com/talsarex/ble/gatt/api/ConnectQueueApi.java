package com.talsarex.ble.gatt.api;

import com.talsarex.ble.mode.ProductDevice;

/**
 * A serial queue of connect and disconnect actions.
 */
public interface ConnectQueueApi {

    ConnectQueueApi addActionQueue(ProductDevice device);

    void clearQueueAction();

    void startQueueAction();
}
