/*
 * Builds a tabbed category screen. For each entry in the parallel cateData and cateId arrays it
 * creates an ItemFragment that carries "id" and "name" arguments, and those pages back a ViewPager
 * through IndicatorAdapter. An IndicatorViewPager tab strip is linked to that pager, starting at
 * the first tab. A text view opens WebActivity with a fixed "url" extra.
 */
package com.hh85.mamaquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.WebActivity;
import com.hh85.mamaquan.adapter.IndicatorAdapter;
import com.hh85.mamaquan.view.IndicatorViewPager;

import java.util.ArrayList;

public class StoreFragment extends Fragment {


    /**
     * Tab titles. Entry i pairs with cateId[i], and the loop runs to cateData.length, so both
     * arrays must keep the same length and order.
     */
    private String[] cateData = {"热门头条", "儿童早教", "儿童营养", "孕期知识", "备孕知识", "儿童健康", "时尚穿着", "产后健康"};
    private IndicatorViewPager indicatorView;
    private View rootView;

    /**
     * Ids go to pages by position, not numeric order: the tab at index 4 sends "5" and the tab at
     * index 5 sends "4".
     */
    private String[] cateId = {"hot", "1", "2", "3", "5", "4", "6", "7"};
    private ArrayList<Fragment> list;
    private ViewPager mViewPager;
    private IndicatorAdapter indicatorAdapter;
    private TextView jiaru;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached, so when the view is created again the child fragments,
        // adapter and listeners are built only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_store, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {

        // One ItemFragment per tab, each told its category only through its arguments bundle.
        list = new ArrayList<>();
        for (int i = 0; i < cateData.length; i++) {
            ItemFragment fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", cateId[i]);
            bundle.putString("name", cateData[i]);
            fragment.setArguments(bundle);
            list.add(fragment);
        }

        jiaru = (TextView)rootView.findViewById(R.id.id_jiaru);
        jiaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url","http://m.app-site.example/index/gzh");
                startActivity(intent);
            }
        });

        indicatorView = (IndicatorViewPager)rootView.findViewById(R.id.indicator);
        indicatorView.setTabItems(cateData);
        mViewPager = (ViewPager)rootView.findViewById(R.id.id_viewpager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        indicatorAdapter = new IndicatorAdapter(getChildFragmentManager(),list);
        mViewPager.setAdapter(indicatorAdapter);
        // The pager is linked only after its adapter is set; 0 selects the first tab.
        indicatorView.setViewPager(mViewPager,0);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
