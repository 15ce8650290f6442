/*
 * Implements the account calls by building a request map, sending it through NetworkManager's
 * default service on the RxJava io scheduler, and relaying a BaseObserver's onSuccess or onFailure
 * to the caller's listener or callback. Several calls also update the shared WCloudSessionManager
 * singleton. Auth-code login and token refresh store the returned authorization before notifying
 * the caller, and sign-out clears both the authorization and the auth provider. refreshUserToken
 * uses getSecondsToExpiry to choose between reusing a stored authorization and asking the server
 * for a new one. Subclasses extend this class and override authenticate for their own login
 * source.
 */
package com.lanmenex.smartlife.sdk.login;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudLoginManager;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WCloudBaseAuthProvider implements WCloudAuthProvider {

    @Override
    public void login(String username, String password, AuthProviderListener<WCloudAuthorization> listener) {
        // Sends the credentials as a plain form map. Unlike authCodeLogin, the returned
        // authorization is only passed to the listener and is not stored in the session manager.
        Map map = new HashMap();
        map.put("username", username);
        map.put("password", password);
        // Only subscribeOn is applied, so this code does not move the listener call onto any
        // particular thread. The same pattern is used by every request below.
        NetworkManager.getInstance().getDefaultService().login(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudAuthorization>() {
                    @Override
                    public void onSuccess(WCloudAuthorization object) {
                        listener.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        listener.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void authCodeLogin(String auth_code, int user_type, String phone, WCloudHttpCallback<WCloudAuthorization> callback) {
        // Without a callback nothing is sent, so the server never sees the request.
        if (callback == null) return;
        Map maps = new HashMap();
        maps.put("auth_code", auth_code);
        maps.put("user_type", user_type);
        maps.put("mobile_os", 1);
        maps.put("username", phone);

        NetworkManager.getInstance().getDefaultService().authCodeLogin(maps)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudAuthorization>() {
                    @Override
                    public void onSuccess(WCloudAuthorization object) {
                        // The authorization is stored in the session before the callback runs, so
                        // code inside the callback already sees the new session.
                        WCloudSessionManager.sharedInstance().configAuthorization(object);
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void fetchOssToken(WCloudHttpCallback<WCloudOSSConfig> callback) {

    }

    @Override
    public void sendLoginAuthCode(int user_type, String username, String nation, WCloudHttpCallback<Object> callback) {
        if (callback == null) return;
        // Strips every plus sign from the nation code, so "+86" becomes "86". A null or empty
        // nation is left unchanged and sent as is.
        if (!android.text.TextUtils.isEmpty(nation)) {
            if (nation.contains("+")) {
                nation = nation.replace("+", "");
            }
        }
        Map map = new HashMap();
        // code_type marks this as a login code. deleteAccountAuthCode sends the same four fields
        // with the DeleteAccount type instead.
        map.put("code_type", WCloudUser.AuthCode_Type.Login.getValue());
        map.put("user_type", user_type);
        map.put("username", username);
        map.put("nation_code", nation);

        NetworkManager.getInstance().getDefaultService().userAuthCode(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void signOut(WCloudHttpCallback<Object> callback) {
        if (callback == null) return;
        NetworkManager.getInstance().getDefaultService().loginOut()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        // The stored authorization and auth provider are cleared only after the
                        // server confirms the logout. On failure the local session stays as it
                        // was.
                        WCloudSessionManager.sharedInstance().configAuthorization(null);
                        WCloudSessionManager.sharedInstance().configUserAuthProvider(null);
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void deleteAccountCheck(WCloudHttpCallback<Object> callback) {
        if (callback == null) return;
        // The server's answer is passed on unchanged, and the caller decides from it whether
        // deletion may go ahead.
        NetworkManager.getInstance().getDefaultService().deleteUserCheck()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void deleteAccountAuthCode(int user_type, String username, String nation, WCloudHttpCallback<Object> callback) {
        if (callback == null) return;
        // The same plus-sign stripping as sendLoginAuthCode, so both code requests send the nation
        // code in one form.
        if (!android.text.TextUtils.isEmpty(nation)) {
            if (nation.contains("+")) {
                nation = nation.replace("+", "");
            }
        }
        Map map = new HashMap();
        map.put("code_type", WCloudUser.AuthCode_Type.DeleteAccount.getValue());
        map.put("user_type", user_type);
        map.put("username", username);
        map.put("nation_code", nation);

        NetworkManager.getInstance().getDefaultService().userAuthCode(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void deleteAccount(String auth_code, WCloudHttpCallback<Object> callback) {
        if (callback == null) return;

        // A null auth code is turned into an empty string, so deleteUser is never passed null.
        if (android.text.TextUtils.isEmpty(auth_code)) {
            auth_code = "";
        }
        NetworkManager.getInstance().getDefaultService().deleteUser(auth_code)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void updateUserNickName(String name, AuthProviderListener<WCloudUser> listener) {
        if (listener == null) return;
        // Fields are sent as multipart text parts, and mobile_os "1" is always present.
        Map<String, RequestBody> maps = new HashMap();
        maps.put("mobile_os", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
        // An empty or null name leaves out the nickname part, so the request then carries only
        // mobile_os.
        if (!android.text.TextUtils.isEmpty(name)) {
            maps.put("nickname", RequestBody.create(MediaType.parse("multipart/form-data"), name));
        }

        NetworkManager.getInstance().getDefaultService().updateUserInfo(maps)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudUser>() {
                    @Override
                    public void onSuccess(WCloudUser object) {
                        listener.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        listener.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void updateUserAvatar(String path, AuthProviderListener<WCloudUser> listener) {
        Map<String, RequestBody> maps = new HashMap();
        maps.put("mobile_os", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));

        // new File(path) throws NullPointerException for a null path. The file contents are read
        // by OkHttp when the request body is written, not at this point.
        File file = new File(path);

        RequestBody part = okhttp3.RequestBody.create(MultipartBody.FORM, file);
        // The file is sent in the form field "image" under its own file name, with mobile_os sent
        // beside it in the text parts.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), part);

        NetworkManager.getInstance().getDefaultService().updateUserAvatar(body, maps)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudUser>() {
                    @Override
                    public void onSuccess(WCloudUser object) {
                        listener.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        listener.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void fetchUserProfile(AuthProviderListener<WCloudUser> listener) {
        if (listener == null) return;

        NetworkManager.getInstance().getDefaultService().fetchUserInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudUser>() {
                    @Override
                    public void onSuccess(WCloudUser object) {
                        listener.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        listener.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void refreshUserToken(WCloudAuthorization authorization, AuthProviderListener<WCloudAuthorization> listener) {
        // With no listener or no authorization, the method returns without calling anything.
        if (listener == null || authorization == null) return;

        // A stored token is reused without a network call only if the access token and expire
        // period are both non-empty and getSecondsToExpiry leaves at least one day. For example,
        // period "7" updated 3 days ago gives 4 and is reused, while 7 or more days gives 0 and
        // triggers a refresh.
        if (authorization != null &&
                !TextUtils.isEmpty(authorization.getAccessToken()) &&
                !TextUtils.isEmpty(authorization.getExpirePeriod()) &&
                getSecondsToExpiry(authorization) > 0) {
            WCloudSessionManager.sharedInstance().configAuthorization(authorization);
            listener.httpSuccessCallback(authorization);
        } else {
            NetworkManager.getInstance().getDefaultService().refreshToken()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<WCloudAuthorization>() {
                        @Override
                        public void onSuccess(WCloudAuthorization object) {
                            // Stamping updateAt with the current time starts the new expiry
                            // window. Otherwise the window would be measured from whatever
                            // updateAt the server object carries, and a null one would give 0 and
                            // force a refresh every time.
                            object.setUpdateAt(new Date());
                            WCloudSessionManager.sharedInstance().configAuthorization(object);
                            listener.httpSuccessCallback(object);
                        }

                        @Override
                        public void onFailure(WCloudHTTPError error) {
                            listener.httpFailureCallback(error);
                        }
                    });
        }
    }

    @Override
    public void authenticate(WCloudLoginManager authManager, AuthProviderListener<WCloudAuthorization> listener) {

    }

    /**
     * Returns the whole days left: the expire period parsed as days, minus the whole days elapsed
     * since updateAt, never below 0.
     */
    public int getSecondsToExpiry(WCloudAuthorization authorization) {
        Date updateAt = authorization.getUpdateAt();
        // The period is parsed before the null check, so a non-numeric period throws
        // NumberFormatException even when updateAt is null.
        int day = Integer.valueOf(authorization.getExpirePeriod());

        // Without an update time the authorization counts as expired.
        if (updateAt == null)
            return 0;

        // Elapsed milliseconds are divided by 86,400,000 using integer division, so partial days
        // are dropped. For example, period 30 updated 10.9 days ago gives 30 - 10 = 20.
        int days = (int) Math.max(0, day - (new Date().getTime() - updateAt.getTime()) / (1000 * 60 * 60 * 24));

        return days;
    }
}
