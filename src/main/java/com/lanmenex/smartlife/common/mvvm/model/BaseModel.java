/*
 * Base model for the view models: it holds the application and reads the logged-in authorization
 * from the shared data repository.
 */
package com.lanmenex.smartlife.common.mvvm.model;

import android.app.Application;

import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;

/**
 * MVVM model: the data a view model works with.
 */
public class BaseModel {

    protected Application mApplication;

    public BaseModel(Application application) {
        mApplication = application;
    }

    /**
     * Reads the repository on every call, so the result follows logins and logouts made after this
     * model was built.
     */
    public WCloudAuthorization getLoggedInAuthorization() {
        return AppDataRepository.getLoggedInAuthorization();
    }
}
