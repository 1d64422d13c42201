/*
 * Shows one expert consultation thread and lets a logged-in user post to it. onCreate reads the
 * "id" extra and sets up the header and list, then loadData posts that id and fills datalist,
 * which the anonymous adapter renders. The publish button checks login and text length before
 * publish sends uid, auth, text and id. On success the input is cleared and the keyboard hidden,
 * but the list is not reloaded. One Volley queue serves both requests and is stopped in onDestroy.
 */
package com.hh85.mamaquan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewExpertAskActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any request is added; loadData and publish both enqueue on it.
     */
    private RequestQueue mQueue;
    /**
     * Thread id taken from the launching intent; both requests send it as their "id" parameter.
     */
    private String id = "";

    private AppTools mTools;
    /**
     * Parsed rows, each a map with keys id, shijian, info, nickname and reply; the adapter reads
     * them by position.
     */
    private ArrayList<HashMap<String, String>> datalist;
    private ListView mListView;
    private BaseAdapter mAdapter;

    private EditText askText;
    private Button publishBtn;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets the layout draw under it, and ADJUST_PAN shifts the
        // window rather than resizing it, so the input stays visible above the keyboard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_view_expert_ask);
        mQueue = Volley.newRequestQueue(this);
        mTools = new AppTools(this);
        id = getIntent().getStringExtra("id");
        Log.i("TAG", id);
        // initView must run before loadData, because the response listener appends to datalist and
        // notifies mAdapter, and both are created there.
        initHeader();
        initView();
        loadData();
    }

    private void loadData() {
        // Rows from the response are appended to datalist, never replacing it, and only when
        // status is 1; any other status, a network error or a parse error leaves the list as it
        // was.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "http://api.server.example/Expert/viewask", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.getInt("status") == 1) {
                        JSONArray mJsonArray = mJson.getJSONArray("result");
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject object = mJsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", object.getString("id"));
                            map.put("shijian", object.getString("shijian"));
                            map.put("info", object.getString("info"));
                            map.put("nickname", object.getString("nickname"));
                            map.put("reply", object.getString("reply"));
                            datalist.add(map);
                        }
                        // A single notify after the loop redraws the list once for the whole
                        // batch.
                        mAdapter.notifyDataSetChanged();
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
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                return map;
            }
        };
        mQueue.add(mStringRequest);
    }

    private void initView() {
        datalist = new ArrayList<>();
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself rather than the row map; getView reads datalist
                // directly instead.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled row views are reused and only inflated when none is offered; the four
                // text fields are looked up again on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_expert_ask, parent, false);
                }
                TextView nickname = (TextView) convertView.findViewById(R.id.id_nickname);
                TextView shijian = (TextView) convertView.findViewById(R.id.id_shijian);
                TextView info = (TextView) convertView.findViewById(R.id.id_info);
                TextView reply = (TextView) convertView.findViewById(R.id.id_reply);
                nickname.setText(datalist.get(position).get("nickname"));
                shijian.setText(datalist.get(position).get("shijian"));
                info.setText(datalist.get(position).get("info"));
                // An empty reply string shows placeholder text instead: reply "" gives the
                // placeholder, while reply "thanks" is shown as is.
                if (datalist.get(position).get("reply").isEmpty()) {
                    reply.setText("等待专家回复");
                } else {
                    reply.setText(datalist.get(position).get("reply"));
                }
                return convertView;
            }
        };
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        askText = (EditText) findViewById(R.id.id_ask);
        publishBtn = (Button) findViewById(R.id.publish);
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before length. The length counts characters in the field, so
                // "abc" (3) shows the minimum-length toast and "abcd" (4) goes on to publish.
                if (mTools.checkLogin()) {
                    if (askText.getText().length() < 4) {
                        Toast.makeText(getApplicationContext(), "咨询内容不少于4个字符", Toast.LENGTH_LONG).show();
                    } else {
                        publish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initHeader() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("专家咨询交流");
    }

    private void publish() {
        // Posts the typed question to the thread; the response only changes the input, keyboard
        // and toasts, not datalist.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.server.example/Expert/askReply", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.getInt("status") == 1) {
                        askText.setText("");
                        // peekDecorView returns null if the window's decor view has not been
                        // created yet, so the keyboard is hidden only when a window token exists.
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            //隐藏软键盘
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        Toast.makeText(getApplicationContext(), "发布成功！", Toast.LENGTH_LONG).show();
                    } else {
                        // Any status other than 1 shows the server's own msg text.
                        Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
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
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", mTools.getSharedVal("uid"));
                map.put("auth", mTools.getSharedVal("auth"));
                // The text is read when Volley builds the body, not when publish is called, so
                // edits made in between are what gets sent.
                map.put("info", askText.getText().toString());
                map.put("id", id);
                return map;
            }
        };
        mQueue.add(mStringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting in it are not sent once the
        // activity is gone.
        mQueue.stop();
    }
}
