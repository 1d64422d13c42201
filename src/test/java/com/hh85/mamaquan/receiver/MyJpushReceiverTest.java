/*
 * Tests what a tapped push notification opens. tap broadcasts the notification-opened action to
 * this package with a JSON extra and notification id 7, drains the main looper and returns the
 * next started activity. The tests check that the notification is cleared and the news shown, that
 * each types value opens its screen with its id or url, and that broken JSON opens nothing.
 */
package com.hh85.mamaquan.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.StartActivity;
import com.hh85.mamaquan.activity.*;
import com.hh85.mamaquan.activity.forum.ViewForumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class MyJpushReceiverTest extends Harness {

    private static Intent tap(String extra) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage("com.hh85.mamaquan").putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void aNewsTapClearsAndShowsTheNews() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notification 7 is posted first, so the tap, which carries id 7, must leave none.
        manager.notify(7, new Notification());
        Intent opened = tap("{\"types\":\"news\",\"id\":\"3\"}");
        assertEquals(0, shadowOf(manager).size());
        assertEquals("jpush", opened.getStringExtra("jpush"));
        TextView title = (TextView) Robolectric.buildActivity(ViewNewsActivity.class, opened).setup().get().findViewById(R.id.id_title);
        until(() -> "母婴资讯：第1期".equals(title.getText().toString()));
    }

    @Test
    public void eachTypeOpensItsScreen() {
        String[] types = {"article", "forum", "dongtai", "news", "url", "other"};
        Class<?>[] screens = {ViewArticleActivity.class, ViewForumActivity.class, ViewDongtaiActivity.class,
                ViewNewsActivity.class, WebActivity.class, StartActivity.class};
        for (int i = 0; i < types.length; i++) {
            Intent opened = tap("{\"types\":\"" + types[i] + "\",\"id\":\"5\"}");
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The receiver starts activities from a non-activity context, so the intent must carry
            // exactly FLAG_ACTIVITY_NEW_TASK and no other flag.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
            // The first four types pass 5 as "id" and url passes it as "url". other opens
            // StartActivity with no id.
            assertEquals(i < 5 ? "5" : null, opened.getStringExtra(i == 4 ? "url" : "id"));
        }
        // Truncated JSON must start nothing.
        assertNull(tap("{\"types\":"));
    }
}
