/*
 * Drives a device's timer screen over a push socket: it sends list requests and timer set, change
 * and delete commands for deviceID, and answers arrive as text through mReplyListener into
 * onMessage. Each send arms a 30-second fallback on one shared main-thread Handler, and any
 * matching reply cancels every pending fallback at once. Results reach observers through the
 * timer-list and action-result LiveData plus the inherited loading and error events. deviceID must
 * be set before sending, because both outgoing commands and incoming filtering use it.
 */
package com.lanmenex.smartlife.device.timer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler;
import com.lanmenex.smartlife.sdk.push.listener.SocketListener;
import com.lanmenex.smartlife.data.event.DeviceTopicMessage;
import com.lanmenex.smartlife.device.data.TimerEntity;
import com.lanmenex.smartlife.device.data.TimerTask;
import com.lanmenex.smartlife.device.data.TimerTaskList;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerViewModel extends BaseViewModel<TimerModel> {

    /**
     *  普通定时器操作
     */
    private final int COMMON_TIMER_ACTION = 300010;

    /**
     * 定时器列表
     */
    private final int COMMON_TIMER_TASK_LIST = 300011;

    /**
     * Created lazily and shared by list and action timeouts, so clearTimeOut cancels both kinds
     * together.
     */
    private Handler mTimeoutHandler;

    private MutableLiveData<List<TimerEntity>> mTimerList;
    private MutableLiveData<DeviceTopicMessage<TimerTask>> mTimerActionResult;

    public String deviceID;


    /**
     * Only text frames are handled; binary frames are dropped.
     */
    private final SocketListener mReplyListener = new WCloudWebSocketPushHandler.SimpleSocketListener() {
        @Override
        public <T> void onMessage(String text, T object) {
            TimerViewModel.this.onMessage(text);
        }

        @Override
        public <T> void onMessage(ByteBuffer bytes, T object) {
        }
    };

    public TimerViewModel(Application application, TimerModel model) {
        super(application, model);
        // Registered for the ViewModel's lifetime and removed in onCleared.
        mModel.listen(mReplyListener);
    }

    public Handler getTimeoutHandler() {
        if (mTimeoutHandler == null) {
            mTimeoutHandler = new Handler(Looper.getMainLooper());
        }
        return mTimeoutHandler;
    }

    public MutableLiveData<List<TimerEntity>> getTimerList() {
        // Keeps whatever createLazyLiveData returns in the field, so later calls reuse that
        // instance.
        return mTimerList = createLazyLiveData(mTimerList);
    }

    public MutableLiveData<DeviceTopicMessage<TimerTask>> getTimerActionResult() {
        return mTimerActionResult = createLazyLiveData(mTimerActionResult);
    }

    public void sendGetTimerTaskList() {
        // If no list reply arrives within 30 s, observers get an empty list and both loading
        // indicators are hidden.
        getTimeoutHandler().postDelayed(() -> {
            LogUtils.d("拉取定时列表超时");
            getTimerList().postValue(Collections.emptyList());
            getShowInitLoadingViewEvent().postValue(false);
            getShowLoadingViewEvent().postValue(false);
        }, 30 * 1000);
        LogUtils.d("正在拉取定时列表...");
        getShowLoadingViewEvent().postValue(true);
        mModel.send(new DeviceTopicMessage<>(COMMON_TIMER_TASK_LIST, deviceID));
    }

    public void createTimer(final TimerEntity timer) {
        // A null list value lets the request through; with 10 timers, size 10 > 9, so an error
        // with code -1 is posted and nothing is sent.
        if (getTimerList().getValue() != null && (getTimerList().getValue().size() > 9)) {
            getShowErrorViewEvent().postValue(ViewState.ofError(-1, "timer count exceed"));
            return;
        }
        sendTimerAction("set_timer_task", timer);
    }

    public void modifyTimer(final TimerEntity timer) {
        sendTimerAction("set_change_timer_task", timer);
    }

    public void deleteTimer(final TimerEntity timer) {
        final Map<String, Object> map = new HashMap<>();
        map.put("id", timer.getId());
        // Deletion carries only the timer id, not the whole entity.
        sendTimerAction("set_del_timer_task", map);
    }

    private void sendTimerAction(final String action, final Object actionValue) {
        getShowLoadingViewEvent().postValue(true);
        Map<String, Object> map = new HashMap<>();
        // The action name becomes the single key, e.g. {"set_timer_task": timer}.
        map.put(action, actionValue);
        // This timeout only hides the loading view; no result is posted.
        getTimeoutHandler().postDelayed(() -> getShowLoadingViewEvent().postValue(false), 30 * 1000);
        mModel.send(new DeviceTopicMessage<>(COMMON_TIMER_ACTION, deviceID).setData(map));
    }

    public void onMessage(final String json) {
        LogUtils.d(json);
        try {
            Type type = new TypeToken<DeviceTopicMessage<TimerTaskList>>() {
            }.getType();
            // Each reply is parsed twice, once per payload shape, in separate try blocks, so a
            // failure in one parse does not skip the other; the command code picks which result
            // counts.
            final DeviceTopicMessage<TimerTaskList> message = GsonUtils.fromJson(json, type);
            if (message.getCommand() == COMMON_TIMER_TASK_LIST) {
                // TextUtils.equals treats two nulls as equal, so replies for other devices are
                // ignored.
                if (TextUtils.equals(message.getDeviceId(), deviceID)) {
                    clearTimeOut();
                    LogUtils.d("当前设备的定时器列表", deviceID);
                    getTimerList().postValue((message.getData() != null && message.getData().getTaskList() != null) ?
                            message.getData().getTaskList() : Collections.emptyList());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Type type = new TypeToken<DeviceTopicMessage<TimerTask>>() {
            }.getType();
            final DeviceTopicMessage<TimerTask> message = GsonUtils.fromJson(json, type);
            if (message.getCommand() == COMMON_TIMER_ACTION) {
                if (TextUtils.equals(message.getDeviceId(), deviceID)) {
                    clearTimeOut();
                    getTimerActionResult().postValue(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every text message, even ones for other devices or commands, so any incoming
        // message hides the loading indicators.
        getShowInitLoadingViewEvent().postValue(false);
        getShowLoadingViewEvent().postValue(false);
    }

    private void clearTimeOut() {
        if (mTimeoutHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mModel.stopListening(mReplyListener);
        clearTimeOut();
        // Dropped so that a later getTimeoutHandler call would build a fresh handler.
        mTimeoutHandler = null;
    }
}
