/*
 * Shows the parenting-knowledge screen (header 育儿知识) as a ViewPager of categories. onCreate sets
 * up the header and the pager. loadCate then posts an empty form to the category endpoint and,
 * when the answer arrives, builds the page adapter from the returned names and ids.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.TabPageIndicatorAdapter;
import com.hh85.mamaquan.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ArticleActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_article);
        initHeader("育儿知识");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        loadCate();
    }

    private void loadCate() {
        new AppTools(this).post("http://api.momcircle.example/article/getcate", new HashMap<>(), new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                // title and id are parallel: index i of both comes from result item i, and the
                // adapter receives them together.
                String[] title = new String[result.length()];
                String[] id = new String[result.length()];
                for (int i = 0; i < result.length(); i++) {
                    title[i] = result.getJSONObject(i).getString("name");
                    id[i] = result.getJSONObject(i).getString("id");
                }
                // The pager has no adapter until this answer arrives; an empty result passes two
                // empty arrays.
                viewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager(), title, id));
            }
        });
    }
}
