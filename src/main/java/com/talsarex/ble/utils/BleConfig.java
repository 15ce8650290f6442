/*
 * Holds UUID constants for the products' GATT services, characteristics and descriptors. Short
 * 16-bit values are expanded through uuid16 into full 128-bit UUIDs; the rest are written out
 * whole.
 */
package com.talsarex.ble.utils;

import java.util.UUID;

/**
 * Services, characteristics and descriptors of the products: the Bluetooth mesh ones, the mesh
 * chip's online-status, OTA and flex services, the vendor HF and ZDK services, and the JieLi OTA
 * service.
 */
public final class BleConfig {

    public static final UUID SERVICE_PROVISION = uuid16("1827");
    public static final UUID CHARACTERISTIC_PB_IN = uuid16("2ADB");
    public static final UUID CHARACTERISTIC_PB_OUT = uuid16("2ADC");
    public static final UUID SERVICE_PROXY = uuid16("1828");
    public static final UUID CHARACTERISTIC_PROXY_IN = uuid16("2ADD");
    public static final UUID CHARACTERISTIC_PROXY_OUT = uuid16("2ADE");
    public static final UUID DESCRIPTOR_CFG_UUID = uuid16("2902");
    /**
     * These four share one 128-bit base and differ only in the last group, so they are written in
     * full rather than through uuid16.
     */
    public static final UUID SERVICE_ONLINE_STATUS = UUID.fromString("00010203-0405-0607-0809-0A0B0C0D1A10");
    public static final UUID CHARACTERISTIC_ONLINE_STATUS = UUID.fromString("00010203-0405-0607-0809-0A0B0C0D1A11");
    public static final UUID SERVICE_UUID_OTA = UUID.fromString("00010203-0405-0607-0809-0A0B0C0D1912");
    public static final UUID CHARACTERISTIC_UUID_OTA = UUID.fromString("00010203-0405-0607-0809-0A0B0C0D2B12");
    public static final UUID SERVICE_MESH_FLEX = uuid16("7FDD");
    public static final UUID UUID_JIELIOTA_SERVICE = uuid16("AE00");
    public static final UUID UUID_JIELIOTA_WRITE = uuid16("AE01");
    public static final UUID UUID_JIELIOTA_NOTIFICATION = uuid16("AE02");
    public static final UUID BLE_HF_SERVICE_UUID = uuid16("FFF0");
    public static final UUID BLE_HF_WRITE_CHARACTERISTIC_UUID = uuid16("FFF2");
    public static final UUID BLE_HF_NOTIFY_CHARACTERISTIC_UUID = uuid16("FFF1");
    public static final UUID ZDK_BLE_PROVING_SERVICE_UUID = uuid16("FF27");
    public static final UUID ZDK_BLE_PROXY_SERVICE_UUID = uuid16("FF28");

    /**
     * No instances are made; the class only holds constants.
     */
    private BleConfig() {
    }

    private static UUID uuid16(String shortUuid) {
        // Inserts the short value into the Bluetooth base UUID, so "1827" becomes
        // 00001827-0000-1000-8000-00805F9B34FB. The argument must be four hex digits for the first
        // group to have eight.
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805F9B34FB");
    }
}
