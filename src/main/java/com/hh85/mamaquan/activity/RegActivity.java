/*
 * Both buttons share one click handler, which checks that neither field is empty and then calls
 * submit with the action named by the pressed button. submit posts the username and password to
 * the endpoint for that action. When the answer arrives, it writes the returned values that
 * MyOrderActivity, PayActivity, RenzhengActivity and EditUserActivity later read.
 */
package com.hh85.mamaquan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_reg);
        initHeader("登录");
        tools = new AppTools(this);
        usernameText = (EditText) findViewById(R.id.username);
        passwordText = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Not trimmed, so a field holding only spaces passes this check.
        if (usernameText.getText().toString().isEmpty() || passwordText.getText().toString().isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
        } else {
            // Any view other than the login button maps to reg: the login button posts to
            // api/login, and the reg button posts to api/reg.
            submit(v.getId() == R.id.login ? "login" : "reg");
        }
    }

    private void submit(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("username", usernameText.getText().toString());
        map.put("password", passwordText.getText().toString());
        tools.post("http://api.momcircle.example/api/" + action, map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONObject result = answer.getJSONObject("result");
                // Stored under the keys uid and auth, which the other screens pass to
                // getSharedVal.
                tools.setSharedVal("uid", result.getString("uid"));
                tools.setSharedVal("auth", result.getString("auth"));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
