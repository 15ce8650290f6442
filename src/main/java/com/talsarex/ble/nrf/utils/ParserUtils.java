/*
 * Formats bytes as upper-case two-digit hex joined by dashes after a "(0x) " prefix, so {1, 2, 10}
 * gives "(0x) 01-02-0A".
 */
package com.talsarex.ble.nrf.utils;

public class ParserUtils {

    /**
     * "(0x) 01-02-0A", or "" for no data.
     */
    public static String parse(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder out = new StringBuilder("(0x) ");
        for (int i = 0; i < data.length; i++) {
            // %02X prints a negative byte as its unsigned value, so -1 prints FF.
            out.append(i == 0 ? "" : "-").append(String.format("%02X", data[i]));
        }
        return out.toString();
    }
}
