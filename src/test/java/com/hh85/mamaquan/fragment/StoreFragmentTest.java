/*
 * Tests the news screen reached from the find tab and the store fragments in it. The first test
 * opens a store row, an article row whose cover falls back to a logo, and the join button,
 * checking each started screen and what it loads. The second recreates the news screen and checks
 * the pager of each StoreFragment.
 */
package com.hh85.mamaquan.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.*;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Laid-out child rows are read below, so how many exist depends on this 800dp screen height.
 */
@Config(qualifiers = "h800dp")
public class StoreFragmentTest extends Harness {

    @Test
    public void rowsOpenStoresArticlesAndJoin() throws Exception {
        FindFragmentTest.tab(R.id.tab_find).findViewById(R.id.news).performClick();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, nextStarted()).setup().get();
        RecyclerView rows = (RecyclerView) news.findViewById(R.id.recyclerView);
        // getChildCount counts laid-out row views, not adapter items. Children 1 and 3 are used
        // below.
        until(() -> rows.getChildCount() == 5);

        rows.getChildAt(1).findViewById(R.id.id_cover).performClick();
        Intent store = nextStarted();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        StoreActivity shop = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
        until(() -> "关注热门资讯公众号，获取更多内容".equals(((TextView) shop.findViewById(R.id.id_info)).getText().toString()));
        assertEquals("热门资讯公众号", ((TextView) shop.findViewById(R.id.id_title)).getText().toString());

        ImageView noCover = (ImageView) rows.getChildAt(3).findViewById(R.id.id_cover);
        // Row 3's cover must be loading from the logo address. startsWith allows anything appended
        // to it.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(noCover).startsWith("http://assets.example/logo.png"));
        rows.getChildAt(3).performClick();
        Intent article = nextStarted();
        assertEquals(ViewArticleActivity.class.getName(), article.getComponent().getClassName());
        String title = ((TextView) rows.getChildAt(3).findViewById(R.id.id_title)).getText().toString();
        TextView content = Robolectric.buildActivity(ViewArticleActivity.class, article).setup().get().findViewById(R.id.id_info);
        // The article text must begin with the tapped row's title followed by 。, which ties the
        // opened article to that row.
        until(() -> content.getText().toString().startsWith(title + "。"));

        news.findViewById(R.id.id_jiaru).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextStarted()).setup().get();
        // The join button leads to WebActivity, whose WebView must have loaded the public-account
        // page.
        assertEquals("http://m.app-site.example/index/gzh", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedScreenShowsItsPages() {
        ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class).setup();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) {
                // After recreation, each StoreFragment's pager must again hold two child views.
                assertEquals(2, ((ViewPager) f.getView().findViewById(R.id.id_viewpager)).getChildCount());
            }
        }
    }
}
