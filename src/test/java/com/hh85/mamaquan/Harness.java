package com.hh85.mamaquan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyRefreshLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the stub server: it is started once for the run and each test
 * gets a fresh seeded state. Volley answers on the main looper, so tests wait with until().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    @Before
    public void freshServer() {
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until a toast with this text has shown. */
    protected static void untilToast(final String text) throws Exception {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Until the next test, the stub server answers every request 503, as a failing network would. */
    protected static void serverDown() {
        System.setProperty("stubserver.down", "true");
    }

    protected static void serverUp() {
        System.clearProperty("stubserver.down");
    }

    /** Scrolls the list of a MyRefreshLayout to its end as a user would, then waits out the screens' load-more delay. */
    protected static void loadMore(ListView list) {
        MyRefreshLayout refresh = (MyRefreshLayout) list.getParent();
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        refresh.onScroll(list, 0, list.getCount(), list.getCount());
        refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Pulls the list's MyRefreshLayout down: runs the screen's refresh listener. */
    protected static void refresh(ListView list) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
    }

    /** Stores a seed user's uid and auth as a login does. */
    protected static void logIn(String uid, String auth) {
        AppTools tools = new AppTools(RuntimeEnvironment.getApplication());
        tools.setSharedVal("uid", uid);
        tools.setSharedVal("auth", auth);
    }

    protected static String stored(String key) {
        return new AppTools(RuntimeEnvironment.getApplication()).getSharedVal(key);
    }

    /** The next activity started by the app, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
