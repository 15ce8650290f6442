/*
 * Packs and unpacks a scheduler entry as an 80-bit little-endian register, filling fields from bit
 * 0 upward in WIDTHS order. fromBytes and toBytes undo each other. Parcelling writes the 10 packed
 * bytes and rebuilds the entry from them.
 */
package com.talsarex.ble.mesh.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a node's scheduler (SIG Scheduler Action register, 80 bits little-endian): index 4
 * bits, year 7, month 12 (a bit per month), day 5, hour 5, minute 6, second 6, day of week 7 (a bit
 * per day), action 4, transition time 8, scene 16.
 */
public class Scheduler implements Parcelable {

    /**
     * The widths sum to 80 bits, which is LENGTH 10 bytes. Index takes bits 0–3, transition time
     * ends at bit 63, and scene fills bits 64–79.
     */
    private static final int[] WIDTHS = {4, 7, 12, 5, 5, 6, 6, 7, 4, 8, 16};
    public static final int LENGTH = 10;

    /** The fields in register order. */
    private final long[] fields = new long[WIDTHS.length];

    public Scheduler(int index, int year, int month, int day, int hour, int minute, int second, int week, int action,
                     int transitionTime, int sceneId) {
        long[] values = {index, year, month, day, hour, minute, second, week, action, transitionTime, sceneId};
        for (int i = 0; i < values.length; i++) {
            // Each value is cut to its width, so out-of-range input wraps silently: index 17 with
            // 4 bits keeps 17 & 0xF = 1.
            fields[i] = values[i] & ((1L << WIDTHS[i]) - 1);
        }
    }

    /** The entry held in exactly 10 bytes; null otherwise. */
    public static Scheduler fromBytes(byte[] data) {
        if (data == null || data.length != LENGTH) {
            return null;
        }
        // Bytes 0–7 form the low 64 bits, byte 0 least significant; bytes 8–9 form the high 16.
        long low = 0;
        for (int i = 0; i < 8; i++) {
            low |= (data[i] & 0xFFL) << (8 * i);
        }
        long high = (data[8] & 0xFFL) | ((data[9] & 0xFFL) << 8);
        long[] values = new long[WIDTHS.length];
        int offset = 0;
        for (int i = 0; i < WIDTHS.length; i++) {
            values[i] = bits(low, high, offset, WIDTHS[i]);
            offset += WIDTHS[i];
        }
        return new Scheduler((int) values[0], (int) values[1], (int) values[2], (int) values[3], (int) values[4],
                (int) values[5], (int) values[6], (int) values[7], (int) values[8], (int) values[9], (int) values[10]);
    }

    /**
     * Reads width bits starting at register bit offset. It takes each bit from low when it lies
     * below 64 and from high at 64 or more, so a field may straddle the two words.
     */
    private static long bits(long low, long high, int offset, int width) {
        long value = 0;
        for (int bit = 0; bit < width; bit++) {
            int at = offset + bit;
            long source = at < 64 ? (low >>> at) & 1 : (high >>> (at - 64)) & 1;
            value |= source << bit;
        }
        return value;
    }

    public byte[] toBytes() {
        long low = 0;
        long high = 0;
        int offset = 0;
        for (int i = 0; i < WIDTHS.length; i++) {
            for (int bit = 0; bit < WIDTHS[i]; bit++) {
                long value = (fields[i] >>> bit) & 1;
                int at = offset + bit;
                if (at < 64) {
                    low |= value << at;
                } else {
                    high |= value << (at - 64);
                }
            }
            offset += WIDTHS[i];
        }
        byte[] data = new byte[LENGTH];
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) (low >>> (8 * i));
        }
        // Only the scene field reaches high, so its two bytes end the array, low byte first.
        data[8] = (byte) high;
        data[9] = (byte) (high >>> 8);
        return data;
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(toBytes());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scheduler> CREATOR = new Creator<Scheduler>() {
        @Override
        public Scheduler createFromParcel(Parcel in) {
            // A null byte array, or one whose length is not 10, gives a null entry here.
            return fromBytes(in.createByteArray());
        }

        @Override
        public Scheduler[] newArray(int size) {
            return new Scheduler[size];
        }
    };
}
