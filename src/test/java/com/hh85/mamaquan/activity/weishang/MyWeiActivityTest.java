/*
 * Robolectric checks of a user's own posts, reached through the user tab of the start screen.
 * delete confirms the removal of the first row and is shared by both tests. The first test covers
 * the pinned time, opening the pin screen, refusal to delete another user's post, adding a post
 * through the API and reloading on the add result. It then follows the second list of posts to the
 * pin screen. The second test deletes until the list is empty.
 */
package com.hh85.mamaquan.activity.weishang;

import static com.hh85.mamaquan.activity.WeishangActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;
import com.hh85.mamaquan.activity.TopActivity;
import com.hh85.mamaquan.activity.forum.MyForumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyWeiActivityTest extends Harness {

    /**
     * Always acts on row 0, so repeated calls delete posts from the top.
     */
    static void delete(ListView l) throws Exception {
        row(l, 0).findViewById(R.id.id_del).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", t(d.getWindow().getDecorView(), android.R.id.message));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myPostsFromTheUserTab() throws Exception {
        logIn("1003", "t1003c9d4");
        StartActivity s = open(StartActivity.class, null);
        s.findViewById(R.id.tab_user).performClick();
        // The posts button exists only after the user tab has loaded.
        until(() -> s.findViewById(R.id.wei_dongtai) != null);
        s.findViewById(R.id.wei_dongtai).performClick();
        MyWeiActivity m = open(MyWeiActivity.class, nextStarted());
        ListView l = m.findViewById(R.id.weilist);
        until(() -> l.getCount() == 3);
        assertEquals("置顶至 2099-12-31 23:59", t(row(l, 1), R.id.toptime));
        row(l, 1).findViewById(R.id.topdo).performClick();
        assertEquals("8", nextStarted().getStringExtra("id"));
        // Switching user before the delete makes the server answer with the ownership refusal.
        logIn("1002", "t1002b5e1");
        delete(l);
        untilToast("只能删除自己发布的动态");
        logIn("1003", "t1003c9d4");
        delete(l);
        until(() -> l.getCount() == 2);
        m.findViewById(R.id.right).performClick();
        Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
        // The post is created directly through the API, so the add screen only has to report
        // RESULT_OK for the list to reload to three rows.
        api("/dongtai/add?uid=1003&auth=t1003c9d4&tags=x&info=hello");
        shadowOf(m).receiveResult(add, Activity.RESULT_OK, null);
        until(() -> l.getCount() == 3);

        s.findViewById(R.id.my_dongtai).performClick();
        ListView mine = open(MyForumActivity.class, nextStarted()).findViewById(R.id.listview);
        until(() -> mine.getCount() == 3);
        // Row 2 of the second list is the pinned post, whose pin screen shows the same expiry
        // time.
        row(mine, 2).findViewById(R.id.top_go).performClick();
        TopActivity top = open(TopActivity.class, nextStarted());
        until(() -> t(top.getWindow().getDecorView(), R.id.toptime).equals("置顶至 2099-12-31 23:59"));
    }

    @Test
    public void deletingTheLastPostEmptiesTheList() throws Exception {
        // User 1004 starts with two posts, so two deletes empty the list.
        logIn("1004", "t1004d2f8");
        ListView l = open(MyWeiActivity.class, null).findViewById(R.id.weilist);
        until(() -> l.getCount() == 2);
        delete(l);
        until(() -> l.getCount() == 1);
        delete(l);
        until(() -> l.getCount() == 0);
    }
}
