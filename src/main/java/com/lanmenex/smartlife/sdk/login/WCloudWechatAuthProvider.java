/*
 * Logs in with a code obtained from WeChat. loginByWeChat sends the code to the server under the
 * key "code". On success it stores the returned authorization in WCloudSessionManager before
 * handing it to the listener, so the session is ready when the listener runs. Failures are passed
 * on with no change to the session. All other account calls come from the base class.
 */
package com.lanmenex.smartlife.sdk.login;

import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WCloudWechatAuthProvider extends WCloudBaseAuthProvider {

    public void loginByWeChat(String weChatCode, AuthProviderListener< WCloudAuthorization> listener) {
        Map map = new HashMap();
        map.put("code", weChatCode);
        NetworkManager.getInstance().getDefaultService().loginByWeChat(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudAuthorization>() {
                    @Override
                    public void onSuccess(WCloudAuthorization object) {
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
