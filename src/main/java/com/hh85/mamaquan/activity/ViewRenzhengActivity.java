/*
 * Shows a user's verification record. loadData posts the "username" extra to the verification view
 * endpoint and writes the answer's "result" into a single text view. It produces four lines, each
 * a label followed by the username, realname, idcard or shijian value.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;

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
        Map<String, String> map = new HashMap<>();
        map.put("username", getIntent().getStringExtra("username"));
        new AppTools(this).post("http://api.momcircle.example/api/view_renzheng", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                // The whole text is built before setText is called, so any missing key throws
                // JSONException and the view keeps its previous text.
                JSONObject result = answer.getJSONObject("result");
                ((TextView) findViewById(R.id.info)).setText("账号:" + result.getString("username")
                        + "\n真实姓名:" + result.getString("realname") + "\n身份证号:" + result.getString("idcard")
                        + "\n认证时间:" + result.getString("shijian"));
            }
        });
    }
}
