/*
 * Data holder for one device group as read from the cloud, filled and written by Gson through the
 * @SerializedName keys, which map snake_case JSON names onto the fields. Unannotated fields match
 * JSON keys spelled exactly like the field. The group's devices are held in two separate fields,
 * an id array and an object list, and the two setDeviceList overloads choose between them by
 * argument type. Beyond those overloads, the accessors only read or assign a field.
 */
package com.lanmenex.smartlife.sdk.device.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WCloudGroupInfo {

    @SerializedName("product_key")
    private String productKey;
    @SerializedName("product_icon")
    private String productIcon;
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("device_list")
    private String[] deviceList;
    private List<WCloudGroupDevice> devices;
    /**
     * Unannotated, so it binds to a JSON key spelled "label".
     */
    private String label;
    @SerializedName("mesh_mac")
    private String meshMac;
    /**
     * Unannotated, so it binds to a JSON key spelled "sort".
     */
    private long sort;
    @SerializedName("power_switch")
    private int powerSwitch;
    @SerializedName("extend")
    private Object extendField;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<WCloudGroupDevice> getDevices() {
        return devices;
    }

    public String[] getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(String[] deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Despite sharing the name of the array setter, this overload writes devices, not deviceList.
     * The two fields are independent, so setting one leaves the other as it was.
     */
    public void setDeviceList(List<WCloudGroupDevice> deviceList) {
        this.devices = deviceList;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMeshMac() {
        return meshMac;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setMeshMac(String meshMac) {
        this.meshMac = meshMac;
    }

    public int getPowerSwitch() {
        return powerSwitch;
    }

    public void setPowerSwitch(int powerSwitch) {
        this.powerSwitch = powerSwitch;
    }

    public void setExtendField(String extendField) {
        this.extendField = extendField;
    }

    public Object getExtendField() {
        return extendField;
    }

    @Override
    public String toString() {
        // Both device fields, sort and extendField are left out of this text, so two groups that
        // differ only in those fields print identically.
        return "WCloudGroupInfo{" +
                "productKey='" + productKey + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", createTime=" + createTime +
                ", label='" + label + '\'' +
                ", meshMac='" + meshMac + '\'' +
                ", powerSwitch=" + powerSwitch +
                '}';
    }
}
