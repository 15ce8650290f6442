/*
 * Drives the signed-in launcher under Robolectric against an in-process cloud server to check the
 * user tab and the app upgrade path. Each test first gets the server from CloudTestSupport.cloud()
 * and signs in where the UI needs a session. Only then does it build MainActivity through start(),
 * because start() copies the session's authorization into the app's token store before the
 * activity is created. Upgrade tests call downloader() before the first download, so the
 * manifest's providers exist and the shadow cache directory reports free space. Asynchronous
 * results are polled with until rather than read at once.
 */
package com.lanmenex.smartlife.user;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmenex.smartlife.common.utils.AppUpgradeUtils;
import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.main.MainActivity;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UserMineTest {


    /** A signed-in start of the launcher; the "mine" tab is built with the home tab. */
    static org.robolectric.android.controller.ActivityController<MainActivity> start() {
        // Must run after CloudTestSupport.signIn(). setup() then drives the activity through
        // create, start and resume, so the tabs read the saved token as they are built.
        AppDataRepository.saveTokenInfo(WCloudSessionManager.sharedInstance().getAuthorization());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The manifest's providers (the downloader's among them), as Android would start them, and room on the (shadow) disk. */
    static void downloader() throws Exception {
        com.lanmenex.smartlife.RunApp.providers();
        // The three numbers are block counts (total, free, available) for the cache directory. A
        // free-space check made before the download is written there then finds room instead of an
        // empty shadow file system.
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 1000, 1000, 1000);
    }

    @Test
    public void theMineTabShowsTheAccountAndANoAccountTextForAThirdPartyUser() throws Exception {
        CloudServer server = CloudTestSupport.cloud();
        String username = CloudTestSupport.signIn();
        org.robolectric.android.controller.ActivityController<MainActivity> first = start();
        MainActivity activity = first.get();
        TextView account = activity.findViewById(R.id.user_account_name);
        TextView nickname = activity.findViewById(R.id.user_nick_name);
        // The account name is filled in asynchronously once the profile comes back from the
        // server, so the test polls. The nickname is read only after the account name has arrived.
        assertTrue(until(() -> username.contentEquals(account.getText())));
        assertEquals(username, nickname.getText().toString());

        // Changes the account record the server returns for this user. The running activity does
        // not see the change, so it is torn down and a fresh one is started, which fetches the
        // profile again and shows the unbound text.
        server.account(username).registerFrom = 2;
        server.account(username).userType = 0;
        first.pause().stop().destroy();
        MainActivity again = start().get();
        TextView unbound = again.findViewById(R.id.user_account_name);
        assertTrue(until(() -> "No account bound".contentEquals(unbound.getText())));
    }

    @Test
    public void aNewerVersionShowsTheRedDotAndATapDownloadsIt() throws Exception {
        CloudServer server = CloudTestSupport.cloud();
        CloudTestSupport.signIn();
        // Publishes a version newer than the installed app, so the version row becomes enabled and
        // its red dot (child index 1) becomes visible. The three bytes are the package body the
        // server hands out.
        server.publishApp(99, "9.9.0", new byte[]{1, 2, 3});
        downloader();
        MainActivity activity = start().get();
        ViewGroup version = activity.findViewById(R.id.user_app_version);
        // The row turns enabled only once the version check has returned, so enabling is the
        // signal that the check finished.
        assertTrue(until(version::isEnabled));
        assertEquals(android.view.View.VISIBLE, version.getChildAt(1).getVisibility());
        // the published package is this app, signed as the installed one
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo archive = new android.content.pm.PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        // Registers archive info at the exact cache path the download is written to, with the
        // package name and signatures of the installed app. The downloaded file then passes the
        // verification step that the next test shows failing when no such info exists.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(app.getCacheDir(), app.getPackageName() + ".apk").getPath(), archive);
        version.performClick();
        // server.downloads() counts requests for the package, proving the tap started a download.
        assertTrue(until(() -> server.downloads() > 0));
        Intent[] installer = new Intent[1];
        // The array lets the lambda keep the started intent for the assertions.
        // getNextStartedActivity removes the intent from the queue, so it is read once and stored.
        assertTrue(until(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // The installer gets a FileProvider content URI for the cached file rather than a file
        // path. It carries the package-archive MIME type so the system installer handles it.
        assertEquals("content://com.lanmenex.smartlife.utilcode.fileprovider/cache_path/com.lanmenex.smartlife.apk",
                installer[0].getDataString());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
    }

    @Test
    public void aDownloadThatIsNotThisAppIsDeleted() throws Exception {
        CloudServer server = CloudTestSupport.cloud();
        // No archive info is registered for the cache path here, so the downloaded bytes cannot be
        // matched to this app.
        server.publishApp(98, "9.8.0", new byte[]{1, 2, 3});
        downloader();
        List<String> errors = new CopyOnWriteArrayList<>();
        // Called directly on the singleton rather than through the UI; the URL names the published
        // 9.8.0 file on the server.
        AppUpgradeUtils.getInstance().upgradeApp(RuntimeEnvironment.getApplication(), server.url() + "download/app-9.8.0.apk",
                new AppUpgradeUtils.DownloadListener() {
                    @Override
                    public void progress(long currentOffset, long totalLength, int percent) {
                    }

                    @Override
                    public void onError(String message) {
                        errors.add(message);
                    }
                });
        // onError can arrive from a background thread, hence the copy-on-write lists and the
        // polling.
        assertTrue(until(() -> !errors.isEmpty()));
        assertEquals("download file verify error", errors.get(0));
        // A failed verification also leaves no file in the cache, so nothing is left for a later
        // install.
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.lanmenex.smartlife.apk").exists());

        // a host that sends no length: the progress has no percent
        okhttp3.mockwebserver.MockWebServer host = new okhttp3.mockwebserver.MockWebServer();
        host.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                // 4096 zero bytes sent in chunks of 512 give the downloader several progress
                // calls.
                return new okhttp3.mockwebserver.MockResponse().setChunkedBody(new okio.Buffer().write(new byte[4096]), 512);
            }
        });
        List<Integer> percents = new CopyOnWriteArrayList<>();
        AppUpgradeUtils.getInstance().upgradeApp(RuntimeEnvironment.getApplication(), host.url("/app.apk").toString(),
                new AppUpgradeUtils.DownloadListener() {
                    @Override
                    public void progress(long currentOffset, long totalLength, int percent) {
                        percents.add(percent);
                    }

                    @Override
                    public void onError(String message) {
                        errors.add(message);
                    }
                });
        // The first entry in errors belongs to the earlier download, so a second entry means this
        // download also ended in onError.
        assertTrue(until(() -> errors.size() > 1));
        assertTrue(percents.size() > 1);
        // More than one entry, all of them 0, shows that progress was still reported per chunk
        // even though no percent could be computed.
        assertTrue(percents.stream().allMatch(percent -> percent == 0));
        host.shutdown();
    }

    @Test
    public void theGoogleChannelOpensTheStore() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Sets the channel value in the package's application metadata, which upgradeApp reads
        // before deciding how to upgrade.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName)
                .applicationInfo.metaData.putString("channel", "google");
        // The listener can be null here because no download starts. The store intent is started
        // synchronously, so no polling is needed.
        AppUpgradeUtils.getInstance().upgradeApp(RuntimeEnvironment.getApplication(), "http://localhost/app.apk", null);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent targets the Play Store package with a market details URI for this app's own
        // package name.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=" + packageName, store.getDataString());
    }
}
