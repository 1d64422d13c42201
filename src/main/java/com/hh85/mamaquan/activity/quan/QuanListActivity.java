/*
 * Builds a three-column grid of circles. onCreate sets the header from the "name" extra and
 * attaches QuanAdapter to a RecyclerView over datalist. loadData then posts the "id" extra as
 * "cid" and appends one string map per "result" entry before refreshing.
 */
package com.hh85.mamaquan.activity.quan;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.QuanAdapter;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The circles of one section ("id"), under its "name".
 */
public class QuanListActivity extends BaseActivity {

    private QuanAdapter quanAdapter;
    /**
     * Each row is a map with the keys type, id, name and cover, all strings. QuanAdapter holds
     * this same list, so appended entries show after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> datalist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_quan_list);
        initHeader(getIntent().getStringExtra("name"));
        datalist = new ArrayList<HashMap<String, String>>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three spans per row: 7 circles fill two full rows and one cell of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        quanAdapter = new QuanAdapter(datalist, this);
        recyclerView.setAdapter(quanAdapter);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The section id is sent under the key "cid", not "id".
        params.put("cid", getIntent().getStringExtra("id"));
        new AppTools(this).post("http://api.momcircle.example/quan/list", params, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray jsonArray = answer.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", object.getString("type"));
                    map.put("id", object.getString("id"));
                    map.put("name", object.getString("name"));
                    map.put("cover", object.getString("cover"));
                    datalist.add(map);
                }
                // The whole grid is redrawn once, after the loop, rather than once per inserted
                // entry.
                quanAdapter.notifyDataSetChanged();
            }
        });
    }
}
