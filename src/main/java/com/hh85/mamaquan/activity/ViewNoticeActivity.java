/*
 * Lists the user's system notices page by page and lets them accept a pending one. Pull-to-refresh
 * sets page to 1 and reloads, while load-more waits 1.5 seconds, increments page and loads the
 * next batch. loadData sends uid, auth and the current page, and a page-1 response clears datalist
 * so later pages append. Tapping the action on a row not yet accepted calls chuli with that row's
 * type and id; on success the list reloads from page 1. Every callback shares the page field,
 * which is read when each request's parameters are built.
 */
package com.hh85.mamaquan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNoticeActivity extends AppCompatActivity {

    private MyRefreshLayout myRefreshLayout;
    /**
     * A 1-based page number. Refresh and a successful chuli reset it to 1, load-more increments
     * it, and a failed load-more decrements it again.
     */
    private int page = 1;
    private RequestQueue mQueue;
    private AppTools mTools;
    private ArrayList<HashMap<String, String>> datalist;
    private ListView mListView;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_notice);
        initHeader();
        // initView creates mQueue, mTools and datalist, so it must run before the first loadData.
        initView();
        loadData();
    }

    private void loadData() {
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.server.example/notice/getlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                // A page-1 response replaces the list and ends the pull-to-refresh spinner, while
                // a later page only ends the load-more indicator; both happen before parsing, so a
                // parse error cannot leave an indicator running.
                if (page == 1) {
                    datalist.clear();
                    myRefreshLayout.setRefreshing(false);
                } else {
                    myRefreshLayout.setLoading(false);
                }

                try {
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.getInt("status") == 1) {
                        JSONArray mJsonArray = mJson.getJSONArray("result");
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject object = mJsonArray.getJSONObject(i);
                            map.put("id", object.getString("id"));
                            map.put("nickname", object.getString("nickname"));
                            map.put("avatar", object.getString("avatar"));
                            map.put("goid", object.getString("goid"));
                            map.put("info", object.getString("info"));
                            map.put("shijian", object.getString("shijian"));
                            map.put("type", object.getString("type"));
                            map.put("status", object.getString("status"));
                            datalist.add(map);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or failed result on page 1 shows the "no notices" toast; on
                        // later pages the load just ends quietly.
                        if(page==1){
                            Toast.makeText(getApplicationContext(),"没有通知",Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed later page, page is rolled back so the next load-more asks for the
                // same page again. For example, page 2 fails, page returns to 1, and the next
                // onLoad makes it 2 again. A failed page 1 keeps the old rows, since clearing
                // happens only on a response.
                if (page == 1) {
                    myRefreshLayout.setRefreshing(false);
                } else {
                    myRefreshLayout.setLoading(false);
                    page--;
                }
                Toast.makeText(getApplicationContext(), "网络请求错误", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", mTools.getSharedVal("uid"));
                map.put("auth", mTools.getSharedVal("auth"));
                // The page is turned into a string when Volley builds the body, so it reflects any
                // change made before sending.
                map.put("page", page + "");
                return map;
            }
        };
        mQueue.add(mStringRequest);
    }


    private void initView() {
        mQueue = Volley.newRequestQueue(this);
        mTools = new AppTools(this);
        datalist = new ArrayList<>();
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.notice_refresh);
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The increment and the request both run after the 1500 ms delay, so page does not
                // change until the load actually starts.
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadData();
                    }
                }, 1500);
            }
        });
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });

        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ViewNoticeActivity.this).inflate(R.layout.item_notice, parent, false);
                }
                ImageView notice_avatar = (ImageView) convertView.findViewById(R.id.notice_avatar);
                // The avatar URL is handed to Universal Image Loader on every bind.
                ImageLoader.getInstance().displayImage(datalist.get(position).get("avatar"), notice_avatar);
                TextView notice_nickname = (TextView) convertView.findViewById(R.id.notice_nickname);
                notice_nickname.setText(datalist.get(position).get("nickname"));
                TextView notice_info = (TextView) convertView.findViewById(R.id.notice_info);
                notice_info.setText(datalist.get(position).get("info"));
                TextView notice_shijian = (TextView) convertView.findViewById(R.id.notice_shijian);
                notice_shijian.setText(datalist.get(position).get("shijian"));
                TextView tongyi = (TextView) convertView.findViewById(R.id.tongyi);
                // Status "1" means already accepted, so the action is greyed out. Its listener is
                // cleared because a recycled view may still carry the listener from a pending row
                // it showed before.
                if (datalist.get(position).get("status").equals("1")) {
                    tongyi.setText("已通过");
                    tongyi.setTextColor(Color.parseColor("#cccccc"));
                    tongyi.setOnClickListener(null);
                } else {
                    tongyi.setText("同意加入");
                    tongyi.setTextColor(ContextCompat.getColor(ViewNoticeActivity.this, R.color.headerBgHighlight));
                    tongyi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the row's type and id at click time from datalist, at the
                            // position captured when the view was bound.
                            chuli(datalist.get(position).get("type"), datalist.get(position).get("id"));
                        }
                    });

                }
                return convertView;
            }
        };
        mListView = (ListView) findViewById(R.id.notice_list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Posts the notice's type and id. On status 1 it reloads from page 1 so the row comes back
     * with its new status; otherwise it shows the server's msg, and network errors are ignored.
     */
    private void chuli(final String type, final String id) {
        Log.i("TAG", type + "|" + id);
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "http://api.server.example/notice/chuli", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.getInt("status") == 1) {
                        // Resetting page before loadData makes the response clear and rebuild the
                        // list instead of appending a duplicate first page.
                        page = 1;
                        loadData();
                    }else{
                        Toast.makeText(getApplicationContext(),mJson.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", type);
                map.put("id", id);
                return map;
            }
        };
        mQueue.add(mStringRequest);
    }

    private void initHeader() {
        //返回按钮
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("系统消息通知");
        TextView right = (TextView) findViewById(R.id.right);

    }
}
