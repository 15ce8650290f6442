/*
 * Wraps a platform scan result, hands reads and toString to it, and becomes Parcelable through the
 * platform's own parcel format.
 */
package com.talsarex.ble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertisement seen by the scanner, over the platform's scan result.
 */
public class ScanResult implements Parcelable {

    private final android.bluetooth.le.ScanResult result;

    public ScanResult(android.bluetooth.le.ScanResult result) {
        this.result = result;
    }

    public BluetoothDevice getDevice() {
        return result.getDevice();
    }

    /**
     * Null when the result carries no advertisement.
     */
    public ScanRecord getScanRecord() {
        // A new ScanRecord wrapper is made on each call, so two calls return different objects.
        return result.getScanRecord() == null ? null : new ScanRecord(result.getScanRecord());
    }

    @Override
    public String toString() {
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the platform result. CREATOR reads that same layout back with the platform's
        // creator and wraps it, so both sides must stay in step.
        result.writeToParcel(dest, flags);
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel source) {
            return new ScanResult(android.bluetooth.le.ScanResult.CREATOR.createFromParcel(source));
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
