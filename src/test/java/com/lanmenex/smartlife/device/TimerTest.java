package com.lanmenex.smartlife.device;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmenex.smartlife.device.data.TimerEntity;
import com.lanmenex.smartlife.device.timer.TimerModel;
import com.lanmenex.smartlife.device.timer.TimerViewModel;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.HomeTest;
import com.lanmenex.smartlife.sdk.WCloudApplication;
import com.lanmenex.smartlife.sdk.push.WCloudWebSocketPushHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {


    private static TimerViewModel timers(String deviceId) {
        WCloudApplication app = (WCloudApplication) RuntimeEnvironment.getApplication();
        TimerViewModel viewModel = new TimerViewModel(app, new TimerModel(app));
        viewModel.deviceID = deviceId;
        return viewModel;
    }

    @Test
    public void aCreatedTimerIsListedByTheDevice() throws Exception {
        standin.cloud.CloudServer server = CloudTestSupport.cloud();
        String username = CloudTestSupport.signIn();
        HomeTest.bind(HomeTest.firstHouse().getHouseId(), "dev-t1", "LM-PLUG");
        java.util.concurrent.BlockingQueue<String> pushed = new java.util.concurrent.LinkedBlockingQueue<>();
        ((WCloudApplication) RuntimeEnvironment.getApplication()).initWebSocketPush(new WCloudWebSocketPushHandler.SimpleSocketListener() {
            @Override
            public <T> void onMessage(String text, T object) {
                pushed.add(text);
            }

            @Override
            public <T> void onMessage(ByteBuffer bytes, T object) {
            }
        });
        // the channel is up once a push from the cloud comes through (the cloud may take the socket
        // on a moment after the app sees it open)
        String ping = null;
        for (int i = 0; i < 10 && ping == null; i++) {
            server.push(username, Collections.singletonMap("title", "ping"));
            ping = pushed.poll(1, TimeUnit.SECONDS);
        }
        assertTrue(ping != null);
        TimerViewModel viewModel = timers("dev-t1");
        viewModel.createTimer(new TimerEntity("07:30", "1111100", Collections.singletonMap("power_switch", 1)));
        assertTrue(until(() -> viewModel.getTimerActionResult().getValue() != null));
        assertEquals(0, viewModel.getTimerActionResult().getValue().getData().getResult());

        viewModel.sendGetTimerTaskList();
        assertTrue(until(() -> viewModel.getTimerList().getValue() != null));
        assertEquals("07:30", viewModel.getTimerList().getValue().get(0).getTime());
    }

    @Test
    public void aDeviceHoldsAtMostTenTimers() {
        TimerViewModel viewModel = timers("dev-t2");
        List<TimerEntity> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(new TimerEntity("08:0" + i, "1111111", Collections.emptyMap()));
        }
        viewModel.getTimerList().setValue(ten);
        viewModel.createTimer(new TimerEntity("09:00", "1111111", Collections.emptyMap()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, viewModel.getShowErrorViewEvent().getValue().code);
    }
}
