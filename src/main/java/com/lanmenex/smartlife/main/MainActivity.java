/*
 * onCreated first decides between routing to login and opening the push channel. initView then
 * builds one fragment per Tab entry in a single synchronous transaction, adding them all and
 * hiding every page after the first. The tab listener shows the page at the selected position and
 * hides the rest, so pages must be filled before any selection happens. Upgrade data comes from
 * two separate cloud queries. The startup one posts whatever info it gets. The event handler
 * installs only a version newer than the running one.
 */
package com.lanmenex.smartlife.main;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.lanmenex.smartlife.R;
import com.lanmenex.smartlife.common.core.BaseActivity;

import com.blankj.utilcode.util.AppUtils;
import com.lanmenex.smartlife.common.annotation.BindEventBus;
import com.lanmenex.smartlife.common.event.CheckUpgradeEvent;
import com.lanmenex.smartlife.common.utils.AppUpgradeUtils;
import com.lanmenex.smartlife.sdk.WCloudApplication;
import com.lanmenex.smartlife.sdk.common.WCloudCommonManager;
import com.lanmenex.smartlife.sdk.common.entity.WCloudUpgradeInfo;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.family.main.FamilyMainFragment;
import com.lanmenex.smartlife.user.mine.UserMineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher: a signed-out user is sent to the login screen; otherwise it opens the push channel and
 * hosts the home screen's tabs, handing its intent extras to each tab as arguments. It also keeps the app up to date: the
 * newest version is announced to the tabs, and a CheckUpgradeEvent downloads and installs it.
 */
@BindEventBus
public class MainActivity extends BaseActivity {

    /** The tabs: title and page. */
    private final List<Tab> tabs = Arrays.asList(new Tab(R.string.main_tab_home, FamilyMainFragment.class),
            new Tab(R.string.main_tab_mine, UserMineFragment.class));
    /**
     * Filled in tab order inside initView, so an index here equals a TabLayout position and a tabs
     * index.
     */
    private final List<Fragment> pages = new ArrayList<>();

    /**
     * title is a string resource id. page is a class instantiated by name through the fragment
     * factory.
     */
    private static final class Tab {
        final int title;
        final Class<? extends Fragment> page;

        Tab(int title, Class<? extends Fragment> page) {
            this.title = title;
            this.page = page;
        }
    }

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        if (new SplashModel(getApplication()).getLoggedInAuthorization() == null) {
            // A negative request code makes ARouter start the login screen without waiting for a
            // result. finish then drops the launcher from the stack.
            ARouter.getInstance().build("/login/login").navigation(this, -1);
            finish();
        } else {
            ((WCloudApplication) getApplication()).initWebSocketPush(null);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected boolean enableToolbar() {
        return false;
    }

    @Override
    public void initView() {
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Tab tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab.title));
            Fragment page = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), tab.page.getName());
            // Every page gets the same extras bundle from the launch intent, or null when there
            // are none.
            page.setArguments(getIntent().getExtras());
            pages.add(page);
            transaction.add(R.id.main_container, page);
            // The check runs after the add, so the first page (size 1) stays visible. With two
            // tabs, home is shown and mine is hidden.
            if (pages.size() > 1) {
                transaction.hide(page);
            }
        }
        // Runs the transaction at once, so all pages are attached and hidden or shown before the
        // tab listener can fire.
        transaction.commitNow();
    }

    @Override
    public void initListener() {
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < pages.size(); i++) {
                    // Hides every other page instead of replacing fragments, so each page keeps
                    // its state while in the background.
                    if (i == tab.getPosition()) {
                        transaction.show(pages.get(i));
                    } else {
                        transaction.hide(pages.get(i));
                    }
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void initData() {
        new WCloudCommonManager().checkAppUpgradeInfo(new WCloudHttpCallback<WCloudUpgradeInfo>() {
            @Override
            public void httpSuccessCallback(WCloudUpgradeInfo info) {
                if (info != null) {
                    // Posted sticky, so a page that subscribes later still receives the latest
                    // info. No version comparison is done here.
                    EventBus.getDefault().postSticky(info);
                }
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckUpgradeEvent event) {
        new WCloudCommonManager().checkAppUpgradeInfo(new WCloudHttpCallback<WCloudUpgradeInfo>() {
            @Override
            public void httpSuccessCallback(WCloudUpgradeInfo info) {
                // Upgrades only to a newer build. With the cloud at 12 and the app at 11 it
                // downloads; at 11 against 11, or with null info, nothing happens.
                if (info != null && info.getVersionCode() > AppUtils.getAppVersionCode()) {
                    AppUpgradeUtils.getInstance().upgradeApp(getApplicationContext(), info.getDownloadUrl(), null);
                }
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
            }
        });
    }
}
