/*
 * Holds the title text and cover image of one store row, found once at construction; it looks up
 * the same two ids as HolderMenu, under other field names.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class HolderStore extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView cover;

    public HolderStore(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.id_title);
        cover = (ImageView) itemView.findViewById(R.id.id_cover);
    }
}
