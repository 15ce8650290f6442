/*
 * Sets up process-wide services for the app. attachBaseContext installs multidex, publishes the
 * singleton and initialises routing, shared preferences, two Gson instances and the IWXAPI client.
 * onCreate then configures logging, the cloud session, the BLE device and mesh services, activity
 * lifecycle tracking, the RxJava error sink and the UI kit. The cloud session is built by
 * initApiSDK from the ServerAppInfo that getServerAppInfo selects from a bundled JSON asset
 * according to the stored server location. Token refreshes persist the new authorization and
 * re-read APP_ID from that same selection.
 */
package com.lanmenex.smartlife.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.facebook.soloader.SoLoader;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanmenex.smartlife.blemesh.BleMeshManager;
import com.lanmenex.smartlife.common.entity.ServerAppInfo;
import com.lanmenex.smartlife.common.service.AppLifecycleListener;
import com.lanmenex.smartlife.common.service.BleDeviceConnector;
import com.lanmenex.smartlife.common.utils.AppLanguageUtils;
import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.data.repository.data.SPUtils;
import com.lanmenex.smartlife.sdk.WCloudApplication;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.WCloudSystemSettings;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.GsonTypeAdapter;
import com.lanmenex.smartlife.sdk.network.WCloudTokenRefreshListener;
import com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler;
import com.lanmenex.smartlife.sdk.push.entity.WCloudAliCloudPushOption;
import com.lanmenex.ui.XUI;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SmartLifeApplication extends WCloudApplication {
    private static final String TAG = SmartLifeApplication.class.getSimpleName();

    /**
     * 通知渠道ID
     */
    public static final String CHANNEL_ID = "lanmenex_smartworth";

    /**
     * Assigned in attachBaseContext, which runs before onCreate, so getMainApplication and
     * getAppContext return null only when called earlier than that.
     */
    private static SmartLifeApplication mInstance;

    public static SmartLifeApplication getMainApplication() {
        return mInstance;
    }

    /**
     * App id of the selected ServerAppInfo, written by initApiSDK and written again in the token
     * refresh callback.
     */
    public String APP_ID;
    public WCloudSessionManager sessionManager;
    /**
     * Lazy cache of the parsed asset list. Once it is non-null it is never reloaded, so a later
     * change of server location is resolved by re-selecting from this same list.
     */
    public List<ServerAppInfo> serverAppInfoList;
    public IWXAPI apiWX;//微信sdk
    public static boolean agreeUserProtocol = false; //用户是否同意隐私政策


    public static Context getAppContext() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed first so that classes in secondary dex files can load before the
        // initialisation that follows.
        MultiDex.install(this);
        mInstance = this;
        ARouter.init(this);
        // 初始化 SPUtil
        SPUtils.get().init(this);
        // Sets a default Gson delegate and a second instance stored under the key MAP_GSON. Only
        // the second one has the adapter for Map<String, Object>, so callers must ask for it by
        // that key.
        GsonUtils.setGsonDelegate(new GsonBuilder()
                .create());
        GsonUtils.setGson("MAP_GSON",
                new GsonBuilder()
                        .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                                }.getType(), new GsonTypeAdapter())
                        .create());
        // 微信开发平台的appId
        apiWX = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 注册到微信
        apiWX.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, false);
        LogUtils.getConfig()
                .setGlobalTag("WCloud")
                .setLog2FileSwitch(true)
                .setLogSwitch(false);
        // initApiSDK creates the session manager and applies the app language to the Resources
        // configuration before the BLE services and the UI kit are initialised.
        initApiSDK();
        //========= init ble device service ========//
        BleDeviceConnector.Companion.getInstance().init(this);
        //=========== ble mesh service =============//
        BleMeshManager.Companion.getInstance().initMeshService(this);
        //========= monitor all activity life ======//
        registerActivityLifecycleCallbacks(new AppLifecycleListener());
        //========= set rxjava error handler =======//
        setRxJavaCatchError();

        XUI.init(this);
    }

    /**
     * Installs a global RxJava error handler that only logs the message. Without one, errors
     * RxJava cannot deliver to a subscriber, such as those raised after disposal, are rethrown and
     * end the process.
     */
    public void setRxJavaCatchError() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable != null) {
                    LogUtils.e(throwable.getMessage());
                }

            }
        });
    }

    /**
     * initialize alibaba Push SDK
     */
    public void initAliyunPush() {
        // 仅在主进程中初始化
        if (getApplicationContext().getPackageName().equals(ProcessUtils.getCurrentProcessName())) {
            // The main process is named after the package, so the push setup and the notification
            // channel run only there and are skipped in any secondary process.
            initAliPushSDK();
        }
    }

    /**
     * Builds WCloudSystemSettings from the selected ServerAppInfo and hands them, with the stored
     * authorization and a token refresh listener, to the session manager. The session manager is
     * initialised before the null check, so it exists even when the method returns early.
     */
    public void initApiSDK() {
        sessionManager = WCloudSessionManager.sharedInstance().init(this);
        WCloudSystemSettings settings = new WCloudSystemSettings();
        ServerAppInfo serverAppInfo = getServerAppInfo();
        if (serverAppInfo == null) return;
        APP_ID = serverAppInfo.getAppId();
        // ServiceLocation is derived from the entry's server field, the same number that
        // getServerAppInfo compares with the stored server location.
        settings.serviceLocation = WCloudSystemSettings.ServiceLocation.getByValue(serverAppInfo.getServerField());
        settings.appId = serverAppInfo.getAppId();
        settings.appKey = serverAppInfo.getAppKey();
        settings.appSecret = serverAppInfo.getAppSecret();
        settings.pushAppKey = "YOUR_PUSH_APP_KEY";
        settings.pushAppSecret = "YOUR_PUSH_APP_SECRET";

        settings.defaultNetworkTimeout = 10;
        settings.openDebug(false);  //是否开启debug模式 ：打印网络请求参数等等
        // The same language mode drives both the Resources locale and settings.languageType, so UI
        // strings and the API language stay aligned. API 17 and later use setLocale; older
        // versions assign the public locale field.
        Locale locale = AppLanguageUtils.getCurrentLangMode().getLocale();
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        settings.languageType = AppLanguageUtils.getCurrentLangMode().getLanguageType();
        settings.isAutoRefreshToken = true;
        settings.context = this;

        ServerAppInfo.ServerUrl serverUrl = serverAppInfo.getServerUrl();
        // Host keys are added only when the entry carries a serverUrl; otherwise no hosts are
        // added here.
        if (serverUrl != null) {
            settings.addHost("MAIN_HOST", serverUrl.getBaseUrl());
            settings.addHost("MESSAGE_HOST", serverUrl.getMessageUrl());
            settings.addHost("SCENE_HOST", serverUrl.getSceneUrl());
            settings.addHost("WS_HOST", serverUrl.getWsUrl());
        }

        // setting system.
        sessionManager.configSystemSetting(settings);
        // auth info
        sessionManager.configAuthorization(AppDataRepository.getLoggedInAuthorization());
        // Called by the session when it renews the token, which isAutoRefreshToken enables. It
        // saves the new authorization, re-reads APP_ID from the current server selection and calls
        // initWebSocketPush with a listener that only logs connection events.
        sessionManager.setTokenRefreshListener(new WCloudTokenRefreshListener() {

            @Override
            public void refreshToken(WCloudAuthorization argAuthorization) {
                AppDataRepository.saveTokenInfo(argAuthorization);
                if (getServerAppInfo() != null)
                    APP_ID = getServerAppInfo().getAppId();
                LogUtils.d("appId", APP_ID);
                WCloudWebSocketPushHandler.SimpleSocketListener socketListener = new WCloudWebSocketPushHandler.SimpleSocketListener() {
                    @Override
                    public void onConnected() {
                        LogUtils.d("websocket", "onConnected");
                    }

                    @Override
                    public void onDisconnect() {
                        LogUtils.d("websocket", "onDisconnect");
                    }

                    @Override
                    public void onConnectFailed(Throwable throwable) {
                        LogUtils.d("websocket", "onConnectFailed");
                    }

                    @Override
                    public <T> void onMessage(String s, T t) {

                    }

                    @Override
                    public <T> void onMessage(ByteBuffer bytes, T t) {

                    }
                };
                initWebSocketPush(socketListener);
                removeWebSocketListener(socketListener);

            }

            @Override
            public int getErrorCode() {
                return 20202;
            }
        });
    }

    /**
     * Loads app_server.json from assets once and returns the entry whose server field equals
     * AppDataRepository.getServerLocation(). A stored location of 0 matches field 1: with entries
     * of fields [2, 1] and location 0, the second entry is returned. With no match it returns the
     * first entry. With an empty or unreadable list it returns a freshly built entry with field 1.
     * Both fallbacks first clear the session's authorization and user auth provider.
     */
    public ServerAppInfo getServerAppInfo() {

        if (serverAppInfoList == null) {
            // An IOException leaves the list null, so the next call reads the asset again.
            try (InputStreamReader reader = new InputStreamReader(getAppContext().getAssets().open("app_server.json"))) {
                serverAppInfoList = GsonUtils.fromJson(reader, new TypeToken<List<ServerAppInfo>>() {
                }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (serverAppInfoList == null || serverAppInfoList.size() == 0) {
            //serverAppInfo.getServerField()等于1
            WCloudSessionManager.sharedInstance().configAuthorization(null);
            WCloudSessionManager.sharedInstance().configUserAuthProvider(null);
            ServerAppInfo serverAppInfo = new ServerAppInfo();
            serverAppInfo.setServerField(1);
            serverAppInfo.setServerName("CN_TEST");
            serverAppInfo.setAppId("YOUR_APP_ID");
            serverAppInfo.setAppKey("YOUR_APP_KEY");
            serverAppInfo.setAppSecret("YOUR_APP_SECRET");
            return serverAppInfo;
        }

        int serverLocation = AppDataRepository.getServerLocation();
        LogUtils.e("server", serverLocation + "");
        // Entries are checked in list order, so when several share a server field the first one
        // wins.
        for (ServerAppInfo serverAppInfo : serverAppInfoList) {
            if (serverLocation == 0 && serverAppInfo.getServerField() == 1) {
                return serverAppInfo;
            }
            if (serverLocation != 0 && serverLocation == serverAppInfo.getServerField()) {
                return serverAppInfo;
            }
        }
        WCloudSessionManager.sharedInstance().configAuthorization(null);
        WCloudSessionManager.sharedInstance().configUserAuthProvider(null);
        return serverAppInfoList.get(0);
    }

    /**
     * Fills a push option with per-vendor push channel credentials and, on Android 8.0 and later,
     * registers the CHANNEL_ID notification channel with high importance, public lockscreen
     * visibility, lights and vibration.
     */
    private void initAliPushSDK() {
        WCloudAliCloudPushOption option;
        option = new WCloudAliCloudPushOption();
        //配置小米推送通道
        option.setXiaomiId("YOUR_XIAOMI_APP_ID");
        option.setXiaomiKey("YOUR_XIAOMI_APP_KEY");
        //配置OPPO推送通道的AppKey和AppSecret
        option.setOppo_appKey("YOUR_OPPO_APP_KEY");
        option.setOppo_appSecret("YOUR_OPPO_APP_SECRET");
        //配置魅族推送通道的AppID和AppKey
        option.setMeizu_appId("YOUR_MEIZU_APP_ID");
        option.setMeizu_appKey("YOUR_MEIZU_APP_KEY");
        try {
            LogUtils.d("initAliPushSDK");
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = CHANNEL_ID;
            // 用户可以看到的通知渠道的名字.
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // The array alternates off and on durations in milliseconds, starting with a 100 ms
            // wait before the first vibration.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


    @Override
    public void onTerminate() {

        // Shuts down the BLE connector before the superclass. The platform calls onTerminate only
        // in emulated process environments, never on production devices.
        BleDeviceConnector.Companion.getInstance().onTerminate();
        super.onTerminate();

    }



    /**
     * Reads the first line of /proc/<pid>/cmdline, which holds the process name. trim also strips
     * the trailing NUL bytes, because they sort below the space character. Any failure returns
     * null, and the reader is closed in finally in every case.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.e("内存不足");
    }

    public void initBugly() {
    }


}
