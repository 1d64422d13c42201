/*
 * Feeds a caller-built list of fragments to a ViewPager, one page per entry. The pager asks for
 * each page by index, and the fragment manager keeps the fragment it received.
 */
package com.hh85.mamaquan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class IndicatorAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> list;

    public IndicatorAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
