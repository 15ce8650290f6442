/*
 * Builds mesh messages with the ZDK vendor command factories, the scheduler codec, node reset,
 * model publication status parsing and the light scene update, and checks their bytes and reply
 * opcodes. Outgoing frames are compared as hex against expected strings, so each string is a
 * worked layout. In the ZDK frames that layout is a tid byte at index 0, the product id "0107" low
 * byte first as 07 01, a two-byte type, then the values. Status messages are checked the other way
 * round, by parsing fixed byte arrays and reading the fields back.
 */
package com.talsarex.ble.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talsarex.ble.mesh.base.core.message.MeshMessage;
import com.talsarex.ble.mesh.base.core.message.Opcode;
import com.talsarex.ble.mesh.base.core.message.config.ModelPublicationStatusMessage;
import com.talsarex.ble.mesh.base.core.message.config.NodeResetMessage;
import com.talsarex.ble.mesh.base.core.message.scheduler.SchedulerActionStatusMessage;
import com.talsarex.ble.mesh.base.core.message.vendor.light.LightVendorScene;
import com.talsarex.ble.mesh.base.core.message.vendor.light.SceneVendorModeSet;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.alert.DataParse;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.alert.AlertVendorCommand;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.other.ColorfulLightCommand;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.other.OtherCommand;
import com.talsarex.ble.mesh.base.core.message.vendor.zdk.radar.RadarVendorCommand;
import com.talsarex.ble.mesh.base.entity.Scheduler;
import com.talsarex.ble.mesh.base.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class MeshMessageTest {

    /**
     * Uppercase hex with one space between bytes, the form of every expected frame string below.
     */
    private static String hex(MeshMessage message) {
        return Arrays.bytesToHexString(message.getParams(), " ");
    }

    @Test
    public void zdkSetMessagesCarryTidPidTypeIdAndPayload() {
        MeshMessage acked = AlertVendorCommand.setOnOff("0107", 5, 1, true);
        // Bytes 3 and 4 (00 00) are the type field, against 00 05 for the radar light and scene
        // setters and FE 00 for the status query below; the final 01 is the payload.
        assertEquals("00 07 01 00 00 01", hex(acked));
        assertEquals(Opcode.VD_MESH_ZDK_SET.value, acked.getOpcode());
        // An acknowledged set expects a ZDK status reply, while the unacknowledged form below uses
        // the non-ack opcode and OPCODE_INVALID as its response opcode.
        assertEquals(Opcode.VD_MESH_ZDK_STATUS.value, acked.getResponseOpcode());
        assertEquals(5, acked.getDestinationAddress());
        // Tid position 0 matches the leading 00 of every ZDK frame in these tests.
        assertEquals(0, acked.getTidPosition());
        MeshMessage unacked = AlertVendorCommand.setOnOff("0107", 5, 1, false);
        assertEquals(Opcode.VD_MESH_ZDK_SET_NON_ACK.value, unacked.getOpcode());
        assertEquals(MeshMessage.OPCODE_INVALID, unacked.getResponseOpcode());
        // With two common modes, setCommonModel gives null instead of a message.
        assertNull(AlertVendorCommand.setCommonModel("0107", 5, new int[]{1, 2}, true));
    }

    @Test
    public void radarColourfulLightAndGroupCommandsLayOutTheirValues() {
        // 300 is written low byte first as 2C 01, after the type 00 05 and the mode byte 01.
        assertEquals("00 07 01 00 05 01 2C 01", hex(RadarVendorCommand.setRadarLightModelAndTime("0107", 3, 1, 300, true)));
        LinkedHashMap<String, Object> all = new LinkedHashMap<>();
        // 300 and 600 are the only values above 255, so they are the two-byte entries in the frame
        // below.
        int[] values = {1, 2, 3, 4, 300, 600, 7, 8, 9, 10};
        for (int i = 0; i < values.length; i++) {
            all.put("k" + i, values[i]);
        }
        // Type 00 FF, then the values in insertion order: 01 02 03 04 as single bytes, 300 and 600
        // as 2C 01 and 58 02, then 07 08 09 0A, and a closing 00 not taken from the map. The keys
        // are arbitrary, so the expected layout rests on the order the LinkedHashMap keeps.
        assertEquals("00 07 01 00 FF 01 02 03 04 2C 01 58 02 07 08 09 0A 00",
                hex(RadarVendorCommand.setRadarAllSetting("0107", 3, all, true)));
        assertEquals("00 07 01 FE 00 00", hex(RadarVendorCommand.getRadarAllStatus("0107", 3, true)));
        // After type 00 05, the values 0x91, 80 (0x50) and 5 each take one byte.
        assertEquals("00 07 01 00 05 91 50 05", hex(ColorfulLightCommand.INSTANCE.setSceneParam("0107", 3, 0x91, 80, 5, false)));
        // The group addresses 0xC001 and 0xC002 appear low byte first as 01 C0 and 02 C0, after
        // type 82 00 and one 01 byte.
        assertEquals("00 07 01 82 00 01 01 C0 02 C0",
                hex(OtherCommand.INSTANCE.syncDevGroup("0107", java.util.Arrays.asList(0xC001, 0xC002), 3, true)));
    }

    @Test
    public void aSchedulerEntrySurvivesItsTenBytesAndTheTimerSync() {
        Scheduler scheduler = new Scheduler(3, 0x64, 0xFFF, 0, 7, 30, 0, 0x1F, 1, 0, 0x0102);
        byte[] bytes = scheduler.toBytes();
        // An entry serialises to exactly 10 bytes, and fromBytes rebuilds one that serialises
        // identically.
        assertEquals(10, bytes.length);
        assertArrayEquals(bytes, Scheduler.fromBytes(bytes).toBytes());
        // One byte short of 10, fromBytes returns null rather than a partial entry.
        assertNull(Scheduler.fromBytes(new byte[9]));
        byte[] sync = OtherCommand.INSTANCE.syncDevTimer("0107", scheduler, 3, true).getParams();
        // Five ZDK header bytes plus 11 more; the first byte after the header is 2.
        assertEquals(5 + 11, sync.length);
        assertEquals(2, sync[5]);
        SchedulerActionStatusMessage status = new SchedulerActionStatusMessage();
        // The status message parses the same 10-byte layout that toBytes writes.
        status.parse(bytes);
        assertArrayEquals(bytes, status.getScheduler().toBytes());
    }

    @Test
    public void nodeResetAndModelPublicationStatus() {
        NodeResetMessage reset = new NodeResetMessage(7);
        assertEquals(Opcode.NODE_RESET.value, reset.getOpcode());
        assertEquals(Opcode.NODE_RESET_STATUS.value, reset.getResponseOpcode());
        assertEquals(7, reset.getDestinationAddress());

        ModelPublicationStatusMessage publication = new ModelPublicationStatusMessage();
        // Asserted below: publish address 0xC001 from bytes 3 and 4; app key index 0x234, the low
        // 12 bits of 0x1234; retransmit byte 0x2A = 42, split into count 42 & 7 = 2 and interval
        // steps 42 >> 3 = 5; and a two-byte SIG model id 0x1000 at the end.
        publication.parse(new byte[]{0, 0x02, 0x00, 0x01, (byte) 0xC0, 0x34, 0x12, 5, 0, 0x2A, 0x00, 0x10});
        Parcel parcel = Parcel.obtain();
        publication.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // writeToParcel puts one byte ahead of the publication, and it must be read off before
        // readParcelable.
        parcel.readByte();
        com.talsarex.ble.mesh.base.entity.ModelPublication read =
                parcel.readParcelable(com.talsarex.ble.mesh.base.entity.ModelPublication.class.getClassLoader());
        assertEquals(0xC001, read.publishAddress);
        assertEquals(0x234, read.appKeyIndex);
        assertEquals(2, read.retransmitCount);
        assertEquals(5, read.retransmitIntervalSteps);
        assertEquals(0x1000, read.modelId);
        assertTrue(read.sig);
        ModelPublicationStatusMessage vendor = new ModelPublicationStatusMessage();
        // The same frame with a four-byte model id (11 02 01 00) parses as a vendor model, so sig
        // is false.
        vendor.parse(new byte[]{0, 0x02, 0x00, 0x01, (byte) 0xC0, 0x34, 0x12, 5, 0, 0x2A, 0x11, 0x02, 0x01, 0x00});
        assertFalse(vendor.getPublication().sig);
    }

    @Test
    public void aSceneUpdateCarriesTheUpdateCodeAndAnAlertStatusIsRead() {
        // The 3 passed to updateDetail appears as 03, and the text "A" as its ASCII code 41.
        assertEquals("00 03 01 41", hex(SceneVendorModeSet.createInstance(new LightVendorScene().updateDetail(3, "A"))));
        // DataParse takes mode from index 5, on-off from index 6 and the common modes from all
        // remaining bytes.
        DataParse status = DataParse.parserParams(new DataParse(), new byte[]{0, 0, 0, (byte) 0xFE, 0, 2, 1, 3, 4, 5});
        assertEquals(Integer.valueOf(2), status.mode);
        assertEquals(Integer.valueOf(1), status.onoff);
        assertArrayEquals(new int[]{3, 4, 5}, status.commonModes);
    }
}
