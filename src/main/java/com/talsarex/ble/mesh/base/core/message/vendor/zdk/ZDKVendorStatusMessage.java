/*
 * Receives vendor ZDK status replies and can be passed as a Parcelable. parse only writes the
 * incoming parameters to the log as hex. The mac and pid fields are carried through a Parcel by
 * writeToParcel and the Parcel constructor.
 */
package com.talsarex.ble.mesh.base.core.message.vendor.zdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.LogUtils;
import com.talsarex.ble.mesh.base.core.message.StatusMessage;
import com.talsarex.ble.mesh.base.util.Arrays;

public class ZDKVendorStatusMessage extends StatusMessage implements Parcelable {

    private byte[] mac;
    private int pid;

    @Override
    public void parse(byte[] params) {
        // A reply with no parameters is ignored and nothing is logged.
        if (params.length > 0) {
            LogUtils.e("zdk vendor params:" + Arrays.bytesToHexString(params));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, mac and then pid, must match the read order in the Parcel constructor.
        // If the two drift apart, the fields come back corrupted.
        dest.writeByteArray(this.mac);
        dest.writeInt(this.pid);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    public ZDKVendorStatusMessage() {
    }

    protected ZDKVendorStatusMessage(Parcel in) {
        this.mac = in.createByteArray();
        this.pid = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances and arrays when they are read from a Parcel.
     */
    public static final Parcelable.Creator<ZDKVendorStatusMessage> CREATOR = new Parcelable.Creator<ZDKVendorStatusMessage>() {
        @Override
        public ZDKVendorStatusMessage createFromParcel(Parcel source) {
            return new ZDKVendorStatusMessage(source);
        }

        @Override
        public ZDKVendorStatusMessage[] newArray(int size) {
            return new ZDKVendorStatusMessage[size];
        }
    };

    @Override
    public String toString() {
        return "MeshAddressStatusMessage{mac=, pid=}";
    }

}
