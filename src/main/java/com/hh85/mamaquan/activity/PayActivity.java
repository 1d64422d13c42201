package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.CartAdapter;
import com.hh85.mamaquan.data.CartData;
import com.hh85.mamaquan.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity {

    private ArrayList<CartData> list = new ArrayList<>();
    private CartAdapter cartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_list);
        initHeader("购物车");
        cartAdapter = new CartAdapter(this, list);
        ((ListView) findViewById(R.id.listview)).setAdapter(cartAdapter);
        loadData();
    }

    private void loadData() {
        final AppTools tools = new AppTools(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/api/my_cart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("status") == 1) {
                                JSONArray result = object.getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject temp = result.getJSONObject(i);
                                    CartData data = new CartData();
                                    data.setTitle(temp.getString("title"));
                                    data.setCover(temp.getString("cover"));
                                    data.setPrice(temp.getString("price"));
                                    data.setNumber(temp.getString("number"));
                                    list.add(data);
                                }
                                cartAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(PayActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                return map;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
