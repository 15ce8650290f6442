/*
 * Holds the fields of one vendor command: command type, command id, raw payload, pid string,
 * destination mesh address and whether an acknowledgement is wanted. The message classes read
 * these fields to build their parameters. Serializable lets a scene be stored or passed around as
 * a whole.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk;

import java.io.Serializable;

public abstract class ZDKVendorScene implements Serializable {

    /**
     * Constructors that take no cmdType leave it at 0. This is the type that the alert commands
     * other than cancelGroupSub send.
     */
    private byte cmdType = 0;
    private byte cmdId = 0;
    /**
     * The constructors and setPayload keep the caller's array itself, not a copy, so changing it
     * afterwards changes what is sent.
     */
    private byte[] payload;
    private String pid;
    private int desAddress;
    private boolean isAck;

    /**
     * The two short constructors leave pid null, desAddress 0 and isAck false. ZDKVendorModeSet
     * writes default pid bytes when pid is null.
     */
    public ZDKVendorScene(byte cmdType, byte cmdId, byte[] payload) {
        this.cmdType = cmdType;
        this.cmdId = cmdId;
        this.payload = payload;
    }

    public ZDKVendorScene(byte cmdId, byte[] payload) {
        this.cmdId = cmdId;
        this.payload = payload;
    }

    public ZDKVendorScene(String pid, byte cmdType, byte cmdId, byte[] payload, int desAddress, boolean isAck) {
        this.pid = pid;
        this.cmdType = cmdType;
        this.cmdId = cmdId;
        this.payload = payload;
        this.desAddress = desAddress;
        this.isAck = isAck;
    }

    public ZDKVendorScene(String pid, byte cmdId, byte[] payload, int desAddress, boolean isAck) {
        this.pid = pid;
        this.cmdId = cmdId;
        this.payload = payload;
        this.desAddress = desAddress;
        this.isAck = isAck;
    }

    public byte getCmdType() {
        return cmdType;
    }

    public void setCmdType(byte cmdType) {
        this.cmdType = cmdType;
    }

    public byte getCmdId() {
        return cmdId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setCmdId(byte cmdId) {
        this.cmdId = cmdId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getDesAddress() {
        return desAddress;
    }

    public void setDesAddress(int desAddress) {
        this.desAddress = desAddress;
    }

    public boolean isAck() {
        return isAck;
    }

    public void setAck(boolean ack) {
        isAck = ack;
    }
}
