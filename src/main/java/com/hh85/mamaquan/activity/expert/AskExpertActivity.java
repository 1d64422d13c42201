/*
 * Sends a question to an expert. The publish button checks that the text field holds more than
 * whitespace and shows a toast if it does not; otherwise it calls publish. publish posts the
 * stored uid and auth, the "expert_id" extra and the text, then toasts the server's "msg" and
 * finishes with RESULT_OK.
 */
package com.hh85.mamaquan.activity.expert;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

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
                // The check uses the trimmed text, but publish posts the untrimmed original.
                if (infoText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AskExpertActivity.this, "请输入咨询内容", Toast.LENGTH_SHORT).show();
                } else {
                    publish();
                }
            }
        });
    }

    private void publish() {
        AppTools tools = new AppTools(this);
        Map<String, String> map = new HashMap<>();
        map.put("uid", tools.getSharedVal("uid"));
        map.put("auth", tools.getSharedVal("auth"));
        map.put("expert_id", getIntent().getStringExtra("expert_id"));
        map.put("info", infoText.getText().toString());
        tools.post("http://api.momcircle.example/expert/ask", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                Toast.makeText(AskExpertActivity.this, answer.getString("msg"), Toast.LENGTH_SHORT).show();
                // RESULT_OK is set for every answer this callback receives, whatever "msg" says,
                // and the result carries no data.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
