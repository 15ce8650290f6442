/*
 * Reads the stored account name from the local database and asks the cloud reset-password manager
 * to change the password from the old one. The HTTP callback is turned into a ViewState for the
 * caller. Both calls stand alone; the caller passes the name from getUserName into
 * passwordResetByOldPassword.
 */
package com.lanmenex.smartlife.user.modify;

import android.app.Application;

import com.lanmenex.smartlife.common.mvvm.model.BaseModel;
import com.lanmenex.smartlife.data.OnViewStateCallback;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.data.database.AppDatabase;
import com.lanmenex.smartlife.data.database.entity.UserDetail;
import com.lanmenex.smartlife.sdk.WCloudResetPasswordManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.resetpassword.WCloudBaseResetPasswordProvider;

/**
 * MVVM model of the change-password screen.
 */
public class UserModifyPasswordModel extends BaseModel {

    public UserModifyPasswordModel(Application application) {
        super(application);
    }

    /** The signed-in user's account name, as the profile last stored it. */
    public String getUserName() {
        // With no stored profile the DAO result is null, and the name returned is then null too.
        UserDetail user = AppDatabase.getInstance(mApplication).userDao().getUser();
        return user == null ? null : user.getAccountName();
    }

    /**
     * The arguments go to the manager unchecked.
     */
    public void passwordResetByOldPassword(String userName, String oldPassword, String newPassword, OnViewStateCallback<Void> callback) {
        new WCloudResetPasswordManager().passwordReset(userName, oldPassword, newPassword, new WCloudBaseResetPasswordProvider(),
                new WCloudHttpCallback<Object>() {
                    @Override
                    public void httpSuccessCallback(Object result) {
                        // The server's result object is dropped; success carries no payload.
                        callback.onCallback(ViewState.ofSuccess(null));
                    }

                    @Override
                    public void httpFailureCallback(WCloudHTTPError error) {
                        // Failure passes the error's code and message into ViewState.ofError.
                        callback.onCallback(ViewState.ofError(error.getErrorCode(), error.getErrorMsg()));
                    }
                });
    }
}
