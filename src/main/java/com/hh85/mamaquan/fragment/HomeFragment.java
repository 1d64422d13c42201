/*
 * Builds the home screen as one RecyclerView of mixed rows, with a sign-in button and a share
 * button. onCreateView creates the view, queue and tools once; then initView sets up a six-span
 * grid with the adapter over datalist, and loadDatas fetches the home data by POST. The response
 * handler turns each JSON section into HomeData rows tagged with a type code, appends them to
 * datalist in screen order and then notifies the adapter. Sign-in posts the stored uid and auth
 * and shows the server's msg in a toast. Share sends a web page card through the WeChat SDK to the
 * timeline or to a chat.
 */
package com.hh85.mamaquan.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.App;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.HomeAdapter;
import com.hh85.mamaquan.data.HomeData;
import com.hh85.mamaquan.tools.ActionSheet;
import com.hh85.mamaquan.tools.AppTools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private View view;
    private RequestQueue mQueue;
    private AppTools tools;
    private TextView qiandao;
    private ImageView shareImg;
    private RecyclerView mRecyclerView;
    private HomeAdapter homeAdapter;

    /**
     * The rows HomeAdapter is built over; only the loadDatas response appends to them, and nothing
     * here clears them.
     */
    private ArrayList<HomeData> datalist;

    /**
     * Puts the string under ARGS in the new instance's arguments bundle.
     */
    public static HomeFragment newInstance(String arguments) {
        Bundle mBundle = new Bundle();
        mBundle.putString("ARGS", arguments);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(mBundle);
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and loads, so loadDatas runs at most once per fragment
        // instance. A returning view keeps its rows and sends no second request.
        if (view == null) {
            view = inflater.inflate(R.layout.home_fragment, container, false);
            tools = new AppTools(getActivity());
            mQueue = Volley.newRequestQueue(getActivity());
            initView();
            loadDatas();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue once the fragment itself is destroyed, not when only its view goes.
        mQueue.stop();
    }

    private void initView() {
        qiandao = (TextView) view.findViewById(R.id.qiandao);
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qiandao();
            }
        });
        shareImg = (ImageView)view.findViewById(R.id.share);
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme is set on the activity before the sheet is built, so the style is in
                // place when the sheet is created.
                getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(getActivity(), getFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("分享到微信朋友圈", "分享给微信好友")
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Index 0, the first of the two other buttons, posts to the
                                // timeline; any other index sends to a single chat.
                                if (index == 0){
                                    weixinWebShare(SendMessageToWX.Req.WXSceneTimeline);
                                }else{
                                    weixinWebShare(SendMessageToWX.Req.WXSceneSession);
                                }
                            }
                        }).show();
            }

        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 6);
        // view types 3 and 7 take a third of the row, all others the full row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The type is read through the adapter set at the end of initView. With 6 spans, a
                // 2-span item fits three to a row: seven type-3 items in a row fill two rows and
                // leave one on a third, and a full-span item between them starts a new row.
                int viewType = mRecyclerView.getAdapter().getItemViewType(position);
                switch (viewType) {
                    case 3:
                        return 2;
                    case 7:
                        return 2;
                    default:
                        return 6;
                }
            }
        });
        // The list is created before the adapter and handed to it; loadDatas later appends to this
        // same list and calls notifyDataSetChanged.
        datalist = new ArrayList<HomeData>();
        mRecyclerView.setLayoutManager(manager);
        homeAdapter = new HomeAdapter(getActivity(), datalist);
        mRecyclerView.setAdapter(homeAdapter);
    }

    private void weixinWebShare(int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.hh85.mamaquan";
        WXMediaMessage shareMsg = new WXMediaMessage(webpage);
        shareMsg.title = "妈妈圈-母婴交流社区";
        shareMsg.description = "交流育儿经验，专家在线解答各种宝宝的问题";
        // The logo is decoded and re-encoded as PNG for the thumbnail bytes; PNG is lossless, so
        // the quality value of 100 has no effect.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
        shareMsg.thumbData = baos.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = shareMsg;
        // The caller's scene code picks where the card goes; a new message object is built on each
        // call.
        req.scene = type;
        App.api.sendReq(req);
    }

    /**
     * Posts the stored uid and auth. On status 1 the server's msg appears in a centered custom
     * toast, otherwise in a plain short toast, and a network failure shows a fixed error text.
     */
    private void qiandao() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.momcircle.example/api/qiandao",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left before the answer came.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                Toast toast = new Toast(getActivity());
                                View toastView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_qiandao, null);
                                TextView tipInfo = (TextView) toastView.findViewById(R.id.tip_info);
                                tipInfo.setText(jsonObject.getString("msg"));
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setView(toastView);
                                toast.show();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络链接错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Sends the stored location; the value stored under lng goes out under the key log.
     */
    private void loadDatas() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.momcircle.example/api/home",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The order of appends sets the screen order: side ads, announcements,
                            // the fixed notice row, menu cells, the ad row, the forum posts,
                            // then the articles. A missing top-level array throws and skips every
                            // later section, while earlier ones stay.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray side = jsonObject.getJSONArray("side");
                            ArrayList<HashMap<String, String>> sideAdData = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < side.length(); i++) {
                                JSONObject object = side.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("photo", object.getString("photo"));
                                map.put("goIdUrl", object.getString("goIdUrl"));
                                map.put("types", object.getString("types"));
                                sideAdData.add(map);
                            }
                            // All side ads become one type 1 row. A side item missing a key throws
                            // to the outer catch, which ends the whole parse, unlike the later
                            // sections, which skip a bad item on its own.
                            HomeData homeData = new HomeData();
                            homeData.setType("1");
                            homeData.setSideData(sideAdData);
                            datalist.add(homeData);

                            JSONArray announcement = jsonObject.getJSONArray("announcement");
                            getAnnouncementData(announcement);

                            getNoticeData();

                            JSONArray menu = jsonObject.getJSONArray("menu");
                            getMenuData(menu);

                            // The type 8 row carries no fields; it only marks where the ad row
                            // sits.
                            HomeData homeAd = new HomeData();
                            homeAd.setType("8");
                            datalist.add(homeAd);

                            JSONArray forum = jsonObject.getJSONArray("forum");
                            getForumData(forum);

                            JSONArray article = jsonObject.getJSONArray("article");
                            getArticeData(article);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the catch as well, so sections added before a parse
                        // failure are still shown.
                        homeAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            // A failed request leaves datalist empty and shows no message; nothing here retries.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmes = new HashMap<String, String>();
                parmes.put("lat", tools.getSharedVal("lat"));
                parmes.put("log", tools.getSharedVal("lng"));
                return parmes;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Adds a fixed type 2 row whose title, text and cover are written here rather than taken from
     * the response.
     */
    private void getNoticeData() {
        HomeData noticeData = new HomeData();
        noticeData.setType("2");
        noticeData.setTitle("微商圈");
        noticeData.setInfo("微商交流专区，交流微商相关信息");
        noticeData.setCover("https://assets.momcircle.example/%E5%9B%BE%E6%A0%87/weishang.jpg");
        datalist.add(noticeData);
    }

    /**
     * Collects every announcement title into one type 9 row. An entry without a title is logged
     * and skipped, and the row is added even when the array is empty.
     */
    private void getAnnouncementData(JSONArray announcement) {
        ArrayList<String> announcementDatas = new ArrayList<String>();
        for (int i = 0; i < announcement.length(); i++) {
            try {
                JSONObject object = announcement.getJSONObject(i);
                announcementDatas.add(object.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        HomeData announcementData = new HomeData();
        announcementData.setType("9");
        announcementData.setAnnouncements(announcementDatas);
        datalist.add(announcementData);
    }

    /**
     * Adds one type 3 cell per menu entry, storing the server's model field through setTypes; a
     * bad entry is skipped without stopping the rest.
     */
    private void getMenuData(JSONArray menu) {
        for (int i = 0; i < menu.length(); i++) {
            try {
                JSONObject object = menu.getJSONObject(i);
                HomeData data = new HomeData();
                data.setType("3");
                data.setCover(object.getString("cover"));
                data.setTitle(object.getString("title"));
                data.setTypes(object.getString("model"));
                datalist.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a type 0 heading, even when there are no posts, then one type 4 row per post. The level
     * is stored with an LV prefix (dengji 5 becomes LV5), and a post missing a field is skipped
     * alone.
     */
    private void getForumData(JSONArray forum) {
        HomeData homeData = new HomeData();
        homeData.setType("0");
        homeData.setTitle("圈子新帖");
        datalist.add(homeData);
        for (int i = 0; i < forum.length(); i++) {
            try {
                JSONObject object = forum.getJSONObject(i);
                HomeData data = new HomeData();
                data.setType("4");
                data.setId(object.getString("id"));
                data.setNickname(object.getString("nickname"));
                data.setAvatar(object.getString("avatar"));
                data.setInfo(object.getString("info"));
                data.setTitle(object.getString("title"));
                data.setTypes("LV" + object.getString("dengji"));
                data.setShijian(object.getString("shijian"));
                datalist.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the getForumData pattern: a type 0 heading, then one type 5 row per article holding
     * its id, title, shijian and cover, with bad entries skipped one by one.
     */
    private void getArticeData(JSONArray articles) {
        HomeData homeData = new HomeData();
        homeData.setType("0");
        homeData.setTitle("公众号文章推荐");
        datalist.add(homeData);
        for (int i = 0; i < articles.length(); i++) {
            try {
                JSONObject object = articles.getJSONObject(i);
                HomeData data = new HomeData();
                data.setType("5");
                data.setId(object.getString("id"));
                data.setTitle(object.getString("title"));
                data.setShijian(object.getString("shijian"));
                data.setCover(object.getString("cover"));
                datalist.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
