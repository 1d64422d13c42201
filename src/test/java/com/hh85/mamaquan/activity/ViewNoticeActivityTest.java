/*
 * Checks the notice screen of a logged-in user. It covers three seed notices, a failed load-more
 * that is reported and undone, a load-more that finds nothing new, and agreeing to a pending
 * notice. It also checks the toast for a user with no notices.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewNoticeActivityTest extends Harness {

    /**
     * Reads the action text of a row on screen, so rows must be laid out first.
     */
    private static String tongyi(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tongyi)).getText().toString();
    }

    @Test
    public void agreeingReloadsAsHandledAndAFailedLoadIsTold() throws Exception {
        logIn("1001", "t1001a7c3");
        ListView list = (ListView) Robolectric.buildActivity(ViewNoticeActivity.class).setup().get().findViewById(R.id.notice_list);
        until(() -> list.getChildCount() == 3);
        serverDown();
        loadMore(list);
        untilToast("网络请求错误");
        assertEquals(0, list.getFooterViewsCount());
        serverUp();
        // With the server back, loading more ends with the footer gone and still three rows, as
        // there is nothing after them.
        loadMore(list);
        until(() -> list.getFooterViewsCount() == 0);
        assertEquals(3, list.getCount());
        assertEquals("同意加入", tongyi(list, 0));
        assertEquals("已通过", tongyi(list, 2));
        // Agreeing reloads the list. The first notice then reads as handled and the second still
        // offers the action.
        list.getChildAt(0).findViewById(R.id.tongyi).performClick();
        until(() -> "已通过".equals(tongyi(list, 0)));
        assertEquals("同意加入", tongyi(list, 1));
        // a recycled row takes the colour and the click of its new notice
        TextView pending = list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.tongyi);
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.headerBgHighlight), pending.getCurrentTextColor());
        assertFalse(list.getAdapter().getView(2, list.getChildAt(1), list).findViewById(R.id.tongyi).hasOnClickListeners());
    }

    @Test
    public void noNoticesIsTold() throws Exception {
        logIn("1002", "t1002b5e1");
        Robolectric.buildActivity(ViewNoticeActivity.class).setup();
        untilToast("没有通知");
    }
}
