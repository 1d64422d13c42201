/*
 * Binds a list of string maps to a RecyclerView with one item layout: each row shows the "cover"
 * image through the shared image loader and the "info" text, and tapping the cover opens the video
 * screen with the row's "id". There is a single view type, so every holder is a HolderVideo and
 * the cast in onBindViewHolder holds.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.video.ViewVideoActivity;
import com.hh85.mamaquan.holder.HolderVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HashMap<String,String>> list;

    public VideoAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderVideo(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HolderVideo holderVideo = (HolderVideo) holder;
        ImageLoader.getInstance().displayImage(list.get(position).get("cover"),holderVideo.coverImg);
        holderVideo.infoText.setText(list.get(position).get("info"));

        // The listener is set again on every bind and replaces the one left on a recycled holder,
        // so a tap uses the position bound last.
        holderVideo.coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewVideoActivity.class);
                intent.putExtra("id", list.get(position).get("id"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
