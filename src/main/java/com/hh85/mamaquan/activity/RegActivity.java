package com.hh85.mamaquan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

/**
 * Login and registration. On success the account's uid and auth are stored and RESULT_OK is
 * returned to the screen that asked for a login.
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameText, passwordText;
    private AppTools tools;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_reg);
        initHeader("登录");
        tools = new AppTools(this);
        mQueue = Volley.newRequestQueue(this);
        usernameText = (EditText) findViewById(R.id.username);
        passwordText = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (usernameText.getText().toString().isEmpty() || passwordText.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
        } else {
            submit(v.getId() == R.id.login ? "login" : "reg");
        }
    }

    private void submit(String action) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/api/" + action,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                tools.setSharedVal("uid", result.getString("uid"));
                                tools.setSharedVal("auth", result.getString("auth"));
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(RegActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username", usernameText.getText().toString());
                map.put("password", passwordText.getText().toString());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
