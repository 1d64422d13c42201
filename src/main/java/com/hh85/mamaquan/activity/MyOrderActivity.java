/*
 * Lists the logged-in user's orders. onCreate binds an OrderAdapter over list, then loadData posts
 * the uid and auth that RegActivity stored to the my_order endpoint. Each result item becomes an
 * OrderData holding orderID, shijian, address and zhuangtai, and the adapter refreshes after all
 * are added.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.OrderAdapter;
import com.hh85.mamaquan.data.OrderData;
import com.hh85.mamaquan.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderActivity extends BaseActivity {

    /**
     * Shared with orderAdapter by reference; loadData only appends, so each call adds to whatever
     * rows are already there.
     */
    private ArrayList<OrderData> list = new ArrayList<>();
    private OrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_list);
        initHeader("我的订单");
        orderAdapter = new OrderAdapter(this, list);
        ((ListView) findViewById(R.id.listview)).setAdapter(orderAdapter);
        loadData();
    }

    private void loadData() {
        AppTools tools = new AppTools(this);
        Map<String, String> map = new HashMap<>();
        // Read from the values RegActivity stores with setSharedVal after a successful login or
        // registration.
        map.put("uid", tools.getSharedVal("uid"));
        map.put("auth", tools.getSharedVal("auth"));
        tools.post("http://api.momcircle.example/api/my_order", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject temp = result.getJSONObject(i);
                    OrderData data = new OrderData();
                    data.setOrderID(temp.getString("orderID"));
                    data.setShijian(temp.getString("shijian"));
                    data.setAddress(temp.getString("address"));
                    data.setZhuangtai(temp.getString("zhuangtai"));
                    list.add(data);
                }
                // Called once after the loop, so the list redraws with all orders at once.
                orderAdapter.notifyDataSetChanged();
            }
        });
    }
}
