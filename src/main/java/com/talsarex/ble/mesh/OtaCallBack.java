package com.talsarex.ble.mesh;

/**
 * Results of the mesh GATT firmware update that MeshService runs.
 */
public interface OtaCallBack {

    void otaResult(boolean isSuccess);

    void otaMeshProgress(int type, int progress);
}
