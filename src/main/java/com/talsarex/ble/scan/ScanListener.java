/*
 * Receives one call for each device found during a scan and one call with a list of devices.
 */
package com.talsarex.ble.scan;

import com.talsarex.ble.mode.ProductScanDevice;

import java.util.List;

public interface ScanListener {

    void onDeviceFound(ProductScanDevice device);

    void onFinish(List<ProductScanDevice> devices);
}
