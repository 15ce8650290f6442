/*
 * Holds one model's publication settings as public fields and carries them across Parcel
 * boundaries. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.talsarex.ble.mesh.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a node's model publishes: address, key, TTL, period and retransmissions.
 */
public class ModelPublication implements Parcelable {

    public int elementAddress;
    public int publishAddress;
    public int appKeyIndex;
    public int credentialFlag;
    public int rfu;
    public int ttl;
    /**
     * period is kept as a raw byte and parcelled with writeByte, while the other numbers go as
     * ints.
     */
    public byte period;
    public int retransmitCount;
    public int retransmitIntervalSteps;
    public int modelId;
    public boolean sig;

    public ModelPublication() {
    }

    /**
     * Reading must follow writeToParcel's order field by field. A new field must go at the same
     * place in both, or later fields are read from the wrong slots.
     */
    protected ModelPublication(Parcel in) {
        elementAddress = in.readInt();
        publishAddress = in.readInt();
        appKeyIndex = in.readInt();
        credentialFlag = in.readInt();
        rfu = in.readInt();
        ttl = in.readInt();
        period = in.readByte();
        retransmitCount = in.readInt();
        retransmitIntervalSteps = in.readInt();
        modelId = in.readInt();
        sig = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(elementAddress);
        dest.writeInt(publishAddress);
        dest.writeInt(appKeyIndex);
        dest.writeInt(credentialFlag);
        dest.writeInt(rfu);
        dest.writeInt(ttl);
        dest.writeByte(period);
        dest.writeInt(retransmitCount);
        dest.writeInt(retransmitIntervalSteps);
        dest.writeInt(modelId);
        // sig travels as byte 1 or 0, and the constructor reads any non-zero byte as true.
        dest.writeByte((byte) (sig ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelPublication> CREATOR = new Creator<ModelPublication>() {
        @Override
        public ModelPublication createFromParcel(Parcel in) {
            return new ModelPublication(in);
        }

        @Override
        public ModelPublication[] newArray(int size) {
            return new ModelPublication[size];
        }
    };
}
