/*
 * Client-side entry point for the message-center HTTP calls. Each method passes its parameters to
 * a Retrofit service from NetworkManager and subscribes on the RxJava io scheduler. A BaseObserver
 * then hands either the unwrapped data or a WCloudHTTPError to the caller's WCloudHttpCallback.
 * The user message list goes through the default service, and the other calls go through the
 * message service. Only fetchUserMsgList keeps shared state: its last successful result stays in a
 * field until cleanPushMessage clears it. NetworkManager.init must have run first, or the service
 * getters return null.
 */
package com.lanmenex.smartlife.sdk.message;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.message.entity.WCloudParentPushMessage;
import com.lanmenex.smartlife.sdk.message.entity.WCloudPushSwitchStatus;
import com.lanmenex.smartlife.sdk.message.entity.WCloudTaskLogList;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WCloudMessageManager {
    /**
     * Created lazily on the first sharedInstance call and then reused for the life of the process.
     */
    private static WCloudMessageManager wCloudMessageManager;
    /**
     * Last list fetched by fetchUserMsgList. Each success overwrites it, a failure leaves it
     * unchanged, and cleanPushMessage resets it to null.
     */
    private WCloudParentPushMessage WCloudPushMessage;

    public static WCloudMessageManager sharedInstance() {
        if (wCloudMessageManager == null) {
            wCloudMessageManager = new WCloudMessageManager();
        }
        return wCloudMessageManager;
    }

    /** 获取信息中心列表
     * @param even_type 事件类型
     * @param start_time 开始时间
     * @param end_time 结束时间
     * @param page 页数
     * @param number 条数
     * */
    public void fetchUserMsgList(String even_type, String start_time, String end_time,
                                                 int page, int number,final WCloudHttpCallback<WCloudParentPushMessage> callback) {
        // Returns without sending a request or calling back when there is no callback or when page
        // or number is zero. For example, page 0 with number 20 produces neither success nor
        // failure. Negative values are not caught here.
        if (callback == null || page==0 || number == 0) return;

        Map<String, Object> params = new HashMap<>();
        // Null or empty filters are left out of the map rather than sent as empty strings, so only
        // the supplied filters reach the request; page and number are always sent.
        if (!TextUtils.isEmpty(even_type))
            params.put("even_type", even_type);
        if (!TextUtils.isEmpty(start_time))
            params.put("start_time", start_time);
        if (!TextUtils.isEmpty(end_time))
            params.put("end_time", end_time);
        params.put("page", page);
        params.put("number", number);
        // No observeOn is applied, so the callbacks run on the thread that delivers the response,
        // not the main thread. A callback that updates views must switch threads itself.
        NetworkManager.getInstance().getDefaultService().fetchUserMsgList(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudParentPushMessage>() {
                    @Override
                    public void onSuccess(WCloudParentPushMessage wCloudParentPushMessage) {
                        // The result is cached before the caller is notified, so the field already
                        // holds this response when httpSuccessCallback runs.
                        WCloudMessageManager.this.WCloudPushMessage = wCloudParentPushMessage;
                        callback.httpSuccessCallback(wCloudParentPushMessage);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }

                });
    }

    public void cleanPushMessage() {
        this.WCloudPushMessage = null;
    }

    //获取消息中心数据
    public void fetchMessageCenterTaskList(Map<String, Object> inputParams,
                                           final WCloudHttpCallback<WCloudTaskLogList> callback) {
        // inputParams are passed through without checks, and the result is delivered as-is without
        // being cached here.
        NetworkManager.getInstance().getMessageService().fetchMessageCenterTaskList(inputParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudTaskLogList>() {
                    @Override
                    public void onSuccess(WCloudTaskLogList wCloudTaskLogList) {
                        callback.httpSuccessCallback(wCloudTaskLogList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }

                });
    }

    //获取消息接收开关状态
    public void fetchMessageCenterPushSwitchStatus(Map<String, Object> inputParams,
                                                   final WCloudHttpCallback<WCloudPushSwitchStatus> httpCallback) {
        NetworkManager.getInstance().getMessageService().fetchMessageCenterPushSwitchStatus(inputParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudPushSwitchStatus>() {
                    @Override
                    public void onSuccess(WCloudPushSwitchStatus wCloudPushSwitchStatus) {
                        httpCallback.httpSuccessCallback(wCloudPushSwitchStatus);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        httpCallback.httpFailureCallback(error);
                    }

                });
    }

    /**
     * Static, unlike most methods here, so it needs no sharedInstance. The data comes back as
     * whatever Gson builds for an Object target, typically maps and lists.
     */
    public static void fetchControlList(Map<String, Object> body, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getMessageService().fetchControlList(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object wCloudPushSwitchStatus) {
                        callback.httpSuccessCallback(wCloudPushSwitchStatus);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }

                });
    }

    //修改消息开关状态
    public void pushControl(Map<String, Object> body, final WCloudHttpCallback<WCloudPushSwitchStatus.ControlListBean> httpCallback) {
        // On success, the ControlListBean taken from the response data is handed back. On failure,
        // the caller gets the server code and message, or a transport error mapped by
        // BaseObserver.
        NetworkManager.getInstance().getMessageService().pushControl(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudPushSwitchStatus.ControlListBean>() {
                    @Override
                    public void onSuccess(WCloudPushSwitchStatus.ControlListBean wCloudPushSwitchStatus) {
                        httpCallback.httpSuccessCallback(wCloudPushSwitchStatus);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        httpCallback.httpFailureCallback(error);
                    }

                });
    }

    /**
     * Static variant that posts the body through pushControlList and returns the untyped data
     * object, like fetchControlList.
     */
    public static void pushControlList(Map<String, Object> body, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getMessageService().pushControlList(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object wCloudPushSwitchStatus) {
                        callback.httpSuccessCallback(wCloudPushSwitchStatus);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }

                });
    }

}
