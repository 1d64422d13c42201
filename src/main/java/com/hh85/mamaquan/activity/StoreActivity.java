/*
 * Shows one merchant by passing the store view endpoint and the "id" extra to the inherited
 * loadItem; a missing extra is passed on as null.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;

public class StoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_item);
        initHeader("商家");
        loadItem("http://api.momcircle.example/store/view", getIntent().getStringExtra("id"));
    }
}
