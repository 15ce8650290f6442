/*
 * Immutable settings built by Builder; the scanner in this package reads the package-private
 * fields directly.
 */
package com.talsarex.ble.scanner;

/**
 * Scan mode and report delay; with no delay every result is reported on its own.
 */
public class ScanSettings {

    final int scanMode;
    final long reportDelay;
    final boolean useHardwareBatching;

    /**
     * Copies the builder's values, so changing the builder afterwards does not alter a built
     * ScanSettings.
     */
    private ScanSettings(Builder builder) {
        scanMode = builder.scanMode;
        reportDelay = builder.reportDelay;
        useHardwareBatching = builder.useHardwareBatching;
    }

    public static class Builder {
        /**
         * The defaults are low-power mode, a report delay of zero and hardware batching on.
         */
        private int scanMode = android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER;
        private long reportDelay;
        private boolean useHardwareBatching = true;

        public Builder setScanMode(int scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setReportDelay(long reportDelay) {
            this.reportDelay = reportDelay;
            return this;
        }

        public Builder setUseHardwareBatchingIfSupported(boolean use) {
            this.useHardwareBatching = use;
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(this);
        }
    }
}
