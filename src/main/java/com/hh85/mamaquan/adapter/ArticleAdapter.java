/*
 * Turns a list of ArticleData into list view rows, each showing a cover image, a title and a time
 * text from the item_article layout.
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
import com.hh85.mamaquan.data.ArticleData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the owner adds to it and calls notifyDataSetChanged to
     * show new rows.
     */
    private ArrayList<ArticleData> list;

    public ArticleAdapter(Context context, ArrayList<ArticleData> list) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list view has none to recycle. Every field is
        // rewritten below, so a reused row shows no stale data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.id_cover);
        ImageLoader.getInstance().displayImage(list.get(position).getCover(), cover);

        TextView title = (TextView) convertView.findViewById(R.id.id_title);
        title.setText(list.get(position).getTitle());

        TextView shijian = (TextView) convertView.findViewById(R.id.id_shijian);
        shijian.setText(list.get(position).getShijian());
        return convertView;
    }
}
