package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ViewRenzhengActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_renzheng);
        initHeader("认证信息");
        loadData();
    }

    private void loadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/api/view_renzheng",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("status") == 1) {
                                JSONObject result = object.getJSONObject("result");
                                ((TextView) findViewById(R.id.info)).setText("账号:" + result.getString("username")
                                        + "\n真实姓名:" + result.getString("realname") + "\n身份证号:" + result.getString("idcard")
                                        + "\n认证时间:" + result.getString("shijian"));
                            } else {
                                Toast.makeText(ViewRenzhengActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
                map.put("username", getIntent().getStringExtra("username"));
                return map;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
