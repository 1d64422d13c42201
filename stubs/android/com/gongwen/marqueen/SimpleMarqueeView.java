// Small working replacement for the marquee view: a ViewFlipper that flips through the factory's text lines.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class SimpleMarqueeView<E> extends ViewFlipper {

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(SimpleMF<E> factory) {
        removeAllViews();
        for (TextView view : factory.getViews()) {
            addView(view);
        }
    }
}
