/*
 * Shows a list of tag strings, drawing a tag highlighted (white text on the highlight colour) when
 * the save list also holds it, and otherwise dark text on the line colour. Rows are recycled
 * through a MyViewHolder stored in the view's tag, and the colour branch runs on every bind. Both
 * lists are held by reference, so the caller changes them and then refreshes the adapter.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.MyViewHolder;

import java.util.ArrayList;

public class TagsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;
    private ArrayList<String> save;

    public TagsAdapter(Context context, ArrayList<String> list, ArrayList<String> save) {
        this.context = context;
        this.list = list;
        this.save = save;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the tag string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MyViewHolder myViewHolder;
        // On a row's first use the layout is inflated, the TextView is found once and the holder
        // is stored in the tag, so later recycled binds skip findViewById.
        if (convertView == null){
            myViewHolder = new MyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.tags_item, parent, false);
            myViewHolder.tags = (TextView) view.findViewById(R.id.tag);
            view.setTag(myViewHolder);
        }else {
            view = convertView;
            myViewHolder = (MyViewHolder) convertView.getTag();

        }

        // Match is by String.equals through indexOf, so case and whitespace must agree exactly. A
        // recycled row gets the layout's own colours back when its tag is not saved.
        if (save.indexOf(list.get(position)) != -1){
            myViewHolder.tags.setTextColor(Color.rgb(255,255,255));
            myViewHolder.tags.setBackgroundResource(R.color.headerBgHighlight);
        }else {
            myViewHolder.tags.setTextColor(Color.rgb(51,51,51));
            myViewHolder.tags.setBackgroundResource(R.color.lineBg);
        }

        myViewHolder.tags.setText(list.get(position));
        return view;
    }
}
