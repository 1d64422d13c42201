/*
 * Shows one entry picked by the "id" extra: its author header, a photo grid and a paged list of
 * replies. Users can like the entry and post a comment. onCreate reads the id, builds the views in
 * initView and then calls loadData. loadData sends id and page; its response fills the header and
 * photo lists and passes the "reply" object to getReplyData, which appends rows to list. The page
 * field is shared by loadData, its callbacks, the pull listeners and save. initView must run
 * before loadData because the callbacks use the views, adapters and lists it creates.
 */
package com.hh85.mamaquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.hh85.mamaquan.adapter.PhotoListAdapter;
import com.hh85.mamaquan.adapter.ReplyAdapter;
import com.hh85.mamaquan.data.ReplyData;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.tools.QQAD;
import com.hh85.mamaquan.view.MyGridView;
import com.hh85.mamaquan.view.MyRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDongtaiActivity extends AppCompatActivity {


    private Button replyBtn;
    private  ImageView backBtn;
    private TextView  h_nickname,h_shijian,h_info,h_zaninfo;
    private ImageView h_avatar,zanBtn;
    private MyGridView photolist;
    /**
     * These are parallel lists matched by index. The grid adapter shows thumbData, while a tap
     * hands photoData to the photo browser.
     */
    private ArrayList<String> photoData,thumbData;
    private PhotoListAdapter photoListAdapter;
    private  ReplyAdapter replyAdapter;
    private ListView listView;
    /**
     * Holds the empty-list footer while it is attached and is null otherwise, so getReplyData can
     * tell whether the footer is already shown.
     */
    private View footerView;
    private  ArrayList<ReplyData> list;

    private RequestQueue mQueue;
    private EditText commentInfo;
    /**
     * The entry id from the launching intent. It is sent by loadData, by save, and by zan through
     * the like button.
     */
    private String id;
    private AppTools tools;

    /**
     * A 1-based reply page number. Pull-down and save reset it to 1, pull-up increments it, and a
     * failed load past page 1 decrements it.
     */
    private  int page = 1;
    private MyRefreshLayout myRefreshLayout;
    private RelativeLayout adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Pans the window rather than resizing it when the keyboard opens, so the comment box
        // stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_view_dongtai);




        // One queue per activity. onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        tools = new AppTools(ViewDongtaiActivity.this);
        Intent intent=getIntent();
        id = intent.getStringExtra("id");

        adview =(RelativeLayout) findViewById(R.id.ad_view);
        QQAD qqad = new QQAD(this);
        qqad.bannerAd(adview);              // 横幅广告

        // initView must come first, because loadData's callbacks touch myRefreshLayout, the header
        // views and the adapters that initView creates.
        initView();
        loadData();
    }

    /**
     * 服务器获取数据
     */
    private void loadData() {
        // The POST body comes from getParams below, which reads the current id and page.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.2515.me/dongtai/view",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Page 1 means a pull-down refresh or first load, so the refresh spinner
                        // is stopped; otherwise the load-more indicator is stopped.
                        if(page==1){
                            myRefreshLayout.setRefreshing(false);
                        }else {
                            myRefreshLayout.setLoading(false);
                        }

                        try {
                            JSONObject obj = new JSONObject(response);
                            // The header and photos are updated only when status is 1, but the
                            // reply block below is parsed whatever the status.
                            if(obj.getInt("status")==1){
                                JSONObject zhuti = obj.getJSONObject("zhuti");

                                ImageLoader.getInstance().displayImage(zhuti.getString("avatar"),h_avatar);
                                h_nickname.setText(zhuti.getString("nickname"));
                                h_shijian.setText(zhuti.getString("shijian"));
                                h_info.setText(zhuti.getString("info"));
                                h_zaninfo.setText(zhuti.getString("zan")+"人点赞");

                                JSONArray photo = zhuti.getJSONArray("photo");
                                JSONArray thumb = zhuti.getJSONArray("thumb");

                                // The lists are cleared before refilling so repeated loads
                                // (refresh, later pages, after save) don't duplicate photos. The
                                // loop counts photo entries and reads the thumb at the same index,
                                // so a pair shares a position.
                                photoData.clear();
                                thumbData.clear();
                                if(photo.length()>0){
                                    for(int i = 0;i<photo.length();i++){
                                        photoData.add(photo.get(i).toString());
                                        thumbData.add(thumb.get(i).toString());
                                    }
                                    photoListAdapter.notifyDataSetChanged();
                                }
                            }

                            // If "reply" is missing, getJSONObject throws and the catch below only
                            // prints the trace.
                            JSONObject reply = obj.getJSONObject("reply");
                            getReplyData(reply);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed page-1 load only stops the spinner. A failed later page also steps page
                // back, e.g. 3 fails and becomes 2, so the next pull-up asks for 3 again.
                if(page==1){
                    myRefreshLayout.setRefreshing(false);
                }else {
                    myRefreshLayout.setLoading(false);
                    page--;
                }
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",id);
                params.put("page", page + "");

                return params;
            }
        };
        mQueue.add(stringRequest);
    }



    /**
     * 获取评论列表
     * @param reply
     */
    private void getReplyData(JSONObject reply){
        try {
            if(reply.getInt("status")==1){

                JSONArray result =reply.getJSONArray("result");
                listView.removeFooterView(footerView);
                footerView = null;

                for(int i=0;i<result.length();i++){
                    JSONObject temp = result.getJSONObject(i);
                    ReplyData replyData = new ReplyData();
                    replyData.setId(temp.getString("id"));
                    replyData.setAvatar(temp.getString("avatar"));
                    replyData.setInfo(temp.getString("info"));
                    replyData.setNickname(temp.getString("nickname"));
                    replyData.setShijian(temp.getString("shijian"));
                    list.add(replyData);
                }
                replyAdapter.notifyDataSetChanged();
            }else {
                if(page==1 && footerView == null){
                    footerView = getLayoutInflater().inflate(R.layout.listview_footer_empy, null);
                    listView.addFooterView(footerView);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * 跳转查看用户
     * @param uid
     * @param nickname
     * @param avatar
     */
    public void showUser(String uid, String nickname, String avatar){
        Log.i("TAG","用户UID"+uid);
        Intent intent = new Intent(getBaseContext(), HomeActivity.class);
        intent.putExtra("uid",uid);
        intent.putExtra("nickname",nickname);
        intent.putExtra("avatar",avatar);
        startActivity(intent);
    }

    /**
     * 点赞
     * @param id
     */
    public void zan(final String id){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.2515.me/dongtai/zan_dongtai",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getInt("status")==1){
                                Toast.makeText(getBaseContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",id);
                params.put("uid",tools.getSharedVal("uid"));
                params.put("auth",tools.getSharedVal("auth"));
                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 页面初始化
     */
    protected void initView(){

        //返回
        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        replyBtn = (Button) findViewById(R.id.id_reply);
        replyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Users who are not logged in go to RegActivity instead of posting.
                if (tools.checkLogin()) {
                    // A length greater than 2 means at least 3 characters: "ab" is rejected, "abc"
                    // is sent.
                    if (commentInfo.getText().length() > 2) {
                        save();
                    } else {
                        Toast.makeText(getApplicationContext(), "评论不少于3个字符", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(getBaseContext(), RegActivity.class));
                }
            }
        });

        commentInfo= (EditText) findViewById(R.id.id_info);
        View headerView = getLayoutInflater().inflate(R.layout.header_view_dongtai, null);

        h_avatar= (ImageView) headerView.findViewById(R.id.avatar);
        h_nickname= (TextView) headerView.findViewById(R.id.nickname);
        h_shijian= (TextView) headerView.findViewById(R.id.shijian);
        h_info= (TextView) headerView.findViewById(R.id.info);
        h_zaninfo= (TextView) headerView.findViewById(R.id.zan_info);
        zanBtn = (ImageView) headerView.findViewById(R.id.id_zan);
        zanBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                zan(id);
            }
        });

        photolist = (MyGridView) headerView.findViewById(R.id.photolist);
        photoData = new ArrayList<>();
        thumbData = new ArrayList<>();
        // The adapter holds the same thumbData object that loadData clears and fills, so
        // notifyDataSetChanged is enough to redraw the grid.
        photoListAdapter = new PhotoListAdapter(ViewDongtaiActivity.this,thumbData);
        photolist.setAdapter(photoListAdapter);

        photolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //图片点击事件处理
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewDongtaiActivity.this,BrowsPhotoActivity.class);
                // The tapped position is passed as a string together with the full-size photo
                // list.
                intent.putExtra("index",""+position);
                intent.putStringArrayListExtra("photos",photoData );
                startActivity(intent);
            }
        });

        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.refresh);

        //上拉加载
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                // Waits 1500 ms, then advances page and loads it. The response or error callback
                // stops the loading indicator.
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadData();                    }
                }, 1500);
            }
        });
        //下拉刷新
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the shown replies and restarts at page 1. The spinner is stopped here
                // rather than in the response.
                list.clear();
                page =1;
                myRefreshLayout.setRefreshing(false);
                replyAdapter.notifyDataSetChanged();
                loadData();
            }
        });

        listView = (ListView) findViewById(R.id.dongtai_list);

        // The header is added before setAdapter, because older platform versions require headers
        // to be added before an adapter is set on a ListView.
        listView.addHeaderView(headerView);
        list = new ArrayList<>();
        replyAdapter = new ReplyAdapter(this, list);
        listView.setAdapter(replyAdapter);


    }

    /**
     * Shows a progress dialog and posts the comment text with the stored location, uid and auth.
     * On status 1 it clears the input, hides the keyboard, resets page and list and reloads, so
     * the new comment appears in a fresh page-1 list. Otherwise it toasts the server's "msg". The
     * progress dialog is hidden on both success and network error.
     */
    private void save() {

        tools.showProgress("提示", "加载中");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.2515.me/api/add_dongtai_comment",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.hideProgress();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("status") == 1) {
                                commentInfo.setText("");
                                //隐藏键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(commentInfo.getWindowToken(), 0);

                                Toast.makeText(getBaseContext(), "发布评论成功!", Toast.LENGTH_SHORT).show();

                                page =1;
                                list.clear();
                                loadData();

                            } else {
                                Toast.makeText(getBaseContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tools.hideProgress();
                Toast.makeText(getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("lat", tools.getSharedVal("lat"));
                // The key sent is "log", but the value is the one stored under "lng".
                params.put("log", tools.getSharedVal("lng"));
                params.put("uid", tools.getSharedVal("uid"));
                params.put("auth", tools.getSharedVal("auth"));
                params.put("info", commentInfo.getText().toString());
                params.put("id", id);
                // pid is always "0" here, so every comment is posted at the top level rather than
                // as a reply to another comment.
                params.put("pid", "0");
                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    @JavascriptInterface
    public void share(String imageUrl, String url, String title){}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers along with the activity.
        mQueue.stop();
    }
}
