package com.lanmenex.smartlife.device.timer;

import android.app.Application;

import com.blankj.utilcode.util.GsonUtils;
import com.lanmenex.smartlife.common.mvvm.model.BaseModel;
import com.lanmenex.smartlife.data.event.DeviceTopicMessage;
import com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler;
import com.lanmenex.smartlife.sdk.push.listener.SocketListener;

/**
 * MVVM model of the timer screen: messages to the device go out on the cloud's push channel, and
 * the device's answers come back on it.
 */
public class TimerModel extends BaseModel {

    public TimerModel(Application application) {
        super(application);
    }

    public void send(DeviceTopicMessage<?> message) {
        WCloudWebSocketPushHandler.sharedInstance().sendMsg(GsonUtils.toJson(message));
    }

    public void listen(SocketListener listener) {
        WCloudWebSocketPushHandler.sharedInstance().addSocketListener(listener);
    }

    public void stopListening(SocketListener listener) {
        WCloudWebSocketPushHandler.sharedInstance().removeSocketListener(listener);
    }
}
