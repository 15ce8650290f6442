/*
 * Vendor status message whose parse logs the payload from byte 3 onward as text and stores nothing
 * from it. mac and pid are filled only by the Parcel constructor, and writeToParcel writes them
 * back in the same order.
 */
package com.talsarex.ble.mesh.base.core.message.vendor;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.LogUtils;
import com.talsarex.ble.mesh.base.core.message.StatusMessage;

import java.util.Arrays;

public class VendorStatusMessage extends StatusMessage implements Parcelable {

    private byte[] mac;
    private int pid;

    public VendorStatusMessage() {
    }

    protected VendorStatusMessage(Parcel in) {
        mac = in.createByteArray();
        pid = in.readInt();
    }

    @Override
    public void parse(byte[] params) {
        // Only payloads longer than 4 bytes are logged, always skipping the first three. For
        // example, a 6-byte payload logs bytes 3 to 5.
        if (params.length > 4) {
            byte[] info = Arrays.copyOfRange(params, 3, params.length);
            // The bytes are turned into text with the platform default charset.
            LogUtils.e(new String(info));
        }

    }

    public static final Creator<VendorStatusMessage> CREATOR = new Creator<VendorStatusMessage>() {
        @Override
        public VendorStatusMessage createFromParcel(Parcel in) {
            return new VendorStatusMessage(in);
        }

        @Override
        public VendorStatusMessage[] newArray(int size) {
            return new VendorStatusMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This writes mac and then pid, the order the Parcel constructor reads them.
        dest.writeByteArray(mac);
        dest.writeInt(pid);
    }

    @Override
    public String toString() {
        return "MeshAddressStatusMessage{" +
                "mac=" +
                ", pid=" +
                '}';
    }
}
