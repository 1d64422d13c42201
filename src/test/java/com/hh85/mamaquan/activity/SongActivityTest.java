/*
 * Taps the second song and checks that the started PlaySongService goes to the foreground with a
 * notification that names the song and leads back to SongActivity. It also checks that a start
 * with a null intent does not go to the foreground.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.*;

import com.hh85.mamaquan.*;
import com.hh85.mamaquan.service.PlaySongService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SongActivityTest extends Harness {

    @Test
    public void aTappedSongPlaysInTheForeground() throws Exception {
        SongActivity activity = Robolectric.buildActivity(SongActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        until(() -> list.getCount() == 5);
        shadowOf(list).performItemClick(1);
        Intent start = shadowOf(activity).getNextStartedService();
        // The service is built from the very intent the activity started, so it reads the extras
        // the tap set.
        Notification n = shadowOf(Robolectric.buildService(PlaySongService.class, start).create().startCommand(0, 1).get())
                .getLastForegroundNotification();
        assertEquals("小星星-歌曲播放中", n.tickerText);
        // The custom content view is inflated with apply so its title text can be read.
        assertEquals("小星星播放中", ((TextView) n.contentView.apply(activity, null).findViewById(R.id.id_title)).getText().toString());
        assertEquals(SongActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        PlaySongService restarted = Robolectric.buildService(PlaySongService.class).create().get();
        // Android passes a null intent when it restarts a sticky service. Here that start must
        // leave the service out of the foreground.
        restarted.onStartCommand(null, 0, 2);
        assertNull(shadowOf(restarted).getLastForegroundNotification());
    }
}
