package com.lanmenex.smartlife.device.data;

/**
 * A device's answer to a timer action: the action, the timer it concerns, and 0 for success.
 */
public class TimerTask {

    private String action;
    private Integer id;
    private int result;

    public String getAction() {
        return action;
    }

    public Integer getId() {
        return id;
    }

    public int getResult() {
        return result;
    }
}
