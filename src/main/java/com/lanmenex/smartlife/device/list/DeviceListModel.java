package com.lanmenex.smartlife.device.list;

import android.app.Application;

import com.lanmenex.smartlife.common.mvvm.model.BaseModel;

/**
 * MVVM model of the add-device screen.
 */
public class DeviceListModel extends BaseModel {

    public DeviceListModel(Application application) {
        super(application);
    }
}
