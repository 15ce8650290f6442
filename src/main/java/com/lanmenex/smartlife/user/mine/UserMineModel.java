package com.lanmenex.smartlife.user.mine;

import android.app.Application;

import com.lanmenex.smartlife.common.mvvm.model.BaseModel;

/**
 * MVVM model of the "mine" tab.
 */
public class UserMineModel extends BaseModel {

    public UserMineModel(Application application) {
        super(application);
    }
}
