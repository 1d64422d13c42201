/*
 * The first time the view is created, it inflates the layout and wires a RecyclerView to an
 * ItemAdapter over an empty datalist. It then POSTs the category id as cid. Each element of the
 * answer's result array becomes a map with type, id, title, cover and shijian, which is appended
 * to datalist, and then the adapter is told to redraw. The adapter shares datalist by reference,
 * so the list must be filled before notifyDataSetChanged runs.
 */
package com.hh85.mamaquan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.ItemAdapter;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category of StoreFragment: the rows of the "id" argument shown through ItemAdapter.
 */
public class ItemFragment extends Fragment {

    private String cid;

    private View rootView;
    private RecyclerView mRecyclerView;
    private ItemAdapter itemAdapter;
    private ArrayList<HashMap<String, String>> datalist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs an arguments Bundle; without one getArguments returns null and this line throws.
        cid = getArguments().getString("id");
        // The inflated view is kept across onCreateView calls, so coming back to this fragment
        // reuses the filled list, and the request is sent only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_item, container, false);
            initView();
            loadData();
        }
        return rootView;
    }

    private void initView() {
        datalist = new ArrayList<HashMap<String, String>>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemAdapter = new ItemAdapter(getActivity(), datalist);
        mRecyclerView.setAdapter(itemAdapter);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        // A missing key in any result element throws JSONException, which AppTools catches, so
        // that load leaves the list without rows added after the failing element.
        new AppTools(getActivity()).post("http://api.momcircle.example/news/getlist", params, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray jsonArray = answer.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", object.getString("type"));
                    map.put("id", object.getString("id"));
                    map.put("title", object.getString("title"));
                    map.put("cover", object.getString("cover"));
                    map.put("shijian", object.getString("shijian"));
                    datalist.add(map);
                }
                itemAdapter.notifyDataSetChanged();
            }
        });
    }
}
