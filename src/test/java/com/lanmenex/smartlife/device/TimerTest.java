/*
 * Tests of TimerViewModel: creating a timer on a bound device and reading it back from the cloud,
 * and refusing an eleventh timer without the cloud. timers builds a fresh view model on each call.
 * The first test needs a bound device, a full sign-in through the login screen and a working push
 * channel before any timer request. The second test touches no server.
 */
package com.lanmenex.smartlife.device;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanmenex.smartlife.device.data.TimerEntity;
import com.lanmenex.smartlife.device.timer.TimerModel;
import com.lanmenex.smartlife.device.timer.TimerViewModel;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.HomeTest;
import com.lanmenex.smartlife.sdk.WCloudApplication;
import com.lanmenex.smartlife.main.AppStartTest;
import com.lanmenex.smartlife.main.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {


    /**
     * The application is cast to WCloudApplication, so the test application must be one. deviceID
     * is set directly on the field, and the view model's later timer calls use it.
     */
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
        AppStartTest.signInOnTheLoginScreen(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), username);
        assertTrue(CloudTestSupport.pushReaches(server, username));
        TimerViewModel viewModel = timers("dev-t1");
        viewModel.createTimer(new TimerEntity("07:30", "1111100", Collections.singletonMap("power_switch", 1)));
        // Both results arrive on LiveData from background work, so each is polled with until; a
        // result of 0 in the creation response is what this test counts as success.
        assertTrue(until(() -> viewModel.getTimerActionResult().getValue() != null));
        assertEquals(0, viewModel.getTimerActionResult().getValue().getData().getResult());

        // The list is fetched only after the creation has answered, so its first entry must be the
        // new 07:30 timer.
        viewModel.sendGetTimerTaskList();
        assertTrue(until(() -> viewModel.getTimerList().getValue() != null));
        assertEquals("07:30", viewModel.getTimerList().getValue().get(0).getTime());
    }

    @Test
    public void aDeviceHoldsAtMostTenTimers() {
        TimerViewModel viewModel = timers("dev-t2");
        // Ten timers from 08:00 to 08:09 ("08:0" + i for i = 0..9) are put straight into the list
        // LiveData, bypassing the cloud.
        List<TimerEntity> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(new TimerEntity("08:0" + i, "1111111", Collections.emptyMap()));
        }
        viewModel.getTimerList().setValue(ten);
        // An eleventh create against that list must be refused with error code -1 on the error
        // event. No cloud is set up in this test, so the refusal has to come from the cached list.
        viewModel.createTimer(new TimerEntity("09:00", "1111111", Collections.emptyMap()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, viewModel.getShowErrorViewEvent().getValue().code);
    }
}
