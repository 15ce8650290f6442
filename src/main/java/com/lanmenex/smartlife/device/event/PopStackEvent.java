package com.lanmenex.smartlife.device.event;

/**
 * Closes screens of the add-device flow; state 0 closes the add-device screen itself.
 */
public class PopStackEvent {

    private final int popState;

    public PopStackEvent(int popState) {
        this.popState = popState;
    }

    public int getPopState() {
        return popState;
    }
}
