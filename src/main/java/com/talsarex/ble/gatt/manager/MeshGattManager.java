/*
 * Runs the GATT side of a Bluetooth mesh link: it finds the provisioning, proxy, online-status and
 * OTA characteristics, turns on their notifications and sends mesh PDUs split into proxy SAR
 * segments. isRequiredSupported caches the characteristic references. init then needs those
 * references to register notification callbacks, which pass incoming data through notifyData to
 * the shared BleMultipleManager. Outgoing data enters at sendMeshData. It cuts the data to fit the
 * MTU and sends each piece to sendPvRequest or sendProxyRequest by the SAR type. All requests and
 * callbacks run on one handler built on the manager's handler thread. deviceDisconnected clears
 * the cached references so the next connection finds them again.
 */
package com.talsarex.ble.gatt.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.talsarex.ble.gatt.GattWriteCallback;
import com.talsarex.ble.gatt.OtaGattWriteCallback;
import com.talsarex.ble.mesh.base.core.ble.GattRequest;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.nrf.BleManager;
import com.talsarex.ble.utils.BleConfig;
import com.talsarex.ble.utils.MeshLogger;

import java.util.UUID;

public class MeshGattManager extends BaseBleManager {
    /**
     * Built on the looper of the thread owned by BleMultipleManager, so notification callbacks,
     * forwarded data and queued requests all run on that one thread.
     */
    private final Handler handler;

    /**
     * 517 is the largest ATT MTU that BLE allows, so init asks for the most the peer will accept.
     */
    private static final int MTU_SIZE_MAX = 517;
    /**
     * 23 is the default ATT MTU in BLE, restored on disconnect so a new link does not use an MTU
     * agreed on an old one.
     */
    private static final int MTU_SIZE_DEFAULT = 23;
    /**
     * Each of these references is set during service discovery and stays null when its service is
     * absent. The send and enable methods check for null and only log when a reference is missing.
     */
    private BluetoothGattCharacteristic provisionInCharacteristic, provisionOutCharacteristic;
    private BluetoothGattCharacteristic proxyInCharacteristic, proxyOutCharacteristic;
    private BluetoothGattCharacteristic otaInCharacteristic;
    private BluetoothGattDescriptor provisionDesCharacteristic, proxyDesCharacteristic;
    private BluetoothGattCharacteristic onlineOutCharacteristic;


    public MeshGattManager(Context context, ProductDevice device, BleMultipleManager bleManager) {
        super(context, device, bleManager);
        HandlerThread handlerThread = bleManager.getHandlerThread();
        handler = new Handler(handlerThread.getLooper());
        // Inherited delay in milliseconds, queued after every provisioning write in sendPvRequest.
        sleepTime = 200;

    }

    @Override
    public boolean isRequiredSupported(final BluetoothGatt gatt) {
        // Each lookup fills its fields only while they are still null, so a repeat call during one
        // connection keeps the references found first.
        final BluetoothGattService provisionService = gatt.getService(BleConfig.SERVICE_PROVISION);
        if (provisionService != null && provisionInCharacteristic == null) {
            provisionInCharacteristic = provisionService.getCharacteristic(BleConfig.CHARACTERISTIC_PB_IN);
            provisionOutCharacteristic = provisionService.getCharacteristic(BleConfig.CHARACTERISTIC_PB_OUT);
            provisionDesCharacteristic = provisionOutCharacteristic.getDescriptor(BleConfig.DESCRIPTOR_CFG_UUID);
        }

        final BluetoothGattService proxyService = gatt.getService(BleConfig.SERVICE_PROXY);
        if (proxyService != null && proxyInCharacteristic == null) {
            proxyInCharacteristic = proxyService.getCharacteristic(BleConfig.CHARACTERISTIC_PROXY_IN);
            proxyOutCharacteristic = proxyService.getCharacteristic(BleConfig.CHARACTERISTIC_PROXY_OUT);
            proxyDesCharacteristic = proxyOutCharacteristic.getDescriptor(BleConfig.DESCRIPTOR_CFG_UUID);
        }

        final BluetoothGattService onlineService = gatt.getService(BleConfig.SERVICE_ONLINE_STATUS);
        if (onlineService != null && onlineOutCharacteristic == null) {
            onlineOutCharacteristic = onlineService.getCharacteristic(BleConfig.CHARACTERISTIC_ONLINE_STATUS);
        }
        // The SERVICE_MESH_FLEX service is a fallback. Its proxy and provisioning characteristics
        // are read only when the standard proxy or provisioning service is missing.
        final BluetoothGattService proxyService4 = gatt.getService(BleConfig.SERVICE_MESH_FLEX);
        if(proxyService==null){
            if (proxyService4 != null && proxyInCharacteristic == null) {
                proxyInCharacteristic = proxyService4.getCharacteristic(BleConfig.CHARACTERISTIC_PROXY_IN);
                proxyOutCharacteristic = proxyService4.getCharacteristic(BleConfig.CHARACTERISTIC_PROXY_OUT);
                proxyDesCharacteristic = proxyOutCharacteristic.getDescriptor(BleConfig.DESCRIPTOR_CFG_UUID);
            }
        }

        if(provisionService==null){
            if (proxyService4 != null && provisionInCharacteristic == null) {
                provisionInCharacteristic = proxyService4.getCharacteristic(BleConfig.CHARACTERISTIC_PB_IN);
                provisionOutCharacteristic = proxyService4.getCharacteristic(BleConfig.CHARACTERISTIC_PB_OUT);
                provisionDesCharacteristic = provisionOutCharacteristic.getDescriptor(BleConfig.DESCRIPTOR_CFG_UUID);
            }
        }
        final BluetoothGattService otaService = gatt.getService(BleConfig.SERVICE_UUID_OTA);
        if (otaService != null && otaInCharacteristic == null) {
            otaInCharacteristic = otaService.getCharacteristic(BleConfig.CHARACTERISTIC_UUID_OTA);
        }
        // Returns true even when no service matched, so the connection goes ahead and the null
        // checks elsewhere handle absent characteristics.
        return true;
    }

    @Override
    public void deviceDisconnected(BleManager leManager) {
        // The references are cleared as well as the MTU because the null guards in
        // isRequiredSupported would otherwise keep stale objects from the old connection.
        overrideMtu(MTU_SIZE_DEFAULT);
        provisionInCharacteristic = null;
        provisionOutCharacteristic = null;
        proxyInCharacteristic = null;
        proxyOutCharacteristic = null;
        otaInCharacteristic = null;
        onlineOutCharacteristic = null;
        provisionDesCharacteristic = null;
        proxyDesCharacteristic = null;
    }


    @Override
    public void init() {
        // The MTU request is queued first, so the negotiated value is stored in mtu before the
        // notification setup and any later data writes that read it through getMtu.
        requestMtu(MTU_SIZE_MAX)
                .with((device, mtu) -> {
                    this.mtu = mtu;
                    MeshLogger.e("" + mtu);
                })
                .enqueue();
        if (onlineOutCharacteristic != null) {
            setNotificationCallback(onlineOutCharacteristic)
                    .setHandler(handler)
                    .with((device, data) -> {
                        // Checked again inside the callback because deviceDisconnected may have
                        // cleared the field after the callback was registered.
                        if (onlineOutCharacteristic!=null){
                            notifyData(onlineOutCharacteristic.getUuid(), data.getValue());
                        }

                    });
            enableNotifications(onlineOutCharacteristic).setHandler(handler).enqueue();
        } else {
            MeshLogger.e("onlineOutCharacteristic is null ");
        }
        if (provisionOutCharacteristic != null) {
            setNotificationCallback(provisionOutCharacteristic)
                    .setHandler(handler)
                    .with((device, data) -> {
                        if (provisionOutCharacteristic!=null){
                            notifyData(provisionOutCharacteristic.getUuid(), data.getValue());
                        }

                    });

            enableNotifications(provisionOutCharacteristic)
                    .setHandler(handler)
                    .done(device -> {
                        // Once provisioning notifications are enabled, the CCC descriptors of both
                        // services are written directly as well. writeCCCForPv and writeCCCForPx
                        // each skip their own descriptor if it was not found.
                        writeCCCForPx();
                        writeCCCForPv();
                    })
                    .enqueue();
        }
        if (proxyOutCharacteristic != null) {
            setNotificationCallback(proxyOutCharacteristic)
                    .setHandler(handler)
                    .with((device, data) -> {
                        if (proxyOutCharacteristic!=null){
                            notifyData(proxyOutCharacteristic.getUuid(), data.getValue());
                        }

                    });

            enableNotifications(proxyOutCharacteristic)
                    .setHandler(handler)
                    .done(device -> {
                        writeCCCForPx();
                    })
                    .enqueue();
        }
    }

    /**
     * Posts to the handler instead of calling straight through, so BleMultipleManager always gets
     * mesh data on the handler thread and tagged with this manager's mDevice.
     */
    void notifyData(UUID uuid, byte[] data) {
        if (handler != null) {
            handler.post(() -> BleMultipleManager.getInstance().notifyMeshData(mDevice, uuid, data));
        }
    }


    public int getMaximumPacketSize() {
        // Removes the 3-byte ATT write header (opcode plus handle). With the default MTU of 23
        // this gives 20 bytes per write.
        return getMtu() - 3;
    }

    /**
     * 描述BTSIG规格的Characteristic Config UUID
     */

    public void writeCCCForPx() {
        MeshLogger.e("write ccc in proxy service");
        if (proxyDesCharacteristic != null && proxyOutCharacteristic != null) {
            writeDescriptor(proxyDesCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    .setHandler(handler)
                    .enqueue();
        } else {
            MeshLogger.e("UUID not find");
        }
    }

    public void writeCCCForPv() {
        MeshLogger.e("write ccc in provision service");
        if (provisionDesCharacteristic != null && provisionOutCharacteristic != null) {
            writeDescriptor(provisionDesCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    .setHandler(handler)
                    .enqueue();
        } else {
            MeshLogger.e("UUID not find");
        }
    }

    /**
     * Writes the single byte 0x01 without waiting for a response, which switches on status
     * reporting from the online characteristic.
     */
    public void enableOnlineStatus() {
        MeshLogger.e("enableOnlineStatus");
        if (onlineOutCharacteristic != null) {
            onlineOutCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            writeCharacteristic(onlineOutCharacteristic, new byte[]{0x01})
                    .setHandler(handler)
                    .enqueue();
        } else {
            MeshLogger.e("enableOnlineStatus is uuid null");
        }
    }

    public void sendPvRequest(byte[] bytes) {
        if (provisionInCharacteristic != null) {
            // split() lets the request queue break data longer than the MTU into several writes.
            // Once the write finishes, a pause of sleepTime (200 ms) is queued.
            writeCharacteristic(provisionInCharacteristic, bytes)
                    .setHandler(handler)
                    .split()
                    .fail((device, status) -> {
                        MeshLogger.e("");
                    })
                    .done(device -> {
                        //当数据包round结束时会回调该方法，表示该数据包发送成功
                        MeshLogger.e("sendPvRequest success");
                    })
                    .then(device -> {
                        sleep(sleepTime)
                                .setHandler(handler)
                                .enqueue();
                    })
                    .enqueue();
        }
    }

    /**
     * When sleep is true, a 50 ms pause is queued after the write finishes, and a zero-length
     * pause otherwise. Unlike sendPvRequest, the data is not split, so each packet must already
     * fit in one write.
     */
    public void sendProxyRequest(byte[] bytes, boolean sleep) {
        MeshLogger.e("信息发过来了: "+"是否延时"+sleep);
        if (proxyInCharacteristic != null) {
            writeCharacteristic(proxyInCharacteristic, bytes)
                    .setHandler(handler)
                    .fail((device, status) -> {
                        MeshLogger.e("");
                    })
                    .done(device -> {
                        //当数据包round结束时会回调该方法，表示该数据包发送成功
                        MeshLogger.e("sendProxyRequest success");
                    })
                    .then(device -> {
                        sleep(sleep ? 50 : 0)
                                .setHandler(handler)
                                .enqueue();
                    })
                    .enqueue();
        } else {
            MeshLogger.e("sendProxyRequest：uuid is null");
        }
    }

    public void sendOTAData(final GattRequest request, final OtaGattWriteCallback listener) {
        if (otaInCharacteristic != null) {
            // The listener learns the outcome of each OTA chunk, true from done and false from
            // fail, together with the original request, so the caller can pace or retry the
            // transfer.
            writeCharacteristic(otaInCharacteristic, request.data)
                    .setHandler(handler)
                    .done(device -> {
                        listener.writeCallBack(mDevice, request, true);
                    })
                    .fail((device, status) -> {
                        listener.writeCallBack(mDevice, request, false);
                    })
                    .enqueue();
        } else {
            MeshLogger.e("sendOTAData uuid is null");
        }

    }

    public void sendMeshData(byte sar, byte[] data, boolean sleep) {
        int maximumPackageSize = getMaximumPacketSize();
        // A sar value of 0x03 marks provisioning PDUs, which go to the provisioning
        // characteristic. Every other value is routed to the proxy characteristic.
        boolean isPv = sar == 0x03;
        int proxySarPduDataLength = 1;
        // Each packet holds one SAR header byte plus up to maximumPackageSize - 1 bytes of data.
        // Example with MTU 23: 20-byte packets carry 19 data bytes, so a 19-byte PDU still goes
        // out as a single 20-byte packet.
        if (data.length > maximumPackageSize - proxySarPduDataLength) {
            //需要分包
            final int packetsCount = (int) Math.ceil((double) data.length / (maximumPackageSize - proxySarPduDataLength));
            // split mesh pdu into packets that mtu can contain. add the proxySarPdu prefix.
            for (int i = 0; i < packetsCount; i++) {
                final byte[] packet;
                if (i != packetsCount - 1) {
                    // SAR bits: 0x40 first segment, 0x80 continuation
                    final byte packetSar = i == 0 ? (byte) (sar | 0x40) : (byte) (sar | 0x80);
                    final byte[] packetData = new byte[maximumPackageSize];
                    packetData[0] = packetSar;
                    System.arraycopy(data, i * (maximumPackageSize - proxySarPduDataLength), packetData, proxySarPduDataLength, maximumPackageSize - proxySarPduDataLength);
                    packet = packetData;
                } else {
                    // SAR bits: 0xC0 last segment
                    final byte packetSar = (byte) (sar | 0xC0);
                    // The last packet is sized to the bytes left over plus the header, so it is
                    // never padded to the full packet size.
                    final byte[] packetData = new byte[data.length - (i * (maximumPackageSize - proxySarPduDataLength)) + proxySarPduDataLength];
                    packetData[0] = packetSar;
                    System.arraycopy(data, i * (maximumPackageSize - proxySarPduDataLength), packetData, proxySarPduDataLength, data.length - i * (maximumPackageSize - proxySarPduDataLength));
                    packet = packetData;
                }
                // Packets are queued in order one by one. For proxy data each packet brings its
                // own optional 50 ms pause, and for provisioning each brings the 200 ms sleepTime
                // pause.
                if (isPv) {
                    sendPvRequest(packet);
                } else {
                    sendProxyRequest(packet, sleep);
                }
            }
        } else {
            // just add the proxySarPdu prefix.
            final byte[] packetData = new byte[data.length + proxySarPduDataLength];
            // An unsegmented PDU carries the caller's sar value unchanged, with its top two bits
            // as passed in.
            packetData[0] = sar;
            System.arraycopy(data, 0, packetData, proxySarPduDataLength, data.length);
            if (isPv) {
                sendPvRequest(packetData);
            } else {
                sendProxyRequest(packetData, sleep);
            }
        }
    }

    @Override
    public void deviceReady(BleManager bleManager) {

    }

    @Override
    public void writeData(byte[] data) {

    }

    @Override
    public void writeDataWithCallBack(byte[] data, GattWriteCallback listener) {

    }

    @Override
    public void writeDataWithCallBack(byte[] data, UUID serviceUUID, UUID writeUUID, GattWriteCallback listener) {


    }

    @Override
    public void writeDataWithMinSize(byte[] mData, GattWriteCallback listener) {

    }

}
