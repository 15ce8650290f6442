/*
 * Robolectric tests of app start-up. They cover the SDK settings the application takes from its
 * server list, choosing a server entry by the stored region, a first start redirecting to login,
 * and login opening the tabs and push channel with the token masked in logs. They also cover the
 * feedback screen and clearing the device table. signInOnTheLoginScreen is public and static so
 * that other tests, such as TimerTest, reuse the whole login flow; it returns a MainActivity whose
 * home tab has finished loading.
 */
package com.lanmenex.smartlife.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.bar.TitleBar;
import com.lanmenex.smartlife.R;
import com.lanmenex.smartlife.common.SmartLifeApplication;
import com.lanmenex.smartlife.common.entity.ServerAppInfo;
import com.lanmenex.smartlife.data.database.AppDatabase;
import com.lanmenex.smartlife.data.database.entity.DeviceDetail;
import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.WCloudSystemSettings;
import com.lanmenex.smartlife.user.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * No activity is built here, so the app id, app key, region and hosts checked must already be
     * set when the application starts.
     */
    @Test
    public void theApplicationConfiguresTheSdkFromTheServerList() {
        SmartLifeApplication app = (SmartLifeApplication) RuntimeEnvironment.getApplication();
        WCloudSystemSettings settings = WCloudSessionManager.sharedInstance().getSystemSettings();
        assertEquals("smartlife-app", app.APP_ID);
        assertEquals("smartlife-key", settings.appKey);
        assertEquals(WCloudSystemSettings.ServiceLocation.CN, settings.serviceLocation);
        // The main host keeps a trailing slash and the push host has none, though both name the
        // same host and port.
        assertEquals("http://127.0.0.1:18089/", settings.getOrDefaultHost(WCloudSystemSettings.KEY_MAIN_HOST, null));
        assertEquals("http://127.0.0.1:18089", settings.getOrDefaultHost(WCloudSystemSettings.KEY_WS_HOST, null));
    }

    @Test
    public void anEmptyServerListGivesTheBuiltInEntryAndAStoredRegionPicksItsEntry() {
        SmartLifeApplication app = (SmartLifeApplication) RuntimeEnvironment.getApplication();
        // With an empty list, getServerAppInfo falls back to a built-in entry, and no
        // authorization exists yet at this point.
        app.serverAppInfoList = new ArrayList<>();
        ServerAppInfo builtIn = app.getServerAppInfo();
        assertEquals("YOUR_APP_KEY", builtIn.getAppKey());
        assertNull(WCloudSessionManager.sharedInstance().getAuthorization());

        // The list has two entries, with serverField 1 and 2. Storing 2 under server_location in
        // the smartlife preferences must select the entry whose serverField is 2, the one with
        // appKey "us". commit writes synchronously, so the value is in place before the read.
        app.serverAppInfoList = new Gson().fromJson("[{\"serverField\":1,\"appKey\":\"cn\"},{\"serverField\":2,\"appKey\":\"us\"}]",
                new TypeToken<List<ServerAppInfo>>() {
                }.getType());
        app.getSharedPreferences("smartlife", Context.MODE_PRIVATE).edit().putInt("server_location", 2).commit();
        assertEquals("us", app.getServerAppInfo().getAppKey());
    }

    @Test
    public void aFirstStartLogsInAndOpensThePushChannelAndASecondStartGoesStraightToTheTabs() throws Exception {
        standin.cloud.CloudServer server = CloudTestSupport.cloud();
        String account = CloudTestSupport.register("secret1");
        org.robolectric.android.controller.ActivityController<MainActivity> firstStart = Robolectric.buildActivity(MainActivity.class).setup();
        // Without a stored login, MainActivity finishes during setup before adding any fragment
        // and starts LoginActivity. The controller then takes it through pause, stop and destroy.
        assertTrue(firstStart.get().isFinishing());
        assertTrue(firstStart.get().getSupportFragmentManager().getFragments().isEmpty());
        firstStart.pause().stop().destroy();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The LoginActivity intent recorded by the first start is reused, so login runs as the app
        // itself launched it.
        MainActivity home = signInOnTheLoginScreen(login, account);
        assertNotNull(AppDataRepository.getLoggedInAuthorization().getAccessToken());
        assertFalse(home.isFinishing());
        assertNotNull(home.findViewById(R.id.main_tabs));
        assertTrue(CloudTestSupport.pushReaches(server, account));
        // the push channel's log shows its request with the token masked
        String token = AppDataRepository.getLoggedInAuthorization().getAccessToken();
        // Logs tagged ws must show a request line starting "--> GET" with the token replaced by
        // ***, and no log message under any tag may contain the real token. String.valueOf keeps a
        // null message from throwing.
        assertTrue(ShadowLog.getLogsForTag("ws").stream().anyMatch(log -> log.msg.startsWith("--> GET") && log.msg.contains("token=***")));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains(token)));
    }

    /** Signs the account in on the login screen and starts the launcher that it opens. */
    public static MainActivity signInOnTheLoginScreen(Intent login, String account) throws Exception {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.login_account)).setText(account);
        ((EditText) loginActivity.findViewById(R.id.login_password)).setText("secret1");
        loginActivity.findViewById(R.id.login_button).performClick();
        Intent home = null;
        // Polls up to 200 rounds. Each round sleeps 20 ms of real time for background work and
        // advances the paused main looper by 20 ms, so about 4 s (200 × 20 ms) pass before it
        // gives up. The loop stops at the first recorded activity start.
        for (int i = 0; i < 200 && home == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // the home tab has read the house (its requests would otherwise go on into the next test)
        com.lanmenex.smartlife.family.main.FamilyMainFragment tab =
                (com.lanmenex.smartlife.family.main.FamilyMainFragment) launcher.getSupportFragmentManager().getFragments().get(0);
        // The cast above takes the first fragment as the home tab, so the home tab must be the
        // first fragment added. Boolean.FALSE.equals treats a still-null loading event as not
        // finished.
        assertTrue(CloudTestSupport.until(() -> Boolean.FALSE.equals(tab.getRootViewModel().getShowLoadingViewEvent().getValue())));
        return launcher;
    }

    @Test
    public void theFeedbackScreenHasItsTitleAColouredAddressAndTheLoadingViews() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.tool_bar);
        assertEquals("Feedback", titleBar.getTitle().toString());
        TextView summary = activity.findViewById(android.R.id.summary);
        // The summary must be a Spanned whose first ForegroundColorSpan covers exactly the address
        // and uses colorAccent.
        Spanned text = (Spanned) summary.getText();
        assertEquals("Questions or ideas? Write to us at fb@maker.example and we will answer within two working days.", text.toString());
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("fb@maker.example", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), span.getForegroundColor());

        // call reaches BaseActivity's non-public methods. showLoading and hideLoading toggle a
        // dialog. showLoadingPage takes the content out of the view tree, seen as summary losing
        // its parent, and hideLoadingPage puts it back.
        call(activity, "showLoading");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        call(activity, "hideLoading");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        call(activity, "showLoadingPage");
        assertNull(summary.getParent());
        call(activity, "hideLoadingPage");
        assertNotNull(summary.getParent());
    }

    private static void call(Object target, String name) throws Exception {
        // getDeclaredMethod finds only a no-argument method declared on BaseActivity itself, not
        // an inherited one. setAccessible opens non-public methods, and an exception thrown inside
        // comes back wrapped in InvocationTargetException.
        Method method = com.lanmenex.smartlife.common.core.BaseActivity.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(target);
    }

    @Test
    public void clearDeviceDaoEmptiesTheDeviceTable() {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        DeviceDetail device = new DeviceDetail();
        device.deviceId = "dev-1";
        // A DeviceDetail with only its id set is inserted. The count of 1 relies on the shared
        // database holding no other devices at this point.
        database.deviceDao().insert(Collections.singletonList(device));
        assertEquals(1, database.deviceDao().getAll().size());
        new SplashModel(RuntimeEnvironment.getApplication()).clearDeviceDao();
        // The check follows the call directly, so clearDeviceDao must have emptied the table by
        // the time it returns.
        assertTrue(database.deviceDao().getAll().isEmpty());
    }
}
