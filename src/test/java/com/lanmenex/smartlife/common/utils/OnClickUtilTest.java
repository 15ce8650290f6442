/*
 * Checks OnClickUtil's debounce: a call inside the window is reported too fast, and onAction runs
 * each key's action at most once per window.
 */
package com.lanmenex.smartlife.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnClickUtilTest {

    @Test
    public void secondCallInsideTheWindowIsTooFastAndOneAfterItIsNot() throws InterruptedException {
        // The first result is ignored because INSTANCE is shared and may still hold state from
        // another test; this call only opens the window.
        OnClickUtil.INSTANCE.isTooFast(300L);
        Thread.sleep(20);
        assertTrue(OnClickUtil.INSTANCE.isTooFast(300L));
        // 20 + 320 ms = 340 ms have passed since the opening call, beyond the 300 ms window.
        Thread.sleep(320);
        assertFalse(OnClickUtil.INSTANCE.isTooFast(300L));
    }

    @Test
    public void onActionKeepsOneWindowPerKey() throws InterruptedException {
        List<String> ran = new ArrayList<>();
        OnClickUtil.INSTANCE.onAction("a", 200L, () -> { ran.add("a"); return null; });
        // This uses the same key within 200 ms, so the action is dropped; key "b" below has its
        // own window and runs.
        OnClickUtil.INSTANCE.onAction("a", 200L, () -> { ran.add("a again"); return null; });
        OnClickUtil.INSTANCE.onAction("b", 200L, () -> { ran.add("b"); return null; });
        Thread.sleep(220);
        OnClickUtil.INSTANCE.onAction("a", 200L, () -> { ran.add("a later"); return null; });
        assertEquals(List.of("a", "b", "a later"), ran);
    }
}
