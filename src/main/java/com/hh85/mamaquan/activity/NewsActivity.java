/*
 * Shows the news screen (header 资讯). Each time onCreate runs, it places a new StoreFragment into
 * the news_box container of its layout, and the fragment supplies all the content.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.fragment.StoreFragment;

public class NewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_news);
        initHeader("资讯");
        getSupportFragmentManager().beginTransaction().add(R.id.news_box, new StoreFragment()).commit();
    }
}
