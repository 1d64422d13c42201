/*
 * Builds one dongtai_item row per DongtaiData entry, showing nickname, avatar, text, time,
 * distance, like and comment counts, a pinned marker and an optional photo grid. The avatar and
 * nickname open HomeActivity with that user's nickname, uid and avatar; the text, time and comment
 * button open ViewDongtaiActivity with the post id. Each listener captures the final position and
 * reads the list when clicked. Photos go into a MyGridView through a new MyGridAdapter built from
 * the entry's thumb and photo lists.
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
import com.hh85.mamaquan.activity.HomeActivity;
import com.hh85.mamaquan.activity.ViewDongtaiActivity;
import com.hh85.mamaquan.data.DongtaiData;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DongtaiAdapter extends BaseAdapter {
    private ArrayList<DongtaiData> list;
    private Context mContex;
    /**
     * Replaced with a new adapter for each row that has photos.
     */
    private MyGridAdapter myGridAdapter;
    private AppTools tools;
    public DongtaiAdapter(Context mContex, ArrayList<DongtaiData> list) {
        super();
        this.mContex = mContex;
        this.list = list;
        this.tools = new AppTools(mContex);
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
    public View getView(final int position, View itemView, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored, so no visibility
        // or listener from an earlier item can carry over; this is why the grid below is only
        // hidden and never set back to visible.
        itemView = LayoutInflater.from(mContex).inflate(R.layout.dongtai_item,parent,false);
        TextView nickname = (TextView) itemView.findViewById(R.id.nickname);
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(mContex,HomeActivity.class);
                homeIntent.putExtra("nickname",list.get(position).getNickname());
                homeIntent.putExtra("uid",list.get(position).getUid());
                homeIntent.putExtra("avatar",list.get(position).getAvatar());
                mContex.startActivity(homeIntent);
            }
        });
        nickname.setText(list.get(position).getNickname());
        TextView info = (TextView) itemView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(mContex, ViewDongtaiActivity.class);
                viewIntent.putExtra("id", list.get(position).getId());
                mContex.startActivity(viewIntent);
            }
        });
        info.setText(list.get(position).getInfo());
        TextView top = (TextView) itemView.findViewById(R.id.top);
        // The pinned marker shows only when getTop is exactly the string "1"; any other value
        // hides it.
        if (list.get(position).getTop().equals("1")) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }
        ImageView headimg = (ImageView) itemView.findViewById(R.id.avatar);
        // Same target and extras as the nickname click, so the avatar and the name lead to the
        // same profile.
        headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(mContex,HomeActivity.class);
                homeIntent.putExtra("nickname",list.get(position).getNickname());
                homeIntent.putExtra("uid",list.get(position).getUid());
                homeIntent.putExtra("avatar",list.get(position).getAvatar());
                mContex.startActivity(homeIntent);
            }
        });
        // The image is loaded asynchronously into headimg through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), headimg);
        TextView shijian = (TextView) itemView.findViewById(R.id.shijian);
        shijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(mContex, ViewDongtaiActivity.class);
                viewIntent.putExtra("id", list.get(position).getId());
                mContex.startActivity(viewIntent);
            }
        });
        shijian.setText(list.get(position).getShijian());
        TextView juli = (TextView) itemView.findViewById(R.id.juli);
        juli.setText(list.get(position).getJuli());
        TextView zan = (TextView) itemView.findViewById(R.id.zan);
        zan.setText(list.get(position).getZan());
        TextView comment = (TextView) itemView.findViewById(R.id.comment);
        comment.setText(list.get(position).getComment());
        ImageView comment_btn = (ImageView) itemView.findViewById(R.id.comment_btn);
        comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(mContex, ViewDongtaiActivity.class);
                viewIntent.putExtra("id", list.get(position).getId());
                mContex.startActivity(viewIntent);
            }
        });
        MyGridView photoList = (MyGridView) itemView.findViewById(R.id.photo_list);
        // A null or empty thumb list hides the grid; otherwise the thumb and photo lists are
        // passed together, so MyGridAdapter receives both sizes.
        if (list.get(position).getThumb()==null||list.get(position).getThumb().size()==0) {
            photoList.setVisibility(View.GONE);
        } else {
            myGridAdapter = new MyGridAdapter(mContex,list.get(position).getThumb(),list.get(position).getPhoto());
            photoList.setAdapter(myGridAdapter);
        }
        return itemView;
    }

}
