/*
 * Binds a RecyclerView to a list of string maps whose type value selects a title row (1), a store
 * row with a clickable cover (2) or an article row (3). The other keys read are title, cover, id
 * and shijian. onBindViewHolder calls getItemViewType again, so creation and binding pick the same
 * case for a row. Taps open StoreActivity or ViewArticleActivity and pass the row's id.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.StoreActivity;
import com.hh85.mamaquan.activity.ViewArticleActivity;
import com.hh85.mamaquan.holder.HolderArticle;
import com.hh85.mamaquan.holder.HolderStore;
import com.hh85.mamaquan.holder.HolderTitle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each map is one row, and its type value must be a decimal string, because getItemViewType
     * parses it with Integer.parseInt.
     */
    private ArrayList<HashMap<String,String>> list;
    private Context context;

    public ItemAdapter(Context context,ArrayList<HashMap<String,String>> list){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getItemViewType(int position) {
        return Integer.parseInt(list.get(position).get("type"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case 1:
                view= LayoutInflater.from(context).inflate(R.layout.item_article_title,parent,false);
                return new HolderTitle(view);
            case 2:
                view= LayoutInflater.from(context).inflate(R.layout.item_article_store,parent,false);
                return new HolderStore(view);
            case 3:
                view= LayoutInflater.from(context).inflate(R.layout.item_article1,parent,false);
                return new HolderArticle(view);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each cast relies on the holder having been created for the type this row has now.
        switch (getItemViewType(position)){
            case 1:
                HolderTitle holderTitle=(HolderTitle)holder;
                holderTitle.title.setText(list.get(position).get("title"));
                break;
            case 2:
                HolderStore holderStore=(HolderStore)holder;
                holderStore.title.setText(list.get(position).get("title"));
                ImageLoader.getInstance().displayImage(list.get(position).get("cover"), holderStore.cover);
                // Only the cover image is clickable, and the listener reads the id from the list
                // when tapped, not when bound.
                holderStore.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, StoreActivity.class);
                        intent.putExtra("id", list.get(position).get("id"));
                        context.startActivity(intent);
                    }
                });
                break;
            case 3:
                HolderArticle holderArticle=(HolderArticle)holder;
                holderArticle.title.setText(list.get(position).get("title"));
                holderArticle.shijian.setText(list.get(position).get("shijian"));

                // An empty cover string is replaced with a fixed default image address; for
                // example, cover "" loads the default image, while cover "a.jpg" loads a.jpg.
                String cover=list.get(position).get("cover");
                if (!cover.isEmpty()){
                    ImageLoader.getInstance().displayImage(cover,holderArticle.cover);
                }else{
                    ImageLoader.getInstance().displayImage("http://assets.example/logo.png",holderArticle.cover);
                }

                // The whole viewArticle view opens the article and passes both id and title under
                // those extra keys.
                holderArticle.viewArticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context, ViewArticleActivity.class);
                        intent.putExtra("id",list.get(position).get("id"));
                        intent.putExtra("title",list.get(position).get("title"));
                        context.startActivity(intent);
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
