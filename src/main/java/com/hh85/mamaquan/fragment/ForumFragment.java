/*
 * Shows the circle home page as a three-column grid, where rows with type "0" span the full width
 * as section titles and other rows take one column as tiles. The view, request queue, grid and
 * adapter are built only on the first onCreateView, which also starts the single load. The loaded
 * rows are appended to datalist, the same list the adapter reads directly.
 */
package com.hh85.mamaquan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.QuanAdapter;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    private ArrayList<HashMap<String, String>> datalist;
    private QuanAdapter quanAdapter;

    /**
     * Makes a fragment whose arguments hold s under "ARGS".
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

        // Everything in this block runs once per fragment instance; a view made again returns the
        // kept one without reloading, so the grid keeps its rows.
        if (view == null) {
            view = inflater.inflate(R.layout.forum_fragment, container, false);

            tools = new AppTools(getActivity());

            mQueue = Volley.newRequestQueue(getActivity());
            initView();
            loadData();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is made with the first view and stopped only when the fragment is destroyed.
        mQueue.stop();
    }

    private void initView() {
        datalist = new ArrayList<HashMap<String, String>>();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        // The span lookup reads datalist at layout time, so it has to be the same list the adapter
        // shows. For example, type "0" takes 3 of the 3 columns while type "1" takes 1, so three
        // tiles fill one line.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return datalist.get(position).get("type").equals("0") ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        quanAdapter = new QuanAdapter(datalist, getActivity());
        recyclerView.setAdapter(quanAdapter);
    }

    private void loadData() {
        // Sends an empty parameter map, and the answer callback appends rows without clearing,
        // since this load runs once per fragment.
        tools.post("http://api.momcircle.example/quan/home", new HashMap<>(), new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray jsonArray = answer.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Every item must carry type, id, name and cover; QuanAdapter and the span
                    // lookup both depend on "type".
                    map.put("type", object.getString("type"));
                    map.put("id", object.getString("id"));
                    map.put("name", object.getString("name"));
                    map.put("cover", object.getString("cover"));
                    datalist.add(map);
                }
                quanAdapter.notifyDataSetChanged();
            }
        });
    }


}
