/*
 * Lets the user view account details and change the nickname. The caller passes avatar, username,
 * uid, jifen, price and nickname as string extras, and onCreate shows them. The save button checks
 * the nickname, then save posts it together with the stored auth value. When the answer arrives,
 * the screen toasts the server's msg and returns RESULT_OK.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_edit_user);
        initHeader("编辑资料");
        tools = new AppTools(this);
        tools.loadImg(getIntent().getStringExtra("avatar"), (ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.info)).setText("用户名:" + getIntent().getStringExtra("username")
                + "\nID:" + getIntent().getStringExtra("uid") + "\n积分:" + getIntent().getStringExtra("jifen")
                + "\n余额：¥" + getIntent().getStringExtra("price"));
        nicknameText = (EditText) findViewById(R.id.nickname);
        nicknameText.setText(getIntent().getStringExtra("nickname"));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, but save sends the text as typed, so "  Ann " is accepted and
                // sent with its spaces; only blank or all-space input is stopped here.
                if (nicknameText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(EditUserActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }
            }
        });
    }

    private void save() {
        Map<String, String> map = new HashMap<>();
        // uid is taken from the extra, not from storage, while auth is the value RegActivity
        // stored after login.
        map.put("uid", getIntent().getStringExtra("uid"));
        map.put("auth", tools.getSharedVal("auth"));
        map.put("nickname", nicknameText.getText().toString());
        tools.post("http://api.momcircle.example/api/edit_user", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                Toast.makeText(EditUserActivity.this, answer.getString("msg"), Toast.LENGTH_SHORT).show();
                // Set before finish so the screen that started this one receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
