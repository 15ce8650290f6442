package com.lanmenex.smartlife.sdk.device.entity;

/**
 * A paired device to bind into a house; also the body of the bind request.
 */
public class WCloudCreateDevice {

    private int house_id;
    private String device_id;
    private String device_name;
    private String product_key;
    private String time_zone_id;
    private String mac;

    public int getHouse_id() {
        return house_id;
    }

    public void setHouse_id(int house_id) {
        this.house_id = house_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public void setTime_zone_id(String time_zone_id) {
        this.time_zone_id = time_zone_id;
    }

    /** The Bluetooth address of the device, kept by the cloud for the app's connections. */
    public void setMac(String mac) {
        this.mac = mac;
    }
}
