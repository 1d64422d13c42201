/*
 * Lists OrderData entries, one row per order, showing its ID, time, address and status. Each row
 * is an instance of the inner MyViewHolder, a LinearLayout that inflates item_my_order into itself
 * and keeps its TextViews. getView reuses a recycled row by casting it back and binding it to the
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
import com.hh85.mamaquan.data.OrderData;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrderData> list;
    /**
     * Holds the row last returned by getView and is overwritten on each call.
     */
    private MyViewHolder myViewHolder;

    public OrderAdapter(Context context, ArrayList<OrderData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the OrderData at it.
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
            // getView returns only MyViewHolder instances, so a recycled convertView can always be
            // cast back.
            myViewHolder = (MyViewHolder) convertView;
        }
        myViewHolder.setViewContent(position);
        return myViewHolder;
    }

    public class MyViewHolder extends LinearLayout {

        private TextView orderID;
        private TextView shijian;
        private TextView address;
        private TextView remark;
        private TextView zhuangtai;

        public MyViewHolder(Context context) {
            super(context);

            View view = View.inflate(context, R.layout.item_my_order, this);
            orderID = (TextView) view.findViewById(R.id.id_orderID);
            shijian = (TextView) view.findViewById(R.id.id_shijian);
            address = (TextView) view.findViewById(R.id.id_address);
            remark = (TextView) view.findViewById(R.id.id_remark);
            zhuangtai = (TextView) view.findViewById(R.id.id_zhuangtai);
        }

        public void setViewContent(int position) {
            orderID.setText(list.get(position).getOrderID());
            shijian.setText(list.get(position).getShijian());
            // Address and status get fixed label prefixes, while the order ID and time are shown
            // as given.
            address.setText("收货地址:" + list.get(position).getAddress());
            zhuangtai.setText("订单状态: " + list.get(position).getZhuangtai());
        }

    }

}
