/*
 * Shows the signed-in user's own posts in a pull-to-refresh list and lets them pin, open, delete
 * or add posts. onCreate builds the header and list before the first load, because the response
 * callback of loadData writes into datalist, mAdapter and myRefreshLayout. Every reload goes
 * through loadData with page set to 1: the response clears datalist, appends the parsed rows and
 * notifies mAdapter. Deleting through delAction, pulling to refresh and returning from the add
 * screen with RESULT_OK all trigger that same first-page reload.
 */
package com.hh85.mamaquan.activity.weishang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.hh85.mamaquan.activity.AddDongtaiActivity;
import com.hh85.mamaquan.activity.TopActivity;
import com.hh85.mamaquan.activity.ViewDongtaiActivity;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page field is only ever assigned 1 in this class, so each request asks the server for the
 * first page and the list is rebuilt from scratch.
 */
public class MyWeiActivity extends AppCompatActivity {
    private RequestQueue mQueue;
    private AppTools mTools;
    private BaseAdapter mAdapter;
    private ListView listView;
    private ArrayList<HashMap<String,String>> datalist;
    private int page = 1;
    private MyRefreshLayout myRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: mQueue and mTools must exist before loadData, since the request and
        // its getParams use them, and initView must run before loadData so the callback finds a
        // non-null datalist, adapter and refresh layout.
        super.onCreate(savedInstanceState);
        // Lets the window draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_my_wei);
        mQueue = Volley.newRequestQueue(this);
        mTools = new AppTools(this);
        intHeader();
        initView();
        loadData();
    }

    /**
     * Posts uid, auth and page to the list endpoint and fills datalist from the reply; runs
     * asynchronously, with both callbacks delivered later through the Volley queue.
     */
    private void loadData() {
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.app.example/dongtai/my", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Clearing happens only for page 1, before parsing, so a page-1 reply that fails
                // or has a status other than 1 leaves an empty list. The refresh spinner is also
                // stopped only on this branch.
                if (page == 1) {
                    datalist.clear();
                    mAdapter.notifyDataSetChanged();
                    myRefreshLayout.setRefreshing(false);
                }

                try {
                    JSONObject data = new JSONObject(response);
                    // Each element of result becomes one map with the keys shijian, id, info,
                    // comment and toptime, which getView and the click handlers read back by the
                    // same names.
                    if (data.getInt("status")==1) {
                        JSONArray result = data.getJSONArray("result");
                        for (int i=0;i<result.length();i++) {
                            JSONObject weiData = result.getJSONObject(i);
                            HashMap<String,String> map = new HashMap<>();
                            // getString throws JSONException when a key is missing; the catch
                            // below then stops the loop, and rows added before the failing element
                            // stay in the list without a further notify.
                            map.put("shijian",weiData.getString("shijian"));
                            map.put("id",weiData.getString("id"));
                            map.put("info",weiData.getString("info"));
                            map.put("comment",weiData.getString("comment"));
                            map.put("toptime",weiData.getString("toptime"));
                            datalist.add(map);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner on a network failure too, otherwise a pull-to-refresh that
                // fails would keep spinning.
                myRefreshLayout.setRefreshing(false);
                Toast.makeText(MyWeiActivity.this,"网络请求错误",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST body; uid and auth come from AppTools shared
                // values and page is turned into its decimal string, for example 1 becomes "1".
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid",mTools.getSharedVal("uid"));
                map.put("auth",mTools.getSharedVal("auth"));
                map.put("page",page+"");
                return map;
            }
        };
        mQueue.add(req);

    }

    private void initView() {
        // datalist is created once here and the adapter below reads it directly, so loadData must
        // mutate this same list rather than replace it.
        datalist = new ArrayList<>();
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.refresh);
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull resets to the first page so the reply clears and rebuilds the list.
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
                // Returns the position itself rather than the row map; the click handlers read
                // datalist directly instead of calling getItem.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so every text and listener below is set again on each
                // bind to stop a reused row showing or acting on a previous item.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_weishang, parent, false);
                }
                TextView shijian = (TextView) convertView.findViewById(R.id.shijian);
                shijian.setText(datalist.get(position).get("shijian"));
                TextView info = (TextView) convertView.findViewById(R.id.info);
                info.setText(datalist.get(position).get("info"));
                TextView comment = (TextView) convertView.findViewById(R.id.comment);
                // The comment count is shown with a leading space.
                comment.setText(" "+datalist.get(position).get("comment"));
                TextView toptime = (TextView) convertView.findViewById(R.id.toptime);
                toptime.setText(datalist.get(position).get("toptime"));
                TextView topdo = (TextView) convertView.findViewById(R.id.topdo);
                // The listener captures this bind's position and reads the id from datalist only
                // when clicked.
                topdo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWeiActivity.this,TopActivity.class);
                        intent.putExtra("id",datalist.get(position).get("id"));
                        startActivity(intent);
                    }
                });
                TextView del = (TextView) convertView.findViewById(R.id.id_del);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder customizeDialog =
                                new AlertDialog.Builder(MyWeiActivity.this);
                        customizeDialog.setMessage("确定删除吗？");
                        // The id is looked up when the user confirms, not when the dialog opens;
                        // the negative button has no listener and just dismisses the dialog.
                        customizeDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        delAction(datalist.get(position).get("id"));
                                    }
                                });
                        customizeDialog.setNegativeButton("取消",null);
                        customizeDialog.show();
                    }
                });
                return convertView;
            }
        };
        listView = (ListView) findViewById(R.id.weilist);
        listView.setAdapter(mAdapter);
        // A tap on the row body opens the post detail screen for that row's id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyWeiActivity.this,ViewDongtaiActivity.class);
                intent.putExtra("id",datalist.get(position).get("id"));
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server to delete the post with the given id, using the same uid and auth fields as
     * loadData.
     */
    private void delAction(final String id) {
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.app.example/dongtai/del", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    // On status 1 the first page is reloaded so the deleted post drops out of the
                    // list.
                    if (data.getInt("status")==1) {
                        page = 1;
                        loadData();
                    }
                    // The server's msg is shown whatever the status; if msg is missing, getString
                    // throws and no toast appears.
                    Toast.makeText(MyWeiActivity.this,data.getString("msg"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyWeiActivity.this,"网络请求错误",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid",mTools.getSharedVal("uid"));
                map.put("auth",mTools.getSharedVal("auth"));
                map.put("id",id);
                return map;
            }
        };
        mQueue.add(req);

    }

    /**
     * Wires the shared header: the left area closes this screen and the right text opens the
     * add-post screen.
     */
    private void intHeader() {
        LinearLayout left = (LinearLayout) findViewById(R.id.nav_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的微商圈帖子");
        TextView right = (TextView) findViewById(R.id.right);
        right.setText("发帖");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWeiActivity.this,AddDongtaiActivity.class);
                // Request code 1 is what onActivityResult checks to decide whether to reload.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the add screen finished with RESULT_OK for request code 1; a cancelled
        // add leaves the list as it is.
        if (requestCode==1&&resultCode==RESULT_OK) {
            page = 1;
            loadData();
        }

    }
}
