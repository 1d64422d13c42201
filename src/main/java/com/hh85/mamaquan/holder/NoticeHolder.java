/*
 * Finds the title and info texts and the cover image of one notice row when the holder is built,
 * so binding each item needs no further findViewById calls.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class NoticeHolder extends RecyclerView.ViewHolder {

    public TextView infoText, titleText;
    public ImageView coverImg;

    public NoticeHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.id_title);
        coverImg = (ImageView) itemView.findViewById(R.id.id_cover);
        infoText = (TextView) itemView.findViewById(R.id.id_info);
    }
}
