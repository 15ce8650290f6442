/*
 * Checks generated data binding across the device and user modules. Layouts inflate into their
 * binding classes, each module's DataBinderMapperImpl resolves only its own layout tags, and a
 * root whose tag is missing or wrong is refused.
 */
package com.lanmenex.smartlife.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanmenex.smartlife.device.databinding.DeviceListActivityBinding;
import com.lanmenex.smartlife.user.databinding.UserTextBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * Inflates with the application context, so no activity is needed.
     */
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void deviceAndUserLayoutsInflateIntoTheirBindings() {
        // Inflating with no parent and no attaching returns the binding for a detached root view.
        DeviceListActivityBinding device = DataBindingUtil.inflate(inflater,
                com.lanmenex.smartlife.device.R.layout.device_list_activity, null, false);
        assertEquals(com.lanmenex.smartlife.device.R.id.viewpager, device.viewpager.getId());
        // getBinding on the root returns the very same binding object, which shows the binding is
        // stored on its root.
        assertSame(device, DataBindingUtil.getBinding(device.getRoot()));
        ViewDataBinding user = DataBindingUtil.inflate(inflater, com.lanmenex.smartlife.user.R.layout.user_text, null, false);
        // The generic inflate picks the concrete Impl class for the user module's layout.
        assertTrue(user instanceof UserTextBindingImpl);
    }

    @Test
    public void eachModuleAnswersTheTagsOfItsOwnLayoutsOnly() {
        com.lanmenex.smartlife.device.DataBinderMapperImpl device = new com.lanmenex.smartlife.device.DataBinderMapperImpl();
        com.lanmenex.smartlife.user.DataBinderMapperImpl user = new com.lanmenex.smartlife.user.DataBinderMapperImpl();
        // Tags have the form "layout/<layout name>_0", and the owning module maps such a tag to
        // its layout id.
        assertEquals(com.lanmenex.smartlife.device.R.layout.device_timer_activity, device.getLayoutId("layout/device_timer_activity_0"));
        assertEquals(com.lanmenex.smartlife.user.R.layout.user_mine_fragment, user.getLayoutId("layout/user_mine_fragment_0"));
        // A tag from another module yields 0.
        assertEquals(0, device.getLayoutId("layout/user_mine_fragment_0"));
        // Asking a module for another module's layout gives null rather than throwing.
        assertNull(device.getDataBinder(null, new FrameLayout(RuntimeEnvironment.getApplication()),
                com.lanmenex.smartlife.user.R.layout.user_text));
    }

    @Test
    public void aRootWithoutOrWithTheWrongTagIsRefused() {
        com.lanmenex.smartlife.user.DataBinderMapperImpl user = new com.lanmenex.smartlife.user.DataBinderMapperImpl();
        View untagged = new FrameLayout(RuntimeEnvironment.getApplication());
        // With no tag at all the mapper throws; the test checks only for the RuntimeException
        // type.
        assertThrows(RuntimeException.class, () -> user.getDataBinder(null, untagged, com.lanmenex.smartlife.user.R.layout.user_text));
        View wrong = new FrameLayout(RuntimeEnvironment.getApplication());
        wrong.setTag("layout/user_qr_activity_0");
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> user.getDataBinder(null, wrong, com.lanmenex.smartlife.user.R.layout.user_text));
        // With another layout's tag it throws IllegalArgumentException, and the message names the
        // tag it found.
        assertTrue(error.getMessage().contains("layout/user_qr_activity_0"));
    }
}
