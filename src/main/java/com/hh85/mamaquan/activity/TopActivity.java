/*
 * Shows one post's text and its pin time. onCreate binds the two text views, then loadData posts
 * the "id" extra to the post view endpoint and copies "info" and "toptime" from the answer's
 * "zhuti" object into them.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopActivity extends BaseActivity {

    /**
     * Bound in onCreate before loadData runs, so the answer callback can write to them.
     */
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
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        new AppTools(this).post("http://api.momcircle.example/dongtai/view", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                // A missing "zhuti" object throws JSONException before either view changes; if
                // only "toptime" is missing, info has already been set.
                JSONObject zhuti = answer.getJSONObject("zhuti");
                info.setText(zhuti.getString("info"));
                toptime.setText(zhuti.getString("toptime"));
            }
        });
    }
}
