/*
 * Finds the cover image and title text of one menu row once, when the holder is built, so an
 * adapter binds each item without new lookups.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class HolderMenu extends RecyclerView.ViewHolder {
    public TextView titleText;
    public ImageView coverImg;

    public HolderMenu(View itemView) {
        super(itemView);
        coverImg = (ImageView) itemView.findViewById(R.id.id_cover);
        titleText = (TextView) itemView.findViewById(R.id.id_title);
    }
}
