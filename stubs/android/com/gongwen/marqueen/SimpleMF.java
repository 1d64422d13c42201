// Small working replacement for the marquee's factory: one single-line TextView per item.
package com.gongwen.marqueen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleMF<E> {
    private Context context;
    private List<TextView> views = new ArrayList<>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<E> data) {
        views.clear();
        for (E item : data) {
            TextView view = new TextView(context);
            view.setText(String.valueOf(item));
            view.setTextColor(Color.DKGRAY);
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER_VERTICAL);
            views.add(view);
        }
    }

    List<TextView> getViews() {
        return views;
    }
}
