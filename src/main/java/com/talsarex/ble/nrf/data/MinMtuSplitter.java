package com.talsarex.ble.nrf.data;

import java.util.Arrays;

import no.nordicsemi.android.ble.data.DataSplitter;

/**
 * Cuts a message into packets of the minimum ATT payload (20 bytes), whatever MTU was negotiated.
 */
public class MinMtuSplitter implements DataSplitter {

    private static final int MIN_PAYLOAD = 20;

    @Override
    public byte[] chunk(byte[] message, int index, int maxLength) {
        int offset = index * MIN_PAYLOAD;
        if (offset >= message.length) {
            return null;
        }
        return Arrays.copyOfRange(message, offset, Math.min(message.length, offset + MIN_PAYLOAD));
    }
}
