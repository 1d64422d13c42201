/*
 * Binds a list of ReplyData to reply rows. Each row shows the avatar loaded by URL through
 * ImageLoader, then the nickname, shijian and info strings as text. The list is kept by reference,
 * and every field is read straight from the element at the row's position, so rows reflect the
 * list as it stands when they are drawn.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.data.ReplyData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ReplyData> list;

    public ReplyAdapter(Context context, ArrayList<ReplyData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ReplyData, so a caller that needs the reply must index the
        // list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), avatar);

        TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
        // A null nickname, shijian or info shows as empty text rather than failing.
        nickname.setText(list.get(position).getNickname());

        TextView shijian = (TextView) convertView.findViewById(R.id.shijian);
        shijian.setText(list.get(position).getShijian());

        TextView info = (TextView) convertView.findViewById(R.id.info);
        info.setText(list.get(position).getInfo());
        return convertView;
    }
}
