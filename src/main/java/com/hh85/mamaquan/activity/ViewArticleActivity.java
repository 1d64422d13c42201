/*
 * Shows one article. The title from the "title" extra is set at once in the item layout's title
 * view, and the rest comes from the inherited loadItem with the article view endpoint and the "id"
 * extra.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;

public class ViewArticleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_item);
        initHeader("文章详情");
        ((TextView) findViewById(R.id.id_title)).setText(getIntent().getStringExtra("title"));
        loadItem("http://api.momcircle.example/article/view", getIntent().getStringExtra("id"));
    }
}
