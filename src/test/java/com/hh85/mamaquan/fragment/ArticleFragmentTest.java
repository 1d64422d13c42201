package com.hh85.mamaquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.ArticleActivity;
import com.hh85.mamaquan.activity.ViewArticleActivity;
import com.hh85.mamaquan.view.MyRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ArticleFragmentTest extends Harness {

    private ListView list;

    private ArticleActivity open() throws Exception {
        FindFragmentTest.tab(R.id.tab_find).findViewById(R.id.zhishi).performClick();
        ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class, nextStarted()).setup().get();
        until(() -> (list = (ListView) a.findViewById(R.id.listview)) != null && rows() == 10);
        assertEquals("育儿经验", ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getPageTitle(1));
        return a;
    }

    private int rows() {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void loadMore() {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        MyRefreshLayout refresh = (MyRefreshLayout) list.getParent();
        refresh.onScrollStateChanged(list, 1);
        refresh.onScrollStateChanged(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTappedRowOpensItsArticle() throws Exception {
        open();
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent article = nextStarted();
        assertEquals(ViewArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("12", article.getStringExtra("id"));
    }

    @Test
    public void loadMoreAppendsRefreshReplacesBadJsonSaysSo() throws Exception {
        ArticleActivity a = open();
        loadMore();
        until(() -> rows() == 12);
        loadMore();
        untilToast("内容加载完了");
        assertEquals(12, rows());
        assertEquals(0, list.getFooterViewsCount());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        until(() -> rows() == 10);

        Cache.Entry html = new Cache.Entry();
        html.data = "<html>".getBytes();
        html.ttl = html.softTtl = Long.MAX_VALUE;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            ReflectionHelpers.<RequestQueue>getField(f, "mQueue").getCache().put("1-http://api.app.example/article/getlist", html);
        }
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        untilToast("网络请求错误！");
    }
}
