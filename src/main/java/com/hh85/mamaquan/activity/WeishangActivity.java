/*
 * Shows a paged, pull-to-refresh feed of posts that can be filtered by tag, loaded over HTTP with
 * Volley, and lets a logged-in user add a post. onCreate builds the shared lists, then initView
 * wires the views, then loadData fetches page one while loadCateData fills the tag menu. The page
 * and tag fields are shared state: the refresh, load-more, tag-menu and add-result paths all set
 * them and then call loadData, whose request parameters and response handling both read them. The
 * tag menu is a popup rebuilt on each opening.
 */
package com.hh85.mamaquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.DongtaiAdapter;
import com.hh85.mamaquan.adapter.TagsAdapter;
import com.hh85.mamaquan.data.DongtaiData;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.tools.QQAD;
import com.hh85.mamaquan.view.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed screen; click handling for the add and menu buttons goes through onClick below.
 */
public class WeishangActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView addBtn;
    /**
     * Backing list of the feed adapter; loadData clears it only when page is 1, so later pages
     * append to it.
     */
    private ArrayList<DongtaiData> list;
    private ListView listView;
    private RelativeLayout adView;
    private RequestQueue mQueue;
    private AppTools tools;
    private DongtaiAdapter dongtaiAdapter;
    /**
     * Page number sent to the server; 1 means a fresh load that replaces the list and ends the
     * pull-down spinner instead of the load-more footer.
     */
    private int page = 1;
    /**
     * Tag name sent as the filter; the empty string means no filter and is what the first menu
     * entry selects.
     */
    private String tag = "";


    /**
     * Set by initPopWindow and reset to null by the popup's own dismiss handlers; the menu
     * button's dismiss leaves it set.
     */
    private PopupWindow menuWindow;


    private ImageView menuBtn;
    /**
     * Tag names shown in the menu, starting with the fixed first entry, so tagsData index i
     * matches tagsID index i - 1 once loadCateData has run.
     */
    private ArrayList<String> tagsData;
    private ArrayList<String> tagsID;
    private TagsAdapter tagsAdapter;


    /**
     * Holds the single tag name last chosen in the menu, shared with the tags adapter.
     */
    private ArrayList<String> saveItem;


    private static final int REQUEST_ADD = 1;

    MyRefreshLayout myRefreshListView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists and tags adapter are created before initView and loadData so the popup and the
        // response handlers find them ready.
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent and pans rather than resizes the layout when the soft
        // keyboard opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_weishang);

        tools = new AppTools(this);

        mQueue = Volley.newRequestQueue(this);


        tagsData = new ArrayList<>();
        tagsData.add("全部");

        tagsID = new ArrayList<>();
        saveItem = new ArrayList<>();

        tagsAdapter = new TagsAdapter(this, tagsData, saveItem);


        initView();

        // Must run after initView, because its response writes into list and stops the refresh
        // layout that initView assigns.
        loadData();

        loadCateData();
    }

    protected void initView(){
        addBtn = (ImageView) findViewById(R.id.add);
        addBtn.setOnClickListener(this);
        menuBtn = (ImageView) findViewById(R.id.menu);
        menuBtn.setOnClickListener(this);
        adView = (RelativeLayout) findViewById(R.id.id_adview);
        // Places a banner ad into the ad container.
        QQAD qqad = new QQAD(this);
        qqad.bannerAd(adView);


        listView = (ListView) findViewById(R.id.listview);
        list = new ArrayList<>();
        dongtaiAdapter = new DongtaiAdapter(this, list);
        listView.setAdapter(dongtaiAdapter);

        // Tapping a post opens HomeActivity with that post's nickname, uid and avatar.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WeishangActivity.this, HomeActivity.class);
                intent.putExtra("nickname", list.get(position).getNickname());
                intent.putExtra("uid", list.get(position).getUid());
                intent.putExtra("avatar", list.get(position).getAvatar());
                startActivity(intent);
            }
        });


        myRefreshListView  = (MyRefreshLayout) findViewById(R.id.swipe_layout);

        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A pull-down always restarts from the first page, so the response clears the list
                // before adding items.
                page = 1;

                loadData();

            }
        });

        myRefreshListView.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // 上拉加载，获取下一页数据
                page += 1;

                // Waits 1500 ms before fetching the next page; page is already incremented, so the
                // request asks for it.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1500);

            }
        });


    }

    /**
     * Posts location, page and tag, and turns a status 1 response into feed items; with page 1 the
     * list is replaced, otherwise the items are appended.
     */
    protected void loadData() {
        StringRequest dataRequest = new StringRequest(Request.Method.POST, "https://api.sample-host.example/dongtai/home", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than 1 is treated as no items for the requested page.
                    if (jsonObject.getInt("status") == 1) {
                        if(page == 1){
                            list.clear();
                        }
                        JSONArray result = jsonObject.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {

                            DongtaiData dongtaiData = new DongtaiData();
                            JSONObject dataObject = result.getJSONObject(i);
                            dongtaiData.setId(dataObject.getString("id"));
                            dongtaiData.setUid(dataObject.getString("uid"));
                            dongtaiData.setNickname(dataObject.getString("nickname"));
                            dongtaiData.setInfo(dataObject.getString("info"));
                            dongtaiData.setJuli(dataObject.getString("juli"));
                            dongtaiData.setShijian(dataObject.getString("shijian"));
                            dongtaiData.setAvatar(dataObject.getString("avatar"));
                            dongtaiData.setZan(dataObject.getString("zan"));
                            dongtaiData.setTop(dataObject.getString("top"));
                            dongtaiData.setComment(dataObject.getString("comment"));

                            // Both arrays must be present in every item; a missing key throws and
                            // is handled by the catch below.
                            JSONArray thumb = dataObject.getJSONArray("thumb");
                            JSONArray photo = dataObject.getJSONArray("photo");
                            // Image lists are set only when non-empty, so an empty array leaves
                            // the item's own default.
                            if(thumb.length() > 0) {
                                ArrayList<String> thumbList = new ArrayList<>();
                                for(int t = 0; t < thumb.length(); t++){
                                    thumbList.add(thumb.get(t).toString());
                                }
                                dongtaiData.setThumb(thumbList);
                            }
                            if(photo.length() > 0) {
                                ArrayList<String> photoList = new ArrayList<>();
                                for(int p = 0; p < photo.length(); p++){
                                    photoList.add(photo.get(p).toString());
                                }
                                dongtaiData.setPhoto(photoList);
                            }

                            list.add(dongtaiData);
                        }

                        dongtaiAdapter.notifyDataSetChanged();
                    }else{
                        // An empty first page empties the feed and tells the user there is nothing
                        // yet; an empty later page only reports that all content is loaded.
                        if(page == 1) {
                            list.clear();
                            dongtaiAdapter.notifyDataSetChanged();
                            Toast.makeText(WeishangActivity.this, "还没有相关内容", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(WeishangActivity.this, "内容加载完了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Stops whichever indicator started this request: the pull-down spinner for
                    // page 1, the load-more footer otherwise.
                    if (page == 1) {
                        //第一页 下拉刷新
                        myRefreshListView.setRefreshing(false);
                    } else {
                        //其他页 上拉加载
                        myRefreshListView.setLoading(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The page is unknown here, so both indicators are stopped.
                    myRefreshListView.setRefreshing(false);
                    myRefreshListView.setLoading(false);
                    Toast.makeText(WeishangActivity.this, "网络请求错误！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (page == 1) {
                    //第一页 下拉刷新
                    myRefreshListView.setRefreshing(false);
                } else {
                    //其他页 上拉加载
                    myRefreshListView.setLoading(false);
                    // Undoes the increment from onLoad so the next pull-up asks for the same page
                    // again; for example, a failed page 3 returns page to 2.
                    page -= 1;
                }
                Toast.makeText(WeishangActivity.this, "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        }
    ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The server key "log" carries the stored "lng" value.
                map.put("lat", tools.getSharedVal("lat"));
                map.put("log", tools.getSharedVal("lng"));
                // page and tag are the activity's fields, read when Volley asks for the
                // parameters.
                map.put("page", "" + page);
                map.put("tag", tag);
                return map;
            }
        };



        mQueue.add(dataRequest);
    }

    /**
     * Loads the tag list once; each object's name is appended after the fixed first entry and its
     * id to tagsID, keeping the two lists in step. Errors are ignored and leave only the first
     * entry.
     */
    private void loadCateData() {
        StringRequest dataRequest = new StringRequest(Request.Method.POST, "http://api.sample-host.example/api/get_tags", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray rootArray = new JSONArray(response);

                    for (int i = 0; i < rootArray.length(); i++) {

                        JSONObject tagObject = rootArray.getJSONObject(i);
                        tagsData.add(tagObject.getString("name"));
                        tagsID.add(tagObject.getString("id"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        mQueue.add(dataRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add:
                // Only a logged-in user goes on to the server check; others are sent to
                // registration.
                if(tools.checkLogin()){
                    checkUserDongtai();
                }else{
                    startActivity(new Intent(this, RegActivity.class));
                }

                break;
            case R.id.menu:
                showMenuWindow(view);
                break;
        }
    }

    /**
     * Asks the server, with the stored uid and auth, whether this user may post; status 1 opens
     * the add screen for a result, any other status shows the server's msg text.
     */
    protected void checkUserDongtai(){
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.sample-host.example/api/check_user_dongtai", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("status") == 1){
                        Intent intent = new Intent(WeishangActivity.this, AddDongtaiActivity.class);

                        startActivityForResult(intent, REQUEST_ADD);
                    }else{
                        Toast.makeText(WeishangActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(WeishangActivity.this, "网络请求错误 检查您的网络链接", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap();

                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                return map;
            }
        };


        mQueue.add(request);
    }

    /**
     * Builds a new full-screen focusable popup holding a close button and a grid of tags, and
     * stores it in menuWindow; showMenuWindow shows it.
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.cate_menu_list, null);




        LinearLayout closeBtn = (LinearLayout) view.findViewById(R.id.close_window);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(menuWindow != null && menuWindow.isShowing()){
                    menuWindow.dismiss();
                    menuWindow = null;
                }
            }
        });

        GridView tagsGrid = (GridView) view.findViewById(R.id.tags_list);
        tagsGrid.setAdapter(tagsAdapter);
        tagsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(menuWindow != null && menuWindow.isShowing()){
                    menuWindow.dismiss();
                    menuWindow = null;

                    // The first entry, added as a literal in onCreate, maps to no filter; any
                    // other entry filters by its name.
                    if(tagsData.get(position) == "全部"){
                        tag = "";
                    }else {
                        tag = tagsData.get(position);
                    }

                    // 保存选中的标签，适配器据此改变对应item的背景色
                    saveItem.clear();
                    saveItem.add(tagsData.get(position));
                    // A new filter restarts from page 1, so the list is replaced rather than
                    // appended to.
                    page = 1;
                    loadData();
                }

            }
        });



        menuWindow = new PopupWindow(view, FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, true);
        menuWindow.setFocusable(true);
        menuWindow.setTouchable(true);
        menuWindow.setOutsideTouchable(true);
        // Touches on the popup's root view dismiss it; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                    menuWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the menu: an open popup is dismissed, otherwise a new one is built and dropped below
     * the menu button. initPopWindow must run first because it assigns menuWindow.
     */
    private void showMenuWindow(View view) {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
            return;
        } else {
            initPopWindow();
            menuWindow.showAsDropDown(view, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD:
                // A post added successfully reloads the first page so it shows at the top of the
                // feed; a cancelled add changes nothing.
                if (resultCode == RESULT_OK) {
                    page = 1;
                    loadData();
                }
                break;


        }
    }

}
