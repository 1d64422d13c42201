/*
 * Submits the user's real-name verification. The caller passes the username for display. The
 * submit button requires non-empty real name and ID card number fields, then posts them with the
 * stored uid and auth to the renzheng endpoint. When the answer arrives, the screen toasts the
 * server's msg and returns RESULT_OK to the caller.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RenzhengActivity extends BaseActivity {

    private EditText realnameText, idcardText;
    private AppTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_renzheng);
        initHeader("实名认证");
        tools = new AppTools(this);
        ((TextView) findViewById(R.id.username)).setText("账号:" + getIntent().getStringExtra("username"));
        realnameText = (EditText) findViewById(R.id.realname);
        idcardText = (EditText) findViewById(R.id.idcard);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty runs without trim, so fields holding only spaces pass; the values are
                // sent exactly as typed, with no format check on the ID number.
                if (realnameText.getText().toString().isEmpty() || idcardText.getText().toString().isEmpty()) {
                    Toast.makeText(RenzhengActivity.this, "请输入真实姓名和身份证号", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        Map<String, String> map = new HashMap<>();
        // uid and auth are the values RegActivity stored, so this screen acts for the logged-in
        // account, not for any account named in the extras.
        map.put("uid", tools.getSharedVal("uid"));
        map.put("auth", tools.getSharedVal("auth"));
        map.put("realname", realnameText.getText().toString());
        map.put("idcard", idcardText.getText().toString());
        tools.post("http://api.momcircle.example/api/renzheng", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                Toast.makeText(RenzhengActivity.this, answer.getString("msg"), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
