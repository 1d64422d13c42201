/*
 * Looks up the SimpleMarqueeView in a list row once, at construction, so an adapter can later bind
 * String items to marqueeView directly.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gongwen.marqueen.SimpleMarqueeView;
import com.hh85.mamaquan.R;

public class AnnouncementHolder extends RecyclerView.ViewHolder {
    public SimpleMarqueeView<String> marqueeView;

    public AnnouncementHolder(View v) {
        super(v);
        marqueeView = (SimpleMarqueeView) v.findViewById(R.id.simpleMarqueeView);
    }
}
