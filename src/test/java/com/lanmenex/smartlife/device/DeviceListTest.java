/*
 * Robolectric tests of DeviceListActivity: the titles of its two tabs and the product list on the
 * first page, the camera permission prompt behind the scan icon, and closing the screen on a
 * PopStackEvent of state zero. Only the first test signs in against the cloud from
 * CloudTestSupport. The other two build the activity on its own. Views are found with find, a
 * depth-first search by type, and the main looper is idled after each UI action so that posted
 * work runs before the assertions.
 */
package com.lanmenex.smartlife.device;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanmenex.smartlife.device.event.PopStackEvent;
import com.lanmenex.smartlife.device.list.DeviceListActivity;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {


    /**
     * Pre-order depth-first search. It checks root itself first, then each child in index order,
     * and returns the first view that is an instance of type, or null when the whole subtree has
     * none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bothTabsShowAndThePagesSwitchThroughTheViewModel() throws Exception {
        CloudTestSupport.cloud();
        CloudTestSupport.signIn();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        assertEquals("Add manually", ((TextView) tabs.getTabAt(0).findViewById(R.id.custom_tab_text)).getText().toString());
        assertEquals("Found nearby", ((TextView) tabs.getTabAt(1).findViewById(R.id.custom_tab_text)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // This is the first ListView in the pager's child order. The product list fills in
        // asynchronously, so its count is polled with until rather than read once.
        ListView products = (ListView) find(pager, ListView.class);
        assertTrue(until(() -> products.getCount() == 4));
        assertEquals("Mesh Light", products.getAdapter().getItem(0));

        pager.setCurrentItem(1);
        // setCurrentItem only requests the page change; idling the main looper runs the posted
        // layout and tab-selection work before the selected state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) tabs.getTabAt(1).findViewById(R.id.custom_tab_text)).isSelected());
        // pager.getChildAt(1) is the pager's second child view, and the first Button inside it is
        // clicked; that click must move the pager back to page 0.
        Button manual = (Button) find(pager.getChildAt(1), Button.class);
        manual.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theScanIconAsksForTheCameraPermission() {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Called with a null view, as the scan icon's handler would be; the confirmation dialog it
        // shows is then taken as the latest dialog.
        activity.onRightClick(null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first entry of the last permission request is checked, so other permissions
        // requested alongside the camera would not fail the test.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CAMERA));
    }

    @Test
    public void popStackStateZeroClosesTheScreen() {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // No looper idle follows either post, so the activity must react while post runs: a state
        // of 1 must leave it open, and only 0 must finish it.
        EventBus.getDefault().post(new PopStackEvent(1));
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new PopStackEvent(0));
        assertTrue(activity.isFinishing());
    }
}
