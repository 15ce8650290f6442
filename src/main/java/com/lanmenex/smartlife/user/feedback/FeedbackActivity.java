/*
 * Shows the feedback screen, whose summary text joins two string resources around a feedback email
 * address and tints only the address in the accent color. The screen is routed by path, so other
 * screens open it through ARouter rather than by class. The other members hold no state that
 * initView depends on: initData, initListener and onDestroy add nothing to the base class, and
 * conversionTime is a standalone formatter.
 */
package com.lanmenex.smartlife.user.feedback;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanmenex.smartlife.common.core.BaseActivity;
import com.lanmenex.smartlife.data.datahelper.GPSLocationHelper;
import com.lanmenex.smartlife.data.datahelper.SensorAccelerometerHelper;
import com.lanmenex.smartlife.data.repository.product.source.ProductDataSourceImpl;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpec;
import com.lanmenex.smartlife.user.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@Route(path = "/user/feedback")
public class FeedbackActivity extends BaseActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.user_feedback_activity;
    }

    @Override
    public void initView() {
        String tips0 = getString(R.string.user_feedback_tips_0);
        String tips1 = getString(R.string.user_feedback_tips_1);
        String mContent = tips0 + "fb@maker.example" + tips1;
        SpannableString spannableString = new SpannableString(mContent);
        // The color is read from the application context, so it is not affected by any theme
        // overlay on this activity.
        @ColorInt int color = ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);
        // highlight the 16-character address between the two tips
        spannableString.setSpan(new ForegroundColorSpan(color), tips0.length(), tips0.length() + 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ((TextView) findViewById(android.R.id.summary)).setText(spannableString);
    }
    GPSLocationHelper gpsLocationHelper;
    SensorAccelerometerHelper sensorAccelerometerHelper;

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Reads the string as epoch milliseconds and formats it in the device's default time zone, so
     * "0" gives "1970-01-01 00:00:00" only where that zone is UTC. Input that is not a whole
     * number, such as "", throws NumberFormatException. A new formatter is built on every call, so
     * the method can be called from any thread.
     */
    public String conversionTime(String obj){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(Long.parseLong(obj));
        String format = simpleDateFormat.format(date);
        return format;
    }

    private void apiTest(){

        new ProductDataSourceImpl(getApplication()).fetchProductSpec("R2DS8Zk", new WCloudHttpCallback<List<WCloudSpec>>() {
            @Override
            public void httpFailureCallback(WCloudHTTPError error) {

            }

            @Override
            public void httpSuccessCallback(List<WCloudSpec> data) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
