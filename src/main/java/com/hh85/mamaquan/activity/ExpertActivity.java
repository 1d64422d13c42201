/*
 * Lists experts and opens one in ViewExpertActivity when tapped. onCreate wires an inline adapter
 * over list to the ListView, then posts to the expert list endpoint. The answer fills list with
 * one map per expert and refreshes the adapter. The same four KEYS drive both the parsing and the
 * extras sent to the detail screen.
 */
package com.hh85.mamaquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertActivity extends BaseActivity {

    /**
     * Each key is read from every JSON item with getString, so an item lacking any of them makes
     * onAnswer throw JSONException; the same keys become the detail screen's intent extras.
     */
    private static final String[] KEYS = {"id", "name", "avatar", "info"};
    /**
     * Filled only by the answer callback, and read by the adapter and the click handler at the
     * same positions.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_list);
        initHeader("专家");
        mAdapter = new BaseAdapter() {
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
                // Inflates only when the ListView has no recycled row to hand back; a reused row
                // gets all three views rewritten below, so no old expert's data stays.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.header_view_expert, parent, false);
                }
                ImageLoader.getInstance().displayImage(list.get(position).get("avatar"), (ImageView) convertView.findViewById(R.id.avatar));
                ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).get("name"));
                ((TextView) convertView.findViewById(R.id.info)).setText(list.get(position).get("info"));
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping row 2 copies the id, name, avatar and info of list.get(2)
                // into four string extras of the same names.
                Intent intent = new Intent(ExpertActivity.this, ViewExpertActivity.class);
                for (String key : KEYS) {
                    intent.putExtra(key, list.get(position).get(key));
                }
                startActivity(intent);
            }
        });
        new AppTools(this).post("http://api.momcircle.example/expert/list", new HashMap<>(), new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (String key : KEYS) {
                        map.put(key, result.getJSONObject(i).getString(key));
                    }
                    list.add(map);
                }
                // Called once after every item is added, so the ListView re-reads getCount and
                // redraws a single time.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
