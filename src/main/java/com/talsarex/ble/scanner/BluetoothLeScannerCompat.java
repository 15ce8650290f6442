/*
 * Keeps one Scan per caller callback in a shared map. startScan registers a Scan and starts a
 * platform scan with no filters. Each platform result is wrapped, checked against that Scan's
 * current filter list, and posted to the caller's handler when it passes. stopScan and a platform
 * scan failure both remove the entry, after which the same callback may start again.
 */
package com.talsarex.ble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs LE scans on the platform scanner and filters the results in software, so that filters can
 * be replaced while a scan runs (updateWrapperFilters) and names match by prefix. Results reach the
 * callback on the given handler.
 */
public class BluetoothLeScannerCompat {

    private static final BluetoothLeScannerCompat INSTANCE = new BluetoothLeScannerCompat();

    /**
     * One entry per running scan, keyed by the caller's callback, so a second start with the same
     * key is refused.
     */
    private final Map<ScanCallback, Scan> scans = new ConcurrentHashMap<>();

    private static final class Scan extends android.bluetooth.le.ScanCallback {
        final ScanCallback callback;
        final Handler handler;
        final BluetoothLeScanner scanner;
        /**
         * Volatile, so a list swapped in by updateWrapperFilters is seen by the next result
         * without locking; each result reads one snapshot of it.
         */
        volatile List<ScanFilter> filters;

        Scan(ScanCallback callback, Handler handler, BluetoothLeScanner scanner, List<ScanFilter> filters) {
            this.callback = callback;
            this.handler = handler;
            this.scanner = scanner;
            this.filters = filters;
        }

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult platformResult) {
            ScanResult result = new ScanResult(platformResult);
            List<ScanFilter> current = filters;
            // matched starts true for a null or empty list, which also keeps the loop from calling
            // size() on null. Otherwise the loop stops at the first filter that matches, so one
            // passing filter is enough.
            boolean matched = current == null || current.isEmpty();
            for (int i = 0; !matched && i < current.size(); i++) {
                matched = current.get(i).matches(result);
            }
            if (matched) {
                handler.post(() -> callback.onScanResult(callbackType, result));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Dropping the entry lets the same callback start again; the failure then reaches the
            // caller through its handler.
            INSTANCE.scans.remove(callback);
            handler.post(() -> callback.onScanFailed(errorCode));
        }
    }

    public static BluetoothLeScannerCompat getScanner() {
        return INSTANCE;
    }

    public void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback, Handler handler) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("Bluetooth is off");
        }
        // Two scans with one callback would share one map entry, so the second is refused.
        if (scans.containsKey(callback)) {
            throw new IllegalArgumentException("scanner already started with given callback");
        }
        // The list is copied, so later changes to the caller's list do not affect matching.
        Scan scan = new Scan(callback, handler, scanner, filters == null ? null : new ArrayList<>(filters));
        scans.put(callback, scan);
        // Only scanMode reaches the platform, and no platform filters are given, so all matching
        // happens in Scan.
        scanner.startScan(null, new android.bluetooth.le.ScanSettings.Builder().setScanMode(settings.scanMode).build(), scan);
    }

    public void stopScan(ScanCallback callback) {
        // Because the entry is removed first, a second stop, or a stop for an unknown callback,
        // does nothing.
        Scan scan = scans.remove(callback);
        if (scan != null) {
            scan.scanner.stopScan(scan);
        }
    }

    /**
     * Replaces the filters of the scan running with this callback; nothing when it is not running.
     */
    public void updateWrapperFilters(List<ScanFilter> filters, ScanCallback callback) {
        Scan scan = scans.get(callback);
        if (scan != null) {
            scan.filters = filters == null ? null : new ArrayList<>(filters);
        }
    }
}
