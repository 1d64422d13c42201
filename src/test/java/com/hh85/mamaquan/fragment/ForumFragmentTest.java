/*
 * Walks the circles part of the app, checking what is shown and which activity each tap starts:
 * the forum tab's grid, then a section's circle list, then one circle. The second test steps a
 * circle's post list through a failed page, a retried page and a refresh answered from cache with
 * a refusal. It then destroys the screen and checks that the request queue's threads end.
 */
package com.hh85.mamaquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;
import com.hh85.mamaquan.activity.forum.ViewQuanActivity;
import com.hh85.mamaquan.activity.quan.QuanListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ForumFragmentTest extends Harness {

    @Test
    public void circlesTabShowsSectionsOpensASectionAndACircle() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.tab_forum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The forum tab's list is reached through the fragment at index 1 of the support fragment
        // manager's list.
        RecyclerView home = (RecyclerView) start.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.recyclerView);
        until(() -> home.getAdapter().getItemCount() == 12 && home.findViewHolderForAdapterPosition(6) != null);
        // Row 4 spans the whole list and row 5 a third of it, within one pixel, so the two rows
        // take different spans.
        assertEquals(home.getWidth(), home.findViewHolderForAdapterPosition(4).itemView.getWidth());
        assertEquals(home.getWidth() / 3.0, home.findViewHolderForAdapterPosition(5).itemView.getWidth(), 1);
        home.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.id_more).performClick();
        Intent section = nextStarted();
        assertEquals(QuanListActivity.class.getName(), section.getComponent().getClassName());

        QuanListActivity list = Robolectric.buildActivity(QuanListActivity.class, section).setup().get();
        assertEquals("育儿交流", ((TextView) list.findViewById(R.id.title)).getText().toString());
        RecyclerView circles = (RecyclerView) list.findViewById(R.id.recyclerView);
        until(() -> circles.getAdapter().getItemCount() == 4 && circles.findViewHolderForAdapterPosition(3) != null);
        circles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.id_cover).performClick();
        Intent circle = nextStarted();
        assertEquals(ViewQuanActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("7", circle.getStringExtra("id"));
    }

    @Test
    public void aCirclesFailedPageIsAskedAgainARefusedRefreshEmptiesItsQueueEndsWithIt() throws Exception {
        ActivityController<ViewQuanActivity> c = Robolectric.buildActivity(ViewQuanActivity.class, new Intent().putExtra("id", "4")).setup();
        ViewQuanActivity a = c.get();
        ListView list = (ListView) a.findViewById(R.id.forumlist);
        until(() -> list.getCount() == 10);
        Object posts = a.getSupportFragmentManager().findFragmentById(R.id.forum_box);
        RequestQueue queue = ReflectionHelpers.getField(posts, "mQueue");
        // With the server down the next page fails and the test expects the footer to be removed.
        // After the server is back, a second loadMore must take the count from 10 to 12, so the
        // failed page is asked for again rather than skipped.
        serverDown();
        loadMore(list);
        until(() -> list.getFooterViewsCount() == 0);
        serverUp();
        loadMore(list);
        until(() -> list.getCount() == 12);

        // With ttl and softTtl at Long.MAX_VALUE the entry never expires and needs no refresh, so
        // Volley answers from it. The key is Volley's cache key for a POST, method 1, to the home
        // address, and the status 0 body must empty the list.
        Cache.Entry refused = new Cache.Entry();
        refused.data = "{\"status\":0,\"msg\":\"没有更多帖子了\"}".getBytes();
        refused.ttl = refused.softTtl = Long.MAX_VALUE;
        queue.getCache().put("1-http://api.momcircle.example/forum/home", refused);
        refresh(list);
        until(() -> list.getCount() == 0);

        // Destroying the activity must stop the fragment's queue: each dispatcher thread read from
        // mDispatchers has to end within five seconds.
        c.pause().stop().destroy();
        for (Thread t : ReflectionHelpers.<Thread[]>getField(queue, "mDispatchers")) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }
}
