/*
 * Model for the splash screen that returns any stored login and empties the local device table on
 * request. When a stored authorization exists, it also calls authenticate on it through a fresh
 * WCloudLoginManager. Both callbacks of that call are empty, so the method returns the stored
 * value whether authentication succeeds or fails.
 */
package com.lanmenex.smartlife.main;

import android.app.Application;

import com.lanmenex.smartlife.common.mvvm.model.BaseModel;
import com.lanmenex.smartlife.data.database.AppDatabase;
import com.lanmenex.smartlife.sdk.WCloudLoginManager;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.login.WCloudCacheProvider;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;

/**
 * MVVM：Model
 *
 */
public class SplashModel extends BaseModel {

    public SplashModel(Application application) {
        super(application);
    }

    @Override
    public WCloudAuthorization getLoggedInAuthorization() {
        WCloudAuthorization wCloudAuthorization = super.getLoggedInAuthorization();
        if (wCloudAuthorization != null) {
            new WCloudCacheProvider(wCloudAuthorization)
                    .authenticate(WCloudLoginManager.initialize(), new AuthProviderListener<WCloudAuthorization>() {
                        @Override
                        public void httpSuccessCallback(WCloudAuthorization response) {}

                        @Override
                        public void httpFailureCallback(WCloudHTTPError argHTTPError) {}
                    });
        }
        return wCloudAuthorization;
    }

    /**
     * Removes every device row through the DAO of the app database singleton, running on the
     * caller's thread.
     */
    public void clearDeviceDao(){
       AppDatabase.getInstance(mApplication).deviceDao().clear();
    }
}
