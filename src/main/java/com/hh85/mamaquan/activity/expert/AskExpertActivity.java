package com.hh85.mamaquan.activity.expert;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskExpertActivity extends BaseActivity {

    private EditText infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_ask_expert);
        initHeader("咨询专家");
        infoText = (EditText) findViewById(R.id.id_info);
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AskExpertActivity.this, "请输入咨询内容", Toast.LENGTH_SHORT).show();
                } else {
                    publish();
                }
            }
        });
    }

    private void publish() {
        final AppTools tools = new AppTools(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/expert/ask",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(AskExpertActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getInt("status") == 1) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(AskExpertActivity.this, "网络链接错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                map.put("expert_id", getIntent().getStringExtra("expert_id"));
                map.put("info", infoText.getText().toString());
                return map;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
