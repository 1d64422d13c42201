/*
 * Hosts a single ForumListFragment in the forum box container. It passes a label, the list type
 * "new" and the circle id from the "id" extra as fragment arguments.
 */
package com.hh85.mamaquan.activity.forum;

import android.os.Bundle;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.fragment.ForumListFragment;

/**
 * One circle ("id"): its newest posts through ForumListFragment.
 */
public class ViewQuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_quan);
        initHeader("圈子");
        Bundle args = new Bundle();
        args.putString("name", "最新");
        args.putString("type", "new");
        args.putString("quan_id", getIntent().getStringExtra("id"));
        ForumListFragment fragment = new ForumListFragment();
        // setArguments is called before the transaction adds the fragment, because the framework
        // refuses new arguments once a fragment is attached and its state has been saved.
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.forum_box, fragment).commit();
    }
}
