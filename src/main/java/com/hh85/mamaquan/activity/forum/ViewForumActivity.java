/*
 * Shows one forum post and pages through its replies. The post's author, text, photo grid,
 * optional linked product and banner ad sit in a list header, and a bottom bar posts new replies.
 * onCreate reads the post id from the launching Intent, and initView builds the header views and
 * adapters that the loadData response fills. Once the post loads, getReplyData fetches replies for
 * the current page. Load-more advances page, a successful reply post resets it to 1, and a failed
 * later-page fetch steps it back, so page decides both what is requested and whether a response
 * replaces or extends datalist.
 */
package com.hh85.mamaquan.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.hh85.mamaquan.activity.BrowsPhotoActivity;
import com.hh85.mamaquan.activity.ViewProductActivity;
import com.hh85.mamaquan.adapter.PhotoListAdapter;
import com.hh85.mamaquan.tools.ActionSheet;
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

public class ViewForumActivity extends AppCompatActivity {

    private RequestQueue mQueue;
    private AppTools mTools;

    /* 接收外部传入参数 */
    private String id = "";
    /**
     * Reply page number, starting at 1. A page 1 response replaces the reply list; higher pages
     * append to it.
     */
    private int page = 1;
    private ListView listView;
    private MyRefreshLayout myRefreshLayout;
    private BaseAdapter mAdapter;
    /**
     * Reply rows, each a map of the nine string fields copied in getReplyData. The reply adapter
     * reads them by position.
     */
    private ArrayList<HashMap<String, String>> datalist;
    private ImageView header_avatar;
    private TextView header_nickname;
    private TextView header_dengji;
    private TextView header_shijian;
    private TextView header_title;
    private TextView header_comments;
    private TextView header_hits;
    private TextView header_content;
    private TextView header_quan;

    private LinearLayout showProduct;
    private ImageView productCover;
    private TextView productTitle;
    private TextView productPrice;
    /**
     * photoData holds full-size photo URLs and thumbData holds thumbnails. Both are appended in
     * the same loop, so index i in one matches index i in the other.
     */
    private ArrayList<String> photoData;
    private ArrayList<String> thumbData;
    private MyGridView photolist;
    private PhotoListAdapter photoListAdapter;
    private RelativeLayout bannerAd;
    private QQAD qqad;
    private EditText publishInfo;
    private Button publishReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_view_forum);

        // 请求队列
        mQueue = Volley.newRequestQueue(this);
        mTools = new AppTools(ViewForumActivity.this);

        id = getIntent().getStringExtra("id");

        // The ad helper must exist before initView, which passes it the banner container.
        qqad = new QQAD(ViewForumActivity.this);

        initHeader();
        // initView creates the header views, lists and adapters that the callbacks of loadData and
        // getReplyData write to, so it must run first.
        initView();
        loadData();
    }

    private void loadData() {
        // Fetches the post itself. Only a successful, fully parsed response goes on to request
        // replies.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.shop-forum.example/forum/view", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    int status = jsonOBJ.getInt("status");
                    if(status == 1){
                        JSONObject dataOBJ =  jsonOBJ.getJSONObject("result");
                        // 主要内容
                        ImageLoader.getInstance().displayImage(dataOBJ.getString("avatar"), header_avatar);
                        header_nickname.setText(dataOBJ.getString("nickname"));
                        header_dengji.setText("LV"+dataOBJ.getString("dengji"));
                        header_shijian.setText(dataOBJ.getString("shijian"));
                        header_title.setText(dataOBJ.getString("title"));
                        header_quan.setText(dataOBJ.getString("quan"));
                        header_hits.setText(" "+dataOBJ.getString("hits"));
                        header_content.setText(dataOBJ.getString("content"));

                        // 商品
                        if(!dataOBJ.getString("product_id").equals("0")){
                            showProduct.setVisibility(View.VISIBLE);
                            // Declared final so the click listener below can read the product id
                            // when tapped, long after this callback has returned.
                            final JSONObject productinfo = dataOBJ.getJSONObject("productinfo");
                            productTitle.setText(productinfo.getString("title"));
                            productPrice.setText("\u00A5" + productinfo.getString("price"));
                            ImageLoader.getInstance().displayImage(productinfo.getString("cover"), productCover);
                            showProduct.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ViewForumActivity.this, ViewProductActivity.class);
                                    try {
                                        intent.putExtra("productId", productinfo.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });
                        }else{
                            showProduct.setVisibility(View.GONE);
                        }

                        // 帖子图片
                        JSONArray photoArray = dataOBJ.getJSONArray("photo");
                        if(photoArray.length() > 0){
                            for(int i=0; i<photoArray.length(); i++){
                                JSONObject photoObj = photoArray.getJSONObject(i);
                                photoData.add(photoObj.getString("photo"));
                                thumbData.add(photoObj.getString("thumb"));
                            }
                            photoListAdapter.notifyDataSetChanged();
                        }
                        // 获取下面的数据
                        getReplyData();


                    }else{
                        // On a status other than 1, the server's msg text is shown and no replies
                        // are fetched.
                        Toast.makeText(getApplicationContext(), jsonOBJ.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "网络请求错误", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // Only the post id is sent with this request.
                map.put("id", id);
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    private void initView() {

        myRefreshLayout = (MyRefreshLayout)findViewById(R.id.refresh);
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The load-more gesture waits 1500 ms before advancing page and fetching. For
                // example, from page 1 it requests page 2, and that response appends to datalist.
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getReplyData();
                    }
                }, 1500);
            }
        });
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it reloads neither the post nor the
                // replies.
                myRefreshLayout.setRefreshing(false);
            }
        });

        datalist = new ArrayList<HashMap<String, String>>();


        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position, not the row map; rows are read from datalist directly.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;

                // Recycled rows are fully rebound below, including the visibility of reply_box. A
                // view reused from a row that quoted a reply therefore does not keep showing that
                // quote.
                if(v == null){
                    v = LayoutInflater.from(ViewForumActivity.this).inflate(R.layout.item_forum_reply, parent, false);
                }

                // 头像
                ImageView span_avatar = (ImageView)v.findViewById(R.id.id_avatar);
                ImageLoader.getInstance().displayImage(datalist.get(position).get("avatar"), span_avatar);
                // 姓名
                TextView span_nickname = (TextView)v.findViewById(R.id.id_nickname);
                span_nickname.setText(datalist.get(position).get("nickname"));
                // 等级
                TextView span_dengji = (TextView)v.findViewById(R.id.id_dengji);
                span_dengji.setText("LV" + datalist.get(position).get("dengji"));
                // 内容
                TextView span_content = (TextView)v.findViewById(R.id.id_content);
                span_content.setText(datalist.get(position).get("content"));
                // 时间
                TextView span_shijian = (TextView)v.findViewById(R.id.id_shijian);
                span_shijian.setText(datalist.get(position).get("shijian"));
                // 回复
                TextView span_replyGo = (TextView)v.findViewById(R.id.id_reply_go);
                span_replyGo.setText(" 回复");
                // A new listener is set on every bind so the click uses this row's position. The
                // final parameter lets the anonymous class capture it.
                span_replyGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewForumActivity.this, ViewReplyActivity.class);
                        intent.putExtra("id", datalist.get(position).get("id"));
                        intent.putExtra("forum_id", datalist.get(position).get("forum_id"));
                        startActivity(intent);
                    }
                });
                // 判断是否有被回复评论
                LinearLayout reply_box = (LinearLayout)v.findViewById(R.id.reply_box);
                TextView reply_user = (TextView)v.findViewById(R.id.reply_user);
                TextView reply_info = (TextView)v.findViewById(R.id.reply_info);
                // reply_user is never null here, because getReplyData copies it with getString,
                // which throws instead of storing null. An empty string means the reply quotes no
                // one, so the box is hidden.
                if(datalist.get(position).get("reply_user").isEmpty()){
                    reply_box.setVisibility(View.GONE);
                }else{
                    reply_box.setVisibility(View.VISIBLE);
                    reply_user.setText(datalist.get(position).get("reply_user"));
                    reply_info.setText(datalist.get(position).get("reply_info"));
                }
                return v;
            }



        };

        // The post body is a list header inflated without a parent, so it scrolls with the
        // replies. The positions passed to this adapter's getView count only reply rows.
        View header = getLayoutInflater().inflate(R.layout.header_view_forum, null);
        header_avatar = (ImageView)header.findViewById(R.id.id_avatar);
        header_nickname = (TextView)header.findViewById(R.id.id_nickname);
        header_dengji = (TextView)header.findViewById(R.id.id_dengji);
        header_shijian = (TextView)header.findViewById(R.id.id_shijian);
        header_title = (TextView)header.findViewById(R.id.id_title);
        header_comments = (TextView)header.findViewById(R.id.id_comments);
        header_hits = (TextView)header.findViewById(R.id.id_hits);
        header_content = (TextView)header.findViewById(R.id.id_content);
        header_quan = (TextView)header.findViewById(R.id.id_quan);
        photolist = (MyGridView)header.findViewById(R.id.photolist);
        // 底部 商品信息
        showProduct = (LinearLayout)header.findViewById(R.id.show_product);
        productCover = (ImageView)header.findViewById(R.id.product_cover);
        productTitle = (TextView)header.findViewById(R.id.product_title);
        productPrice = (TextView)header.findViewById(R.id.product_price);
        // 渲染照片表格
        photoData = new ArrayList<String>();
        thumbData = new ArrayList<String>();
        // The grid shows thumbnails. A tap opens BrowsPhotoActivity with the full-size list and
        // the tapped index as text, e.g. "2" for the third thumbnail.
        photoListAdapter = new PhotoListAdapter(ViewForumActivity.this, thumbData);
        photolist.setAdapter(photoListAdapter);
        photolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewForumActivity.this, BrowsPhotoActivity.class);
                intent.putExtra("index", ""+position);
                intent.putStringArrayListExtra("photos", photoData);
                startActivity(intent);
            }
        });
        bannerAd = (RelativeLayout)header.findViewById(R.id.banner_ad);
        qqad.bannerAd(bannerAd);

        // ListView
        listView = (ListView) findViewById(R.id.forumlist);
        // The header is added before setAdapter, the order that older ListView versions require.
        listView.addHeaderView(header);
        listView.setAdapter(mAdapter);

        // 底部按钮
        publishInfo = (EditText)findViewById(R.id.publish_info);
        publishReply = (Button)findViewById(R.id.publish_reply);
        publishReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input shorter than two characters, e.g. a single letter, is rejected with a
                // toast and no request is sent.
                if(publishInfo.getText().length() < 2){
                    Toast.makeText(getApplicationContext(), "评论不少于2个字符", Toast.LENGTH_LONG).show();
                }else{
                    publishGo();
                }
            }
        });
    }

    /**
     * Posts the text in publishInfo as a top-level reply (pid "0") to this post, with the stored
     * uid and auth. On success it reloads the first page of replies.
     */
    private void publishGo() {
        // 请求的url
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.shop-forum.example/forum/reply",new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    int status = jsonOBJ.getInt("status");
                    if(status == 1){
                        // The input is cleared and the keyboard hidden only after the server
                        // accepts the reply, so a rejected or failed post keeps the text for
                        // another try.
                        publishInfo.setText("");
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(publishInfo.getWindowToken(), 0);
                        Toast.makeText(getBaseContext(), "发布评论成功!", Toast.LENGTH_SHORT).show();
                        // Setting page back to 1 makes the following reply response clear datalist
                        // before adding rows, so the list restarts at page 1 however far the user
                        // had loaded.
                        page = 1;
                        getReplyData();
                    }else{
                        Toast.makeText(getApplicationContext(), jsonOBJ.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", error.toString());
                Toast.makeText(getApplicationContext(), "网络请求错误", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", mTools.getSharedVal("uid"));
                map.put("auth", mTools.getSharedVal("auth"));
                // Volley reads content from the input when it builds the body, not at the moment
                // the button was pressed.
                map.put("content", publishInfo.getText().toString());
                map.put("forum_id", id);
                map.put("pid", "0");
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    private void initHeader() {
        // 设置返回按钮
        ImageView mImageView = (ImageView)findViewById(R.id.back);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewForumActivity.this.finish();
            }
        });
        // 设置页面标题
        TextView mTextView = (TextView)findViewById(R.id.title);
        mTextView.setText("帖子详情");
        // 设置右上角按钮
        TextView right = (TextView) findViewById(R.id.right);
        right.setText("...");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme is switched each time the button is tapped, just before the sheet is
                // built.
                setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(ViewForumActivity.this, ViewForumActivity.this.getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("分享", "收藏")
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                            }
                        }).show();
            }
        });
    }

    /**
     * Fetches one page of replies for this post using the current page value. The response
     * replaces datalist on page 1 and appends to it on later pages.
     */
    private void getReplyData(){
        // 请求的url
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.shop-forum.example/forum/getReply", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // page is read when the response arrives. That value decides whether the refresh
                // or the load-more indicator is stopped, and whether the old rows are dropped.
                if(page == 1){
                    // The list is emptied before the response is parsed.
                    datalist.clear();
                    myRefreshLayout.setRefreshing(false);
                }else{
                    myRefreshLayout.setLoading(false);
                }


                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    int status = jsonOBJ.getInt("status");
                    // A status other than 1 adds no rows and shows no message.
                    if(status == 1){
                        JSONArray jArray =  jsonOBJ.getJSONArray("result");
                        for(int i=0; i <jArray.length(); i++){
                            JSONObject jsObj = jArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", jsObj.getString("id"));
                            map.put("nickname", jsObj.getString("nickname"));
                            map.put("avatar", jsObj.getString("avatar"));
                            map.put("dengji", jsObj.getString("dengji"));
                            map.put("forum_id", jsObj.getString("forum_id"));
                            map.put("content", jsObj.getString("content"));
                            map.put("shijian", jsObj.getString("shijian"));
                            map.put("reply_user", jsObj.getString("reply_user"));
                            map.put("reply_info", jsObj.getString("reply_info"));
                            datalist.add(map);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(page == 1){
                    myRefreshLayout.setRefreshing(false);
                }else{
                    myRefreshLayout.setLoading(false);
                    // A failed later page steps page back so the next load-more asks for the same
                    // page again. For example, a failed request for page 3 leaves page at 2, and
                    // the next gesture retries page 3.
                    page--;
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                // page is sent as decimal text alongside the post id.
                map.put("page", ""+page);
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the request queue that onCreate created.
        mQueue.stop();
    }
}
