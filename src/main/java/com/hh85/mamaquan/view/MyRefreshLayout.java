/*
 * Adds load-more to a pull-to-refresh layout. It listens to the scrolling of its ListView child
 * and, once the user scrolls to the last row, shows a footer and calls the OnLoadListener. The
 * caller must call setLoading(false) when its load ends; that removes the footer and clears the
 * flag that blocks further loads.
 */
package com.hh85.mamaquan.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class MyRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private TextView mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    private int mScrollState = SCROLL_STATE_IDLE;

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer is built once and reused. Its 12 dp vertical padding is 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView = new TextView(context);
        mFooterView.setText("加载中...");
        mFooterView.setTextColor(Color.parseColor("#666666"));
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, padding, 0, padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The list is found on the first layout pass that has a ListView as a direct child.
        // setLoading needs that list, so it must not be called before then.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    // This replaces any scroll listener the list already had.
                    mListView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (loading) {
            mListView.addFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Rechecking with the list's current positions on each state change lets a scroll that
        // stops at the end still trigger a load.
        onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads more, not the layout pass that follows new rows.
        if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount == totalItemCount
                && !mLoading && !isRefreshing() && mOnLoadListener != null) {
            // The flag is set before onLoad runs, so scroll events during the load cannot start a
            // second one. For example, first row 5, 6 rows visible and 11 rows in all meets the
            // end test.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }
}
