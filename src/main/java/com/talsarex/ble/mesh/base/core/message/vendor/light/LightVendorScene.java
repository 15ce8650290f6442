/*
 * Mutable scene command with a 16-bit attribute type, parameter bytes and a destination address.
 * The scene get and set messages read these fields to fill their payload and destination.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.light;

import com.talsarex.ble.mesh.base.util.Arrays;

import java.io.Serializable;

public class LightVendorScene implements Serializable {
    /**
     * Holds one of the CMD_ constants below, and the scene messages write it little-endian after
     * the tid byte.
     */
    public short attrType;
    public static final short CMD_EXE_SCENE = 0x0101;//执行场景
    public static final short CMD_UPD_SCENE = 0x0103;//更新场景参数
    public static final short CMD_UPL_SCENE = 0x0104;//上传场景参数
    public static final short CMD_ADD_SCENE = 0x0201;//添加设备到场景
    public static final short CMD_DEL_SCENE = 0x0501;//删除设备从场景
    public static final short CMD_ENA_SCENE = 0x0601;//设备定时
    public static final short CMD_DIS_SCENE = 0x0701;//取消定时
    public static final short CMD_STP_SCENE = 0x0801;//暂停定时

    public byte[] sceneParas;
    public int mAddress;

    /**
     * This fills the instance in place as an upload request, with the id parsed as hex into
     * parameter bytes. It returns this for chaining and overwrites any earlier values.
     */
    public LightVendorScene getDetail(int address, String id) {
        mAddress = address;
        attrType = CMD_UPL_SCENE;
        sceneParas = Arrays.hexToBytes(id);
        return this;
    }

    public LightVendorScene updateDetail(int address, String str) {
        mAddress = address;
        attrType = CMD_UPD_SCENE;
        // The parameters are the string's bytes in the platform default charset.
        sceneParas = str.getBytes();
        return this;
    }

    public LightVendorScene() {
    }

    /**
     * This constructor leaves mAddress at 0.
     */
    public LightVendorScene(short attrType, byte[] sceneParas) {
        this.attrType = attrType;
        this.sceneParas = sceneParas;
    }

    /**
     * Creates an execute-scene command whose parameters are the string's bytes.
     */
    public LightVendorScene(int address, String str) {
        mAddress = address;
        attrType = CMD_EXE_SCENE;
        sceneParas = str.getBytes();
    }
}
