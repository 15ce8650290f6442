/*
 * Drives the family home screen: a three-page pager of devices, groups and rooms, a weather card
 * fed by the device location, a toolbar menu and house switcher, and Bluetooth scanning that pops
 * up a dialog of newly found devices. Most screen state lives in an activity-scoped
 * FamilyMainViewModel. The fragment observes its LiveData in initViewObservable and feeds user
 * actions, EventBus events, network changes and Bluetooth adapter changes back into it. The
 * permission flow starts in initView with location, then Bluetooth, and automatic scanning runs
 * only once every permission the Android version needs is granted. The Bluetooth receiver, Rx
 * disposables, found-device dialog and location client are released in onDestroy.
 */
package com.lanmenex.smartlife.family.main;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.talsarex.ble.mode.ProductScanDevice;
import com.talsarex.ble.utils.BleUtils;
import com.talsarex.ble.utils.MeshLogger;
import com.lanmenex.smartlife.common.annotation.BindEventBus;
import com.lanmenex.smartlife.common.mvvm.BaseMvvmFragment;
import com.lanmenex.smartlife.common.mvvm.viewmodel.ViewModelFactory;
import com.lanmenex.smartlife.common.react.ReactNativeManager;
import com.lanmenex.smartlife.common.receiver.BluetoothMonitorReceiver;
import com.lanmenex.smartlife.common.receiver.NetworkStateChangeReceiver;
import com.lanmenex.smartlife.common.service.BleDeviceConnector;
import com.lanmenex.smartlife.common.service.BleEnableActionLiveData;
import com.lanmenex.smartlife.common.service.LocationClient;
import com.lanmenex.smartlife.common.utils.AppLanguageUtils;
import com.lanmenex.smartlife.common.utils.NotificationUtils;
import com.lanmenex.smartlife.common.utils.PermissionUtil;
import com.lanmenex.smartlife.common.utils.ToastExUtils;
import com.lanmenex.smartlife.common.utils.WeatherIconUtil;
import com.lanmenex.smartlife.common.view.HomeRefreshHeader;
import com.lanmenex.smartlife.common.widget.dialog.BottomListDialogV2;
import com.lanmenex.smartlife.common.widget.dialog.MessageDialog;
import com.lanmenex.smartlife.common.widget.dialog.NotificationSettingsDialog;
import com.lanmenex.smartlife.common.widget.popup.CommonMenuPopupWindow;
import com.lanmenex.smartlife.common.ws.WebsocketRefreshEvent;
import com.lanmenex.smartlife.data.database.entity.DeviceDetail;
import com.lanmenex.smartlife.data.database.entity.HouseDetail;
import com.lanmenex.smartlife.data.event.HouseChangeEvent;
import com.lanmenex.smartlife.data.repository.data.SPUtils;
import com.lanmenex.smartlife.family.R;
import com.lanmenex.smartlife.family.databinding.FamilyMainFragmentBinding;
import com.lanmenex.smartlife.family.main.fragment.FamilyDevicesFragment;
import com.lanmenex.smartlife.family.main.fragment.FamilyGroupsFragment;
import com.lanmenex.smartlife.family.main.fragment.FamilyRoomsFragment;
import com.lanmenex.smartlife.family.setting.FamilySettingActivity;
import com.lanmenex.smartlife.family.widget.BleDeviceFoundDialog;
import com.lanmenex.smartlife.family.widget.SwitchHouseDialog;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupDevice;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

@BindEventBus
public class FamilyMainFragment extends BaseMvvmFragment<FamilyMainViewModel, FamilyMainFragmentBinding> implements
        BluetoothMonitorReceiver.OnStateChangeListener {

    /**
     * Preference key for the latitude of the last location, written each time a location result
     * arrives.
     */
    private final static String SP_KEY_LAST_LAT = "WEATHER_LOCATION_LAT";

    private final static String SP_KEY_LAST_LNG = "WEATHER_LOCATION_LNG";

    /**
     * Request code (16) for the system Bluetooth-enable screen, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_OPEN_BLE = 0X10;

    public final String PREFIX_BLE_NAME = "AZ";

    /**
     * Last non-null house from the view model; used for authority checks in the menu and
     * found-device dialog, and for the house id and role in the invite dialog.
     */
    HouseDetail mHouseDetail;

    private MainTabAdapter mAdapter;

    private CommonMenuPopupWindow menuPopupWindow;

    /**
     * Device id and notification flag come from the fragment arguments; once the cloud SDK reports
     * ready, they open that device's camera screen a single time.
     */
    private String deviceId;

    private boolean isSysNoticeOpen;

    private RxPermissions mRxPermissions;

    private BleDeviceFoundDialog mBleDeviceFoundDialog;

    /**
     * Every permission request subscription is collected here so onDestroy can dispose any still
     * running.
     */
    private final ArrayList<Disposable> mDisposables = new ArrayList<>();

    /**
     * Guards the Bluetooth receiver so it is registered once in onAttach and unregistered once in
     * onDestroy.
     */
    private boolean isRegisterBle = false;

    private final BluetoothMonitorReceiver mBluetoothMonitorReceiver = new BluetoothMonitorReceiver(this);

    /**
     * Reset to false on pull-to-refresh and on found-dialog dismiss; set to true when the user
     * declines the Bluetooth-enable screen.
     */
    private final AtomicBoolean showDialogLock = new AtomicBoolean(false);

    private final AtomicInteger mAtomicInteger = new AtomicInteger(0);

    /**
     * Exposes the view model, which createViewModel scopes to the host activity rather than to
     * this fragment.
     */
    public FamilyMainViewModel getRootViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean enableToolbar() {
        return false;
    }

    @Override
    protected boolean isImmersion() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // RxPermissions is built here because startAutoScan, hasLocationPermission and the
        // permission requests all read it later.
        mRxPermissions = new RxPermissions(this);
        // Each network-type emission reloads the home data, but only once the view model exists;
        // before that, the change is only logged.
        NetworkStateChangeReceiver.with(context, this).getNetworkType()
                .observe(this, networkType -> {
                    if (mViewModel != null) {
                        LogUtils.e("网络重新连接，重新获得首页数据");
                        mViewModel.refreshData();
                    } else {
                        LogUtils.e("网络断开了。。。");
                    }
                });
        // Listens for adapter on/off and ACL connect/disconnect broadcasts; they arrive in
        // onStateChange and onDeviceStateChange.
        if (!isRegisterBle) {
            isRegisterBle = true;
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            mFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            context.registerReceiver(mBluetoothMonitorReceiver, mFilter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the view model's scan is started directly, without the
        // permission count done in startAutoScan.
        if (!hidden) {
            mViewModel.startAutoScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Device properties are fetched only while this fragment is shown; the permission-gated
        // scan and re-enabling pager swiping happen on every resume.
        if (!isHidden()) {
            mViewModel.fetchDeviceProperties();
            mViewModel.fetchOtherDeviceProperties();
        }

        startAutoScan();

        if (mViewModel != null) {
            mViewModel.viewPagerUserInputEnabled.postValue(true);
        }
    }

    /**
     * Starts scanning only when every permission in the version's list is granted. Android 12+
     * needs both BLUETOOTH_CONNECT and BLUETOOTH_SCAN; older versions need both location
     * permissions. With one of two granted, grantCount is 1, not 2, so no scan starts.
     */
    private void startAutoScan() {
        if (PermissionUtil.isAndroid12()) {
            int grantCount = 0;
            for (String s : m12BlePermissions) {
                if (mRxPermissions.isGranted(s)) {
                    grantCount++;
                }
            }
            if (grantCount == m12BlePermissions.length) {
                mViewModel.startAutoScan();
            }
        } else {
            int grantCount = 0;
            for (String s : mLocalPermissions) {
                if (mRxPermissions.isGranted(s)) {
                    grantCount++;
                }
            }
            if (grantCount == mLocalPermissions.length) {
                mViewModel.startAutoScan();
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.family_main_fragment;
    }

    @Override
    public void initView() {
        // Order matters: the binding needs the view model before the tabs, refresh, switch and
        // menu are wired, and the permission check and first data load follow.
        mDataBinding.setViewModel(mViewModel);

        initTab();

        initRefresh();

        initSwitch();

        initMenuPop();

        // With app notifications turned off, a dialog offers to open the system notification
        // settings.
        if (!NotificationUtils.isNotificationEnabled(getContext())) {
            NotificationSettingsDialog
                    .show((AppCompatActivity) requireActivity(),
                            getString(R.string.permission_notification_title, getString(R.string.app_name)),
                            getString(R.string.permission_notification_message),
                            getString(R.string.cancel),
                            getString(R.string.action_to_settings))
                    .setConfirmClickListener(d -> NotificationUtils.openPush(getActivity()));
        }

        checkLocalPermission();

        mViewModel.refreshData();

        Bundle bundle = getArguments();

        // Without arguments, deviceId stays null and isSysNoticeOpen false, so the camera
        // auto-open in initViewObservable never fires.
        if (bundle != null) {

            deviceId = bundle.getString("deviceId", "");

            isSysNoticeOpen = bundle.getBoolean("isSysNoticeOpen", false);

        }
    }

    private void initTab() {
        // Builds the pager adapter, lets the selected tab show a bold custom label, and lets the
        // mediator create one tab per adapter page, titled from the adapter's labels.
        mAdapter = new MainTabAdapter(this);

        mDataBinding.tabLayout.selectTab(mDataBinding.tabLayout.getTabAt(0));
        mDataBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab swaps its plain label for a bold view; onTabUnselected removes
                // it so the default label comes back.
                tab.setCustomView(createTabItemView(tab.getText()));
                LogUtils.e("重新创建onTabSelected...." + tab.getPosition());
                // The list/grid toggle is only shown on the first two pages (devices and groups),
                // not on rooms.
                boolean show = tab.getPosition() == 0 || tab.getPosition() == 1;
                mDataBinding.deviceBtnSwitch.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mDataBinding.viewPager.setAdapter(mAdapter);
        new TabLayoutMediator(mDataBinding.tabLayout, mDataBinding.viewPager, (tab, index) -> {
            tab.setText(mAdapter.getLabel(index));

        }).attach();
    }

    /**
     * Builds the bold label used by the selected tab. Converting 18 from pixels returns 18
     * unchanged, so the text ends up at 18sp.
     */
    private TextView createTabItemView(CharSequence text) {
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, getResources().getDisplayMetrics()));
        textView.setTextColor(getResources().getColor(R.color.color_333333));
        textView.setText(text);
        textView.getPaint().setFakeBoldText(true);
        return textView;
    }

    private void initRefresh() {
        mDataBinding.refreshLayout.setRefreshHeader(new HomeRefreshHeader(getContext()));
        // Pull-to-refresh resets the dialog flag, reloads the data and drops devices already found
        // by scanning; the spinner stops when the loading event reports false.
        mDataBinding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            showDialogLock.set(false);
            mViewModel.refreshData();
            mViewModel.clearScanLogoDevices();
        });
    }

    private void initSwitch() {
        mDataBinding.deviceListSwitch.addTab(mDataBinding.deviceListSwitch.newTab().setIcon(R.drawable.devices_show_list_selector));
        mDataBinding.deviceListSwitch.addTab(mDataBinding.deviceListSwitch.newTab().setIcon(R.drawable.devices_show_grid_selector));
        // Toggles the layout: with tab 1 selected it asks for grid (true); the DevicesShowWay
        // observer then selects tab 0. With tab 0 selected it asks for list (false), which selects
        // tab 1.
        mDataBinding.btnSwitch.setOnClickListener(v -> mViewModel.showDeviceGrid(mDataBinding.deviceListSwitch.getSelectedTabPosition() == 1));
    }

    /**
     * Below Android 12 no runtime Bluetooth permission exists, so this only turns the adapter on
     * if it is off. On 12+ it first explains, then requests on confirm.
     */
    private void checkBlePermission() {
        if (!PermissionUtil.isAndroid12()) {
            if (!BleDeviceConnector.getInstance().isBleEnabled()) {
                BleUtils.enableBle();
            }
            return;
        }
        MessageDialog.show((AppCompatActivity) requireActivity(), getString(R.string.need_permission),
                        getString(R.string.ble_permission_tips, getString(R.string.app_name)))
                .setConfirmClickListener(d -> requestBlePermission());
    }

    private void requestBlePermission() {
        if (!PermissionUtil.isAndroid12()) {
            if (!BleDeviceConnector.getInstance().isBleEnabled()) {
                BleUtils.enableBle();
            }
            return;
        }
        // The result is ignored here; scanning starts later through startAutoScan on resume, once
        // both permissions are granted.
        Disposable disposable = mRxPermissions.requestEach(m12BlePermissions).subscribe(p -> {
        });
        mDisposables.add(disposable);
    }

    /**
     * From API 23 with location missing, a rationale dialog is shown. Confirm requests location,
     * then starts location and the BLE check. Cancel goes straight to the BLE check. With location
     * granted, location fetching starts, and the BLE check runs while a BLE permission is missing.
     * Below API 23 only location fetching starts.
     */
    private void checkLocalPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasLocationPermission()) {
                startFetchLocation();
                // Indexes 0 and 1 are BLUETOOTH_CONNECT and BLUETOOTH_SCAN. If either is missing,
                // checkBlePermission runs, which below Android 12 only enables the adapter.
                if (!mRxPermissions.isGranted(m12BlePermissions[0]) || !mRxPermissions.isGranted(m12BlePermissions[1])) {
                    checkBlePermission();
                }
            } else {
                // The rationale text differs by version: on Android 12+ it covers location alone,
                // while older versions also use location for Bluetooth scanning.
                int id = PermissionUtil.isAndroid12() ? R.string.location_permission_tips : R.string.location_ble_permission_tips;
                MessageDialog.show((AppCompatActivity) requireActivity(), getString(R.string.need_permission),
                                getString(id, getString(R.string.app_name)))
                        .setConfirmClickListener(d -> {
                            requestLocalPermission(consumer -> {
                                startFetchLocation();
                                checkBlePermission();
                            });
                        }).setCancelClickListener(v -> checkBlePermission());
            }
        } else {
            startFetchLocation();
        }
    }

    /**
     * requestEach emits one result per permission, but only the coarse location result counts. If
     * granted, the consumer gets null. If denied with "don't ask again" (no rationale), the user
     * is sent to the app settings. Fine location results are ignored.
     */
    private void requestLocalPermission(Consumer<Object> consumer) {
        Disposable disposable = mRxPermissions.requestEach(mLocalPermissions
        ).subscribe(p -> {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(p.name)) {
                if (p.granted) {
                    consumer.accept(null);
                } else if (!p.shouldShowRequestPermissionRationale) {
                    showLocationPermissionDialog();
                }
            }
        });
        mDisposables.add(disposable);
    }

    /**
     * True only when both location permissions are granted; a single one, such as coarse without
     * fine, counts as missing.
     */
    private boolean hasLocationPermission() {
        int checked = 0;
        for (String s : mLocalPermissions) {
            if (mRxPermissions.isGranted(s)) {
                checked++;
            }
        }
        return checked == mLocalPermissions.length;
    }

    private void initMenuPop() {
        String[] menus = getResources().getStringArray(R.array.family_menu_array);
        List<String> actions = new ArrayList<>(menus.length);
        Collections.addAll(actions, menus);
        // Icons line up by index with the menu strings in family_menu_array, so both arrays must
        // stay in the same order.
        Integer[] resIds = new Integer[]{
                com.lanmenex.smartlife.recource.R.mipmap.ic_add,
                com.lanmenex.smartlife.recource.R.mipmap.ic_setting,
                com.lanmenex.smartlife.recource.R.mipmap.ic_create,
                com.lanmenex.smartlife.recource.R.mipmap.ic_code_scan,
                com.lanmenex.smartlife.recource.R.mipmap.ic_person
        };
        menuPopupWindow = new CommonMenuPopupWindow(mDataBinding.toolBar.btnAdd)
                .build((adapter, view, position) -> {
                            // Positions follow the menu array: 0 add device, 1 create scene, 2
                            // create group, 3 scan code, 4 invite member.
                            switch (position) {
                                case 0:
                                    // A loaded house without authority blocks adding devices. The
                                    // early return also skips disMiss, so the popup stays open
                                    // behind the toast.
                                    if (mHouseDetail != null && !mHouseDetail.hasAuthority()) {
                                        ToastExUtils.showCustomToast(2, getString(R.string.family_no_add_device_permission));
                                        return;
                                    }
                                    ARouter.getInstance().build("/device/list").navigation();
                                    break;
                                case 1:
                                    ARouter.getInstance().build("/scene/main_create").navigation();
                                    break;
                                case 2:
                                    ARouter.getInstance().build("/device/group_main_create").navigation();
                                    break;
                                case 3:
                                    requestPermissionFromCamera();
                                    break;
                                case 4:
                                    showInviteDialog();

                                    break;
                                default:
                                    break;

                            }
                            menuPopupWindow.disMiss();

                        }, () -> {
                        }, actions,
                        resIds);
    }

    @Override

    public void initData() {

    }

    @Override
    public void initListener() {
        mDataBinding.toolBar.familyName.setOnClickListener(v -> {
            // The house switcher opens only once a house is loaded. With no network connection, a
            // dialog is shown instead.
            HouseDetail houseDetail = mViewModel.getHouseDetail().getValue();
            if (houseDetail != null) {
                if (!NetworkUtils.isConnected()) {
                    MessageDialog.show((AppCompatActivity) requireActivity(), R.string.common_not_network_dialog_text, true, false);
                    return;
                }
                showSwitchHouseDialog();
            }
        });
        mDataBinding.toolBar.btnAdd.setOnClickListener(v -> menuPopupWindow.showPopView());
        mDataBinding.toolBar.btnMessageCenter.setOnClickListener(v -> ARouter.getInstance().build("/user/message_center").navigation());


    }

    @Override
    protected void initViewObservable() {
        // The view model observes the host activity's lifecycle, not this fragment's, matching its
        // activity scope.
        requireActivity().getLifecycle().addObserver(mViewModel);

        mViewModel.getHouseDetail().observe(this, houseDetail -> {
            // Null houses are skipped so the cached mHouseDetail and the toolbar name keep their
            // last value.
            if (houseDetail == null) {
                return;
            }
            mHouseDetail = houseDetail;
            mViewModel.familyName.set(mHouseDetail.getName());
        });

        mViewModel.getShowLoadingViewEvent().observe(this, b -> {
            if (!b) {
                // Ends the pull-to-refresh animation once loading stops; a true value leaves it
                // running.
                mDataBinding.refreshLayout.finishRefresh(100);
            }
        });

        mViewModel.getHouseDetailList().observe(this, houses -> {

        });

        // Each location fix updates the city label, saves its coordinates under the preference
        // keys and requests weather for that longitude and latitude.
        LocationClient.getInstance().getLocationResult().observe(this, location -> {
            if (location != null) {
                mDataBinding.weatherContent.cityInfo.setText(location.getCity());
                SPUtils.get().putDouble(SP_KEY_LAST_LNG, location.getLongitude());
                SPUtils.get().putDouble(SP_KEY_LAST_LAT, location.getLatitude());

                mViewModel.refreshWeatherInfo(location.getLongitude(), location.getLatitude());
            }
        });

        mViewModel.getWeatherInfoModel().observe(this, info -> info.onSuccess(data -> {
            // Any failure while filling the weather card, such as a null humidity, is logged, and
            // the card fields not yet set keep their previous values.
            try {
                int resId = WeatherIconUtil.getMainResourceId(data.getIcon());
                mDataBinding.weatherContent.weatherInfo.setText(data.getTemp() + "°");
                mDataBinding.weatherContent.weatherIcon.setImageResource(resId);
                // The humidity length is the span start, so only the "%" is shrunk: humidity "65"
                // gives "65%", and the span covers index 2 to 3.
                mDataBinding.weatherContent.humValue.setText(toSpannableString(data.getHumidity().length(), data.getHumidity() + "%", true));
                mDataBinding.weatherContent.windValue.setText(data.getWindSpeed());
            } catch (Exception e) {
                LogUtils.e(e);
            }

        }));

        mViewModel.getInitWorthCloudSDK().observe(this, b -> {
            if (b) {
                // Clearing the flag first makes the notification's camera screen open once, even
                // if the SDK-ready value is emitted again.
                if (isSysNoticeOpen && !TextUtils.isEmpty(deviceId)) {
                    isSysNoticeOpen = false;
                    mViewModel.openCameraActivity(deviceId);
                }
            }
        });

        mViewModel.getNotification().observe(this, map -> {

        });

        mViewModel.getBleEnableEvent().observe(this, enable -> {
            // When Bluetooth is off, the user is asked to enable it; the outcome returns in
            // onActivityResult with REQUEST_CODE_OPEN_BLE. When it is on, the old found-device
            // list is cleared and a new scan begins.
            if (!enable) {
                MessageDialog.show((AppCompatActivity) requireActivity(), R.string.open_ble, 0,
                                R.string.to_open)
                        .setConfirmClickListener(d -> BleDeviceConnector.getInstance().enableForActivity(requireActivity(), REQUEST_CODE_OPEN_BLE));
            } else {
                clearBleDeviceDialog();
                mViewModel.scanBleDevice();
            }
        });

        mViewModel.getFoundBleDevice().observe(this, new Observer<ProductScanDevice>() {
            @Override
            public void onChanged(ProductScanDevice bleDevice) {
                createFoundDialog(bleDevice);
            }
        });

        // Offline devices are handed to the shared Bluetooth connector together with the view
        // model's scan-provision flag.
        mViewModel.getOfflineDevices().observe(this, this::connectBle);

        BleDeviceConnector.getInstance().getEnableActionLiveData()
                .observe(this, action -> {
                });

        mViewModel.getDevicesShowWay().observe(this, grid -> {
            // Grid mode selects tab 0 and list mode selects tab 1; the btnSwitch click relies on
            // this mapping to toggle.
            TabLayout.Tab tab = mDataBinding.deviceListSwitch.getTabAt(grid ? 0 : 1);
            if (tab != null) {
                tab.select();
            }
        });
        mViewModel.viewPagerUserInputEnabled.observe(this, enabled -> mDataBinding.viewPager.setUserInputEnabled(enabled));
    }


    /**
     * Applies the 12sp size span to one end of the text. With before true, it covers from start to
     * the end. Otherwise it covers the first length-minus-start characters, so "65%" with start 2
     * gives the range 0 to 1. A negative start counts as 0.
     */
    private SpannableString toSpannableString(int start, String text, boolean before) {
        SpannableString spannableString = new SpannableString(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_12));
        if (before) {
            spannableString.setSpan(sizeSpan, Math.max(start, 0), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(sizeSpan, 0, text.length() - Math.max(start, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void connectBle(List<DeviceDetail> devices) {
        BleDeviceConnector.getInstance().updateDeviceList(devices, mViewModel.isScanProvision());
    }

    @Override
    protected FamilyMainViewModel createViewModel() {
        // Built with the activity as owner, so every fragment using the same provider and factory
        // shares this view model instance.
        return new ViewModelProvider(requireActivity(), ViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(FamilyMainViewModel.class);
    }


    @Override
    public void onStateChange(int state, int previousState) {
        // Only STATE_ON restarts scanning and reloads Bluetooth devices. Every other state,
        // including turning on, stops the scan and clears the connector cache.
        if (state == BluetoothAdapter.STATE_ON) {
            mViewModel.startAutoScan();
            mViewModel.asyncLoadBleDevices();
        } else {
            mViewModel.stopBleScan();
            BleDeviceConnector.getInstance().clearCache();
        }
    }

    @Override
    public void onDeviceStateChange(@NonNull BluetoothDevice device, boolean isConnected) {
        LogUtils.i("onDeviceStateChange :: " + device.getAddress() + ", isConnected = " + isConnected);
    }

    private void showSwitchHouseDialog() {
        List<HouseDetail> houseDetails = mViewModel.getHouseDetailList().getValue();

        // With no house list loaded yet, nothing is shown.
        if (houseDetails == null) return;

        SwitchHouseDialog.with()
                .addData(houseDetails)
                .setCurHouse(mViewModel.getHouseDetail().getValue())
                .setOnItemClickListener((adapter, houseDetail, position) -> {

                    // Picking the current house does nothing; a switch happens only for a
                    // different house id, or when no current house is set.
                    if (adapter.getCurHouse() == null || houseDetail.getHouseId() != adapter.getCurHouse().getHouseId()) {

                        mViewModel.switchHouse(houseDetail.getHouseId());
                    }

                }).setOnMenuItemClickListener(itemId -> {
            // Menu item 0 creates a family; any other id opens family management.
            if (itemId == 0) {
                ARouter.getInstance().build("/family/create").navigation();
            } else {
                ARouter.getInstance().build("/family/manager").navigation();
            }
        }).show((AppCompatActivity) requireActivity());
    }

    /**
     * Group and device events from the cloud SDK both trigger a full data reload.
     */
    @Subscribe
    public void onEvent(WCloudGroupDevice groupDevice) {
        mViewModel.refreshData();
    }

    @Subscribe
    public void onEvent(WCloudDevice groupDevice) {
        mViewModel.refreshData();
    }

    /**
     * Location results are not handled by the listener passed here; they are read through the
     * LocationClient LiveData observed in initViewObservable. The client is shut down in
     * onDestroy.
     */
    private void startFetchLocation() {
        LocationClient.getInstance().start(requireActivity().getApplicationContext(), AppLanguageUtils.getCurrentLangMode().getLocale())
                .setLocationListener(aMapLocation -> {
                });
    }

    /**
     * Used after a permanent location denial: the system no longer shows the permission prompt, so
     * the user is sent to the app's settings page.
     */
    private void showLocationPermissionDialog() {
        String name = getString(R.string.location);
        MessageDialog.show((AppCompatActivity) requireActivity(), getString(R.string.permission_tips, name), "", getString(R.string.action_to_settings))
                .setConfirmClickListener(dialog -> {
                    AppUtils.launchAppDetailsSettings();
                });
    }


    private void createFoundDialog(ProductScanDevice bleDevice) {
        // The dialog appears only while this fragment is visible, the view model's found list is
        // non-empty, and the current house is known and grants authority.
        if (this.isVisible()) {
            ArrayList<ProductScanDevice> devices = mViewModel.getBleDeviceList();
            if (devices != null && devices.size() > 0) {
                if (mHouseDetail == null) return;
                if (!mHouseDetail.hasAuthority()) return;

                createBleDeviceDialog();

                // The dialog gets a copy, so later scan updates to the view model's list don't
                // change rows already on screen.
                ArrayList<ProductScanDevice> copyDevices = new ArrayList<>(devices);
                mBleDeviceFoundDialog.setNewInstance(copyDevices);
                // Later finds refresh the open dialog's rows instead of stacking another dialog.
                if (!mBleDeviceFoundDialog.isShowing()) {
                    mBleDeviceFoundDialog.show((AppCompatActivity) requireActivity());
                }
            }
        }
    }

    /**
     * Creates the dialog only once and then reuses it. Confirm opens batch provisioning with
     * pairing type "HBLE" and the selected devices, then clears the dialog. Cancel also turns off
     * the view model's scan-provision flag.
     */
    private void createBleDeviceDialog() {
        if (mBleDeviceFoundDialog == null) {
            mBleDeviceFoundDialog = BleDeviceFoundDialog.Companion.with();
            mBleDeviceFoundDialog.setConfirmListener(deviceWrappers -> {
                ARouter.getInstance().build("/device/batch_provision")
                        .withString("paringType", "HBLE")
                        .withParcelableArrayList("deviceList", new ArrayList<>(deviceWrappers))
                        .navigation();
                clearBleDeviceDialog();
            });
            ((BleDeviceFoundDialog) mBleDeviceFoundDialog.setOnDismissListener(dialog -> showDialogLock.set(false))).setCancelListener(deviceWrappers -> {
                mViewModel.setScanProvisionFlag(false);
                clearBleDeviceDialog();
            });

        }
    }

    /**
     * Empties the rows before dismissing so a reshown dialog starts blank. Does nothing if the
     * dialog was never created.
     */
    private void clearBleDeviceDialog() {
        if (mBleDeviceFoundDialog != null) {
            mBleDeviceFoundDialog.setNewInstance(new ArrayList<>());
            mBleDeviceFoundDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MeshLogger.e(TAG + "--onPause");

        ReactNativeManager.getInstance().onPaused();

        // Scanning stops on pause unless the found-device dialog is showing, so finds keep
        // arriving while the user picks devices.
        if (mBleDeviceFoundDialog == null || !mBleDeviceFoundDialog.isShowing()) {
            MeshLogger.e(TAG + "--onPause");
            mViewModel.stopScan();
        }
    }

    @Subscribe
    public void onEvent(HouseChangeEvent houseChangeEvent) {
        if (mViewModel != null) {
            mViewModel.switchHouse(houseChangeEvent.getId());
        }
    }

    @Subscribe
    public void onEvent(WebsocketRefreshEvent refreshEvent) {
        if (mViewModel != null) {
            // Event type values pick a narrower update: 6 deletes the given device, 4 or 2
            // rechecks mesh groups, 1 or 5 rechecks devices and online state, and 7 reloads
            // Bluetooth devices. A null event or any other type reloads everything.
            if (refreshEvent != null && refreshEvent.getType() == 6) {
                mViewModel.deleteDevice(refreshEvent.getDeviceId());
            } else if (refreshEvent != null && (refreshEvent.getType() == 4 || refreshEvent.getType() == 2)) {
                mViewModel.checkMeshGroup();
            } else if (refreshEvent != null && (refreshEvent.getType() == 1 || refreshEvent.getType() == 5)) {
                mViewModel.checKDevAndOnline();
            } else if (refreshEvent != null && refreshEvent.getType() == 7) {
                mViewModel.asyncLoadBleDevices();
            } else {
                mViewModel.refreshData();
            }
        }
    }

    /**
     * Serves the three home pages. The page fragments are created once in the constructor, and
     * createFragment hands back those same instances by position.
     */
    static class MainTabAdapter extends FragmentStateAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();

        private final String[] mLabels;

        public MainTabAdapter(@NonNull Fragment fragment) {
            super(fragment);
            mLabels = fragment.getResources().getStringArray(R.array.family_main_tab);
            mFragments.add(new FamilyDevicesFragment());
            mFragments.add(new FamilyGroupsFragment());
            mFragments.add(new FamilyRoomsFragment());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mFragments.get(position);
        }

        String getLabel(int current) {
            // Falls back to an empty title when the label array is missing or shorter than the
            // requested index.
            return mLabels != null && mLabels.length > current ? mLabels[current] : "";
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }

    private void requestPermissionFromCamera() {
        // checkCameraPermission passes null when the permission still has to be requested, and the
        // permission name when it is already granted, in which case the scanner opens at once.
        checkCameraPermission(any -> {
            if (any == null) {
                Disposable disposable = mRxPermissions
                        .requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                            if (permission.granted) {
                                ARouter.getInstance().build("/scan/index").navigation();
                            } else if (!permission.shouldShowRequestPermissionRationale && TextUtils.equals(Manifest.permission.CAMERA, permission.name)) {
                                MessageDialog.show((AppCompatActivity) requireActivity(), getString(R.string.permission_tips, getString(R.string.camera)), "", getString(R.string.action_to_settings))
                                        .setConfirmClickListener(dialog -> AppUtils.launchAppDetailsSettings());
                            }
                        });
                mDisposables.add(disposable);
            } else {
                ARouter.getInstance().build("/scan/index").navigation();
            }
        });
    }

    /**
     * If the camera is granted, it calls the consumer at once with a non-null value. Otherwise an
     * explanation dialog calls it with null only on confirm, so cancelling ends the flow.
     */
    private void checkCameraPermission(Consumer<Object> consumer) {

        if (mRxPermissions.isGranted(Manifest.permission.CAMERA)) {
            consumer.accept(Manifest.permission.CAMERA);
        } else {
            String appName = getString(R.string.app_name);
            MessageDialog.show((AppCompatActivity) requireActivity(), getString(R.string.need_permission), getString(R.string.camera_permission_scan_tips, appName, appName))
                    .setConfirmClickListener(dialog -> consumer.accept(null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_BLE) {
            // Declining the enable screen sets the flag to true; enabling clears it and, unless
            // the pending enable action's value is 1, restarts automatic scanning.
            showDialogLock.set(resultCode != Activity.RESULT_OK);
            if (resultCode == Activity.RESULT_OK) {
                BleEnableActionLiveData.Action action = BleDeviceConnector.getInstance().getEnableActionLiveData().getValue();
                if (action != null) {
                    if (action.getValue() != 1) {
                        mViewModel.startAutoScan();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and dropped so it no longer holds this fragment's listeners.
        if (mBleDeviceFoundDialog != null) {
            mBleDeviceFoundDialog.dismiss();
            mBleDeviceFoundDialog = null;
        }

        if (isRegisterBle) {
            requireContext().unregisterReceiver(mBluetoothMonitorReceiver);
            isRegisterBle = false;
        }
        // Ends any permission requests still pending so their callbacks don't reach a destroyed
        // fragment.
        for (Disposable disposable : mDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        LocationClient.getInstance().destroy();
        super.onDestroy();
    }

    /**
     * Both arrays are instance fields set at construction, so they are ready before onAttach or
     * any permission check reads them.
     */
    private final String[] mLocalPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private final String[] m12BlePermissions = new String[]{
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    /**
     * Offers two invite methods in a two-column grid. Position 1 invites by account and passes the
     * house id plus the role parsed as an integer, with request code 98. Position 0 shows the
     * house QR code with request code 99. Nothing opens until a house is loaded.
     */
    private void showInviteDialog() {
        if (mHouseDetail == null) return;
        List<Pair<Integer, Integer>> adds = new ArrayList<>();
        adds.add(Pair.create(R.mipmap.ic_invite_qr, R.string.family_scan_add_member));
        adds.add(Pair.create(R.mipmap.ic_invite_account, R.string.family_account_add_member));
        BottomListDialogV2.with(getString(R.string.family_add_member), new FamilySettingActivity.InviteAdapter())
                .setData(adds)
                .setLayoutManager(new GridLayoutManager(requireActivity().getApplicationContext(), 2))
                .setOnItemClickListener((dialog, adapter, item, pos) -> {
                    if (pos == 1) {
                        ARouter.getInstance().build("/family/invited_member")
                                .withInt("houseId", mHouseDetail.getHouseId())
                                .withInt("houseRole", Integer.parseInt(mHouseDetail.getRole()))
                                .navigation(requireActivity(), 98);
                    } else {
                        ARouter.getInstance().build("/family/qr_code")
                                .withInt("houseId", mHouseDetail.getHouseId())
                                .navigation(requireActivity(), 99);
                    }
                    dialog.dismiss();
                    return null;
                })
                .show((AppCompatActivity) requireActivity());
    }
}
