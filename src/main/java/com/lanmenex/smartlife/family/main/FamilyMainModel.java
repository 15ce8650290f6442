package com.lanmenex.smartlife.family.main;

import android.app.Application;

import com.lanmenex.smartlife.common.mvvm.model.BaseModel;

/**
 * MVVM model of the home tab.
 */
public class FamilyMainModel extends BaseModel {

    public FamilyMainModel(Application application) {
        super(application);
    }
}
