/*
 * Holds one BLE device's identity and connection details (address, type codes, product key and
 * version, token, connection flags and last reason and status) and lets the object be passed
 * through an Android Parcel. Static checks classify a device from its deviceType string and its
 * otherType code, and getDeviceId derives the id from the address for mesh devices. Equality and
 * hashing use the MAC address alone, so hash-based collections deduplicate devices by address. The
 * Parcel constructor and writeToParcel must keep the same field order, and subclasses append their
 * own fields after this class's.
 */
package com.talsarex.ble.mode;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talsarex.ble.gatt.manager.BaseBleManager;
import com.talsarex.ble.scanner.ScanResult;

import java.util.Objects;

public class ProductDevice implements Parcelable, Cloneable {


    private String mDeviceId; //设备ID
    private String mDeviceType; //设备类型
    /**
     * A string code compared with "0", "1" and "2" by the static otherType checks;
     * ProductScanDevice can fill it from advertising data.
     */
    private String otherType;
    private String token;
    private String version;
    private boolean actionConnect; //是否主动连接设备

    /**
     * Written and read only through setProvision and isProvision.
     */
    private int connectGrade;

    private String retryTimes;
    private String productKey; //产品ID
    private Integer productVersion = 0; //产品版本
    private String homeId;
    private String macAddress; //设备mac

    private BaseBleManager bleManager;
    /**
     * reason and bleStatus start at Integer.MIN_VALUE, so a caller can tell a value that was never
     * set from a real one such as 0.
     */
    private int reason = Integer.MIN_VALUE;
    private int bleStatus = Integer.MIN_VALUE;
    private String message;

    /**
     * 蓝牙设备信息
     */
    private BluetoothDevice bluetoothDevice;
    private ScanResult scanResult;

    /**
     * True for any non-null device whose type is not exactly "local_ble", and a null type counts
     * too; for every non-null device, exactly one of isMeshProduct and isLocalBleProduct is true.
     */
    public static boolean isMeshProduct(ProductDevice device) {
        return device != null && !TextUtils.equals("local_ble", device.getDeviceType());
    }

    public static boolean isLocalBleProduct(ProductDevice device) {
        return device != null && TextUtils.equals("local_ble", device.getDeviceType());
    }

    /**
     * These three checks look only at otherType: "2", "0" and "1" each match one check, and any
     * other value, including null, matches none; deviceType plays no part.
     */
    public static boolean isLocalSingleBleProduct(ProductDevice device) {
        return device != null && TextUtils.equals("2", device.getOtherType());
    }

    public static boolean isHFBleProduct(ProductDevice device) {
        return device != null && TextUtils.equals("0", device.getOtherType());
    }

    public static boolean isBKBleProduct(ProductDevice device) {
        return device != null && TextUtils.equals("1", device.getOtherType());
    }

    public static final int GRADE_CLOSE = 3;

    public ProductDevice() {
    }

    /**
     * bluetoothDevice must be non-null, because its address is copied into macAddress at once, and
     * that copy becomes the equality key.
     */
    public ProductDevice(BluetoothDevice bluetoothDevice, ScanResult scanResult) {
        this.bluetoothDevice = bluetoothDevice;
        this.macAddress = bluetoothDevice.getAddress();
        this.scanResult = scanResult;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a read moved or added without
     * the matching write shifts every later field. bleManager and homeId are not read, so they
     * come back null.
     */
    protected ProductDevice(Parcel in) {
        this.retryTimes = in.readString();
        this.productKey = in.readString();
        this.macAddress = in.readString();
        this.mDeviceType = in.readString();
        this.token = in.readString();
        this.retryTimes = in.readString();
        this.version = in.readString();
        this.productVersion = in.readInt();
        this.otherType = in.readString();
        this.mDeviceId = in.readString();
        this.connectGrade = in.readInt();
        this.actionConnect = in.readByte() != 0;
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.scanResult = in.readParcelable(ScanResult.class.getClassLoader());
        this.reason = in.readInt();
        this.bleStatus = in.readInt();
        this.message = in.readString();
    }

    public ProductDevice(String macAddress, String deviceType) {
        this.macAddress = macAddress;
        this.mDeviceType = deviceType;
    }

    public ProductDevice(String deviceId, String macAddress, String deviceType) {
        this.macAddress = macAddress;
        this.mDeviceId = deviceId;
        this.mDeviceType = deviceType;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    /**
     * Example: a mesh device with macAddress "AA:BB:CC:DD:EE:FF" reports "AABBCCDDEEFF" whatever
     * setDeviceId stored, while a "local_ble" device returns the stored id.
     */
    public String getDeviceId() {
        // A mesh device's id is its address; without one, the id that was set stands.
        if (isMeshProduct(this) && macAddress != null) {
            return macAddress.replace(":", "");
        }
        return mDeviceId;
    }

    public void setBleManager(BaseBleManager bleManager) {
        this.bleManager = bleManager;
    }

    public BaseBleManager getBleManager() {
        return bleManager;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setActionConnect(boolean actionConnect) {
        this.actionConnect = actionConnect;
    }

    public boolean isActionConnect() {
        return actionConnect;
    }

    /**
     * Also replaces macAddress, which changes equals and hashCode, so a device should not be
     * changed this way while it is held in a HashSet or used as a map key.
     */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        this.macAddress = bluetoothDevice.getAddress();
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setProvision(int gradeClose) {
        this.connectGrade = gradeClose;
    }

    public int isProvision() {
        return connectGrade;
    }

    public void setOtherType(String string) {
        this.otherType = string;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductVersion(Integer productVersion) {
        this.productVersion = productVersion;
    }

    public Integer getProductVersion() {
        return productVersion;
    }

    public String getOtherType() {
        return otherType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(String retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * True when either the address or the type is null or the empty string.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.macAddress) || TextUtils.isEmpty(this.mDeviceType);
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getBleStatus() {
        return bleStatus;
    }

    public void setBleStatus(int bleStatus) {
        this.bleStatus = bleStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Compares MAC addresses only: instances with different ids, types or states but the same
     * address are equal, and two instances with null addresses are equal as well.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductDevice)) return false;
        ProductDevice product = (ProductDevice) o;
        return Objects.equals(this.macAddress, product.macAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(macAddress);
    }

    @Override
    public ProductDevice clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy of the runtime class, so a ProductScanDevice clones as
        // one; the copy shares bluetoothDevice, scanResult and bleManager with the original.
        return (ProductDevice) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.retryTimes);
        parcel.writeString(this.productKey);
        parcel.writeString(this.macAddress);
        parcel.writeString(this.mDeviceType);
        parcel.writeString(this.token);
        parcel.writeString(this.retryTimes);
        parcel.writeString(this.version);
        parcel.writeInt(this.productVersion);
        parcel.writeString(this.otherType);
        parcel.writeString(this.mDeviceId);
        parcel.writeInt(this.connectGrade);
        parcel.writeByte((byte) (this.actionConnect ? 1 : 0));
        parcel.writeParcelable(this.bluetoothDevice, i);
        parcel.writeParcelable(this.scanResult, i);
        parcel.writeInt(this.reason);
        parcel.writeInt(this.bleStatus);
        parcel.writeString(this.message);
    }

    /**
     * Parcelable requires this factory to rebuild instances; a subclass declares its own CREATOR
     * so that it is rebuilt as its own type.
     */
    public static final Creator<ProductDevice> CREATOR = new Creator<ProductDevice>() {
        @Override
        public ProductDevice createFromParcel(Parcel in) {
            return new ProductDevice(in);
        }

        @Override
        public ProductDevice[] newArray(int size) {
            return new ProductDevice[size];
        }
    };
}
