/*
 * Builds one feed row per DongtaiData: nickname, avatar, text, time, distance, like and comment
 * counts, and a photo grid when the item has thumbnails. Each getView call inflates a new row and
 * ignores convertView, so no state carries over from one row to another. Tapping the text, the
 * time or the comment button opens the same detail screen with the item's id.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.ViewDongtaiActivity;
import com.hh85.mamaquan.data.DongtaiData;
import com.hh85.mamaquan.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserDongtaiAdapter extends BaseAdapter {

    private Context mContex;
    private ArrayList<DongtaiData> list;
    /**
     * Holds only the grid adapter made for the most recently bound row that has photos; each photo
     * grid gets its own new instance.
     */
    private MyGridAdapter myGridAdapter;

    public UserDongtaiAdapter(Context mContex, ArrayList<DongtaiData> list) {
        this.mContex = mContex;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // convertView is not reused, so every row starts from the fresh layout and the GONE set on
        // the grid below never has to be undone for another row.
        view = LayoutInflater.from(mContex).inflate(R.layout.dongtai_item, parent, false);


        TextView nickName = (TextView) view.findViewById(R.id.nickname);
        nickName.setText(list.get(position).getNickname());

        TextView info = (TextView) view.findViewById(R.id.info);
        // position is final so the listener can read list when tapped; this listener and the two
        // below it are identical.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContex, ViewDongtaiActivity.class);
                intent.putExtra("id",list.get(position).getId());
                mContex.startActivity(intent);
            }
        });
        info.setText(list.get(position).getInfo());


        ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),imageView);

        TextView shijian = (TextView) view.findViewById(R.id.shijian);
        shijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContex, ViewDongtaiActivity.class);
                intent.putExtra("id",list.get(position).getId());
                mContex.startActivity(intent);
            }
        });
        shijian.setText(list.get(position).getShijian());

        TextView juli = (TextView) view.findViewById(R.id.juli);
        juli.setText(list.get(position).getJuli());

        TextView zan = (TextView) view.findViewById(R.id.zan);
        zan.setText(list.get(position).getZan());

        TextView comment = (TextView) view.findViewById(R.id.comment);
        comment.setText(list.get(position).getComment());

        ImageView comment_btn = (ImageView) view.findViewById(R.id.comment_btn);
        comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContex, ViewDongtaiActivity.class);
                intent.putExtra("id",list.get(position).getId());
                mContex.startActivity(intent);
            }
        });

        MyGridView photo_list = (MyGridView) view.findViewById(R.id.photo_list);
        // A null list and an empty list of thumbnails both hide the grid; otherwise the thumb and
        // photo lists go together into a new MyGridAdapter for this row only.
        if (list.get(position).getThumb() == null || list.get(position).getThumb().size() == 0){
            photo_list.setVisibility(View.GONE);
        }else {
            myGridAdapter = new MyGridAdapter(mContex, list.get(position).getThumb(), list.get(position).getPhoto());
            photo_list.setAdapter(myGridAdapter);
        }


        return view;
    }
}
