/*
 * Decodes a model publication status payload into a status byte and a ModelPublication record, and
 * carries both across Android Parcels. parse reads fixed little-endian offsets and packed bit
 * fields from the parameter bytes. The Parcel constructor reads the two fields in the same order
 * that writeToParcel writes them.
 */
package com.talsarex.ble.mesh.base.core.message.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.talsarex.ble.mesh.base.core.MeshUtils;
import com.talsarex.ble.mesh.base.core.message.StatusMessage;
import com.talsarex.ble.mesh.base.entity.ModelPublication;

import java.nio.ByteOrder;

/**
 * 节点模型的相关属性
 */
public class ModelPublicationStatusMessage extends StatusMessage implements Parcelable {

    /**
     * Status code taken from byte 0 of the payload; it stays 0 until parse succeeds or a Parcel
     * supplies it.
     */
    private byte status;
    private ModelPublication publication;

    public ModelPublicationStatusMessage() {
    }

    protected ModelPublicationStatusMessage(Parcel in) {
        status = in.readByte();
        publication = in.readParcelable(ModelPublication.class.getClassLoader());
    }

    @Override
    public void parse(byte[] params) {
        // A null or short payload returns silently, leaving both fields as they were, so a fresh
        // instance keeps a null publication.
        if (params == null || params.length < 12) {
            return;
        }
        status = params[0];
        ModelPublication publication = new ModelPublication();
        // The element address is bytes 1-2 and the publish address is bytes 3-4, each
        // little-endian.
        publication.elementAddress = MeshUtils.bytes2Integer(params, 1, 2, ByteOrder.LITTLE_ENDIAN);
        publication.publishAddress = MeshUtils.bytes2Integer(params, 3, 2, ByteOrder.LITTLE_ENDIAN);
        // The 12-bit key index is byte 5 plus the low nibble of byte 6. For example, bytes 0x34
        // and 0x12 give index 0x234, credential flag (bit 4 of 0x12) 1 and rfu (bits 5-7) 0.
        publication.appKeyIndex = (params[5] & 0xFF) | ((params[6] & 0x0F) << 8);
        publication.credentialFlag = (params[6] >> 4) & 0x01;
        publication.rfu = (params[6] >> 5) & 0x07;
        publication.ttl = params[7];
        publication.period = params[8];
        // Byte 9 packs the count in its low 3 bits and the interval steps in its top 5. For
        // example, 0x2A gives count 2 and steps 5.
        publication.retransmitCount = params[9] & 0x07;
        // The 0x1F mask removes the sign bits that the shift copies in when byte 9 is above 0x7F.
        publication.retransmitIntervalSteps = (params[9] >> 3) & 0x1F;
        // Bytes 10-11 form the 16-bit id, low byte first: 0x00 then 0x10 gives 0x1000.
        publication.modelId = (params[10] & 0xFF) | ((params[11] & 0xFF) << 8);
        // From 14 bytes on, bytes 12 and 13 become the upper 16 bits of a 4-byte (vendor) model
        // id; only a 2-byte id is a SIG model.
        publication.sig = params.length < 14;
        if (14 <= params.length) {
            // For example, bytes 10-13 of 0x01, 0x00, 0x11, 0x02 give 0x02110001.
            publication.modelId = publication.modelId
                    | ((params[12] & 0xFF) << 16)
                    | ((params[13] & 0xFF) << 24);
        }
        // The field is replaced only once every part has been filled, so readers never see a
        // partly built record.
        this.publication = publication;
    }

    public static final Creator<ModelPublicationStatusMessage> CREATOR = new Creator<ModelPublicationStatusMessage>() {
        @Override
        public ModelPublicationStatusMessage createFromParcel(Parcel in) {
            return new ModelPublicationStatusMessage(in);
        }

        @Override
        public ModelPublicationStatusMessage[] newArray(int size) {
            return new ModelPublicationStatusMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This writes status first and then publication, the order the Parcel constructor reads them
     * back, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(status);
        dest.writeParcelable(publication, flags);
    }

    public byte getStatus() {
        return status;
    }

    public ModelPublication getPublication() {
        return publication;
    }
}
