/*
 * Shows a paged list of forum posts for the circle and type given in the fragment's arguments,
 * fetched by POST and opened in ViewForumActivity on tap. onCreateView builds the view once, and
 * there initView wires the adapter and the refresh and load-more callbacks, and loadData asks for
 * page 1. Both callbacks set the shared page counter and call loadData. Its request reads page,
 * type and quan_id when Volley builds the body, and its handlers either clear or append to
 * datalist, which the adapter draws from. Both the success and error paths stop the refresh
 * layout's spinners.
 */
package com.hh85.mamaquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.forum.ViewForumActivity;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListFragment extends Fragment {
    /**
     * These three fields are read again from the arguments bundle on each onCreateView, so the
     * bundle must hold these keys before the view is first made; type and quan_id go into every
     * request.
     */
    private String name;
    private String type;
    private String quan_id;
    /**
     * Page number sent to the server, starting at 1: refresh resets it to 1 and load-more raises
     * it by one before asking.
     */
    private int page = 1;

    private View rootView;
    private RequestQueue mQueue;
    private AppTools mTools;
    private ListView listView;
    private MyRefreshLayout myRefreshLayout;
    private BaseAdapter mAdapter;
    /**
     * Rows the adapter draws, one map of string fields per post in server order; it is emptied
     * only when a page-1 answer arrives.
     */
    private ArrayList<HashMap<String, String>> datalist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Made once: the fragment keeps one queue while its view comes and goes, so a request
        // sent just before the view went still gets its answer.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
        mTools = new AppTools(getActivity());
        name = this.getArguments().getString("name");
        type = this.getArguments().getString("type");
        quan_id = this.getArguments().getString("quan_id");
        // Only the first call inflates, wires and loads. Later calls, such as after the view was
        // torn down on navigation, hand back the same view with its rows and page unchanged and
        // send no request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_forum_list, container, false);
            initView();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this fragment's queue only when the fragment itself is destroyed, not when just
        // its view goes.
        mQueue.stop();
    }

    /**
     * Queues one POST for whatever page holds. Callers set page first, since getParams reads the
     * field when Volley builds the request body, not when this method runs.
     */
    private void loadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/forum/home",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", response);
                        // Clearing waits for the response, so old rows stay visible until new data
                        // arrives. Page 1 stops the pull spinner and later pages stop the
                        // load-more footer. The list is told of the clearing, which stands even
                        // when the answer brings no rows.
                        if (page == 1) {
                            datalist.clear();
                            mAdapter.notifyDataSetChanged();
                            myRefreshLayout.setRefreshing(false);
                        } else {
                            myRefreshLayout.setLoading(false);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any status other than 1 appends nothing and does not roll page back;
                            // on page 1 that leaves the list empty after the clearing above.
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // A row missing any of these keys throws out of the loop to
                                    // the catch below. Rows already added stay in datalist, but
                                    // the notify after the loop is skipped.
                                    map.put("id", object.getString("id"));
                                    map.put("avatar", object.getString("avatar"));
                                    map.put("nickname", object.getString("nickname"));
                                    map.put("title", object.getString("title"));
                                    map.put("info", object.getString("info"));
                                    map.put("dengji", object.getString("dengji"));
                                    map.put("shijian", object.getString("shijian"));
                                    map.put("comments", object.getString("comments"));
                                    map.put("hits", object.getString("hits"));
                                    map.put("city", object.getString("city"));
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
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request stops the active spinner and leaves the rows untouched. A failed
                // page is not kept: the next load-more asks for it again.
                if (page == 1) {
                    myRefreshLayout.setRefreshing(false);
                } else {
                    myRefreshLayout.setLoading(false);
                    page--;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", type);
                map.put("quan_id", quan_id);
                map.put("page", page + "");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void initView() {
        datalist = new ArrayList<HashMap<String, String>>();
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int position) {
                // getItem returns the position, not the row map, so callers read datalist
                // directly, as the click handler does.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused when the list offers one. Its child views are
                // looked up again on every call, and every field is set each time, so no text from
                // the row it showed before remains.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_forum, parent, false);
                }
                ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
                ImageLoader.getInstance().displayImage(datalist.get(position).get("avatar"), avatar);

                TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
                nickname.setText(datalist.get(position).get("nickname"));

                TextView titleView = (TextView) convertView.findViewById(R.id.id_title);
                titleView.setText(datalist.get(position).get("title"));

                TextView info = (TextView) convertView.findViewById(R.id.id_info);
                info.setText(datalist.get(position).get("info"));

                TextView dengji = (TextView) convertView.findViewById(R.id.id_dengji);
                // The level is shown with an LV prefix, e.g. "3" becomes LV3.
                dengji.setText("LV" + datalist.get(position).get("dengji"));

                TextView shijian = (TextView) convertView.findViewById(R.id.shijian);
                shijian.setText(datalist.get(position).get("shijian"));

                TextView comments = (TextView) convertView.findViewById(R.id.id_comments);
                comments.setText(datalist.get(position).get("comments"));

                TextView hits = (TextView) convertView.findViewById(R.id.id_hits);
                hits.setText(datalist.get(position).get("hits"));

                TextView juli = (TextView) convertView.findViewById(R.id.juli);
                // The city field is shown in the view named juli.
                juli.setText(datalist.get(position).get("city"));
                return convertView;
            }
        };
        myRefreshLayout = (MyRefreshLayout) rootView.findViewById(R.id.refresh);
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // load the next page after a short delay
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised only when the 1500 ms delay ends. A pull refresh inside
                        // that window sets page to 1, and this step then raises it to 2 and asks
                        // for page 2.
                        page++;
                        loadData();
                    }
                }, 1500);
            }
        });
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again at page 1 makes the response clear datalist before adding rows,
                // so a refresh replaces the list rather than extending it.
                page = 1;
                loadData();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.forumlist);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewForumActivity.class);
                // The tapped position indexes datalist directly, and only the post id is passed to
                // the detail screen.
                intent.putExtra("id", datalist.get(position).get("id"));
                startActivity(intent);
            }
        });
    }
}
