/*
 * Base for scan callbacks whose methods do nothing by default, so a subclass overrides only the
 * events it needs.
 */
package com.talsarex.ble.scanner;

import java.util.List;

public abstract class ScanCallback {

    public void onScanResult(int callbackType, ScanResult result) {
    }

    public void onBatchScanResults(List<ScanResult> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
