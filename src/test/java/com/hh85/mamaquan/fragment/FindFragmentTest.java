/*
 * Tests the find tab of the start screen. tab() builds a fresh StartActivity, clicks the given tab
 * and drains the main looper, and the tests then click the tab's tiles. With a login, each tile
 * must start its own activity and the talk tile must open chat room 1. Without a login, both chat
 * tiles show the same toast, start nothing and open no chat.
 */
package com.hh85.mamaquan.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;
import com.hh85.mamaquan.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

public class FindFragmentTest extends Harness {

    /**
     * Static so that MessageFragmentTest and StoreFragmentTest can reuse it. Clearing lastChatType
     * on the shared RongIM instance first stops a chat opened by an earlier test from passing a
     * later check. Idling the looper lets the tab switch finish before views are looked up.
     */
    static StartActivity tab(int tab) {
        RongIM.getInstance().lastChatType = null;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    @Test
    public void eachTileOpensItsScreen() {
        logIn("1001", "t1001a7c3");
        StartActivity start = tab(R.id.tab_find);
        int[] tiles = {R.id.taobao, R.id.tool, R.id.news, R.id.zhishi, R.id.xiudiannao, R.id.shop, R.id.qun};
        Class<?>[] screens = {ShopActivity.class, NearActivity.class, NewsActivity.class, ArticleActivity.class,
                PcActivity.class, BusinessActivity.class, QunActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            start.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        start.findViewById(R.id.talk).performClick();
        assertEquals("chatroom", RongIM.getInstance().lastChatType);
        assertEquals("1", RongIM.getInstance().lastTargetId);
    }

    @Test
    public void chatAndGroupNeedALogin() {
        StartActivity start = tab(R.id.tab_find);
        start.findViewById(R.id.talk).performClick();
        start.findViewById(R.id.qun).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("登录才可以进入聊天", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertNull(RongIM.getInstance().lastChatType);
    }
}
