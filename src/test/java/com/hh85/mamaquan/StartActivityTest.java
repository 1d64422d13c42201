/*
 * Checks that each tab of StartActivity leaves exactly one of the five tab fragments visible, and
 * that it is the fragment for that tab.
 */
package com.hh85.mamaquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.hh85.mamaquan.fragment.FindFragment;
import com.hh85.mamaquan.fragment.ForumFragment;
import com.hh85.mamaquan.fragment.HomeFragment;
import com.hh85.mamaquan.fragment.MessageFragment;
import com.hh85.mamaquan.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void eachTabShowsItsFragment() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        int[] tabs = {R.id.tab_home, R.id.tab_forum, R.id.tab_find, R.id.tab_message, R.id.tab_user};
        Class<?>[] kinds = {HomeFragment.class, ForumFragment.class, FindFragment.class, MessageFragment.class, UserFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the fragment change started by the click take effect
            // before the fragments are inspected.
            shadowOf(Looper.getMainLooper()).idle();
            int shown = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Only visible fragments of the five tab classes are counted, so other fragments
                // in the manager do not change the count.
                if (fragment.getView() != null && fragment.getView().isShown() && isTab(fragment, kinds)) {
                    assertEquals(kinds[i], fragment.getClass());
                    shown++;
                }
            }
            assertEquals("one tab shown after tapping tab " + i, 1, shown);
        }
        assertNotNull(activity.findViewById(R.id.fragment_box));
    }

    /**
     * Matches on the exact class, so a subclass of a tab fragment would not count.
     */
    private static boolean isTab(Fragment fragment, Class<?>[] kinds) {
        for (Class<?> kind : kinds) {
            if (kind == fragment.getClass()) {
                return true;
            }
        }
        return false;
    }
}
