/*
 * Each cell loads the thumbs URL at its own position through the shared ImageLoader, while a tap
 * sends the separate photos list and that same position to the viewer. The two lists are paired by
 * position, so entry i of thumbs is what the cell shows and entry i of photos is what its tap
 * points at.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.BrowsPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows thumbs; a tap opens BrowsPhotoActivity on photos at the tapped index.
 */
public class MyGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Drives getCount and is kept by reference, so entries the caller adds appear after
     * notifyDataSetChanged.
     */
    private ArrayList<String> thumbs;
    private ArrayList<String> photos;

    public MyGridAdapter(Context context, ArrayList<String> thumbs, ArrayList<String> photos) {
        this.context = context;
        this.thumbs = thumbs;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return thumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh cell is inflated; a recycled one is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_grid, parent, false);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.id_photo);
        ImageLoader.getInstance().displayImage(thumbs.get(position), photo);
        // A new listener is set on every bind, so a recycled cell opens the position it shows now
        // and not the one it was first built for.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BrowsPhotoActivity.class);
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("index", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
