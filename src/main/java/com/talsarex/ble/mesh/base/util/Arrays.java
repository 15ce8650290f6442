package com.talsarex.ble.mesh.base.util;

/**
 * Byte-array helpers of the mesh stack.
 */
public final class Arrays {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Arrays() {
    }

    /**
     * "0A1b" -> {0x0A, 0x1B}; null or an odd length gives an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex without separators; "" for null.
     */
    public static String bytesToHexString(byte[] bytes) {
        return bytesToHexString(bytes, "");
    }

    public static String bytesToHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                out.append(separator);
            }
            out.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return out.toString();
    }

    /**
     * A reversed copy; null stays null.
     */
    public static byte[] reverse(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[bytes.length - 1 - i];
        }
        return reversed;
    }

    /**
     * The low four bytes, big-endian.
     */
    public static byte[] int2Byte(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
