/*
 * Shows a grid of in-memory Bitmaps, one per entry of a caller-owned list that is kept by
 * reference. getView casts each entry to Bitmap, so every element placed in the list has to be a
 * Bitmap, the first one included.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hh85.mamaquan.R;

import java.util.ArrayList;

/**
 * Grid of Bitmaps; the caller puts the add icon at index 0.
 */
public class PhotoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Object> list;

    public PhotoAdapter(Context context, ArrayList<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.id_photo);
        // A non-Bitmap entry throws ClassCastException here, and a null entry leaves the cell
        // without an image.
        photo.setImageBitmap((Bitmap) list.get(position));
        return convertView;
    }
}
