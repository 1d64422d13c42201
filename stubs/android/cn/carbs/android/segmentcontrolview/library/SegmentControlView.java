// Small working replacement for the segment control: a row of text segments from android:entries; a tap selects one and reports its index.
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentControlView extends LinearLayout {

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int index);
    }

    private OnSegmentChangedListener listener;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] texts = a.getTextArray(0);
        a.recycle();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView segment = new TextView(context);
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(pad, pad, pad, pad);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onSegmentChanged(index);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setSelected(i == index);
            segment.setBackgroundColor(i == index ? 0xFFFF6F91 : Color.WHITE);
            segment.setTextColor(i == index ? Color.WHITE : 0xFF333333);
        }
    }
}
