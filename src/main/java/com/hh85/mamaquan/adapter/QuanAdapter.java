/*
 * Feeds a RecyclerView from a list of string maps, where each row's "type" value picks its look:
 * "0" rows become section titles with a "more" link and "1" rows become cover tiles.
 * getItemViewType and onBindViewHolder both parse "type" as an integer, so every map needs a
 * numeric "type" entry. The adapter reads the caller's list object on every bind, so the owner
 * changes that list in place and then notifies the adapter. A tap opens a list screen for a title
 * row or a detail screen for a tile, passing the row's "id", and for titles also its "name".
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.forum.ViewQuanActivity;
import com.hh85.mamaquan.activity.quan.QuanListActivity;
import com.hh85.mamaquan.holder.HolderMenu;
import com.hh85.mamaquan.holder.HolderTitle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class QuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String,String>> datalist;
    private Context context;

    public QuanAdapter(ArrayList<HashMap<String, String>> datalist, Context context) {
        this.datalist = datalist;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The value is parsed again on each call, and a missing "type" key or a non-numeric value
        // throws here; the result is the viewType that onCreateViewHolder receives.
        return Integer.parseInt(datalist.get(position).get("type"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new HolderTitle(LayoutInflater.from(context).inflate(R.layout.holder_title, parent, false));
            case 1:
                return new HolderMenu(LayoutInflater.from(context).inflate(R.layout.holder_menu, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is read again from the data instead of checking the holder's class, so each
        // cast below holds because onCreateViewHolder built the holder for the same type value.
        switch (Integer.parseInt(datalist.get(position).get("type"))){
            case 0:
                HolderTitle holderTitle = (HolderTitle) holder;
                holderTitle.title.setText(datalist.get(position).get("name"));

                holderTitle.more.setText("更多...");
                holderTitle.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, QuanListActivity.class);
                        // The listener reads datalist when the tap happens, using the position
                        // captured at bind time, so it sends whatever map sits at that index at
                        // that moment.
                        intent.putExtra("id", datalist.get(position).get("id"));
                        intent.putExtra("name", datalist.get(position).get("name"));
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                HolderMenu holderMenu = (HolderMenu) holder;
                //封面图片
                ImageLoader.getInstance().displayImage(datalist.get(position).get("cover"),holderMenu.coverImg);
                //标题
                holderMenu.titleText.setText(datalist.get(position).get("name"));

                holderMenu.coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewQuanActivity.class);
                        intent.putExtra("id", datalist.get(position).get("id"));
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }
}
