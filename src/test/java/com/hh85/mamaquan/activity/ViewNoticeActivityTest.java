package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewNoticeActivityTest extends Harness {

    private static String tongyi(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tongyi)).getText().toString();
    }

    @Test
    public void agreeingReloadsAsHandled() throws Exception {
        logIn("1001", "t1001a7c3");
        ListView list = (ListView) Robolectric.buildActivity(ViewNoticeActivity.class).setup().get().findViewById(R.id.notice_list);
        until(() -> list.getChildCount() == 3);
        WeishangActivityTest.loadMore(list);
        until(() -> list.getFooterViewsCount() == 0);
        assertEquals(3, list.getCount());
        assertEquals("同意加入", tongyi(list, 0));
        assertEquals("已通过", tongyi(list, 2));
        list.getChildAt(0).findViewById(R.id.tongyi).performClick();
        until(() -> "已通过".equals(tongyi(list, 0)));
        assertEquals("同意加入", tongyi(list, 1));
    }

    @Test
    public void noNoticesIsTold() throws Exception {
        logIn("1002", "t1002b5e1");
        Robolectric.buildActivity(ViewNoticeActivity.class).setup();
        untilToast("没有通知");
    }
}
