/*
 * Shows one paged list of articles for a category id taken from the fragment arguments, with
 * pull-to-refresh and load-more. Both gestures only change page and then call loadData, which
 * posts page and cid to the server. On success page 1 replaces the list and later pages append to
 * it, and then the matching spinner stops. The list, adapter and listeners are rebuilt in
 * onActivityCreated, while the inflated view and the request queue survive when the view is made
 * again; onDestroy stops the queue.
 */
package com.hh85.mamaquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.ViewArticleActivity;
import com.hh85.mamaquan.adapter.ArticleAdapter;
import com.hh85.mamaquan.data.ArticleData;
import com.hh85.mamaquan.tools.BaiduAd;
import com.hh85.mamaquan.view.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends Fragment {

    /**
     * The page sent by the next request: 1 means replace and anything above 1 means append. Both
     * listeners change it before loadData reads it, in getParams and again in the response.
     */
    private int page = 1;
    private String cid = "";

    private View view;
    private ListView listView;
    private ArrayList<ArticleData> list;
    private ArticleAdapter articleAdapter;

    private RequestQueue mQueue;

    MyRefreshLayout myRefreshListView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs on every view creation and resets paging, so a returning page starts again from
        // page 1; the arguments must hold an "id".
        this.cid = getArguments().getString("id");
        this.page = 1;

        // Inflated once per fragment instance and handed back on later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_article, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new empty list and adapter are made each time, so earlier rows are dropped and the
        // loadData below refills from page 1.
        list = new ArrayList<ArticleData>();

        //加载适配器
        articleAdapter = new ArticleAdapter(getActivity(),list);
        listView = (ListView)view.findViewById(R.id.listview);

        listView.setAdapter(articleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ViewArticleActivity.class);
                // Row i counts the banner header above the rows of list.
                intent.putExtra("id",list.get(i - listView.getHeaderViewsCount()).getId());
                startActivity(intent);
            }
        });

        BaiduAd baiduAd = new BaiduAd(getActivity());
        // Adds a banner as a list header, once: the kept view keeps it when it is made again.
        if (listView.getHeaderViewsCount() == 0) {
            baiduAd.bannerAd(listView,"header");
        }

        // Made once: the fragment keeps one queue while its view comes and goes, so a request
        // sent just before the view went still gets its answer.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }


        myRefreshListView = (MyRefreshLayout)
                view.findViewById(R.id.swipe_layout);
        //设置刷新监听
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });
        //设置加载更多监听
        myRefreshListView.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                // Load-more waits one second before sending, and page is already raised by then.
                // Example: after page 1, a scroll to the bottom sets page to 2 and the request for
                // page 2 goes out a second later.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000);
            }
        });

        // First load, for the page that onCreateView set to 1.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue only when the fragment itself is destroyed, not when just its view goes.
        mQueue.stop();
    }

    /**
     * Builds a POST whose params are read from page and cid when Volley sends it, not when it is
     * built, and then queues it. The listeners read page again when the answer arrives, so a
     * change to page in between changes both what is sent and how the answer is handled.
     */
    private void loadData() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.app.example/article/getlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }

                //从网络加载完毕
                if (page == 1){
                    list.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    //服务器返回状态为1
                    if (jsonObject.getInt("status") == 1){
                        JSONArray result = jsonObject.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            ArticleData articleData = new ArticleData();
                            JSONObject resultObj = result.getJSONObject(i);
                            // Every key read here must be present in each result item, or
                            // getString throws and the catch below ends this load.
                            articleData.setId(resultObj.getString("id"));
                            articleData.setTitle(resultObj.getString("title"));
                            articleData.setShijian(resultObj.getString("shijian"));
                            articleData.setRemark(resultObj.getString("remark"));
                            articleData.setCover(resultObj.getString("cover"));
                            articleData.setType(resultObj.getString("type"));
                            list.add(articleData);
                        }
                        articleAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getActivity(), "内容加载完了", Toast.LENGTH_SHORT).show();
                    }
                    //完成loading动画
                    if (page == 1){
                        //完成第一次加载
                        myRefreshListView.setRefreshing(false);
                    }else {
                        //完成后面的加载
                        myRefreshListView.setLoading(false);
                    }
                } catch (JSONException e) {
                    // The catch repeats the spinner handling so the refresh or load-more indicator
                    // stops even on an answer that cannot be parsed; unlike the error path, page
                    // is not stepped back here.
                    e.printStackTrace();
                    //完成loading动画
                    if (page == 1){
                        //完成第一次加载
                        myRefreshListView.setRefreshing(false);
                    }else {
                        //完成后面的加载
                        myRefreshListView.setLoading(false);
                    }
                    Toast.makeText(getActivity(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                // A failed page is not kept: the next load-more asks for it again.
                if (page == 1){
                    myRefreshListView.setRefreshing(false);
                }else {
                    myRefreshListView.setLoading(false);
                    page--;
                }
                Toast.makeText(getActivity(), "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        }){
            //volley 传送参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                //post参数
                params.put("page",page + "");
                params.put("cid",cid + "");
                return params;
            }
        };
        mQueue.add(request);
    }
}
