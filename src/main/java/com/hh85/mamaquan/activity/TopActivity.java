package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopActivity extends BaseActivity {

    private TextView info, toptime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_top);
        initHeader("置顶");
        info = (TextView) findViewById(R.id.info);
        toptime = (TextView) findViewById(R.id.toptime);
        loadData();
    }

    private void loadData() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.momcircle.example/dongtai/view", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 1) {
                        JSONObject zhuti = obj.getJSONObject("zhuti");
                        info.setText(zhuti.getString("info"));
                        toptime.setText(zhuti.getString("toptime"));
                    } else {
                        Toast.makeText(TopActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TopActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", getIntent().getStringExtra("id"));
                return map;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
