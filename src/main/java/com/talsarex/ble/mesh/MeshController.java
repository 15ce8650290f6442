package com.talsarex.ble.mesh;

/**
 * What the mesh stack is doing with the node it is connected to.
 */
public class MeshController {

    public enum Mode {
        MODE_IDLE,
        MODE_OTA
    }
}
