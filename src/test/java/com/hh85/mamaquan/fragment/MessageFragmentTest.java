package com.hh85.mamaquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;

import org.junit.Test;

import io.rong.imkit.RongIM;

public class MessageFragmentTest extends Harness {

    @Test
    public void segmentsSwitchTheBoxKefuChats() {
        StartActivity start = FindFragmentTest.tab(R.id.tab_message);
        Class<?>[] boxes = {MessageChatFragment.class, MessageStoreFragment.class, MessageGroupFragment.class, MessageChatFragment.class};
        for (int i = 0; i < boxes.length; i++) {
            ((ViewGroup) start.findViewById(R.id.scv)).getChildAt(i % 3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(boxes[i], start.getSupportFragmentManager().findFragmentById(R.id.fragment_box).getClass());
        }
        start.findViewById(R.id.kefu).performClick();
        assertEquals("private", RongIM.getInstance().lastChatType);
        assertEquals("1", RongIM.getInstance().lastTargetId);
    }
}
