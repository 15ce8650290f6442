/*
 * Hosts a two-tab pager for adding devices, a manual product list and an auto-discovery page, with
 * custom tab views whose text selection follows the current page. The title bar's right icon
 * starts a camera-permission flow that opens the scan route once camera access is held or granted.
 * The view model drives page switches and can ask for a blurred snapshot of the root view, which
 * is downscaled, blurred with RenderScript and stored as Base64 PNG text through the data
 * repository. A PopStackEvent with state 0 closes the screen, and onDestroy disposes any pending
 * permission subscriptions.
 */
package com.lanmenex.smartlife.device.list;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanmenex.smartlife.common.annotation.BindEventBus;
import com.lanmenex.smartlife.common.mvvm.BaseMvvmActivity;
import com.lanmenex.smartlife.common.widget.dialog.MessageDialog;
import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.device.R;
import com.lanmenex.smartlife.device.databinding.DeviceListActivityBinding;
import com.lanmenex.smartlife.device.event.PopStackEvent;
import com.lanmenex.smartlife.device.list.fragment.AutoFoundDeviceFragment;
import com.lanmenex.smartlife.device.list.fragment.ProductListFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
@Route(path = "/device/list")
public class DeviceListActivity extends BaseMvvmActivity<DeviceListViewModel, DeviceListActivityBinding> {

    /**
     * Holds the subscriptions from camera permission requests so onDestroy can dispose them; each
     * scan tap that reaches the request adds one, and entries are never removed.
     */
    private ArrayList<Disposable> mDisposables = new ArrayList<>();
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);
    /**
     * Created lazily by getRxPermissions and dropped in onDestroy.
     */
    private RxPermissions mRxPermissions;
    /**
     * Reassigned on every blurBitmap call; the context is destroyed at the end of that call, so
     * these fields hold no reusable state between calls.
     */
    private RenderScript rs = null;
    private ScriptIntrinsicBlur blurScript = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_list_activity;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.color_white));
        mTitleBar.setRightIcon(R.mipmap.ic_device_scan);
        initFragment();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Fired by the title bar's right icon, which initView sets to the scan icon.
        checkPermissionAndOpenScan();
    }

    private void initFragment() {
        // Tab views pick their icon by index: 0 gets the manual-add icon and any other index the
        // auto-add icon, so this must stay in step with the page order added below.
        mDataBinding.viewpagertab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = getLayoutInflater().inflate(R.layout.device_product_tab_item, container, false);
                ImageView imageView = view.findViewById(android.R.id.icon);
                imageView.setImageResource(position == 0 ? R.mipmap.icon_switch_manual_add_device : R.mipmap.icon_switch_auto_add_device);
                TextView text = view.findViewById(R.id.custom_tab_text);
                text.setText(adapter.getPageTitle(position));
                return view;
            }
        });
        // Page order fixes the indices used everywhere else: 0 is ProductListFragment, 1 is
        // AutoFoundDeviceFragment.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(getString(R.string.device_auto_found_manual_add), ProductListFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.device_auto_add), AutoFoundDeviceFragment.class));
        FragmentPagerItemAdapter pagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mDataBinding.viewpager.setAdapter(pagerItemAdapter);
        // The tab strip builds its tabs from the pager's adapter, so the adapter has to be set
        // first.
        mDataBinding.viewpagertab.setViewPager(mDataBinding.viewpager);
        mDataBinding.viewpagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The loop bound of 2 matches the two pages; marking only the chosen tab's text as
                // selected lets its style change, and adding a page means raising this bound.
                mViewModel.setCurrentFragment(position);
                for (int i = 0; i < 2; i++) {
                    View tabView = mDataBinding.viewpagertab.getTabAt(i);
                    if (tabView != null) {
                        TextView tabTextView = tabView.findViewById(R.id.custom_tab_text);
                        if (tabTextView != null) {
                            tabTextView.setSelected(i == position);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initViewObservable() {
        mViewModel.getSwitchPage().observe(this, page -> {
            // Skips the call when the pager already shows the requested page, so a page reported
            // back through onPageSelected does not trigger a redundant switch.
            if (mDataBinding.viewpager.getCurrentItem() != page) {
                mDataBinding.viewpager.setCurrentItem(page);
            }
        });
        mViewModel.getShowBlurMask().observe(this, show -> {
            // Only a true value captures a new snapshot; false leaves the previously saved blur
            // untouched.
            if (show) {
                showBlurMask();
            }
        });
    }

    private void showBlurMask() {
        // The crop starts 70 pixels down, leaving out the top strip; for a root view spanning
        // 0..1080 by 0..1920 the rect is 1080 by 1850.
        Rect viewRect = new Rect(mRootView.getLeft(), 70, mRootView.getRight(), mRootView.getBottom());
        // Throws IllegalArgumentException if the root view has not been laid out yet.
        final Bitmap bitmap = getDownscaledBitmapForView(mRootView, viewRect);
        // Radius 10 lies inside RenderScript's allowed range of above 0 up to 25.
        final Bitmap fastBlurredBitmap = blurBitmap(bitmap, 10f);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        fastBlurredBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the encoded PNG on a single line with no inserted line breaks.
        AppDataRepository.saveBlurView(android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopStackEvent event) {
        // Any other pop state leaves the screen open.
        if (event != null && event.getPopState() == 0){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mRxPermissions != null) {
            mRxPermissions = null;
        }
        // Disposing still-active permission subscriptions stops their results from reaching a
        // destroyed activity.
        for (Disposable disposable : mDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        super.onDestroy();
    }

    private void checkPermissionAndOpenScan() {
        mAtomicInteger.set(0);
        // The consumer receives the CAMERA string when access is already held, or null after the
        // user confirms the explanation dialog; null means a system request is still needed.
        checkCameraPermission(hasCamera -> {
            if (hasCamera == null) {
                // 没有权限去授权
                addDisposable(getRxPermissions().requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            // Granted opens the scanner; a denial with no rationale allowed for
                            // CAMERA means the system will not ask again, so the user is sent to
                            // app settings instead; a plain denial does nothing.
                            if (permission.granted) {
                                // 同意授权了，可以干啥干啥了
                                ARouter.getInstance()
                                        .build("/scan/index")
                                        .navigation();
                            } else if (!permission.shouldShowRequestPermissionRationale && TextUtils.equals(Manifest.permission.CAMERA, permission.name)) {
                                MessageDialog.show(DeviceListActivity.this, getString(R.string.permission_tips, getString(R.string.camera)), "", getString(R.string.action_to_settings))
                                        .setConfirmClickListener(dialog -> AppUtils.launchAppDetailsSettings());
                            }
                        }));
            } else {
                // 有权限
                ARouter.getInstance()
                        .build("/scan/index")
                        .navigation();
            }
        });
    }

    private void checkCameraPermission(Consumer<Object> permissionConsumer) {
        // When already granted the consumer runs immediately and no explanation dialog is shown.
        if (getRxPermissions().isGranted(Manifest.permission.CAMERA)) {
            permissionConsumer.accept(Manifest.permission.CAMERA);
            return;
        }
        final String appName = getString(R.string.app_name);
        // Only the confirm click passes the flow on, with null, so the caller knows a request is
        // still needed.
        MessageDialog.show(DeviceListActivity.this, getString(R.string.need_permission),
                getString(R.string.camera_permission_scan_tips, appName, appName))
                .setConfirmClickListener(dialog -> permissionConsumer.accept(null));
    }

    private RxPermissions getRxPermissions() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions;
    }

    private void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    private Bitmap getDownscaledBitmapForView(View v,Rect viewRect) {
        final float SCALE_SIZE = 0.8f;
        // Width and height are scaled by 0.8 and rounded; the 1080 by 1850 example gives 864 by
        // 1480.
        final int scaledBitmapWidth = Math.round(viewRect.width() * SCALE_SIZE);
        final int scaledBitmapHeight = Math.round(viewRect.height() * SCALE_SIZE);
        if (v.getWidth() <= 0 || v.getHeight() <= 0 || scaledBitmapWidth <= 0 || scaledBitmapHeight <= 0)
            throw new IllegalArgumentException("No screen available (width or height = 0)");
        //shift the canvas so that the crop rectangle starts at the bitmap origin
        final float scrollXDelta = (-viewRect.left) * SCALE_SIZE;
        // With a top of 70 this shift is -56, which moves the rows above the crop outside the
        // bitmap.
        final float scrollYDelta = (-viewRect.top) * SCALE_SIZE;

        final Bitmap bitmap = Bitmap.createBitmap(scaledBitmapWidth, scaledBitmapHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Matrix matrix = new Matrix();
        // preScale followed by postTranslate scales first and shifts afterwards, so the shift is
        // in scaled units, which is why both deltas are multiplied by SCALE_SIZE.
        matrix.preScale(SCALE_SIZE, SCALE_SIZE);
        matrix.postTranslate(scrollXDelta, scrollYDelta);
        canvas.setMatrix(matrix);
        // The whole view tree is drawn, and anything beyond the bitmap bounds is clipped.
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a fresh RenderScript context per call, blurs the input into a same-sized copy and
     * destroys the context; the input bitmap is recycled, so callers must not use it afterwards.
     */
    public Bitmap blurBitmap(Bitmap bitmap, float ra) {
        Bitmap outBitmap = null;
        //Instantiate a new Renderscript
        rs = RenderScript.create(this);

        //Create an Intrinsic Blur Script using the Renderscript
        blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // Gives a same-sized target whose pixels are overwritten by copyTo below.
        outBitmap = Bitmap.createBitmap(bitmap);
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur: 0 < radius <= 25
        blurScript.setRadius(ra);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        // Runs the blur over every pixel of the input allocation, writing the results into allOut.
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //recycle the original bitmap
        bitmap.recycle();

        // Destroying the context frees its native resources; the next call creates a new one.
        rs.destroy();

        //return the final outBitmap
        return outBitmap;
    }

}
