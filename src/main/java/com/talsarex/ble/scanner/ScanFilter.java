/*
 * Tests a scan result against up to three optional criteria, all of which must hold. The criteria
 * are the device address, compared ignoring case; the advertised name, matched by case-sensitive
 * prefix; and a service UUID listed in the advertisement.
 */
package com.talsarex.ble.scanner;

import android.os.ParcelUuid;

import java.util.List;
import java.util.Objects;

/**
 * Matches a result by name prefix ("AZ" matches "AZ-KEY-001"), address and advertised service.
 * Unset criteria match anything.
 */
public class ScanFilter {

    private final String deviceName;
    private final String deviceAddress;
    private final ParcelUuid serviceUuid;

    private ScanFilter(Builder builder) {
        deviceName = builder.deviceName;
        deviceAddress = builder.deviceAddress;
        serviceUuid = builder.serviceUuid;
    }

    /**
     * Checks run in the order address, name, service, and a name or service criterion fails when
     * the result carries no advertisement. For example, name "AZ" passes "AZ-KEY-001" but not
     * "az-key-001".
     */
    boolean matches(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (deviceAddress != null && !deviceAddress.equalsIgnoreCase(result.getDevice().getAddress())) {
            return false;
        }
        if (deviceName != null && (record == null || record.getDeviceName() == null
                || !record.getDeviceName().startsWith(deviceName))) {
            return false;
        }
        if (serviceUuid != null) {
            List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
            // The service check comes last, so its outcome is the method's result.
            return uuids != null && uuids.contains(serviceUuid);
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScanFilter)) {
            return false;
        }
        ScanFilter other = (ScanFilter) o;
        // Two filters with the same three criteria, nulls included, are equal, and hashCode hashes
        // the same fields.
        return Objects.equals(deviceName, other.deviceName) && Objects.equals(deviceAddress, other.deviceAddress)
                && Objects.equals(serviceUuid, other.serviceUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceName, deviceAddress, serviceUuid);
    }

    /**
     * Every field starts null, so a filter built with no setters matches any result.
     */
    public static class Builder {
        private String deviceName;
        private String deviceAddress;
        private ParcelUuid serviceUuid;

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
            return this;
        }

        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(this);
        }
    }
}
