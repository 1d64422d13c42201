/*
 * Shows one shop by handing the shop view endpoint and the "shopId" extra to the inherited
 * loadItem, over the item layout shared with the other detail screens.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;

public class ViewShopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_item);
        initHeader("店铺");
        loadItem("http://api.momcircle.example/shop/view", getIntent().getStringExtra("shopId"));
    }
}
