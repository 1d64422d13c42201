/*
 * Finds the views of one article row once, when the holder is built, so an adapter can bind each
 * item without searching the row again.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class HolderArticle extends RecyclerView.ViewHolder {
    public TextView title,shijian;
    public ImageView cover;
    public LinearLayout viewArticle;

    public HolderArticle(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.id_title);
        shijian = (TextView) itemView.findViewById(R.id.id_shijian);
        cover = (ImageView) itemView.findViewById(R.id.id_cover);
        // findViewById returns null when the inflated layout lacks an id, which leaves that field
        // null.
        viewArticle = (LinearLayout) itemView.findViewById(R.id.view_article);
    }
}
