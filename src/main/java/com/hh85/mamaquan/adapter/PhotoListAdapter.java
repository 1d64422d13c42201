/*
 * Lists images by URL. Each row inflates item_photo_list once and then asks the shared ImageLoader
 * to fill its id_photo view from the thumbs entry at that position. The list is kept by reference,
 * so the count follows whatever the caller holds when the view redraws.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hh85.mamaquan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> thumbs;

    public PhotoListAdapter(Context context, ArrayList<String> thumbs) {
        this.context = context;
        this.thumbs = thumbs;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list has no recycled view to hand over, while the lookup
        // and image load below run on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_list, parent, false);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.id_photo);
        ImageLoader.getInstance().displayImage(thumbs.get(position), photo);
        return convertView;
    }
}
