/*
 * Tests the message tab. Each segment of the segment control swaps the child fragment shown in the
 * tab's box, and the service button opens private chat 1. After the activity is recreated, the box
 * holds a single view.
 */
package com.hh85.mamaquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;

public class MessageFragmentTest extends Harness {

    @Test
    public void segmentsSwitchTheBoxKefuChats() {
        StartActivity start = FindFragmentTest.tab(R.id.tab_message);
        Fragment tab = start.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Four clicks over three segments: i % 3 sends the fourth click back to segment 0, so the
        // list ends with MessageChatFragment again and switching back is checked too.
        Class<?>[] boxes = {MessageChatFragment.class, MessageStoreFragment.class, MessageGroupFragment.class, MessageChatFragment.class};
        for (int i = 0; i < boxes.length; i++) {
            ((ViewGroup) start.findViewById(R.id.scv)).getChildAt(i % 3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(boxes[i], tab.getChildFragmentManager().findFragmentById(R.id.fragment_box).getClass());
        }
        start.findViewById(R.id.kefu).performClick();
        assertEquals("private", RongIM.getInstance().lastChatType);
        assertEquals("1", RongIM.getInstance().lastTargetId);
    }

    @Test
    public void aRestoredTabHasOneListInTheBox() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        c.get().findViewById(R.id.tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the activity from saved state. A single child in fragment_box shows
        // that the restored tab did not add a second list beside the restored one.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get();
        assertEquals(1, ((ViewGroup) tab.getView().findViewById(R.id.fragment_box)).getChildCount());
    }
}
