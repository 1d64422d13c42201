/*
 * Shows a row of text tabs in a horizontal scroller and keeps it in step with a ViewPager. Tapping
 * a tab moves the pager, and each page change recolours the tabs and scrolls the chosen one toward
 * the centre. setTabItems must run before setViewPager, because selecting a tab reads the tab
 * views by index. The pager must be set before any tab is tapped.
 */
package com.hh85.mamaquan.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class IndicatorViewPager extends HorizontalScrollView {

    private LinearLayout mTabs;
    private ViewPager mViewPager;

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabItems(String[] items) {
        // Horizontal padding is 14 dp in pixels, so at density 2.0 it is 28 px on each side.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        mTabs.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(items[i]);
            tab.setTextSize(15);
            tab.setTextColor(Color.parseColor("#333333"));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // The loop index is copied into a final local so each click listener keeps its own
            // page number.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // selectTab is also called directly, because the pager sends no page-selected callback
        // when it is already on that page.
        mViewPager.setCurrentItem(position);
        selectTab(position);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(i == position ? ContextCompat.getColor(getContext(), R.color.headerBgHighlight) : Color.parseColor("#333333"));
        }
        View tab = mTabs.getChildAt(position);
        // Centres the tab in the visible width. A tab at left 300 px and 100 px wide, in a 360 px
        // view, gives 300 - (360 - 100) / 2 = 170.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
