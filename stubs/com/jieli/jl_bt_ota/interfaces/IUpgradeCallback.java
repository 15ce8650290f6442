/* Stand-in for the JieLi OTA SDK's upgrade events (see impl/BluetoothOTAManager). */
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IUpgradeCallback {
    void onStartOTA();

    void onProgress(int type, float progress);

    void onStopOTA();

    void onNeedReconnect(String devAddr);

    void onCancelOTA();

    void onError(BaseError error);
}
