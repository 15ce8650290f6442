package com.lanmenex.smartlife.common.service;

import androidx.lifecycle.MutableLiveData;

/**
 * Why the app last asked the user to turn Bluetooth on.
 */
public class BleEnableActionLiveData extends MutableLiveData<BleEnableActionLiveData.Action> {

    public static class Action {

        /** The home tab's scan for nearby devices. */
        public static final int AUTO_SCAN = 0;

        private final int value;

        public Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
