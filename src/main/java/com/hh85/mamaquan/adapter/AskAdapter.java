/*
 * Binds a list of AskModel entries to item_ask rows showing time, text and an optional reply line.
 * The reply view is shown with the prefix 答复： on a grey background when the reply is non-empty,
 * and hidden otherwise.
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
import com.hh85.mamaquan.data.AskModel;

import java.util.ArrayList;

public class AskAdapter extends BaseAdapter{
	private ArrayList<AskModel> list;
	private Context context;
	public AskAdapter(Context context,ArrayList<AskModel> list){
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// Recycled rows are reused, so both branches below set the reply view's visibility and
		// text to stop a reused row keeping an earlier reply.
		if (itemView==null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.item_ask,parent,false);
		}
		TextView shijian = (TextView) itemView.findViewById(R.id.id_shijian);
		shijian.setText(list.get(position).getShijian());
		TextView info = (TextView) itemView.findViewById(R.id.id_info);
		info.setText(list.get(position).getInfo());
		TextView reply = (TextView) itemView.findViewById(R.id.id_remark);
		// getReply must not be null here, since isEmpty is called on it directly.
		if (!list.get(position).getReply().isEmpty()) {
			reply.setVisibility(View.VISIBLE);
			reply.setText("答复："+list.get(position).getReply());
			reply.setBackgroundColor(Color.parseColor("#efefef"));
		} else {
			reply.setVisibility(View.GONE);
			reply.setText("");
		}
		return itemView;
	}
	
}
