/*
 * Feeds a list widget with one row per MyAddressData, showing name, phone and a joined region
 * line. Each row view is the inner MyViewHolder, a LinearLayout that inflates its own layout and
 * keeps its TextViews, so getView reuses a recycled row by casting it and filling it again for the
 * new position.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.data.MyAddressData;

import java.util.ArrayList;

public class MyAddressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyAddressData> list;
    /**
     * Holds only the row most recently returned by getView; each call overwrites it.
     */
    private MyViewHolder myViewHolder;

    public MyAddressAdapter(Context context, ArrayList<MyAddressData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the MyAddressData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            myViewHolder = new MyViewHolder(context);
        } else {
            // The cast holds because getView only ever returns MyViewHolder instances, so every
            // recycled view is one.
            myViewHolder = (MyViewHolder) convertView;
        }
        myViewHolder.setViewContent(position);
        return myViewHolder;

    }

    public class MyViewHolder extends LinearLayout {

        private TextView name;
        private TextView phone;
        private TextView info;

        public MyViewHolder(Context context) {
            super(context);

            // Inflating with this as the root attaches the layout's views to the holder itself, so
            // findViewById on the returned view finds them.
            View view = View.inflate(context, R.layout.item_my_address, this);
            name = (TextView) view.findViewById(R.id.id_name);
            phone = (TextView) view.findViewById(R.id.id_phone);
            info = (TextView) view.findViewById(R.id.id_info);
        }

        public void setViewContent(int position) {
            name.setText(list.get(position).getName());
            phone.setText(list.get(position).getPhone());
            // Joins province, city and area with hyphens; for example A, B and C give A-B-C.
            info.setText(list.get(position).getProvince()+"-"+list.get(position).getCity()+"-"+list.get(position).getArea());
        }

    }

}
