/*
 * Keeps the title and more texts of one row, looked up by id_title and id_more; HomeTitle finds
 * the same two ids into the same field names.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class HolderTitle extends RecyclerView.ViewHolder {
    public TextView more, title;


    public HolderTitle(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.id_title);
        more = (TextView) itemView.findViewById(R.id.id_more);
    }
}
