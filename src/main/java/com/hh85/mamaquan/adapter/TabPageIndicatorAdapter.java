/*
 * Supplies one ArticleFragment page for each entry of the parallel title and id arrays, handing
 * each page its title and id through its arguments, while the tab strip reads titles from
 * getPageTitle. The two arrays are read at the same index, so id needs at least as many entries as
 * title.
 */
package com.hh85.mamaquan.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hh85.mamaquan.fragment.ArticleFragment;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

    private String[] title;
    private String[] id;

    public TabPageIndicatorAdapter(FragmentManager fm, String[] title, String[] id) {
        super(fm);
        this.title = title;
        this.id = id;
    }

    @Override
    public Fragment getItem(int position) {
        //创建Fragment并且传递参数
        Fragment fragment = new ArticleFragment();
        Bundle arg = new Bundle();
        arg.putString("arg", this.title[position]);
        arg.putString("id", this.id[position]);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.title[position % this.title.length];
    }

    @Override
    public int getCount() {
        return this.title.length;
    }
}
