/*
 * Drives the main screen's bottom bar. onCreate builds one fragment per tab and opens tab 0.
 * onClick maps a tapped view to its index and calls showTab, which hides the previous fragment and
 * resets its tab color, then shows or first adds the chosen fragment and highlights its tab.
 */
package com.hh85.mamaquan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hh85.mamaquan.fragment.FindFragment;
import com.hh85.mamaquan.fragment.ForumFragment;
import com.hh85.mamaquan.fragment.HomeFragment;
import com.hh85.mamaquan.fragment.MessageFragment;
import com.hh85.mamaquan.fragment.UserFragment;

/**
 * The main screen: the five tabs behind a bottom bar. Each tab's fragment is added once and then
 * shown or hidden, so it keeps its view and data.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Order matters: entry i here must match fragments[i] built in onCreate, because both arrays
     * are indexed by the same tab number.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_forum, R.id.tab_find, R.id.tab_message, R.id.tab_user};

    private Fragment[] fragments;
    private TextView[] tabs = new TextView[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_start);
        fragments = new Fragment[]{HomeFragment.newInstance("home"), ForumFragment.newInstance("forum"),
                new FindFragment(), MessageFragment.newInstance("message"), UserFragment.newInstance("user")};
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the stored tab views; a view that is not a tab matches none
        // and changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
            tabs[current].setTextColor(ContextCompat.getColor(this, R.color.tabText));
        }
        // For example, the first tap on the forum tab (index 1) adds fragments[1] to main_content,
        // and later taps only show it again.
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.main_content, fragments[index]);
        }
        ft.commit();
        tabs[index].setTextColor(ContextCompat.getColor(this, R.color.headerBgHighlight));
        current = index;
    }
}
