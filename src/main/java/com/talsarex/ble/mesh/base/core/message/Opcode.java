package com.talsarex.ble.mesh.base.core.message;

/**
 * Opcodes of the messages the app sends and parses. SIG opcodes are stored byte-swapped (0x4980 for
 * 80 49); vendor opcodes are three bytes: the opcode byte, then the company id 0x0211 little-endian
 * (0x0211C0 for C0 11 02).
 */
public enum Opcode {
    NODE_RESET(0x4980),
    NODE_RESET_STATUS(0x4A80),
    VD_MESH_ZDK_SET(0x0211C0),
    VD_MESH_ZDK_SET_NON_ACK(0x0211C1),
    VD_MESH_ZDK_GET(0x0211C2),
    VD_MESH_ZDK_STATUS(0x0211C3),
    VD_MESH_DATA_SET_ACK(0x0211C4),
    VD_MESH_DATA_SET_NON_ACK(0x0211C5),
    VD_MESH_DATA_GET_ACK(0x0211C6),
    VD_MESH_STATUS(0x0211C7);

    public final int value;

    Opcode(int value) {
        this.value = value;
    }
}
