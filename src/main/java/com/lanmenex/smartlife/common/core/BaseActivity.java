/*
 * Activity base class that routes every setContentView call into a shared root ConstraintLayout,
 * stacking an optional inflated title bar above the page content. onCreate follows a fixed
 * sequence: window feature, route injection, optional EventBus registration for classes annotated
 * with BindEventBus, the root layout, the manifest label as title and the onCreated hook. Then,
 * unless the activity is finishing, it runs initContentView, initView, initListener and initData.
 * The class also manages a progress dialog, a network-unavailable dialog, a LoadSir state service
 * and a loading page that swaps places with the content view. Subclasses supply the layout id and
 * may override the toolbar, dark-font and network-listener flags.
 */
package com.lanmenex.smartlife.common.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lanmenex.smartlife.common.R;
import com.lanmenex.smartlife.common.annotation.BindEventBus;
import com.lanmenex.smartlife.common.mvvm.view.IView;
import com.lanmenex.smartlife.common.utils.AppLanguageUtils;
import com.lanmenex.smartlife.common.widget.dialog.MessageDialog;
import com.lanmenex.smartlife.common.widget.dialog.ProgressDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * des:Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity
    implements IView, IStateView, OnTitleBarListener {
    protected static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Recorded at creation so that onDestroy unregisters only an activity that was registered.
     */
    private boolean isBindEventBus = false;
    private boolean isShowActivityName = false;

    protected ConstraintLayout mRootView;
    protected TitleBar mTitleBar;
    protected View mContentView;
    protected View loadingView;

    protected final ViewDelegate mViewDelegate = new ViewDelegate(this);

    private LoadService<?> mLoadService;
    private ProgressDialog mProgressDialog;
    private MessageDialog networkErrorDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before the
        // root layout below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        ARouter.getInstance().inject(this);
        isBindEventBus = getClass().isAnnotationPresent(BindEventBus.class);
        if (isBindEventBus) {
            // 注册 EventBus
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
        // Calls super directly to install the shared root layout, because the overridden
        // setContentView would instead add the view into that root.
        super.setContentView(R.layout.layout_common_root);

        //设置顶部toolbar
        setTitle(getLabel());
        // created callback
        onCreated(savedInstanceState);
        // A subclass may finish itself inside onCreated. Returning here then skips content
        // inflation and all init hooks.
        if (isFinishing()) {
            return;
        }
        initContentView();
        initView();
        initListener();
        initData();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //切换应用内语言
        AppLanguageUtils.changeAppLanguage(newBase, AppLanguageUtils.getAppLanguage());
        // The language is applied to the incoming context before it is attached, so resources this
        // activity resolves use the language chosen in the app.
        super.attachBaseContext(newBase);
    }

    /**
     * Returns the manifest label: the localized string when labelRes is set, otherwise
     * nonLocalizedLabel, which may be null. A failed lookup also yields null.
     */
    private CharSequence getLabel() {
        CharSequence label = null;
        try {
            ComponentName componentName = getComponentName();
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo =
                    packageManager.getActivityInfo(componentName,
                            0);
            if (activityInfo.labelRes != 0) {
                label = getString(activityInfo.labelRes);
            } else {
                label = activityInfo.nonLocalizedLabel;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * created callback
     */
    protected void onCreated(@Nullable Bundle savedInstanceState) {
    }

    

    @Override
    protected void onDestroy() {
        if (isBindEventBus) {
            // 注销优化 移除 EventBus
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit uses the slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The immersion bar is configured before the page is added. A getContentLayoutId of 0 adds no
     * view at all.
     */
    protected void initContentView() {
        // 初始化沉浸式
        initImmersionBar();
        // 设置布局内容
        setContentView(getContentLayoutId());

    }

    protected void initImmersionBar() {
        // 设置共同沉浸式样式
        ImmersionBar.with(this).statusBarDarkFont(isDarkFont()).navigationBarDarkIcon(isDarkFont())
                .navigationBarColor(android.R.color.transparent, 0.0f).init();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (layoutResID != 0) {
            initContentView(LayoutInflater.from(this).inflate(layoutResID,
                    null));
        }
    }

    @Override
    public void setContentView(View view) {
        initContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are ignored; the view always receives the constraint params built in
        // initContentView(View).
        initContentView(view);
    }

    /**
     * Adds the page to root_content at full width, stretched from below the title bar, or from the
     * parent top, down to the parent bottom; the value 0 in these constraints is PARENT_ID.
     * Without that root, the platform setContentView is used and no title bar is created.
     */
    private void initContentView(View view) {
        ConstraintLayout rootView = findViewById(R.id.root_content);

        // 如果没有找到 ConstraintLayout，则使用默认的 setContentView
        if (rootView == null) {
            super.setContentView(view);
            return;
        }
        // 生成默认的约束布局参数
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_CONSTRAINT);
        // 设置位于父布局底部
        layoutParams.bottomToBottom = 0;
        // 设置靠左
        layoutParams.startToStart = 0;
        // 设置靠右
        layoutParams.endToEnd = 0;

        if (enableToolbar()) {
            // 设置标题栏的上下文引用关系
            ViewStub stub = findViewById(R.id.tool_bar_box);
            // The layout from onBindToolbarLayout must contain a TitleBar with the id tool_bar,
            // because the next line looks it up and registers this activity as its listener.
            stub.setLayoutResource(onBindToolbarLayout());
            mTitleBar = stub.inflate().findViewById(R.id.tool_bar);
            mTitleBar.setOnTitleBarListener(this);
            // 存在 TitleBar 时，将当前的布局设置为 TitleBar 的底部
            layoutParams.topToBottom = mTitleBar.getId();
        } else {
            layoutParams.topToTop = 0;
        }
        mContentView = view;
        // 添加新的布局到根 ConstraintLayout 中
        rootView.addView(view, rootView.getChildCount(), layoutParams);

        mRootView = rootView;
        // 为系统栏预留空间
        rootView.setFitsSystemWindows(true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The setTitle call in onCreate runs before the title bar is inflated, so that first call
        // only updates the activity title.
        if (mTitleBar != null) {
            setToolbarTitle(title);
        }
    }

    /**
     * 显示网络不可用对话框
     */
    public void showNetworkUnavailbleDialog() {
        // At most one dialog is shown: the field stays set until the confirm button clears it, so
        // calls in between return early. Creation is posted to the UI thread.
        if (!enableNetworkListener() || networkErrorDialog != null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            networkErrorDialog = MessageDialog.show(this,
                R.string.common_not_network_dialog_text, true, false);
            networkErrorDialog.setConfirmClickListener((dialog) -> {
                dialog.dismiss();
                networkErrorDialog = null;
            });
        });
    }

    /**
     * 用于获取 toolbar 布局的ID
     */
    protected
    @LayoutRes
    int onBindToolbarLayout() {
        return R.layout.layout_custom_toolbar;
    }

    /**
     * 设置标题
     */
    public void setToolbarTitle(CharSequence title) {
        // mTitleBar is null when enableToolbar returns false or no root layout was found, so
        // callers must have a title bar.
        mTitleBar.setTitle(title);
    }

    protected abstract
    @LayoutRes
    int getContentLayoutId();

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }


    /**
     * 获取 LoadService
     */
    protected final LoadService<?> getLoadService() {
        // Built on first use and registered on getLoadingTarget(), so the content view must
        // already be added before the first call.
        if (mLoadService == null) {
            mLoadService = LoadSir.beginBuilder()
                    .addCallback(createLoadingView())
                    .addCallback(createEmptyView())
                    .build()
                    .register(getLoadingTarget(), null);
        }
        return mLoadService;
    }

    /**
     * 获取状态布局需要替换的目标
     * 目标上下文，用于在页面中添加加载状态页面
     */
    protected Object getLoadingTarget() {
        return mContentView;
    }


    /**
     * 显示加载框
     */
    protected final ProgressDialog showLoading() {
        return showLoading(false);
    }

    /**
     * 显示加载框
     */
    protected final ProgressDialog showLoading(boolean cancelable) {
        // A new dialog is created only when none is showing. Otherwise the visible one is returned
        // with its cancelable flag unchanged.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(this, cancelable);
        }
        return mProgressDialog;
    }

    /**
     * 隐藏加载框
     */
    protected final void hideLoading() {
        // The field is cleared only after a showing dialog is dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Replaces the loading target in its parent with the loading view, at the same child index and
     * with the same layout params. For example, a target at index 1 of the root puts the loading
     * view at index 1. When the target has no parent nothing is inserted, but loadingView is still
     * kept.
     */
    protected void showLoadingPage() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        }
        View loadingTarget = (View) getLoadingTarget();
        ViewGroup parent = (ViewGroup) loadingTarget.getParent();
        int index = 0;
        int size = parent == null ? 0 : parent.getChildCount();
        for (int i = 0; i < size; i++) {
            if (parent.getChildAt(i) == loadingTarget) {
                index = i;
                break;
            }
        }
        if (parent != null) {
            parent.removeView(loadingTarget);
        }
        ViewGroup.LayoutParams params = loadingTarget.getLayoutParams();
        if (parent != null) {
            parent.addView(loadingView, index, params);
        }
    }

    /**
     * Reverses showLoadingPage: it finds the loading view's index, removes it and reinserts the
     * target there. addView without params reuses the target's own layout params, which removeView
     * left in place. loadingView is then dropped, so the next showLoadingPage inflates a fresh
     * one.
     */
    protected final void hideLoadingPage() {

        if (loadingView != null) {
            View loadingTarget = (View) getLoadingTarget();
            ViewGroup parent = (ViewGroup) loadingView.getParent();
            if (parent != null) {
                int index = 0;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) == loadingView) {
                        index = i;
                        break;
                    }
                }
                parent.removeView(loadingView);
                parent.addView(loadingTarget, index);
            }
            loadingView = null;
        }
    }


    protected final void toggleLoading(boolean showLoading) {

        if (showLoading) {
            showLoading();
        } else {
            hideLoading();
        }

    }

    /**
     * 是否支持网络变化检测
     */

    protected boolean enableNetworkListener() {
        // Returning false makes showNetworkUnavailbleDialog do nothing.
        return true;
    }

    /**
     * 是否显示 ToolBar
     */
    protected boolean enableToolbar() {
        // Read in initContentView(View). Returning false pins the content to the parent top and
        // leaves mTitleBar null.
        return true;
    }



    /**
     * 是否需要一个黑色字体沉浸式菜单栏 (true：黑色字体，false：白色字体)
     */
    protected boolean isDarkFont() {
        // Passed to ImmersionBar for both the status bar text and the navigation bar icons.
        return true;
    }




}
