package com.hh85.mamaquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.MyAddressAdapter;
import com.hh85.mamaquan.data.MyAddressData;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity {

    private ArrayList<MyAddressData> list;
    private MyAddressAdapter adapter;
    private AppTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_select_address);
        initHeader("选择地址");
        tools = new AppTools(this);
        list = new ArrayList<>();
        adapter = new MyAddressAdapter(this, list);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyAddressData data = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("address", data.getProvince() + "-" + data.getCity() + "-" + data.getArea());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadData();
    }

    private void loadData() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.momcircle.example/address/my", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 1) {
                        JSONArray result = obj.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject temp = result.getJSONObject(i);
                            MyAddressData data = new MyAddressData();
                            data.setName(temp.getString("name"));
                            data.setPhone(temp.getString("phone"));
                            data.setProvince(temp.getString("province"));
                            data.setCity(temp.getString("city"));
                            data.setArea(temp.getString("area"));
                            list.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SelectAddressActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectAddressActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                return map;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
