/*
 * Tests the home tab of the start screen and two pieces it uses. openHome builds StartActivity and
 * waits for the home RecyclerView to fill. row binds a fresh view holder for one adapter position,
 * so rows off screen can be tapped, and tap clicks a view and checks which activity it started.
 * The tests cover the order of row types and where each row kind leads. They also cover daily
 * check-in, a check-in answered after the screen closes, tag recycling, sharing to each WeChat
 * scene and an article's text.
 */
package com.hh85.mamaquan.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.android.volley.RequestQueue;
import com.hh85.mamaquan.*;
import com.hh85.mamaquan.activity.*;
import com.hh85.mamaquan.activity.forum.ViewForumActivity;
import com.hh85.mamaquan.activity.photo.PhotoListActivity;
import com.hh85.mamaquan.activity.video.VideoActivity;
import com.hh85.mamaquan.adapter.HomeAdapter;
import com.hh85.mamaquan.adapter.TagsAdapter;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imkit.RongIM;

public class HomeFragmentTest extends Harness {

    /**
     * Set by openHome and used by row and the tests, so any test using them must call openHome
     * first.
     */
    private ActivityController<StartActivity> screen;
    private StartActivity activity;
    private RecyclerView list;

    private void openHome() throws Exception {
        screen = Robolectric.buildActivity(StartActivity.class).setup();
        activity = screen.get();
        list = activity.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() > 0);
    }

    private View row(int position, int id) {
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        // A new holder is created and bound for the position instead of taking one from the list,
        // so this works for rows that are not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }

    /**
     * Runs ask, which sends a request of the fragment, and closes the screen once its answer is on the way.
     * The cache and network threads may report out of order, so the furthest event counts.
     */
    static void leaveBeforeTheAnswer(ActivityController<?> screen, Fragment fragment, Runnable ask) throws Exception {
        // Starts below Volley's event codes, so the first report raises it. accumulateAndGet with
        // max keeps the highest code seen, whichever thread reports it.
        AtomicInteger event = new AtomicInteger(-1);
        ReflectionHelpers.<RequestQueue>getField(fragment, "mQueue").addRequestEventListener((r, e) -> event.accumulateAndGet(e, Math::max));
        ask.run();
        // The screen is destroyed after the network dispatcher has finished but before the answer
        // is handled on the main thread. Waiting for REQUEST_FINISHED afterwards lets callers
        // check that nothing was shown.
        while (event.get() < RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
            Thread.sleep(10);
        }
        screen.pause().stop().destroy();
        until(() -> event.get() == RequestQueue.RequestEvent.REQUEST_FINISHED);
    }

    /**
     * Fails unless the click started exactly that activity, and returns the intent so callers can
     * read its extras.
     */
    private static Intent tap(View view, Class<?> screen) {
        view.performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void rowsFollowTheHomeSections() throws Exception {
        openHome();
        String types = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types += list.getAdapter().getItemViewType(i);
        }
        // One digit per position, each the view type of that row: 24 rows. Position 0 is type 1, 2
        // is type 2, 3 to 10 are eight type 3 rows, 13 to 17 are type 4 and 19 to 23 are type 5.
        // The later tests rely on these positions.
        assertEquals("192333333338044444055555", types);
    }

    @Test
    public void eachRowKindOpensItsScreen() throws Exception {
        openHome();
        // Pages are instantiated through the pager's adapter directly, so all four exist without
        // swiping.
        ViewPager pager = (ViewPager) ((ViewGroup) row(0, R.id.side_view)).getChildAt(0);
        View[] slides = new View[4];
        for (int i = 0; i < 4; i++) {
            slides[i] = (View) pager.getAdapter().instantiateItem(pager, i);
        }
        assertEquals("1", tap(slides[0], ViewProductActivity.class).getStringExtra("productId"));
        assertEquals("1", tap(slides[1], ViewShopActivity.class).getStringExtra("shopId"));
        // Slides 2 and 3 start no activity. Clearing lastTargetId first shows that chat target
        // 1001 was set by these clicks.
        RongIM.getInstance().lastTargetId = null;
        slides[2].performClick();
        slides[3].performClick();
        assertEquals("1001", RongIM.getInstance().lastTargetId);
        assertNull(nextStarted());

        ImageView weishang = (ImageView) row(2, R.id.id_cover);
        // Waits until the cover image is set before tapping. Both the cover and the info view of
        // row 2 must open the same screen.
        until(() -> weishang.getDrawable() != null);
        tap(weishang, WeishangActivity.class);
        tap(row(2, R.id.id_info), WeishangActivity.class);
        Class<?>[] menu = {SongActivity.class, VideoActivity.class, ToolActivity.class, QunActivity.class,
                ExpertActivity.class, ShopActivity.class, JifenShopActivity.class, PhotoListActivity.class};
        for (int i = 0; i < menu.length; i++) {
            tap(row(3 + i, R.id.id_cover), menu[i]);
        }
        // Position 13 is the first type 4 row, and its forum link carries id 16.
        assertEquals("16", tap(row(13, R.id.viewforum), ViewForumActivity.class).getStringExtra("id"));
    }

    @Test
    public void checkInOnceADay() throws Exception {
        openHome();
        // A logged-out click only toasts. After logIn, the first check-in shows a centred toast
        // and a second click the same day is refused.
        View qiandao = activity.findViewById(R.id.qiandao);
        qiandao.performClick();
        untilToast("请先登录");
        logIn("1002", "t1002b5e1");
        qiandao.performClick();
        until(() -> ShadowToast.shownToastCount() == 2);
        Toast toast = ShadowToast.getLatestToast();
        // The success toast carries its own TextView, so its text is read from that view.
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals("签到成功，积分+5", ((TextView) toast.getView()).getText().toString());
        qiandao.performClick();
        untilToast("今天已经签到过了，明天再来吧");
    }

    @Test
    public void aCheckInAnsweredAfterLeavingShowsNothing() throws Exception {
        logIn("1002", "t1002b5e1");
        openHome();
        leaveBeforeTheAnswer(screen, activity.getSupportFragmentManager().getFragments().get(0),
                () -> activity.findViewById(R.id.qiandao).performClick());
        // No toast at all: the answer came after the screen was destroyed and must not be shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aRecycledTagRowShowsItsOwnState() {
        // Row 0 is 童装, which also appears in the second list, and row 1 is 辅食, which does not.
        // Drawing row 1 into row 0's recycled view must give the same text colour and background
        // as drawing it fresh.
        Context c = RuntimeEnvironment.getApplication();
        TagsAdapter tags = new TagsAdapter(c, new ArrayList<>(Arrays.asList("童装", "辅食")), new ArrayList<>(Arrays.asList("童装")));
        GridView grid = new GridView(c);
        TextView fresh = (TextView) tags.getView(1, null, grid);
        TextView recycled = (TextView) tags.getView(1, tags.getView(0, null, grid), grid);
        assertEquals(fresh.getCurrentTextColor(), recycled.getCurrentTextColor());
        assertEquals(((ColorDrawable) fresh.getBackground()).getColor(), ((ColorDrawable) recycled.getBackground()).getColor());
    }

    @Test
    public void shareGoesToTheChosenScene() throws Exception {
        openHome();
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Every call on the proxy records its first argument as a request and returns false, since
        // add returns true, so no WeChat client is needed.
        App.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, a) -> !sent.add((SendMessageToWX.Req) a[0]));
        // Child i of the dialog's first content layout must send scenes[i]: child 0 the timeline,
        // child 1 a chat session.
        int[] scenes = {SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneSession};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.share).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(i).performClick();
            assertEquals(scenes[i], sent.get(i).scene);
        }
    }

    @Test
    public void anArticleShowsTheServersText() throws Exception {
        openHome();
        // Position 19 is the first type 5 row. The article screen is built from the intent its tap
        // started, and its text must be the server's.
        ViewArticleActivity article = Robolectric.buildActivity(ViewArticleActivity.class,
                tap(row(19, R.id.view_article), ViewArticleActivity.class)).setup().get();
        TextView text = article.findViewById(R.id.id_info);
        until(() -> text.getText().length() > 0);
        assertEquals("如何和宝宝说话。这是一篇关于如何和宝宝说话的文章，内容由妈妈圈编辑整理，仅供参考。", text.getText().toString());
    }
}
