/*
 * Holds the more and title texts of a row, found by id_more and id_title, the same ids and fields
 * that HolderTitle exposes.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class HomeTitle extends RecyclerView.ViewHolder {
    public TextView more, title;
    public HomeTitle(View itemView) {
        super(itemView);
        more = (TextView) itemView.findViewById(R.id.id_more);
        title = (TextView) itemView.findViewById(R.id.id_title);
    }
}
