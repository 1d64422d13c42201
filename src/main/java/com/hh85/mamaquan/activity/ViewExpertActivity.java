/*
 * Shows an expert header built from the intent extras "avatar", "name" and "info", and below it a
 * paged list of questions loaded for the expert's "id". loadData sends id and page. A page-1
 * response replaces list, and later pages append to it. The page field is shared with the pull
 * listeners and onActivityResult: pull-down sets it to 1, pull-up increments it after 1500 ms, and
 * a failed load past page 1 steps it back. Tapping a row opens that question. The ask button opens
 * AskExpertActivity, and an OK result reloads page 1.
 */
package com.hh85.mamaquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.hh85.mamaquan.activity.expert.AskExpertActivity;
import com.hh85.mamaquan.adapter.AskAdapter;
import com.hh85.mamaquan.data.AskModel;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.view.MyRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewExpertActivity extends AppCompatActivity {

    private TextView title,askGo;
    private ImageView headerAvatar;
    private TextView headerName;
    private TextView headerInfo;
    private ListView listView;
    private ArrayList<AskModel> list;
    private AskAdapter askAdapter;

    private RequestQueue mQueue;
    private String id;
    private int page = 1;
    private AppTools tools;
    private MyRefreshLayout myRefreshLayout;

    private Button publish;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_view_expert);

        tools =new AppTools(this);

        mQueue = Volley.newRequestQueue(this);
        // list must exist before initView, which wraps it in askAdapter.
        list =new ArrayList<>();
        title = (TextView)findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("name"));

        Intent intent=getIntent();
        id = intent.getStringExtra("id");

        initView();
        loadData();

    }



    private void loadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.2515.me/expert/asklist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The list is cleared only when a page-1 response arrives, so old rows
                        // stay visible until new data replaces them. A failed refresh keeps them.
                        if(page==1){

                            list.clear();
                            myRefreshLayout.setRefreshing(false);
                        }else {
                            myRefreshLayout.setLoading(false);
                        }


                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            if (obj.getInt("status") == 1) {
                                JSONArray result = obj.getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {


                                    AskModel  aModel = new AskModel();
                                    JSONObject temp = result.getJSONObject(i);
                                    aModel.setId(temp.getString("id"));
                                    aModel.setAvatar(temp.getString("avatar"));
                                    aModel.setInfo(temp.getString("info"));
                                    aModel.setNickname(temp.getString("nickname"));
                                    aModel.setReply(temp.getString("reply"));
                                    aModel.setShijian(temp.getString("shijian"));

                                    list.add(aModel);

                                }
                            } else {
                                // A non-1 status shows the server's "msg". On a later page the
                                // page number is not rolled back, unlike on a network error.
                                Toast.makeText(ViewExpertActivity.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, so whatever rows were added before the
                        // exception still show.
                        askAdapter.notifyDataSetChanged();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed later page steps page back, e.g. 2 becomes 1, so the next pull-up
                // retries 2.
                if (page == 1) {
                    myRefreshLayout.setRefreshing(false);
                } else {
                    myRefreshLayout.setLoading(false);
                    page--;
                }
                Toast.makeText(ViewExpertActivity.this, "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("page", page + "");
                return params;
            }
        };
        mQueue.add(stringRequest);
    }



    private void initView(){
        //返回
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });


        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.refresh);

        //上拉加载
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadData();
                    }
                }, 1500);
            }
        });
        //下拉刷新
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // list is not cleared here; loadData's page-1 branch does that when the response
                // arrives.
                page = 1;
                loadData();

            }
        });


        listView =(ListView) findViewById(R.id.listview);

        //headerview 没有点击事件
        View headerView = getLayoutInflater().inflate(R.layout.header_view_expert, null);
        headerAvatar = (ImageView) headerView.findViewById(R.id.avatar);
        headerName = (TextView) headerView.findViewById(R.id.name);
        headerInfo = (TextView) headerView.findViewById(R.id.info);

        // The header comes only from the launching intent and is never refreshed from the server.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("avatar"), headerAvatar);
        headerName.setText(getIntent().getStringExtra("name"));
        headerInfo.setText(getIntent().getStringExtra("info"));



        listView.addHeaderView(headerView);

        askAdapter = new AskAdapter(this,list);
        listView.setAdapter(askAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //信息点击事件处理
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so rows are offset by one: position 3 maps to list
                // index 2.
                if (position < 1) {
                    return;
                }
                Intent intent = new Intent(getApplication(),ViewExpertAskActivity.class);
                intent.putExtra("id",list.get(position-1).getId());
                startActivity(intent);
            }
        });



        askGo =(TextView) findViewById(R.id.ask);
        askGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(tools.checkLogin()){
                    Intent intent = new Intent(ViewExpertActivity.this,AskExpertActivity.class);
                    intent.putExtra("expert_id",id);
                    // Request code 12 is the value onActivityResult checks to reload after asking.
                    startActivityForResult(intent,12);
                }else {
                    Toast.makeText(ViewExpertActivity.this,"请先登录或注册",Toast.LENGTH_SHORT).show();
                }


            }
        });


    }




    @JavascriptInterface
    public void view(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the ask screen restarts the list at page 1.
        if(requestCode == 12&& resultCode==RESULT_OK ) {
            page = 1;
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the activity goes away.
        mQueue.stop();
    }
}
