/*
 * Finds the cover image and info text of one video row once, at construction, so an adapter can
 * set both per item without searching the row again.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class HolderVideo extends RecyclerView.ViewHolder {

    public TextView infoText;
    public ImageView coverImg;


    public HolderVideo(View itemView) {
        super(itemView);
        coverImg = (ImageView) itemView.findViewById(R.id.id_cover);
        infoText = (TextView) itemView.findViewById(R.id.id_info);
    }


}
