/*
 * Robolectric checks of a circle's post list, and helpers that the post-screen test reuses.
 * loadNextPage drives the list's paging: it scrolls to the last row, feeds the refresh layout a
 * scroll gesture and waits out the load delay until the footer is gone. The test pages past the
 * end, refreshes back to the first page and opens a post.
 */
package com.hh85.mamaquan.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.view.MyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ViewQuanActivityTest extends Harness {

    /** Scrolls to the last row; the next page loads after the delay. */
    static void loadNextPage(ListView list) throws Exception {
        // Selecting the last row puts the list at its end, which the scroll listener needs before
        // it starts a load.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        MyRefreshLayout refresh = (MyRefreshLayout) list.getParent();
        // A touch scroll followed by idle is the gesture the refresh layout reacts to; idle alone
        // would not start a load.
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is the loading row, present only while a page is being fetched.
        assertEquals(1, list.getFooterViewsCount());
        // Moves the paused main looper 1.5 s forward so the delayed load runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        until(() -> list.getFooterViewsCount() == 0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCirclesPostsPageRefreshAndOpen() throws Exception {
        ViewQuanActivity activity = Robolectric.buildActivity(ViewQuanActivity.class, new Intent().putExtra("id", "4")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.forumlist);
        // Circle 4 shows 10 posts on its first page.
        until(() -> list.getCount() == 10);
        loadNextPage(list);
        // After one page is added there are 12 rows, and position 11 is the last.
        View oldest = list.getAdapter().getView(11, null, list);
        assertEquals("LV4", text(oldest, R.id.id_dengji));
        assertEquals("深圳", text(oldest, R.id.juli));
        assertEquals("12", text(oldest, R.id.id_comments));
        assertEquals("100", text(oldest, R.id.id_hits));
        // A second load finds nothing more, so the count stays 12.
        loadNextPage(list);
        assertEquals(12, list.getCount());

        MyRefreshLayout refresh = (MyRefreshLayout) activity.findViewById(R.id.refresh);
        // A refresh reloads only the first page, dropping the count from 12 back to 10.
        refresh.setRefreshing(true);
        refresh(list);
        until(() -> !refresh.isRefreshing());
        assertEquals(10, list.getCount());
        list.performItemClick(null, 0, 0);
        // The first row is the post with id 12.
        assertEquals("12", nextStarted().getStringExtra("id"));
    }
}
