/*
 * Drives ReactActivity under Robolectric and reads two of its private fields by reflection to
 * check how it hosts a React Native module. panel() builds the activity from an intent that
 * carries a bundle path, a module name and a props Bundle, then runs it through setup(). Each test
 * then steps the ActivityController further, or posts an EventBus event or presses back, and
 * watches the activity and its ReactInstanceManager respond.
 */
package com.lanmenex.smartlife.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.lanmenex.smartlife.rn.react.ReactActivity;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ReactActivityTest {

    /**
     * Returns an activity that is already created, started and resumed, because setup() runs the
     * whole start-up sequence. The props Bundle, holding deviceId "dev-1", is passed under the
     * jsProperties extra next to the bundle path and the module name.
     */
    private static ActivityController<ReactActivity> panel() {
        Bundle props = new Bundle();
        props.putString("deviceId", "dev-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactActivity.class)
                .putExtra("jsBundleFile", "/data/panels/lamp.bundle")
                .putExtra("moduleName", "LampPanel")
                .putExtra("jsProperties", props);
        return Robolectric.buildActivity(ReactActivity.class, intent).setup();
    }

    /**
     * getDeclaredField looks only at fields declared on ReactActivity itself. A renamed field, or
     * one inherited from a superclass, makes it throw NoSuchFieldException and fails the calling
     * test.
     */
    private static Object field(ReactActivity activity, String name) throws Exception {
        Field field = ReactActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void aBundleAndModuleShowTheModulesRootViewAndItFollowsTheLifecycle() throws Exception {
        ActivityController<ReactActivity> controller = panel();
        ReactActivity activity = controller.get();
        ReactRootView root = (ReactRootView) field(activity, "mReactRootView");
        ReactInstanceManager manager = (ReactInstanceManager) field(activity, "mReactInstanceManager");
        assertEquals("LampPanel", root.getJSModuleName());
        assertEquals("/data/panels/lamp.bundle", activity.getJSBundleFile());
        assertTrue(root.isAttachedToWindow());
        assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());
        // Pausing moves the manager from RESUMED to BEFORE_RESUME. Stopping and destroying then
        // bring it to BEFORE_CREATE, and the root view no longer reports a module name.
        controller.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, manager.getLifecycleState());
        controller.stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, manager.getLifecycleState());
        assertNull(root.getJSModuleName());
    }

    @Test
    public void withoutABundleItFinishes() {
        // This activity is built with no intent at all, so it has no bundle path, and setup() must
        // leave it finishing.
        assertTrue(Robolectric.buildActivity(ReactActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aGroupEventClosesItAndBackGoesThroughTheInstanceManager() {
        ReactActivity activity = panel().get();
        assertFalse(activity.isFinishing());
        // The event is posted on the default EventBus, so this works only if the activity
        // subscribed while it was set up. A freshly constructed, empty WCloudGroupInfo is enough
        // to finish it.
        EventBus.getDefault().post(new WCloudGroupInfo());
        assertTrue(activity.isFinishing());

        // A second panel is built so that the back press is checked on an activity the event above
        // has not already finished.
        ReactActivity other = panel().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
