/*
 * Keeps the RollPagerView with id side_view from a row, so an adapter can set its pages when the
 * row is bound.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hh85.mamaquan.R;
import com.jude.rollviewpager.RollPagerView;

public class SideHolder extends RecyclerView.ViewHolder {
    public RollPagerView mRollViewPager;
    public SideHolder(View itemView) {
        super(itemView);
        mRollViewPager = (RollPagerView) itemView.findViewById(R.id.side_view);
    }
}
