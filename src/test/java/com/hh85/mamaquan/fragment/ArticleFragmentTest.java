/*
 * Robolectric checks of the article list inside the article screen's pager. open reaches the
 * screen from the find tab and waits until the first tab's list shows 10 rows. rows counts only
 * article rows, not the banner header or the loading footer. The tests cover opening an article,
 * load more, refresh, a bad response served from the Volley cache, a failed network load, and a
 * page rebuilt by the pager.
 */
package com.hh85.mamaquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.ArticleActivity;
import com.hh85.mamaquan.activity.ViewArticleActivity;
import com.hh85.mamaquan.view.MyRefreshLayout;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ArticleFragmentTest extends Harness {

    private ListView list;

    private ActivityController<ArticleActivity> open() throws Exception {
        FindFragmentTest.tab(R.id.tab_find).findViewById(R.id.zhishi).performClick();
        ActivityController<ArticleActivity> c = Robolectric.buildActivity(ArticleActivity.class, nextStarted()).setup();
        ArticleActivity a = c.get();
        // The list field is assigned inside the wait, since the fragment's view exists only after
        // the pager has built it.
        until(() -> (list = (ListView) a.findViewById(R.id.listview)) != null && rows() == 10);
        assertEquals("育儿经验", ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getPageTitle(1));
        return c;
    }

    /** The first tab's fragment, whose list is list. */
    private static Fragment first(ActivityController<ArticleActivity> c) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds page 0.
        return c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    private int rows() {
        // With one banner and a footer, getCount includes both, so they are subtracted to count
        // articles only.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aTappedRowOpensItsArticle() throws Exception {
        open();
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent article = nextStarted();
        assertEquals(ViewArticleActivity.class.getName(), article.getComponent().getClassName());
        // Position 1, just below the banner, is the article with id 12.
        assertEquals("12", article.getStringExtra("id"));
    }

    @Test
    public void loadMoreAppendsRefreshReplacesBadJsonSaysSo() throws Exception {
        ArticleActivity a = open().get();
        loadMore(list);
        // A load more adds 2 articles to the first 10.
        until(() -> rows() == 12);
        loadMore(list);
        // A second load more finds nothing, toasts the end and removes the footer.
        untilToast("内容加载完了");
        assertEquals(12, rows());
        assertEquals(0, list.getFooterViewsCount());
        refresh(list);
        until(() -> rows() == 10);

        Cache.Entry html = new Cache.Entry();
        html.data = "<html>".getBytes();
        // Infinite TTLs make Volley serve this entry from cache without asking the network.
        html.ttl = html.softTtl = Long.MAX_VALUE;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // For a POST request Volley keys its cache as method 1, "-", then the URL, so the next
            // list request gets "<html>" and fails to parse.
            ReflectionHelpers.<RequestQueue>getField(f, "mQueue").getCache().put("1-http://api.app.example/article/getlist", html);
        }
        refresh(list);
        untilToast("网络请求错误！");
    }

    @Test
    public void aFailedLoadStopsSaysSoAndIsAskedAgain() throws Exception {
        open();
        serverDown();
        MyRefreshLayout refresh = (MyRefreshLayout) list.getParent();
        refresh.setRefreshing(true);
        refresh(list);
        untilToast("网络请求错误！");
        // A failed refresh must stop the spinner.
        assertFalse(refresh.isRefreshing());
        loadMore(list);
        // A failed load more still removes its footer, so the next attempt can start.
        until(() -> list.getFooterViewsCount() == 0);
        serverUp();
        loadMore(list);
        until(() -> rows() == 12);
    }

    @Test
    public void aRemadePageHasOneBannerAndAnAnswerAfterLeavingShowsNothing() throws Exception {
        ActivityController<ArticleActivity> c = open();
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewpager);
        // Moving two pages away puts page 0 beyond the pager's default reach of one page, so its
        // view is destroyed and built again on return.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        until(() -> rows() == 10);
        // The rebuilt page has a single banner header, not a second one.
        assertEquals(1, list.getHeaderViewsCount());
        loadMore(list);
        until(() -> rows() == 12);
        // A further load is started and the activity is left before it answers, so the answer must
        // not toast.
        HomeFragmentTest.leaveBeforeTheAnswer(c, first(c), () -> loadMore(list));
        assertFalse(ShadowToast.showedToast("内容加载完了"));
    }
}
