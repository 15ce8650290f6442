/*
 * Runs provisioning of a new device and publishes its progress through LiveData. connect chooses
 * the "cn" or "us" domain, a pairing token is fetched when a product key is set, and
 * sendConfigToDevice hands the Wi-Fi name, password and token to the device through Client. After
 * the client reports a step, a main-looper Handler polls the bind status every five seconds with
 * the token as bearer. Bind status 1 leads to bindDevice, which creates the device on the server.
 * A 120-second countdown runs alongside, publishing the remaining seconds, and at its end it fails
 * a still-loading state and stops polling.
 */
package com.lanmenex.smartlife.device.configuration;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.talsarex.ble.mode.ProductScanDevice;
import com.lanmenex.smartlife.common.event.SingleLiveEvent;
import com.lanmenex.smartlife.common.mvvm.viewmodel.BaseViewModel;
import com.lanmenex.smartlife.common.service.multilink.Client;
import com.lanmenex.smartlife.common.utils.TimeZoneUtil;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.data.repository.SafeObserver;
import com.lanmenex.smartlife.device.data.ConfigurationParams;
import com.lanmenex.smartlife.device.data.ConfigurationState;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.WCloudSystemSettings;
import com.lanmenex.smartlife.sdk.device.entity.WCloudCreateDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceStatus;
import com.lanmenex.smartlife.sdk.device.entity.WCloudParingToken;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductGuide;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 描述：配网流程ViewModel
 */
public class ConfigurationViewModel extends BaseViewModel<ConfigurationModel> {

    /**
     * 120秒超时
     */
    private static final long MILLIS_IN_FUTURE = 120 * 1000;
    /**
     * Delay between bind-status queries, and also the wait before the first query after the client
     * reports a step: 5 × 1000 = 5,000 ms.
     */
    private static final long POLL_INTERVAL = 5 * 1000;
    /**
     * The device being set up (its MAC without colons) and the pairing token it was given
     */
    private String mDeviceId;
    /**
     * Full address with colons, sent as the mac field in bindDevice; null when connect got no
     * Bluetooth device.
     */
    private String mMac;
    /**
     * Reused as the bearer for every status poll. It stays empty when the product key is empty and
     * no token is requested.
     */
    private String mToken;

    /**
     * 配网参数
     */
    private ConfigurationParams mParams;

    /**
     * 与设备交互客户端
     */
    private final Client mClient;

    private boolean isReceive = false;

    /**
     * 用于销毁 Rxjava Task
     */
    private final ArrayList<Disposable> mDisposables = new ArrayList<>();
    /**
     * 绑定设备成功后的设备信息
     */
    private final MutableLiveData<WCloudDevice> mBindResult = new MutableLiveData<>();

    /**
     * 绑定设备时的当前状态
     */
    private final MutableLiveData<ConfigurationState> mBindState = new MutableLiveData<>();
    private final MutableLiveData<List<ProductScanDevice>> mBleData = new MutableLiveData<>();

    /**
     * One Client per ViewModel, built from the application context; clearInterval destroys it.
     */
    public ConfigurationViewModel(Application application, ConfigurationModel model) {
        super(application, model);
        mClient = Client.with(application);
    }

    public MutableLiveData<List<ProductScanDevice>> getBleData() {
        return mBleData;
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * 向导列表
     */
    private final MutableLiveData<List<WCloudProductGuide>> mGuideList = new MutableLiveData<>();

    public LiveData<List<WCloudProductGuide>> getGuideList() {
        return mGuideList;
    }

    /**
     * Does nothing while mParams is null. A failed fetch posts an empty list, so observers always
     * receive a value, and completion hides the initial loading view.
     */
    public void loadGuideList() {
        if (mParams != null) {
            mModel.fetchProductGuide(mParams.getProductKey(), state -> {
                state.onSuccess(mGuideList::postValue)
                        .onError(e -> mGuideList.postValue(Collections.emptyList()))
                        .onComplete(v -> getShowInitLoadingViewEvent().postValue(false));
            });
        }
    }

    /**
     * Logcat日志上报信息
     */
    private final MutableLiveData<String> mLogcatEvent = new MutableLiveData<>();

    public LiveData<String> getLogcatEvent() {
        return mLogcatEvent;
    }

    /**
     * 开始配网事件
     */
    private final SingleLiveEvent<Boolean> mOnStartEvent = new SingleLiveEvent<>();

    public SingleLiveEvent<Boolean> getOnStartEvent() {
        return mOnStartEvent;
    }

    public LiveData<WCloudDevice> getBindResult() {
        return mBindResult;
    }

    public LiveData<ConfigurationState> getBindState() {
        return mBindState;
    }

    /**
     * 配网倒计时剩余秒数
     */
    private final MutableLiveData<Long> mTimeOutCount = new MutableLiveData<>();

    public LiveData<Long> getTimeOutCount() {
        return mTimeOutCount;
    }

    public ConfigurationParams getParams() {
        return mParams;
    }

    /**
     * connect needs this before it can send anything. startInterval, sendConfigToDevice and
     * bindDevice read it without a null check.
     */
    public void setParams(ConfigurationParams params) {
        mParams = params;
    }

    /**
     * 根据服务区域获取配网 token 并开始配网
     */
    public void connect(final BluetoothDevice bleDevice) {
        // && binds tighter than ||, so this branch runs when params are missing, or when prototype
        // 7 has no Bluetooth device. Nothing is sent here. The countdown's end turns this
        // loading(0) into failure(0) if the state is still loading then.
        if (mParams == null || mParams.getPrototype() == 7 && bleDevice == null) {
            mBindState.postValue(ConfigurationState.loading(0));
            mOnStartEvent.postValue(true);
            startTimeout();
            return;
        }
        WCloudSystemSettings settings = WCloudSessionManager.sharedInstance().systemSettings;
        // Without a service location no domain can be chosen, so provisioning fails at index 0 and
        // any running countdown is stopped.
        if (settings == null || settings.serviceLocation == null) {
            mBindState.postValue(ConfigurationState.failure(0));
            mOnStartEvent.postValue(false);
            stopTimeout();
            return;
        }
        // CN, CN_DEV and CN_TEST map to "cn", and every other location maps to "us". The same
        // domain goes to the client and to the token request.
        String domain = settings.serviceLocation == WCloudSystemSettings.ServiceLocation.CN
                || settings.serviceLocation == WCloudSystemSettings.ServiceLocation.CN_DEV
                || settings.serviceLocation == WCloudSystemSettings.ServiceLocation.CN_TEST ? "cn" : "us";
        mClient.setDomain(domain, "");
        mClient.setDevice(bleDevice);
        // An address such as AA:BB:CC:DD:EE:FF becomes the device id AABBCCDDEEFF. A null device
        // leaves both ids null, which this method allows for prototypes other than 7.
        mDeviceId = bleDevice == null ? null : bleDevice.getAddress().replace(":", "");
        mMac = bleDevice == null ? null : bleDevice.getAddress();
        mModel.setHouseId(mParams.getHouseId());
        getDeviceBindToken(domain);
    }

    /**
     * 查询设备绑定状态
     *
     * @param deviceId   设备唯一id
     * @param productKey 产品唯一标识
     * @param bearer     Bearer验证头
     */
    private void getDeviceState(final String deviceId, String productKey, String bearer) {
        // One status query per poll tick. Bind status 1 removes the queued poll messages and
        // starts bindDevice. Any other status, or an error, posts failure(1), and polling goes on
        // through the message startInterval queues.
        mModel.fetchDeviceStatus(deviceId, productKey, bearer)
                .subscribe(new SafeObserver<WCloudDeviceStatus>() {
                    @Override
                    public void onNext(WCloudDeviceStatus deviceStatus) {
                        if (deviceStatus.getBindStatus() == 1) {
                            mHandler.removeCallbacksAndMessages(null);
                            bindDevice(deviceId);
                        } else {
                            mBindState.postValue(ConfigurationState.failure(1));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP errors keep their own code and message; any other throwable is
                        // reported as DATA_ERROR.
                        if (e instanceof WCloudHTTPError) {
                            WCloudHTTPError error = (WCloudHTTPError) e;
                            getShowErrorViewEvent().postValue(ViewState.ofError(error.getErrorCode(), error.getErrorMsg()));
                        } else {
                            WCloudHTTPError.ErrorType errorType = WCloudHTTPError.ErrorType.DATA_ERROR;
                            getShowErrorViewEvent().postValue(ViewState.ofError(errorType.getErrorCode(), errorType.getErrorMsg()));
                        }
                        mBindState.postValue(ConfigurationState.failure(1));
                    }
                });
    }

    /**
     * 获取配网 token
     */
    private void getDeviceBindToken(String domain) {
        if (mParams == null) {
            mBindState.postValue(ConfigurationState.failure(0));
            return;
        }
        // An empty product key skips the token request and sends the Wi-Fi settings with an empty
        // token.
        if (TextUtils.isEmpty(mParams.getProductKey())) {
            sendConfigToDevice("");
            return;
        }
        // The loading view shown here is hidden again in onError or onComplete.
        this.getShowLoadingViewEvent().postValue(true);
        mModel.fetchDeviceParingToken(mParams.getProductKey(), mParams.getParingType(), domain)
                .subscribe(new SafeObserver<WCloudParingToken>() {
                    @Override
                    public void onNext(WCloudParingToken token) {
                        sendConfigToDevice(token.getToken());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(throwable);
                        getShowLoadingViewEvent().postValue(false);
                        mBindState.postValue(ConfigurationState.failure(0));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getShowLoadingViewEvent().postValue(false);
                    }
                });
    }

    // 一直轮询获取设备绑定状态
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.e("每5秒去查询一次设备状态");
            startInterval();
        }
    };

    /**
     * Queries immediately, then schedules the next tick.
     */
    private void startInterval() {
        getDeviceState(mDeviceId, mParams.getProductKey(), mToken);
        mHandler.sendEmptyMessageDelayed(0, POLL_INTERVAL);
    }

    /**
     * Created and cancelled only on the main thread, through startTimeout and stopTimeout; null
     * when no countdown runs.
     */
    private CountDownTimer mProgressTimer;

    private void sendConfigToDevice(String token) {
        // Stored before sending because each later status poll uses it as the bearer.
        mToken = token;
        mClient.setToken(token);
        mClient.send(mParams.getWifiName(), mParams.getWifiPassword(), new Client.Callback() {
            @Override
            public void onStart(String bluetoothName) {
                // Prototype 6 starts at loading index 1 and all others at 0. The countdown reuses
                // this index when it turns the state into a failure.
                mBindState.postValue(ConfigurationState.loading(mParams.getPrototype() == 6 ? 1 : 0));
                mOnStartEvent.postValue(true);
                startTimeout();
                mLogcatEvent.postValue("开始配网");
            }

            @Override
            public void onStepNotify(String message) {
                mLogcatEvent.postValue(message);
                // the device has what it needs: wait for it to register, then bind it
                mHandler.sendEmptyMessageDelayed(0, POLL_INTERVAL);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LogUtils.dTag("CCC", errMsg);
                mBindState.postValue(ConfigurationState.failure(0));
                stopTimeout();
                mLogcatEvent.postValue(String.format(Locale.CHINA, "配网失败: code=%d, message=%s", errCode, errMsg));
            }
        });

    }

    /**
     * 绑定设备
     *
     * @param device_id 设备ID
     */
    private void bindDevice(String device_id) {
        // The server record uses the colon-free id, the product name and key from mParams, the
        // current time zone and the full MAC.
        WCloudCreateDevice createDevice = new WCloudCreateDevice();
        createDevice.setDevice_id(device_id);
        createDevice.setDevice_name(mParams.getProductName());
        createDevice.setProduct_key(mParams.getProductKey());
        createDevice.setTime_zone_id(TimeZoneUtil.getCurrentTimeZone());
        createDevice.setMac(mMac);
        mLogcatEvent.postValue("开始调用后台接口绑定设备");
        // Success posts success(2) and the device but leaves the countdown running. When it ends,
        // failure is posted only if the state still reports loading, and clearInterval is still
        // called. Failure stops the countdown, posts failure(1) with the server code and message,
        // and shows the error view.
        mModel.bindDevice(createDevice, state -> state.onSuccess(device -> {
            mLogcatEvent.postValue("绑定设备成功");
            mBindState.postValue(ConfigurationState.success(2));
            mBindResult.postValue(device);
        }).onError(e -> {
            mLogcatEvent.postValue(String.format(Locale.CANADA, "绑定设备失败: errCode=%d, errMsg=%s", e.code, e.message));
            stopTimeout();
            mBindState.postValue(ConfigurationState.failure(1, e.code, e.message));
            getShowErrorViewEvent().postValue(e);
        }));
    }

    /**
     * 开启120秒倒计时
     */
    private void startTimeout() {
        // A CountDownTimer needs a thread with a Looper to deliver its ticks. A call made off the
        // main thread is posted to the UI thread, so in that case the timer starts later.
        if (ThreadUtils.isMainThread()) {
            startTimeoutInMainThread();
        } else {
            ThreadUtils.runOnUiThread(this::startTimeoutInMainThread);
        }
    }

    private void startTimeoutInMainThread() {
        // Cancels any running timer first, so a second start replaces it instead of running two
        // countdowns.
        stopTimeout();
        // Counts 120,000 ms in 1,000 ms ticks. Integer division floors the remaining time: 119,600
        // ms left posts 119.
        mProgressTimer = new CountDownTimer(MILLIS_IN_FUTURE, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeOutCount.postValue(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // getValue returns the last dispatched value, so a state posted just before may
                // not be seen yet. A loading(1) state becomes failure(1), keeping its index, and a
                // state that isn't loading stays as it is.
                if (mBindState.getValue() != null && mBindState.getValue().isLoading()) {
                    mBindState.postValue(ConfigurationState.failure(mBindState.getValue().getIndex()));
                }
                LogUtils.e("倒计时结束");
                // A timeout also stops polling and destroys the client.
                clearInterval();
            }
        };
        mProgressTimer.start();
    }

    private void stopTimeout() {
        // Off the main thread the cancel is posted, so it happens after this call returns.
        if (ThreadUtils.isMainThread()) {
            stopTimeoutInMainThread();
        } else {
            ThreadUtils.runOnUiThread(this::stopTimeoutInMainThread);
        }
    }

    private void stopTimeoutInMainThread() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        mProgressTimer = null;
    }

    public void registerNotifyListener() {
    }

    public void onMessage(String data) {
    }

    /**
     * 清空定时查询设备状态
     */
    public void clearInterval() {
        if (mHandler != null) {
            LogUtils.d("清空定时查询设备状态");
            mHandler.removeCallbacksAndMessages(null);
        }
        // Runs on every call, even after onCleared has nulled the handler.
        mClient.onDestroy();
    }

    @Override
    protected void onCleared() {
        // Clears before the handler is nulled. Later clearInterval calls skip the handler step but
        // still call mClient.onDestroy(). The countdown stops with the screen.
        stopTimeout();
        clearInterval();
        mHandler = null;
        super.onCleared();
    }
}
