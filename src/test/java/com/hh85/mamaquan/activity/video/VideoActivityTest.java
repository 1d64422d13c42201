/*
 * Robolectric check of the video list: it waits for rows and a loaded cover, taps it and opens the
 * video screen from the intent the tap started, expecting that video's description.
 */
package com.hh85.mamaquan.activity.video;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoActivityTest extends Harness {

    @Test
    public void aTappedCoverShowsThatVideo() throws Exception {
        RecyclerView list = Robolectric.buildActivity(VideoActivity.class).setup().get()
                .findViewById(R.id.recyclerView);
        // More than one child is needed so that row 1 exists.
        until(() -> list.getChildCount() > 1);
        ImageView cover = list.getChildAt(1).findViewById(R.id.id_cover);
        // The tap is made only after the cover image has arrived.
        until(() -> cover.getDrawable() != null);
        cover.performClick();
        TextView info = Robolectric.buildActivity(ViewVideoActivity.class, nextStarted()).setup().get()
                .findViewById(R.id.id_info);
        until(() -> "宝宝抚触按摩，跟着视频一起学".equals(info.getText().toString()));
    }
}
