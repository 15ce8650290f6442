package com.lanmenex.smartlife.device.data;

/**
 * Where a device set-up is: its step (0 credentials, 1 binding, 2 done) and whether it is running,
 * failed (with the server's code and message, if any) or succeeded.
 */
public class ConfigurationState {

    public static final int LOADING = 0;
    public static final int FAILURE = 1;
    public static final int SUCCESS = 2;

    private final int index;
    private final int status;
    private final int code;
    private final String message;

    private ConfigurationState(int index, int status, int code, String message) {
        this.index = index;
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public static ConfigurationState loading(int step) {
        return new ConfigurationState(step, LOADING, 0, null);
    }

    public static ConfigurationState failure(int step) {
        return new ConfigurationState(step, FAILURE, 0, null);
    }

    public static ConfigurationState failure(int step, int code, String message) {
        return new ConfigurationState(step, FAILURE, code, message);
    }

    public static ConfigurationState success(int step) {
        return new ConfigurationState(step, SUCCESS, 0, null);
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }
}
