package com.hh85.mamaquan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyRefreshLayout;

/**
 * Forum tab fragment. The view, tools and request queue are created once per fragment instance and
 * reused.
 */
public class ForumFragment extends Fragment  {

    //刷新
    private int page = 1;
    MyRefreshLayout myRefreshListView = null;
    private View view;
    private RequestQueue mQueue;

    //请求码
    private static final int REQUEST_ADD = 0x01;

    private PopupWindow menuWindow;
    private AppTools tools;

    /**
     * The string is stored under the "ARGS" argument key.
     */
    public static ForumFragment newInstance(String s){
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", s);
        ForumFragment newFragment = new ForumFragment();
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // tools and mQueue are set only together with the first inflate, so they stay null until
        // onCreateView has run.
        if (view == null) {
            view = inflater.inflate(R.layout.forum_fragment, container, false);

            tools = new AppTools(getActivity());

            mQueue = Volley.newRequestQueue(getActivity());
        }

        return view;
    }


}
