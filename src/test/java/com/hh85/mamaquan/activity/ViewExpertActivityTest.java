/*
 * Checks paging on the expert screen. A failed load-more shows an error and removes the footer, a
 * later scroll to the end appends the second page, and a refresh goes back to the first page
 * alone.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.hh85.mamaquan.*;
import com.hh85.mamaquan.view.MyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ViewExpertActivityTest extends Harness {

    @Test
    public void loadMoreAppendsAndRefreshReplacesAndAFailureIsUndone() throws Exception {
        ViewExpertActivity activity = Robolectric.buildActivity(ViewExpertActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        ListView asks = activity.findViewById(R.id.listview);
        MyRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // The count is a header plus ten questions.
        until(() -> asks.getCount() == 11);
        serverDown();
        loadMore(asks);
        untilToast("网络请求错误！");
        // No footer left means the loading state was undone after the failure, so another load can
        // start.
        assertEquals(0, asks.getFooterViewsCount());
        serverUp();
        // Selecting the last row and laying out before the two state changes lets the first call
        // see the list's end with real positions.
        asks.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        refresh.onScrollStateChanged(asks, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        refresh.onScrollStateChanged(asks, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits out the screen's load-more delay before waiting for the appended rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        until(() -> asks.getCount() == 13); // 10 + 2 rows after the header

        refresh(asks);
        until(() -> asks.getCount() == 11);
    }
}
