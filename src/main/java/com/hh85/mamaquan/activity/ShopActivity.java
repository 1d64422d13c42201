package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.GoodsAdapter;
import com.hh85.mamaquan.data.GoodsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity {

    private ArrayList<GoodsData> list = new ArrayList<GoodsData>();
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_list);
        initHeader("商城");
        goodsAdapter = new GoodsAdapter(this, list);
        ((ListView) findViewById(R.id.listview)).setAdapter(goodsAdapter);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/product/list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject object = result.getJSONObject(i);
                                GoodsData data = new GoodsData();
                                data.setTitle(object.getString("title"));
                                data.setPrice(object.getString("price"));
                                data.setCover(object.getString("cover"));
                                data.setStock(object.getString("stock"));
                                data.setSells(object.getString("sells"));
                                list.add(data);
                            }
                            goodsAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
