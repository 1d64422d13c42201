/*
 * Binds GoodsData entries to item_goods rows with title, price, cover image, stock and sales.
 * Recycled rows are reused, and every field is overwritten on each bind. Each bind also logs the
 * title under the tag TAG.
 */
package com.hh85.mamaquan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.data.GoodsData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {
    private ArrayList<GoodsData> list;
    private Context context;
	public GoodsAdapter(Context context,ArrayList<GoodsData> list) {
		this.list = list;
        this.context = context;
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
	public View getView(int position, View itemView, ViewGroup parent) {
		if (itemView==null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
		}
        // Logs at info level on every bind.
        Log.i("TAG",list.get(position).getTitle());
        TextView title = (TextView) itemView.findViewById(R.id.id_title);
        title.setText(list.get(position).getTitle());
        TextView price = (TextView) itemView.findViewById(R.id.id_price);
        // For example a price of 25 is shown as ¥25; stock and sales get the labels 库存: and 销量: in
        // the same way.
        price.setText("¥"+list.get(position).getPrice());
        ImageView cover = (ImageView) itemView.findViewById(R.id.id_cover);
        // The cover is fetched asynchronously by the shared ImageLoader instance into the reused
        // ImageView.
        ImageLoader.getInstance().displayImage(list.get(position).getCover(),cover);
        TextView stock = (TextView) itemView.findViewById(R.id.id_sotck);
        stock.setText("库存:"+list.get(position).getStock());
        TextView sells = (TextView) itemView.findViewById(R.id.id_sells);
        sells.setText("销量:"+list.get(position).getSells());
		return itemView;
	}


}
