/*
 * Hosts a React Native screen whose bundle path, module name and initial props arrive as routed
 * fields. initContentView builds a ReactInstanceManager from them and starts it in a
 * ReactRootView, which becomes the whole content view. The lifecycle callbacks, back and menu keys
 * and activity results are then forwarded to that manager. onDestroy tears down the manager and
 * the root view and drops both references. A WCloudGroupInfo event on the EventBus closes the
 * screen.
 */
package com.lanmenex.smartlife.rn.react;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanmenex.smartlife.common.annotation.BindEventBus;
import com.lanmenex.smartlife.common.core.BaseActivity;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MVVM：View
 *
 */
@BindEventBus
public class ReactActivity extends BaseActivity implements DefaultHardwareBackBtnHandler,
        ReactNativeHostHandler {

    private static final boolean isDebug = false;

    /**
     * ARouter-injected route extras. jsBundleFile must be non-null or the screen closes at once.
     * moduleName names the JS component to start, and jsProperties becomes its initial props.
     */
    @Autowired
    String jsBundleFile;
    @Autowired
    String moduleName;
    @Autowired
    Bundle jsProperties;
    /**
     * Passed to setUseDeveloperSupport; it stays false when the route does not set it.
     */
    @Autowired
    boolean useDebug = false;

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    @Override
    protected boolean enableToolbar() {
        return false;
    }

    @Override
    protected boolean enableNetworkListener() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initContentView() {
        initImmersionBar();

        mReactRootView = new ReactRootView(getApplicationContext());

        // Without a bundle path no manager is built, so mReactInstanceManager stays null and every
        // lifecycle forwarder below skips its React calls.
        if (jsBundleFile == null) {
            finish();
            return;
        }


        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this);

        builder.setJSBundleFile(jsBundleFile);

        // The native packages registered with the bridge come from PackageList for this
        // application.
        List<ReactPackage> packageList = PackageList.getInstance()
                .setApplication(getApplication())
                .getPackages();

        // The instance starts in RESUMED because the activity is about to be shown. Exceptions
        // from native module calls are routed to LogUtils.e.
        mReactInstanceManager = builder.setJSMainModulePath("index")
                .addPackages(packageList)
                .setUseDeveloperSupport(useDebug)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(e -> LogUtils.e(e))
                .build();

        // moduleName must match a component registered by the bundle's JS code.
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, jsProperties);
        setContentView(mReactRootView);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * React calls this when the JS side does not handle a back press. It calls super directly so
     * that it does not loop back through the overridden onBackPressed below.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Whenever a manager exists, the menu key opens the React developer options dialog and
        // returns true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing the activity as the DefaultHardwareBackBtnHandler is how
            // invokeDefaultOnBackPressed gets reached.
            mReactInstanceManager.onHostResume(this, this);
            ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.onHostResume(this);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order is host destroy, then the current React context, then the manager itself.
        // The root view is unmounted afterwards, and both fields are set to null so no destroyed
        // instance is kept.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.destroy();
            }
            mReactInstanceManager.destroy();
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView.removeAllViews();
        }
        mReactInstanceManager = null;
        mReactRootView = null;

    }

    /**
     * Any posted WCloudGroupInfo closes this screen, delivered on the main thread; the event's
     * content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WCloudGroupInfo event) {
        finish();
    }


    /**
     * Satisfies ReactNativeHostHandler with the routed bundle path, which is null when the route
     * supplied none.
     */
    @Override
    public String getJSBundleFile() {
        return jsBundleFile;
    }

    private void testClick(View view) {

    }


    public void onBtnClick(View view) {

    }
}
