/*
 * Keeps the home_ad RelativeLayout of a row, the container type that BaiduAd.bannerAd and
 * QQAD.bannerAd take when adding a banner.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.hh85.mamaquan.R;

public class HolderHomeAd extends RecyclerView.ViewHolder {
    public RelativeLayout adView;

    public HolderHomeAd(View itemView) {
        super(itemView);
        adView = (RelativeLayout) itemView.findViewById(R.id.home_ad);
    }
}
