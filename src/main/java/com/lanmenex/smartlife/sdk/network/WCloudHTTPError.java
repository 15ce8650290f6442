/*
 * Carries an integer code and a message for a failed call, and builds the Exception text from
 * both. The ErrorType enum supplies the client-side codes, while other codes come from the server
 * or the HTTP status.
 */
package com.lanmenex.smartlife.sdk.network;

/**
 * A failed call: the server's envelope code and message, an HTTP status, or one of the client-side
 * ErrorTypes.
 */
public class WCloudHTTPError extends Exception {

    /**
     * These codes are negative, from -1001 to -1003, so they stay apart from positive HTTP
     * statuses. BaseObserver3's fallback of -1 is not one of them.
     */
    public enum ErrorType {
        DATA_ERROR(-1001, "Invalid data"),
        NETWORK_UNAVAILABLE(-1002, "Network unavailable"),
        NETWORK_TIMEOUT(-1003, "Network timeout");

        private final int errorCode;
        private final String errorMsg;

        ErrorType(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }

    private final int errorCode;
    private final String errorMsg;

    public WCloudHTTPError(int errorCode, String errorMsg) {
        // The exception message joins code and text, for example NETWORK_TIMEOUT with message
        // "timeout" gives "-1003: timeout".
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
