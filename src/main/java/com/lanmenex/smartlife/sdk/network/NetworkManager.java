/*
 * Holds the process-wide OkHttpClient, the Retrofit instance and the three service proxies used by
 * the SDK. init builds them once from WCloudSystemSettings. On every call, init also maps the
 * domain names zdk_default, zdk_message and zdk_scene to hosts in RetrofitUrlManager, which
 * rewrites request URLs by domain. The getters return null until init has run, so init must be
 * called before any service is used.
 */
package com.lanmenex.smartlife.sdk.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.WCloudSystemSettings;
import com.lanmenex.smartlife.sdk.network.interceptor.CacheInterceptor;
import com.lanmenex.smartlife.sdk.network.interceptor.RefreshTokenInterceptor;
import com.lanmenex.smartlife.sdk.network.interceptor.SecureSignInterceptor;
import com.lanmenex.smartlife.sdk.network.service.DefaultService;
import com.lanmenex.smartlife.sdk.network.service.MessageService;
import com.lanmenex.smartlife.sdk.network.service.SceneService;
import com.lanmenex.smartlife.sdk.utils.WCloudSystemUtils;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {

    private volatile OkHttpClient mOkHttpClient;
    private static final long CONNECTION_TIMEOUT = 30L;

    /**
     * Holder idiom: the instance is created when getInstance first loads this nested class, and
     * JVM class initialisation makes that thread-safe without locking.
     */
    private static class NetWorkManagerHolder{
        private static final NetworkManager INSTANCE = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return NetWorkManagerHolder.INSTANCE;
    }

    private Retrofit mRetrofit;
    private DefaultService mDefaultService;
    private MessageService mMessageService;
    private SceneService mSceneService;

    private NetworkManager() {

    }

    public synchronized void init(WCloudSystemSettings setting) {
        synchronized (NetworkManager.class) {
            // The client and services are built only on the first call. Later calls skip this
            // block, so a later setting cannot change debug logging or auto token refresh, but the
            // domain hosts below are still updated.
            if (mOkHttpClient == null) {
                OkHttpClient.Builder clientBuilder = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder())
                        .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .cache(new Cache(setting.context.getCacheDir(), 10 * 1024 * 1024))
                        //统一添加返回拦截器
                        .addInterceptor(new SecureSignInterceptor())
                        .addInterceptor(new CacheInterceptor());


                if (null != setting) {
                    RetrofitUrlManager.getInstance().setDebug(setting.isOpenDebug());
                    //设置日志拦截
                    if (setting.isOpenDebug()) {
                        HttpLoggingInterceptor loggingInterceptor = new
                                HttpLoggingInterceptor();


                        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
                        // A network interceptor at BODY level logs each request as sent, including
                        // headers added by the application interceptors, along with full bodies.
                        clientBuilder.addNetworkInterceptor(loggingInterceptor);
                    }

                    if(setting.isAutoRefreshToken){
                        // A listener set after this init is taken from the session on the
                        // first request.
                        clientBuilder.addInterceptor(new RefreshTokenInterceptor(WCloudSessionManager.sharedInstance().getTokenRefreshListener()));
                    }

                }

                mOkHttpClient = clientBuilder.build();


                // This base URL is only the default; RetrofitUrlManager, wired into the client
                // above, can replace the host with the one registered for a request's domain.
                mRetrofit = new Retrofit.Builder()
                        .baseUrl("https://api.service.example/")
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(mOkHttpClient)
                        .build();

                mDefaultService = mRetrofit.create(DefaultService.class);
                mMessageService = mRetrofit.create(MessageService.class);
                mSceneService = mRetrofit.create(SceneService.class);
            }
            if (null != setting) {
                // getOrDefaultHost picks each host for its key, given the WCloudSystemUtils URL as
                // the fallback argument. Running init again replaces these mappings.
                RetrofitUrlManager.getInstance().putDomain("zdk_default",setting.getOrDefaultHost("MAIN_HOST",WCloudSystemUtils.userServiceBaseUrl(setting)));
                RetrofitUrlManager.getInstance().putDomain("zdk_message",setting.getOrDefaultHost("MESSAGE_HOST", WCloudSystemUtils.messageServiceBaseUrl(setting)));
                RetrofitUrlManager.getInstance().putDomain("zdk_scene",setting.getOrDefaultHost("SCENE_HOST", WCloudSystemUtils.sceneServiceBaseUrl(setting)));
            }
        }
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public DefaultService getDefaultService() { return mDefaultService; }

    public MessageService getMessageService() { return mMessageService; }

    public SceneService getSceneService() { return mSceneService; }

}
