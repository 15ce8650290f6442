package com.lanmenex.smartlife.device.data;

/**
 * What a device set-up needs: the product, how it pairs, the Wi-Fi it joins and the house it joins.
 */
public class ConfigurationParams {

    private final String productKey;
    private final String productName;
    private final int prototype;
    private final String paringType;
    private final String wifiName;
    private final String wifiPassword;
    private final int houseId;

    public ConfigurationParams(String productKey, String productName, int prototype, String paringType, String wifiName,
                               String wifiPassword, int houseId) {
        this.productKey = productKey;
        this.productName = productName;
        this.prototype = prototype;
        this.paringType = paringType;
        this.wifiName = wifiName;
        this.wifiPassword = wifiPassword;
        this.houseId = houseId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    /** 6 and 7 are set-ups that start at a later step or need a BLE device. */
    public int getPrototype() {
        return prototype;
    }

    public String getParingType() {
        return paringType;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public int getHouseId() {
        return houseId;
    }
}
