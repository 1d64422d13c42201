/*
 * Shows one news item by handing the news view endpoint and the "id" extra to the inherited
 * loadItem, over the shared item layout.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;

public class ViewNewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_item);
        initHeader("资讯详情");
        loadItem("http://api.momcircle.example/news/view", getIntent().getStringExtra("id"));
    }
}
