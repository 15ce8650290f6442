package com.talsarex.ble.mesh.base.core;

/**
 * Helpers for mesh advertising data.
 */
public final class MeshUtils {

    private static final int TYPE_SERVICE_DATA_16 = 0x16;
    private static final int UUID_PROVISIONING = 0x1827;
    private static final int UUID_PROXY = 0x1828;

    private MeshUtils() {
    }

    /**
     * The service data of the mesh provisioning (or proxy) service in a raw advertisement, without
     * its UUID; null when absent.
     */
    public static byte[] getMeshServiceData(byte[] scanRecord, boolean isProvisioningService) {
        int wanted = isProvisioningService ? UUID_PROVISIONING : UUID_PROXY;
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            if (type == TYPE_SERVICE_DATA_16 && length >= 3) {
                int uuid = (scanRecord[index + 2] & 0xFF) | ((scanRecord[index + 3] & 0xFF) << 8);
                if (uuid == wanted) {
                    return java.util.Arrays.copyOfRange(scanRecord, index + 4, index + 1 + length);
                }
            }
            index += length + 1;
        }
        return null;
    }

    /** The integer held in size (at most 4) bytes of buf from offset, in the byte order. */
    public static int bytes2Integer(byte[] buf, int offset, int size, java.nio.ByteOrder order) {
        int value = 0;
        int count = Math.min(4, size);
        for (int i = 0; i < count; i++) {
            int b = buf[offset + i] & 0xFF;
            value |= order == java.nio.ByteOrder.LITTLE_ENDIAN ? b << (8 * i) : b << (8 * (count - 1 - i));
        }
        return value;
    }

    public static int bytes2Integer(byte[] buf, java.nio.ByteOrder order) {
        return bytes2Integer(buf, 0, buf.length, order);
    }
}
