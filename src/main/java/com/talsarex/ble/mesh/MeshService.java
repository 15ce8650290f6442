package com.talsarex.ble.mesh;

import com.talsarex.ble.gatt.OtaGattWriteCallback;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.gatt.manager.MeshGattListener;
import com.talsarex.ble.gatt.manager.MeshGattManager;
import com.talsarex.ble.mesh.base.core.MeshUtils;
import com.talsarex.ble.mesh.base.core.ble.GattRequest;
import com.talsarex.ble.mesh.base.entity.ConnectionFilter;
import com.talsarex.ble.mesh.base.foundation.parameter.GattOtaParameters;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.utils.MeshLogger;

import java.util.UUID;

/**
 * The mesh stack's entry point: its current mode and the node it works with, which is the mesh node
 * whose link is up. It runs the GATT firmware update of a connected node.
 * <p>
 * Firmware update: start command {@code 01 FF}; then one 20-byte packet per 16 firmware bytes:
 * index (LE16), the bytes (0xFF padded), CRC-16 (reflected 0xA001, initial 0xFFFF) of the first 18
 * bytes (LE16); then the end command {@code 02 FF}, the last index and its complement (LE16 each).
 * Each write waits for the last one to be acknowledged.
 */
public class MeshService implements MeshGattListener, OtaGattWriteCallback {

    private static final MeshService INSTANCE = new MeshService();
    private static final int PROXY_NETWORK_ID = 0x00;
    private static final int PROXY_NODE_IDENTITY = 0x01;

    private volatile MeshController.Mode currentMode = MeshController.Mode.MODE_IDLE;
    private volatile String curDeviceMac;
    private OtaCallBack otaCallBack;
    private byte[] otaFirmware;
    private int otaIndex;

    public static MeshService getInstance() {
        return INSTANCE;
    }

    public MeshController.Mode getCurrentMode() {
        return currentMode;
    }

    /**
     * The MAC of the node the mesh stack is using, or null.
     */
    public String getCurDeviceMac() {
        return curDeviceMac;
    }

    /**
     * Whether a raw advertisement is a mesh proxy advertisement: network id (8 bytes) or node
     * identity (hash and random, 16 bytes).
     */
    public boolean validateProxyAdv(byte[] scanRecord) {
        byte[] data = MeshUtils.getMeshServiceData(scanRecord, false);
        if (data == null || data.length == 0) {
            return false;
        }
        return (data[0] == PROXY_NETWORK_ID && data.length == 9) || (data[0] == PROXY_NODE_IDENTITY && data.length == 17);
    }

    public void setOtaCallBack(OtaCallBack otaCallBack) {
        this.otaCallBack = otaCallBack;
    }

    /**
     * Updates the connected node that the filter names by its MAC (with or without colons).
     */
    public synchronized void startGattOta(GattOtaParameters parameters) {
        ConnectionFilter filter = parameters.getFilter();
        ProductDevice node = filter.type == ConnectionFilter.TYPE_MAC_ADDRESS
                ? connectedNode(String.valueOf(filter.target)) : null;
        if (node == null || parameters.getFirmware() == null) {
            MeshLogger.e("startGattOta: node not connected " + filter.target);
            otaFinished(false);
            return;
        }
        otaFirmware = parameters.getFirmware();
        otaIndex = -1;
        currentMode = MeshController.Mode.MODE_OTA;
        curDeviceMac = node.getMacAddress();
        sendOtaPacket((MeshGattManager) node.getBleManager(), new byte[]{0x01, (byte) 0xFF});
    }

    /** Stops the update; nothing more is written or reported. */
    public synchronized void stopGattOta() {
        currentMode = MeshController.Mode.MODE_IDLE;
        otaFirmware = null;
    }

    @Override
    public synchronized void writeCallBack(ProductDevice device, GattRequest request, boolean success) {
        if (currentMode != MeshController.Mode.MODE_OTA || !device.getMacAddress().equals(curDeviceMac)) {
            return;
        }
        int total = (otaFirmware.length + 15) / 16;
        if (!success) {
            otaFinished(false);
        } else if (otaIndex > total - 1) {
            otaFinished(true);
        } else {
            MeshGattManager node = (MeshGattManager) device.getBleManager();
            if (otaIndex >= 0 && otaCallBack != null) {
                otaCallBack.otaMeshProgress(1, (otaIndex + 1) * 100 / total);
            }
            otaIndex++;
            if (otaIndex < total) {
                sendOtaPacket(node, otaPacket(otaIndex));
            } else {
                int last = total - 1;
                sendOtaPacket(node, new byte[]{0x02, (byte) 0xFF, (byte) last, (byte) (last >> 8), (byte) ~last, (byte) (~last >> 8)});
            }
        }
    }

    private byte[] otaPacket(int index) {
        byte[] packet = new byte[20];
        java.util.Arrays.fill(packet, 2, 18, (byte) 0xFF);
        packet[0] = (byte) index;
        packet[1] = (byte) (index >> 8);
        System.arraycopy(otaFirmware, index * 16, packet, 2, Math.min(16, otaFirmware.length - index * 16));
        int crc = 0xFFFF;
        for (int i = 0; i < 18; i++) {
            crc ^= packet[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        packet[18] = (byte) crc;
        packet[19] = (byte) (crc >> 8);
        return packet;
    }

    private void sendOtaPacket(MeshGattManager node, byte[] data) {
        GattRequest request = new GattRequest();
        request.data = data;
        node.sendOTAData(request, this);
    }

    private void otaFinished(boolean success) {
        currentMode = MeshController.Mode.MODE_IDLE;
        otaFirmware = null;
        if (otaCallBack != null) {
            otaCallBack.otaResult(success);
        }
    }

    private static ProductDevice connectedNode(String mac) {
        ProductDevice node = mac == null ? null : BleMultipleManager.getInstance().getConnectedProductByMacAddress(mac);
        return node != null && node.getBleManager() instanceof MeshGattManager ? node : null;
    }

    @Override
    public synchronized void deviceConnectState(ProductDevice device, boolean connect, boolean fromUser) {
        if (connect) {
            curDeviceMac = device.getMacAddress();
        } else if (device.getMacAddress().equals(curDeviceMac)) {
            curDeviceMac = null;
            if (currentMode == MeshController.Mode.MODE_OTA) {
                otaFinished(false);
            }
        }
    }

    @Override
    public void onNotify(ProductDevice device, UUID characteristicUuid, byte[] data) {
    }

    @Override
    public void deviceConnectTimeout(ProductDevice device) {
    }
}
