/*
 * Extends the device record with what a scan and pairing screen needs: product display data, list
 * state and selection, error details, Wi-Fi credentials and mesh provisioning values. It also
 * parses the scan advert. The constructor takes the advertised name, getDeviceUUID pulls a 16-byte
 * UUID from mesh service data on first use, and getOtherWebProductKey reads the product key,
 * version and otherType from manufacturer data or from an "AZ-" style name. These parsers write
 * their results back into inherited fields, so calling them changes the object. Parceling appends
 * six fields after the parent's.
 */
package com.talsarex.ble.mode;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.util.Log;

import com.talsarex.ble.mesh.base.core.MeshUtils;
import com.talsarex.ble.mesh.base.util.Arrays;
import com.talsarex.ble.scanner.ScanRecord;
import com.talsarex.ble.scanner.ScanResult;
import com.talsarex.ble.utils.MeshLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * see ProductDevice
 */
public class ProductScanDevice extends ProductDevice {

    /**
     * A source-only marker placed on setState's parameter; it is dropped at compile time and adds
     * no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State { }

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_WAITING = 4;
    public static final int STATE_RETRY = 5;
    public static final int STATE_FAILED_FINISH = 6;


    private String productName;
    private String productIcon;
    private String domain;
    private String product_platform;

    private long mTimestampNanos;
    /**
     * Starts at 0, the value of STATE_NORMAL.
     */
    private int state = 0;
    private boolean isSelected;
    private int errCode;
    private String desc;
    private String wifiName;
    private String wifiPassword;
    private String deviceName;
    private int meshAddress;
    private byte[] deviceUUID;
    private String deviceKey;
    private String cpsData;

    public ProductScanDevice() {
    }

    public ProductScanDevice(String macAddress, String deviceType) {
        super(macAddress, deviceType);
    }

    /**
     * deviceName is taken from the advert only when both the scan result and its record exist;
     * otherwise it stays null until setDeviceName is called.
     */
    public ProductScanDevice(BluetoothDevice bluetoothDevice, ScanResult scanResult) {
        super(bluetoothDevice, scanResult);
        if (scanResult != null && scanResult.getScanRecord() != null) {
            this.deviceName = scanResult.getScanRecord().getDeviceName();
        }
    }

    /**
     * Calls the parent first, then reads the six subclass fields in the order writeToParcel
     * appends them. State, selection, error, Wi-Fi, mesh, UUID, device key and CPS fields are not
     * in the parcel, so they come back at their defaults.
     */
    protected ProductScanDevice(Parcel in) {
        super(in);
        mTimestampNanos = in.readLong();
        productName = in.readString();
        productIcon = in.readString();
        domain = in.readString();
        product_platform = in.readString();
        deviceName = in.readString();
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setCpsData(String cpsData) {
        this.cpsData = cpsData;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getCpsData() {
        return cpsData;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProduct_platform() {
        return product_platform;
    }

    public void setProduct_platform(String product_platform) {
        this.product_platform = product_platform;
    }

    public long getmTimestampNanos() {
        return mTimestampNanos;
    }

    public void setmTimestampNanos(long mTimestampNanos) {
        this.mTimestampNanos = mTimestampNanos;
    }

    public int getState() {
        return state;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public void setDeviceUUID(byte[] deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    /**
     * Computed once. If no UUID was set, the first 16 bytes of the advert's mesh service data are
     * copied and cached in deviceUUID, and later calls, like any value given to setDeviceUUID,
     * skip the scan record. The cached array itself is returned, so writes into it persist.
     */
    public byte[] getDeviceUUID() {
        ScanRecord scanRecord = getScanResult() != null ? getScanResult().getScanRecord() : null;
        if (deviceUUID == null && scanRecord != null && scanRecord.getBytes() != null) {
            byte[] data = MeshUtils.getMeshServiceData(scanRecord.getBytes(), true);
            // An advert without the 16-byte UUID in its mesh service data has none.
            if (data != null && data.length >= 16) {
                deviceUUID = new byte[16];
                System.arraycopy(data, 0, deviceUUID, 0, 16);
            }
        }
        return deviceUUID;
    }

    public void setState(@State int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns the same constant for every instance.
     */
    public String getParingType() {
        return "HBLE";
    }

    /**
     * Parses the name: "AZ-1234-X" splits on "-" into ["AZ", "1234", "X"], so "1234" is returned
     * and also stored as productKey. "AZ-" splits to ["AZ"] because String.split drops trailing
     * empty strings, so it gives null. Any other name returns null and leaves productKey
     * unchanged.
     */
    public String getWebProductKey() {
        if (deviceName != null && deviceName.startsWith("AZ-")) {
            String[] splitArr = deviceName.split("-");
            if (splitArr != null && splitArr.length > 1) {
                setProductKey(splitArr[1]);
                return splitArr[1];
            }
        }
        return null;
    }

    /**
     * Picks one branch by device kind. A mesh device with a scan result reads manufacturer data
     * 0x0211, a device named "ZDK" in any case with a scan result reads 0xA29, and any other
     * device falls back to getWebProductKey. A device that enters either of the first two branches
     * but does not match returns null without trying the name.
     */
    public String getOtherWebProductKey() {
        MeshLogger.e("webId: ---------");
        if (isMeshProduct(this) && getScanResult() != null) {
            ScanRecord scanRecord = getScanResult().getScanRecord();
            MeshLogger.e("scan data:" + (scanRecord != null ? Arrays.bytesToHexString(scanRecord.getBytes()) : null));
            if (scanRecord != null) {
                byte[] data = scanRecord.getManufacturerSpecificData(0x0211);
                MeshLogger.e("manufacturerData data:" + Arrays.bytesToHexString(data));
                if (data != null && data.length > 19) {
                    // Byte 18 packs two nibbles: the high one must be 0x1 for the key to be read,
                    // and the low one is the key length. Example: 0x15 gives length 5, so bytes 19
                    // to 23 become the key.
                    byte webFlagAndProKeyLen = data[18];
                    //前4bit 后4bit
                    int proKeyLen = webFlagAndProKeyLen & 0b00001111;
                    int webUseFlag = webFlagAndProKeyLen & 0b11110000;
                    if (webUseFlag == 0b00010000) {
                        // Arrays.copyOfRange pads with zero bytes when 19 + proKeyLen runs past
                        // the array's end, so a short advert gives a key with trailing NUL
                        // characters rather than an exception; the bytes are decoded with the
                        // platform default charset.
                        byte[] productKeyData = java.util.Arrays.copyOfRange(data, 19, 19 + proKeyLen);
                        MeshLogger.e("webId: " + new String(productKeyData));
                        setProductKey(new String(productKeyData));
                        if (data.length >= 27) {
                            // Masking with 0xFF reads the byte unsigned, so 0xFF gives 255 rather
                            // than -1.
                            int productVersion = data[26] & 0xFF;
                            setProductVersion(productVersion);
                        }
                        return new String(productKeyData);
                    }
                }
            }
        } else if ("ZDK".equalsIgnoreCase(deviceName) && getScanResult() != null) {
            ScanRecord scanRecord = getScanResult().getScanRecord();
            if (scanRecord != null) {
                byte[] data = scanRecord.getManufacturerSpecificData(0xA29);
                if (data != null && data.length > 10) {
                    // The version is the high nibble and low nibble of byte 1, then byte 0
                    // unsigned: data[1] = 0x12 and data[0] = 0x05 give "1.2.5". It is set even
                    // when no web key follows.
                    String mVersion = ((data[1] & 0xff) >> 4) + "." + (data[1] & 0b00001111) + "." + (data[0] & 0xff);
                    Log.e("mVersion: ", mVersion);
                    setVersion(mVersion);
                    // Byte 2 has the same layout as byte 18 in the mesh branch: the low nibble is
                    // the key length, and a high nibble of 0x1 means the key sits at byte 3
                    // onward.
                    int productKeyLen = data[2] & 0b00001111;
                    boolean useWebCode = (data[2] & 0b11110000) == 0b00010000;
                    // The byte right after the key is an optional tag. A high nibble of 0x2 with a
                    // low nibble of 0x1 means the next byte is the otherType code, stored as its
                    // signed decimal value, so 2 becomes "2" and matches isLocalSingleBleProduct.
                    // Both index checks prevent a read past the end.
                    if (3 + productKeyLen < data.length
                            && (data[3 + productKeyLen] & 0b11110000) == 0b00100000) {
                        if ((data[3 + productKeyLen] & 0b00001111) == 0b00000001
                                && 3 + productKeyLen + 1 < data.length) {
                            setOtherType(String.valueOf(data[3 + productKeyLen + 1]));
                        }
                    }
                    //通过productKeyLen 获取productKey的值
                    if (useWebCode) {
                        //获取productkey
                        byte[] productKeyData = java.util.Arrays.copyOfRange(data, 3, 3 + productKeyLen);
                        setProductKey(new String(productKeyData));
                        return new String(productKeyData);
                    }
                }
            }
        } else {
            return this.getWebProductKey();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent fields go first, matching the Parcel constructor's super(in) call before it reads
        // these six.
        super.writeToParcel(parcel, i);
        parcel.writeLong(mTimestampNanos);
        parcel.writeString(productName);
        parcel.writeString(productIcon);
        parcel.writeString(domain);
        parcel.writeString(product_platform);
        parcel.writeString(deviceName);
    }

    @Override
    public String toString() {
        // productKey and token come through the parent's getters because those fields are private
        // there; the UUID prints as a decimal byte list.
        return "ProductScanDevice{" +
                "productKey='" + this.getProductKey() + '\'' +
                ", productName='" + productName + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", domain='" + domain + '\'' +
                ", product_platform='" + product_platform + '\'' +
                ", mTimestampNanos=" + mTimestampNanos +
                ", state=" + state +
                ", isSelected=" + isSelected +
                ", errCode=" + errCode +
                ", token=" + getToken() +
                ", desc='" + desc + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", wifiPassword='" + wifiPassword + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", meshAddress=" + meshAddress +
                ", deviceUUID=" + java.util.Arrays.toString(deviceUUID) +
                ", deviceKey='" + deviceKey + '\'' +
                ", cpsData='" + cpsData + '\'' +
                '}' + " ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hides the parent's CREATOR, so unparceling through this type builds a ProductScanDevice and
     * reads the appended fields.
     */
    public static final Creator<ProductScanDevice> CREATOR = new Creator<ProductScanDevice>() {
        @Override
        public ProductScanDevice createFromParcel(Parcel in) {
            return new ProductScanDevice(in);
        }

        @Override
        public ProductScanDevice[] newArray(int size) {
            return new ProductScanDevice[size];
        }
    };
}
