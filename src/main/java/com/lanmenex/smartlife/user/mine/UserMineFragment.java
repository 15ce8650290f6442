/*
 * Shows the user's profile tab: the account header, the app version row, and entry points to
 * scanning, skills, feedback, messages and OTA updates. The view model supplies the profile and
 * the list of pending house shares, and both are refreshed on resume, when the fragment is shown
 * again, and when a HouseStayShareEvent arrives. Scanning first checks or explains the camera
 * permission and only then asks the system for it. A sticky WCloudUpgradeInfo event sets whether
 * the version row is enabled and shows its extra view and red dot.
 */
package com.lanmenex.smartlife.user.mine;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmenex.smartlife.common.annotation.BindEventBus;
import com.lanmenex.smartlife.common.event.CheckUpgradeEvent;
import com.lanmenex.smartlife.common.mvvm.BaseMvvmFragment;
import com.lanmenex.smartlife.common.utils.ImageUtil;
import com.lanmenex.smartlife.common.widget.dialog.MessageDialog;
import com.lanmenex.smartlife.data.database.entity.UserDetail;
import com.lanmenex.smartlife.data.event.HouseStayShareEvent;
import com.lanmenex.smartlife.sdk.common.entity.WCloudUpgradeInfo;
import com.lanmenex.smartlife.user.R;
import com.lanmenex.smartlife.user.databinding.UserMineFragmentBinding;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class UserMineFragment extends BaseMvvmFragment<UserMineViewModel, UserMineFragmentBinding> {
    /**
     * Created lazily on the first scan tap and set to null in onDestroyView. checkCameraPermission
     * needs it to be non-null.
     */
    private RxPermissions mRxPermissions;
    /**
     * Holds the permission request subscriptions so that onDestroyView can dispose of any that are
     * still running.
     */
    private ArrayList<Disposable> mDisposables = new ArrayList<>();
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);
    @Override
    protected int getContentLayoutId() {
        return R.layout.user_mine_fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mDataBinding.setViewModel(mViewModel);
        // The version name is prefixed with "V", so a version name of "1.2.0" is shown as
        // "V1.2.0".
        mDataBinding.userAppVersion.setDetail("V" + AppUtils.getAppVersionName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initListener() {
        mDataBinding.userScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionFromCamera();
            }
        });

        // Tapping the version row only posts CheckUpgradeEvent on the default bus. The row's
        // enabled state and badges are set later, in onEvent(WCloudUpgradeInfo).
        mDataBinding.userAppVersion.setOnClickListener(view -> EventBus.getDefault().post(new CheckUpgradeEvent()));
        mDataBinding.userSkill.setOnClickListener(view -> {
            // Without a connection the skill page is not opened. A dialog with the no-network text
            // is shown instead.
            if(!NetworkUtils.isConnected()){
                MessageDialog.show((AppCompatActivity) requireActivity(), R.string.common_not_network_dialog_text, true,false);
                return;
            }
            mViewModel.openSkill();
        });
        mDataBinding.userFeedback.setOnClickListener(view -> ARouter.getInstance().build("/user/feedback").navigation());

        mDataBinding.userMessageCenter.setOnClickListener(view -> ARouter.getInstance().build("/user/message_center").navigation());
        mDataBinding.userOtaList.setOnClickListener(view -> ARouter.getInstance().build("/device/ota_list").navigation());
    }

    @Override
    protected boolean isImmersion() {
        return true;
    }

    @Override
    protected boolean enableToolbar() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e("user mine onHiddenChanged");
        // The pending share list is refreshed only when the fragment becomes visible, not when it
        // is hidden.
        if(!hidden){
            mViewModel.getShareThing("house");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("user mine");
        Boolean showLoadingViewEvent = mViewModel.getShowLoadingViewEvent().getValue();
        LogUtils.d(showLoadingViewEvent);
        // The refresh is skipped while the loading flag is true. A null flag means it was never
        // set, and that counts as not loading.
        if (showLoadingViewEvent == null || showLoadingViewEvent == Boolean.FALSE) {
            mViewModel.fetchUserProfile();
            mViewModel.getShareThing("house");
        }
    }

    @Override
    protected void initViewObservable() {
        mViewModel.queryUserInfo().observe(this, new Observer<UserDetail>() {
            @Override
            public void onChanged(UserDetail userDetail) {
                if (userDetail == null) {
                    return;
                }

                // 非第三方注册，第三方绑定未绑定
                // register source 2 is third party; user types 1 and 2 have an account bound
                boolean showAccount = mViewModel.getUserRegisterFrom() != 2 ||
                        ((mViewModel.getUserType() == 1) || (mViewModel.getUserType() == 2));
                // Only a third-party registration (source 2) with a user type other than 1 or 2
                // shows "no account bound". For example, source 2 with type 3 shows that text,
                // while source 1 with any type shows the account name.
                String accountName = showAccount ?
                        userDetail.getAccountName() : getString(R.string.no_account_bound);

                mDataBinding.userHeaderContent.userAccountName.setText(accountName);
                mDataBinding.userHeaderContent.userNickName.setText(userDetail.getNickName());
                // Load the user's avatar
                ImageUtil.load(mDataBinding.userHeaderContent.userHeader, R.mipmap.ic_default_header, userDetail.getIcon());
            }
        });

        // A null or empty list hides the new-member badge, and any pending entry shows it.
        mViewModel.getStayJoinHouseList().observe(this,strings -> {

            boolean empty = strings==null||strings.isEmpty();
            showMemBerMessageView(empty);
        });


    }

    /**
     * A granted permission leads straight to the scan screen. Otherwise an explanation dialog is
     * shown first, and only its confirm button starts the system request. If the request is denied
     * with "don't ask again", a dialog offers the app settings page instead.
     */
    private void requestPermissionFromCamera() {
        // reset atomic integer
        mAtomicInteger.set(0);
        // This must run before checkCameraPermission, which calls isGranted on this instance.
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(requireActivity());
        }

        // show tips dialog
        checkCameraPermission(o -> {
            // A null value means the user confirmed the explanation dialog while the permission
            // was still not granted. A non-null value means it was already granted.
            if (null == o) {
                addDisposable(mRxPermissions
                        .requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                ARouter.getInstance().build("/scan/index").navigation();
                                return;
                            }
                            // 用户拒绝了该权限，并且选中『不再询问』
                            if (!permission.shouldShowRequestPermissionRationale
                                    && TextUtils.equals(Manifest.permission.CAMERA, permission.name)) {
                                // The dialog's confirm button opens the app's system settings
                                // page, because the permission can no longer be requested in the
                                // app.
                                MessageDialog
                                        .show((AppCompatActivity) requireActivity(),
                                                getString(R.string.permission_tips, getString(R.string.camera)),
                                                "",
                                                getString(R.string.action_to_settings))
                                        .setConfirmClickListener(dialog -> AppUtils.launchAppDetailsSettings());
                            }
                        }));
            } else {
                ARouter.getInstance().build("/scan/index").navigation();
            }
        });
    }

    /**
     * Passes the CAMERA permission name to the action at once if it is already granted. Otherwise
     * it shows a dialog that names the app and passes null only when the user confirms. If the
     * dialog is dismissed, the action is never called.
     */
    private void checkCameraPermission(Consumer<Object> action) {
        if (mRxPermissions.isGranted(Manifest.permission.CAMERA)) {
            action.accept(Manifest.permission.CAMERA);
            return;
        }
        String appName = getString(R.string.app_name);
        MessageDialog.show((AppCompatActivity) requireActivity(),
                        getString(R.string.need_permission),
                        getString(R.string.camera_permission_scan_tips, appName, appName))
                .setConfirmClickListener(dialog -> action.accept(null));
    }

    private void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * INVISIBLE keeps the badge's layout space, so the row does not shift. The GIF is loaded
     * whether or not the badge is shown.
     */
    void showMemBerMessageView(boolean empty){
        mDataBinding.ivNewMessage.setVisibility(empty?View.INVISIBLE:View.VISIBLE);
        Glide.with(getContext()).asGif()
                .load(R.drawable.family_new_add)
                .into(mDataBinding.ivNewMessage);
    }

    @Override
    public void onDestroyView() {
        // The instance is built from the activity, so it is dropped together with the view and
        // rebuilt on the next scan tap.
        if (null != mRxPermissions) {
            mRxPermissions = null;
        }

        // This stops any permission stream still in flight, so its callback cannot reach views
        // that are being destroyed.
        for (Disposable disposable : mDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        super.onDestroyView();
    }

    /**
     * Because the subscription is sticky, the last posted upgrade info is delivered even if it was
     * posted before this fragment registered. Removing it stops it from being delivered again. For
     * example, an upgrade versionCode of 12 against a current 11 enables the row and shows both
     * views, while 11 against 11 disables the row, makes the extra view INVISIBLE and the red dot
     * GONE.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WCloudUpgradeInfo upgradeInfo) {
        if (null == upgradeInfo) {
            return;
        }

        // remove this sticky event
        EventBus.getDefault().removeStickyEvent(upgradeInfo);
        int currentVersionCode = AppUtils.getAppVersionCode();
        mDataBinding.userAppVersion.setEnabled(upgradeInfo.getVersionCode() > currentVersionCode);
        mDataBinding.userAppVersion.setExtraViewVisibility(upgradeInfo.getVersionCode() > currentVersionCode ? View.VISIBLE : View.INVISIBLE);
        mDataBinding.userAppVersion.setRedDotViewVisibility(upgradeInfo.getVersionCode() > currentVersionCode ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HouseStayShareEvent obj){
        // The null check covers an event that arrives before the view model is assigned.
        if (mViewModel != null) {
            mViewModel.getShareThing("house");
        }
    }

}
