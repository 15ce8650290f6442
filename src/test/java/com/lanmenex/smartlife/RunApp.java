/*
 * Drives the whole app end to end in one JUnit test under Robolectric. run() reads the server
 * settings, starts a CloudServer, prepares the providers and device state, then walks the screens.
 * Progress depends on idle(), which pairs a real sleep for background work with advancing the main
 * looper, and on polling loops with fixed caps. show() and print() dump the visible view tree of
 * each screen.
 */
package com.lanmenex.smartlife;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmenex.smartlife.common.R;
import com.lanmenex.smartlife.main.LoginActivity;
import com.lanmenex.smartlife.main.MainActivity;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.HomeTest;
import com.lanmenex.smartlife.sdk.WCloudLoginManager;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.login.WCloudPhoneAuthProvider;
import com.lanmenex.smartlife.sdk.register.WCloudBaseRegisterProvider;
import com.lanmenex.smartlife.sdk.WCloudRegisterManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URI;
import java.time.Duration;

import standin.cloud.CloudServer;

/**
 * Starts the program: the stand-in cloud on the host and port of assets/app_server.json, then the
 * app under Robolectric from its launcher, after the manifest's providers. A fresh start shows the login screen; there a user of the
 * stand-in, registered with one lamp bound at home, signs in, and the launcher shows the home tab.
 * Prints each screen's view tree and writes the last one to target/screen.png.
 * Run with: mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /**
     * Runs the test class with JUnit and turns its outcome into the process exit code: 0 on
     * success, 1 otherwise.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Only the first entry of the JSON array is used; its serverUrl.baseUrl, appKey and
        // appSecret configure the server.
        JsonObject server = ((JsonArray) JsonParser.parseReader(new FileReader("src/main/assets/app_server.json")))
                .get(0).getAsJsonObject();
        URI base = URI.create(server.getAsJsonObject("serverUrl").get("baseUrl").getAsString());
        // The server listens on the port of the app's own base URL, so the app's requests reach
        // it.
        CloudServer cloud = new CloudServer(server.get("appKey").getAsString(), server.get("appSecret").getAsString())
                .start(base.getPort());
        try {
            // Order matters here: providers first, then device state, then the launcher activity.
            providers();
            device();
            // follow() replaces a launcher that finishes at once with the activity it started, so
            // the check below sees the real first screen.
            Activity screen = follow(Robolectric.buildActivity(MainActivity.class).setup());
            if (screen instanceof LoginActivity) {
                show(screen);
                String account = "user@example.com";
                // The account and its lamp are created through the SDK before the form is filled
                // in, so the login below succeeds and home has a device.
                signUpWithALamp(cloud, account, "secret1");
                ((EditText) screen.findViewById(R.id.login_account)).setText(account);
                ((EditText) screen.findViewById(R.id.login_password)).setText("secret1");
                screen.findViewById(R.id.login_button).performClick();
                Intent home = null;
                // Polls up to 500 rounds of idle(), about 10 s of real sleep, until login starts
                // the next activity.
                for (int i = 0; i < 500 && home == null; i++) {
                    idle();
                    home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // The started intent is replayed into a fresh MainActivity, because Robolectric
                // does not launch it on its own.
                screen = Robolectric.buildActivity(MainActivity.class, home).setup().get();
                TextView houseName = screen.findViewById(R.id.family_name);
                // The house name filling in shows that home data has arrived; the 50 further
                // rounds below give the rest of the tab time to settle.
                for (int i = 0; i < 500 && houseName.getText().length() == 0; i++) {
                    idle();
                }
                for (int i = 0; i < 50; i++) {
                    idle();
                }
            }
            View root = show(screen);
            // The bitmap takes the laid-out decor view's size; native graphics mode makes the
            // drawing produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        } finally {
            // The server is shut down even when a step above throws.
            cloud.shutdown();
        }
    }

    /** The screen the activity hands on to when it finishes at once; the finished one goes. */
    private static Activity follow(ActivityController<? extends Activity> started) throws ClassNotFoundException {
        Activity screen = started.get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A screen is replaced only if it is already finishing and has started another; otherwise
        // the given activity is returned as it is.
        if (screen.isFinishing() && next != null) {
            // The finished activity is driven through the rest of its lifecycle before the next
            // one is built.
            started.pause().stop().destroy();
            // The next class is loaded by the name in the intent's component and built with that
            // intent, so it sees the same extras.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        return screen;
    }

    private static View show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        View root = screen.getWindow().getDecorView();
        print(root, "");
        return root;
    }

    /** The host's part before the first screen, as Android does: the manifest's content providers are created. */
    public static void providers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Every provider declared in the app's package is created with its own ProviderInfo.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** The phone: Bluetooth on, a location fix, and the permissions the home tab asks for granted. */
    public static void device() {
        // Runtime permissions are granted up front, so no permission dialog interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A last known fix on the network provider, which is marked enabled, answers location
        // lookups at once.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(116.40);
        here.setLatitude(39.90);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    private static void idle() throws InterruptedException {
        // The real sleep lets background threads such as network calls move on; idleFor then runs
        // the main-looper tasks due within 20 ms of virtual time.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Registers the account with the code the stand-in sent, and binds a lamp into its house. */
    private static void signUpWithALamp(CloudServer cloud, String account, String password) throws Exception {
        WCloudRegisterManager register = new WCloudRegisterManager();
        CloudTestSupport.Result<Object> code = new CloudTestSupport.Result<>();
        // Each request is waited on with get() before the next one, since each step needs the
        // previous one done.
        register.fetchRegisterCode(1, account, "+86", new WCloudBaseRegisterProvider(), code);
        code.get();
        CloudTestSupport.Result<Object> registered = new CloudTestSupport.Result<>();
        // The code is read back from the server by account.
        register.registerNewer(1, cloud.sentCode(account), account, password, new WCloudBaseRegisterProvider(), registered);
        registered.get();
        CloudTestSupport.Result<WCloudAuthorization> login = new CloudTestSupport.Result<>();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(account, password, null), login);
        login.get();
        // The lamp is bound into the first house of the signed-in account.
        HomeTest.bind(HomeTest.firstHouse().getHouseId(), "lamp-1", "LM-LIGHT");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id, or without resources, print no name.
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            // An id missing from the resources throws Resources.NotFoundException, which is a
            // RuntimeException, so the view prints no name.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
