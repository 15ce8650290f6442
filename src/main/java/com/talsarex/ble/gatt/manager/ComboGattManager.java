/*
 * Manages one BLE link to a combo device: it finds a main write/notify pair and an OTA
 * write/notify pair by looking up their services, then requests the MTU and subscribes to
 * notifications in init. All write requests and notification callbacks run on a Handler bound to
 * the shared HandlerThread's looper. For devices of type "2", notifications first go through a
 * JSON auth handshake (getToken, then parseData, then sendAuthCode, then writeData) until an
 * errCode of 0 sets isAuth; after that the data is forwarded to BleMultipleManager.
 * isRequiredSupported must run before init, because init only subscribes characteristics that
 * lookup has cached; deviceDisconnected clears them again.
 */
package com.talsarex.ble.gatt.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.talsarex.ble.gatt.GattWriteCallback;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.nrf.BleManager;
import com.talsarex.ble.nrf.data.MinMtuSplitter;
import com.talsarex.ble.nrf.utils.ParserUtils;
import com.talsarex.ble.protocol.maiyuan.LightConstant;
import com.talsarex.ble.protocol.maiyuan.LightPdu;
import com.talsarex.ble.utils.BleConfig;
import com.talsarex.ble.utils.MeshLogger;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class ComboGattManager extends BaseBleManager {

    private final static int MTU_SINGLE_MAX = 243;

    private final static int MTU_HF_MAX = 243;

    private final static int MTU_SIZE_MAX = 123;

    /**
     * The OTA pair, the main pair and the main notify characteristic's config descriptor are all
     * filled by isRequiredSupported; deviceDisconnected nulls the OTA and main pairs.
     */
    private BluetoothGattCharacteristic otaWriteCharacteristic;
    private BluetoothGattCharacteristic otaNotifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattDescriptor proxyDesCharacteristic;

    /**
     * Uses the looper of the HandlerThread owned by BleMultipleManager, so callbacks from several
     * managers share that one thread.
     */
    private final Handler handler;

    /**
     * Only set to true by parseData when the device answers with errCode 0; deviceDisconnected
     * resets it.
     */
    private boolean isAuth = false;

    public ComboGattManager(Context context, ProductDevice product, BleMultipleManager bleMultipleManager) {
        super(context, product, bleMultipleManager);
        // Both branches end with the same values: a 243-byte MTU target and no sleep between
        // writes.
        if ("0".equalsIgnoreCase(product.getOtherType())) {
            maxMtu = MTU_SINGLE_MAX;
            sleepTime = 0;
        } else {
            maxMtu = MTU_HF_MAX;
            sleepTime = 0;
        }

        final HandlerThread handlerThread = bleMultipleManager.getHandlerThread();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Only takes effect if called before init, because init is where the MTU request is queued.
     */
    public ComboGattManager setMaxMtu(int mtu) {
        this.maxMtu = mtu;
        return this;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public boolean isAuth() {
        return isAuth;
    }

    @Override
    public boolean isRequiredSupported(BluetoothGatt gatt) {
        // Once the main pair is cached, lookup is skipped and the OTA pair is not refreshed.
        if (writeCharacteristic != null && notifyCharacteristic != null) {
           return true;
       }

        final BluetoothGattService otaService = gatt.getService(BleConfig.UUID_JIELIOTA_SERVICE);
        if (otaService != null) {
            otaWriteCharacteristic = otaService.getCharacteristic(BleConfig.UUID_JIELIOTA_WRITE);
            otaNotifyCharacteristic = otaService.getCharacteristic(BleConfig.UUID_JIELIOTA_NOTIFICATION);
        }

        final BluetoothGattService hfService = gatt.getService(BleConfig.BLE_HF_SERVICE_UUID);
        if (hfService != null) {
            writeCharacteristic = hfService.getCharacteristic(BleConfig.BLE_HF_WRITE_CHARACTERISTIC_UUID);
            notifyCharacteristic = hfService.getCharacteristic(BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID);
            proxyDesCharacteristic = notifyCharacteristic.getDescriptor(BleConfig.DESCRIPTOR_CFG_UUID);
        }

        // Returns true even when neither service exists, so a device that exposes only the OTA
        // service still connects, which is the case isOnOTAStatus detects.
        return true;
    }

    @Override
    public void deviceDisconnected(BleManager bleManager) {
        // Falls back to the default ATT MTU of 23 and drops auth. Clearing the main and OTA pairs
        // makes the next isRequiredSupported look them up again.
        overrideMtu(MTU_SIZE_DEFAULT);
        isAuth = false;
        notifyCharacteristic = null;
        writeCharacteristic = null;
        otaWriteCharacteristic = null;
        otaNotifyCharacteristic = null;
    }

    @Override
    public void deviceReady(BleManager bleManager) {

    }

    @Override
    public void init() {
        // Old "AZ" boards are named "AZ-xxx-001"
        boolean isOldVersion = false;
        // Example: "AZ-123-001" splits into three parts ending in "001" and counts as old, while
        // "AZ-123-002" does not; the log line is written for any name starting with "AZ".
        String name = mDevice.getBluetoothDevice().getName();
        if (name != null && name.startsWith("AZ")) {
            String[] strs = name.split("-");
            if (strs.length == 3 && strs[2].equals("001")) {
                isOldVersion = true;
            }
            LogUtils.e("BK 旧 板子");
        }

        // Provisioned devices (isProvision 1) of type "1", and old AZ boards, keep the default
        // MTU; all others request maxMtu, and the negotiated value is stored in mtu.
        if (mDevice.isProvision() == 1 && ("1".equalsIgnoreCase(mDevice.getOtherType()) || isOldVersion)) {
            LogUtils.e("BK 配网不申请mtu");
        } else {
            requestMtu(maxMtu).with((device, mtu1) -> mtu = mtu1).enqueue();
        }

        if (notifyCharacteristic != null) {
            // Data is dropped (only logged) until isDeviceReady; for type "2" each packet before
            // auth is read as handshake JSON and not forwarded.
            setNotificationCallback(notifyCharacteristic).setHandler(handler).with((device, data) -> {
                if (isDeviceReady) {
                    MeshLogger.e("notify:" + ParserUtils.parse(data.getValue()));
                    if ("2".equalsIgnoreCase(mDevice.getOtherType())) {
                        if (!isAuth) {
                            parseData(data.getValue());
                        } else {
                            BleMultipleManager.getInstance().notifyBleData(mDevice, data.getValue());
                        }
                    } else {
                        BleMultipleManager.getInstance().notifyBleData(mDevice, data.getValue());
                    }
                } else {
                    MeshLogger.e("notify: has not device ready");
                }
            });
            enableNotifications(notifyCharacteristic).done(device -> {
                MeshLogger.e("enableNotifications success:" + device.getAddress());
                // After the library enables notifications, the config descriptor is written again
                // by hand.
                writeCCCForPx();
            }).fail((device, status) -> MeshLogger.e("enableNotifications fail:" + device.getAddress())).enqueue();

        }

        if (otaNotifyCharacteristic != null) {
            // OTA notifications are forwarded without any auth check, so firmware updates work
            // before or without the handshake.
            setNotificationCallback(otaNotifyCharacteristic).setHandler(handler).with((device, data) -> {
                if (isDeviceReady) {
                    BleMultipleManager.getInstance().notifyBleData(mDevice, data.getValue());
                } else {
                    MeshLogger.e("notify: has not device ready");
                }
            });
            enableNotifications(otaNotifyCharacteristic).done(device -> MeshLogger.e("enableNotifications success:" + device.getAddress())).fail((device, status) -> MeshLogger.e("enableNotifications fail:" + device.getAddress())).enqueue();

        }
    }

    public void writeCCCForPx() {
        MeshLogger.e("write ccc in proxy service");
        if (proxyDesCharacteristic == null) {
            MeshLogger.e("UUID not find");
            return;
        }

        // 0x01 0x00 is the little-endian Client Characteristic Configuration value that turns
        // notifications on.
        writeDescriptor(proxyDesCharacteristic, new byte[]{0x01, 0x00}).setHandler(handler).enqueue();
    }

    public boolean isOnOTAStatus() {
        // True when only the OTA service was found, i.e. the device exposes no main notify
        // characteristic.
        return otaNotifyCharacteristic != null && notifyCharacteristic == null;
    }

    public void getToken() {
        // The token request goes only to type "2" devices; the reply arrives as a notification and
        // is handled by parseData.
        if ("2".equalsIgnoreCase(mDevice.getOtherType())) {
            final byte[] tx = new LightPdu().getToken();
            MeshLogger.e("getToken");
            writeData(tx);
        }
    }

    @Override
    public void writeData(byte[] tx) {
        try {
            // split() cuts tx into MTU-sized chunks; success or failure of the whole write is
            // reported through BleMultipleManager, while an exception thrown while building the
            // request is only printed and no result is reported.
            writeCharacteristic(writeCharacteristic, tx).split().setHandler(handler).done(device -> BleMultipleManager.getInstance().writeCallBack(mDevice, true)).fail((device, status) -> BleMultipleManager.getInstance().writeCallBack(mDevice, false)).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeDataWithCallBack(byte[] tx, GattWriteCallback writeCallBack) {
        try {
            // Switches to write-without-response for local single BLE products; the write type
            // stays set on the characteristic object for later writes too.
            if (ProductDevice.isLocalSingleBleProduct(mDevice)) {
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            writeCharacteristic(writeCharacteristic, tx).setHandler(handler).split().with((device, data) -> MeshLogger.e(String.valueOf(data)))
                    .done(device -> {
                        if (writeCallBack != null) {
                            writeCallBack.writeCallBack(mDevice, true);
                        }
                    }).fail((device, status) -> {
                        if (writeCallBack != null) {
                            writeCallBack.writeCallBack(mDevice, false);
                        }
                    }).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
            // no write characteristic (yet): the write fails
            if (writeCallBack != null) {
                writeCallBack.writeCallBack(mDevice, false);
            }
        }
    }

    @Override
    public void writeDataWithMinSize(byte[] tx, GattWriteCallback writeCallBack) {
        try {
            if (ProductDevice.isLocalSingleBleProduct(mDevice)) {
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            // Chunks with MinMtuSplitter instead of the default MTU-based split used by the other
            // write methods.
            writeCharacteristic(writeCharacteristic, tx).setHandler(handler).split(new MinMtuSplitter())
                    .with((device, data) -> MeshLogger.e(String.valueOf(data)))
                    .done(device -> {
                        if (writeCallBack != null) {
                            writeCallBack.writeCallBack(mDevice, true);
                        }
                    }).fail((device, status) -> {
                if (writeCallBack != null) {
                    writeCallBack.writeCallBack(mDevice, false);
                }
            }).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
            // no write characteristic (yet): the write fails
            if (writeCallBack != null) {
                writeCallBack.writeCallBack(mDevice, false);
            }
        }
    }

    @Override
    public void writeDataWithCallBack(byte[] tx, UUID uuid, UUID writeCharUUID, GattWriteCallback writeCallBack) {
        // Chooses the OTA or main characteristic whose UUID equals writeCharUUID, checking OTA
        // first; if neither matches, null is passed on, and the exception path here does not
        // invoke writeCallBack.
        BluetoothGattCharacteristic writeCharacteristic = null;
        if (otaWriteCharacteristic != null && otaWriteCharacteristic.getUuid().equals(writeCharUUID)) {
            writeCharacteristic = otaWriteCharacteristic;
        } else if (this.writeCharacteristic != null && this.writeCharacteristic.getUuid().equals(writeCharUUID)) {
            writeCharacteristic = this.writeCharacteristic;
        }

        try {
            writeCharacteristic(writeCharacteristic, tx).setHandler(handler).split()
                    .with((device, data) -> MeshLogger.e(String.valueOf(data)))
                    .done(device -> {
                        if (writeCallBack != null) {
                            writeCallBack.writeCallBack(mDevice, true);
                        }
                    }).fail((device, status) -> {
                if (writeCallBack != null) {
                    writeCallBack.writeCallBack(mDevice, false);
                }
            }).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseData(byte[] data) {
        // Needs at least 5 bytes: the first 2 are skipped and the rest is parsed as a JSON object
        // of strings; e.g. a 20-byte packet yields 18 bytes of JSON.
        if (data == null || data.length < 5) {
            return;
        }
        byte[] buf = Arrays.copyOfRange(data, 2, data.length);
        if (new String(buf).isEmpty()) {
            return;
        }
        MeshLogger.e("parse data:" + new String(buf));
        try {
            final Map<String, String> map = GsonUtils.getGson("MAP_GSON").fromJson(new String(buf), new TypeToken<Map<String, String>>() {
            }.getType());
            final String errCode = map.get(LightConstant.STRING_ERR_CODE);
            final String token = map.get(LightConstant.STRING_TOKEN);
            final String randCode = map.get(LightConstant.STRING_RAND_CODE);
            final String deviceId = map.get(LightConstant.STRING_DEVICE_ID);
            if (deviceId != null) {
                mDevice.setDeviceId(deviceId);
            }
            // A random code with a token in the same message means binding: the new token is
            // stored and a binding auth code is sent. Without a token, the stored token is used
            // and a bound auth code is sent.
            if (randCode != null) {
                if (token != null) {
                    mDevice.setToken(token);
                }
                sendAuthCode(randCode, token == null ? mDevice.getToken() : token, token != null);
            } else if (errCode != null) {
                if (Integer.parseInt(errCode) == 0) {
                    isAuth = true;
                    BleMultipleManager.getInstance().deviceConnectState(mDevice, true, false);
                } else {
                    disconnect().enqueue();
                }
            }
        } catch (Exception e) {
            MeshLogger.e(e.getMessage());
        }
    }

    private void sendAuthCode(String randCode, String token, boolean isBinding) {
        // Strips colons, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; randCode must be a
        // decimal long and token a hex string, otherwise parsing throws into parseData's catch.
        final String mac = mDevice.getMacAddress().replace(":", "");
        final String productKey = mDevice.getProductKey();
        final byte[] tx = isBinding
                ? new LightPdu().sendBindingAuthCode(mac, Long.parseLong(randCode), com.talsarex.ble.mesh.base.util.Arrays.hexToBytes(token), productKey)
                : new LightPdu().sendBoundAuthCode(mac, Long.parseLong(randCode), com.talsarex.ble.mesh.base.util.Arrays.hexToBytes(token), productKey);
        writeData(tx);
    }

}
