/*
 * Binds CartData entries to rows that are instances of the inner MyViewHolder, a LinearLayout that
 * inflates item_cart into itself and keeps its child views. getView either creates a holder or
 * casts the recycled row back to one, then setViewContent fills title, cover image, unit price and
 * count for the position.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.data.CartData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CartData> list;
    /**
     * Holds whichever row was bound last; it is overwritten on every getView call.
     */
    private MyViewHolder myViewHolder;

    public CartAdapter(Context context, ArrayList<CartData> list){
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
        if (convertView == null) {
            myViewHolder = new MyViewHolder(context);
        } else {
            // The cast works because every row this adapter returns is a MyViewHolder; a row view
            // from anywhere else would throw ClassCastException.
            myViewHolder = (MyViewHolder) convertView;
        }
        myViewHolder.setViewContent(position);
        return myViewHolder;
    }

    /**
     * Non-static inner class so setViewContent can read the adapter's list; the view lookups
     * happen once in the constructor and are reused on each rebind.
     */
    public class MyViewHolder extends LinearLayout {
        private ImageView cover;
        private TextView title;
        private TextView price;
        private TextView number;
        public MyViewHolder(Context context){
            super(context);
            View rootView = View.inflate(context, R.layout.item_cart,this);
            this.cover = (ImageView)rootView.findViewById(R.id.id_cover);
            this.title = (TextView)rootView.findViewById(R.id.id_title);
            this.price = (TextView) rootView.findViewById(R.id.id_price);
            this.number = (TextView) rootView.findViewById(R.id.id_number);
        }

        public void setViewContent(int position) {
            this.title.setText(list.get(position).getTitle());
            ImageLoader.getInstance().displayImage(list.get(position).getCover(),cover);
            // For example a price of 12 is shown as ¥12/件, and a count of 3 as 3件.
            this.price.setText("¥"+list.get(position).getPrice()+"/件");
            this.number.setText(list.get(position).getNumber()+"件");
        }
    }
}
