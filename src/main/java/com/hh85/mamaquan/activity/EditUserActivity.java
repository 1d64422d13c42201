package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EditUserActivity extends BaseActivity {

    private EditText nicknameText;
    private AppTools tools;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_edit_user);
        initHeader("编辑资料");
        tools = new AppTools(this);
        mQueue = Volley.newRequestQueue(this);
        tools.loadImg(getIntent().getStringExtra("avatar"), (ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.info)).setText("用户名:" + getIntent().getStringExtra("username")
                + "\nID:" + getIntent().getStringExtra("uid") + "\n积分:" + getIntent().getStringExtra("jifen")
                + "\n余额：¥" + getIntent().getStringExtra("price"));
        nicknameText = (EditText) findViewById(R.id.nickname);
        nicknameText.setText(getIntent().getStringExtra("nickname"));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nicknameText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(EditUserActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }
            }
        });
    }

    private void save() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/api/edit_user",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Toast.makeText(EditUserActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (object.getInt("status") == 1) {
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
                Toast.makeText(EditUserActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("uid", getIntent().getStringExtra("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                map.put("nickname", nicknameText.getText().toString());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
