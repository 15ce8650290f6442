package com.talsarex.ble.mesh.base.entity;

/**
 * One device-control action of a multi-device command: its type (0 light, 1 motor, 2 group sync,
 * 3 delete groups, 4 on/off, 5 reset) and its parameter bytes.
 */
public class DeviceParam {

    private final int actionType;
    private final byte[] params;

    public DeviceParam(int actionType, byte... params) {
        this.actionType = actionType;
        this.params = params;
    }

    public byte[] toParamBytes() {
        byte[] bytes = new byte[params.length + 1];
        bytes[0] = (byte) actionType;
        System.arraycopy(params, 0, bytes, 1, params.length);
        return bytes;
    }
}
