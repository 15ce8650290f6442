/*
 * When the button is pressed, reads the trimmed account and the raw password and signs in through
 * the cloud login manager with a phone auth provider, showing a loading state meanwhile. On
 * success the authorization is saved, the launcher starts in a fresh task and this screen
 * finishes. On failure the loading state ends and the cloud's message appears in the error text.
 * Every view change is posted through runOnUiThread, so the callbacks may arrive on any thread.
 */
package com.lanmenex.smartlife.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanmenex.smartlife.R;
import com.lanmenex.smartlife.common.core.BaseActivity;
import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.sdk.WCloudLoginManager;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.login.WCloudPhoneAuthProvider;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;

/**
 * Password login: the authorization is stored and the launcher opens.
 */
@Route(path = "/login/login")
public class LoginActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.main_login_activity;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        // Only the account is trimmed; spaces in the password are sent as typed.
        findViewById(R.id.login_button).setOnClickListener(v -> login(
                ((EditText) findViewById(R.id.login_account)).getText().toString().trim(),
                ((EditText) findViewById(R.id.login_password)).getText().toString()));
    }

    @Override
    public void initData() {
    }

    private void login(String account, String password) {
        showLoading();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(account, password, null),
                new AuthProviderListener<WCloudAuthorization>() {
                    @Override
                    public void httpSuccessCallback(WCloudAuthorization authorization) {
                        // Saved before the launcher is started, since the launcher checks for a
                        // logged-in authorization when it is created.
                        AppDataRepository.saveTokenInfo(authorization);
                        runOnUiThread(() -> {
                            hideLoading();
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // launcher cannot return to this form.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        });
                    }

                    @Override
                    public void httpFailureCallback(WCloudHTTPError error) {
                        runOnUiThread(() -> {
                            // The fields keep their input, so the user can correct it and press
                            // the button again.
                            hideLoading();
                            ((TextView) findViewById(R.id.login_error)).setText(error.getErrorMsg());
                        });
                    }
                });
    }
}
