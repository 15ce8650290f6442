/* Stand-in for the JieLi OTA SDK's error (see impl/BluetoothOTAManager). */
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    private final String message;

    public BaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
