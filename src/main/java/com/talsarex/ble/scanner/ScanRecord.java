/*
 * Read-only view over a platform advertisement record; each getter hands the call straight to it.
 */
package com.talsarex.ble.scanner;

import android.os.ParcelUuid;

import java.util.List;

/**
 * The advertisement of a scan result.
 */
public class ScanRecord {

    private final android.bluetooth.le.ScanRecord record;

    /**
     * The record must not be null; ScanResult only builds one when the platform result has a
     * record.
     */
    ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    /**
     * -1 when the advertisement carries no flags.
     */
    public int getAdvertiseFlags() {
        return record.getAdvertiseFlags();
    }

    public String getDeviceName() {
        return record.getDeviceName();
    }

    public List<ParcelUuid> getServiceUuids() {
        return record.getServiceUuids();
    }

    public byte[] getBytes() {
        return record.getBytes();
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return record.getManufacturerSpecificData(manufacturerId);
    }
}
