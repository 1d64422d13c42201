/*
 * Lists DongtaiData entries, one row each, showing time, text, a comment count, top info and a
 * button that opens TopActivity for that entry. getView inflates my_dongtai_list only when no view
 * is recycled. On every call it looks up each child again and overwrites its text and click
 * listener.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.TopActivity;
import com.hh85.mamaquan.data.DongtaiData;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;

public class MyDongtaiAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DongtaiData> list;
    private MyGridAdapter myGridAdapter;
    private AppTools tools;

    public MyDongtaiAdapter(Context context, ArrayList<DongtaiData> list) {
        this.context = context;
        this.list = list;
        this.tools = new AppTools(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Passing attachToRoot false gives the row the parent's layout params without adding
            // it to the parent, since the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_dongtai_list, parent, false);
        }
        TextView shijianText = (TextView) convertView.findViewById(R.id.shijian);
        shijianText.setText(list.get(position).getShijian());

        TextView infoText = (TextView) convertView.findViewById(R.id.info);
        infoText.setText(list.get(position).getInfo());

        TextView commentText=(TextView)convertView.findViewById(R.id.comment);
        // The count is wrapped in a fixed prefix and suffix; a count of 3 puts 3 between them.
        commentText.setText("评论"+list.get(position).getComment()+"条");

        TextView top_info=(TextView)convertView.findViewById(R.id.top_info);
        top_info.setText(list.get(position).getToptime());

        Button top_go=(Button)convertView.findViewById(R.id.top_go);
        // Setting the listener on each call replaces the one left from the row this view showed
        // before, and the id is read from the list only when the button is tapped.
        top_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent top=new Intent(context, TopActivity.class);
                top.putExtra("id",list.get(position).getId());
                context.startActivity(top);
            }
        });



        return convertView;
    }

}
