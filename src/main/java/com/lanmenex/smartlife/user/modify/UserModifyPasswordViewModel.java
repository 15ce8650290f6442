/*
 * Backs the change-password screen. doFinish checks that all three fields are filled and match the
 * password pattern, then posts the result to regexContent. modifyPassword rejects a new password
 * that differs from the repeat or equals the old one, and otherwise shows loading and sends the
 * change through the model. On success it removes the stored "topic_id" and "auth" entries, clears
 * the user table and routes to the login screen.
 */
package com.lanmenex.smartlife.user.modify;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.RegexUtils;
import com.lanmenex.smartlife.common.SmartLifeApplication;
import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;
import com.lanmenex.smartlife.data.OnViewStateCallback;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.data.database.AppDatabase;
import com.lanmenex.smartlife.data.repository.data.SPUtils;
import com.lanmenex.smartlife.user.R;

public class UserModifyPasswordViewModel extends BaseViewModel<UserModifyPasswordModel> {
    /**
     * Posted asynchronously by doFinish. It is true only when every field is non-empty and matches
     * PASSWORD_REGEX.
     */
    public MutableLiveData<Boolean> regexContent = new MutableLiveData<>();

    /**
     * Accepts 6 to 16 ASCII letters and digits, but not all digits and not all letters. For
     * example, "abc123" passes, while "123456", "abcdef", "ab12" (too short) and "abc_12"
     * (underscore) all fail.
     */
    public static String PASSWORD_REGEX = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

    public UserModifyPasswordViewModel(Application application, UserModifyPasswordModel mModel) {
        super(application, mModel);
    }

    public MutableLiveData<Boolean> getRegexContent() {
        return regexContent;
    }

    /**
     * Only checks format. Whether the new and repeat fields are equal is checked later, in
     * modifyPassword.
     */
    public void doFinish(String oldPassword, String newPassword, String repeatPassword) {
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(repeatPassword)) {
            regexContent.postValue(false);
        } else {
            if(!RegexUtils.isMatch(PASSWORD_REGEX, oldPassword) || !RegexUtils.isMatch(PASSWORD_REGEX, newPassword) || !RegexUtils.isMatch(PASSWORD_REGEX, repeatPassword)){
                regexContent.postValue(false);
                return;
            }
            regexContent.postValue(true);
        }
    }

    public void modifyPassword(String oldPassword, String newPassword, String repeatPassword) {
        // Error code -2 means the new and repeat fields differ, and -1 means the new password
        // equals the old one. Both checks run before the loading state is posted, so a rejected
        // form never shows loading.
        if (!TextUtils.equals(newPassword, repeatPassword)) {
            getShowErrorViewEvent().postValue(ViewState.ofError(-2,
                    getApplication().getString(R.string.user_settings_password_error_tips)));
            return;
        }

        // 判断新旧密码是否一致
        if(TextUtils.equals(oldPassword,newPassword)){
            getShowErrorViewEvent().postValue(ViewState.ofError(-1,getApplication().getString(R.string.user_settings_password_same_tips)));
            return;
        }

        getShowLoadingViewEvent().postValue(true);
        // The loading state turns off in onComplete, after the success or error handler has run.
        OnViewStateCallback<Void> viewStateCallback = baseResponseViewState ->
                baseResponseViewState
                        .onSuccess(data -> {
                            SPUtils.get().remove("topic_id");
                            SPUtils.get().remove("auth");
                            AppDatabase.getInstance(SmartLifeApplication.getMainApplication())
                                    .userDao()
                                    .clear();
                            ARouter.getInstance().build("/login/login").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
                        })
                        .onError(getShowErrorViewEvent()::postValue)
                        .onComplete(data -> getShowLoadingViewEvent().postValue(false));
        // The account name is taken from the model, not from the form.
        mModel.passwordResetByOldPassword(mModel.getUserName(), oldPassword, newPassword,viewStateCallback);
    }
}
