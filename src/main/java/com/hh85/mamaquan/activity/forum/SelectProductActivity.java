/*
 * Loads the signed-in user's products from the server and lets the user pick one, returning its id
 * and title to the screen that launched this one as an activity result. onCreate creates the
 * request queue and helper, wires the header and the list, then sends one POST request. Its
 * response fills datalist and refreshes the adapter. datalist is the only store read by both the
 * adapter and the item click handler, so a row's position indexes the same map in both places.
 */
package com.hh85.mamaquan.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class SelectProductActivity extends AppCompatActivity {

    private RequestQueue mQueue;
    private AppTools mTools;

    private ListView listView;
    private MyRefreshLayout myRefreshLayout;
    private BaseAdapter mAdapter;
    /**
     * Each row is a map with the keys id, title and cover, all copied as strings from one element
     * of the server's result array.
     */
    private ArrayList<HashMap<String, String>> datalist;
    /**
     * Page number sent with the request. It starts at 1, and the "no products" toast appears only
     * while it is 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_select_product);

        mTools = new AppTools(SelectProductActivity.this);
        mQueue = Volley.newRequestQueue(SelectProductActivity.this);

        // initView must run before loadData because the response callback appends to datalist and
        // notifies mAdapter, and both are created there.
        initHeader();
        initView();
        loadData();
    }

    private void loadData() {

        Log.i("TAG", mTools.getSharedVal("uid"));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.shop-forum.example/product/my", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    int status = jsonOBJ.getInt("status");
                    // Any status other than 1 adds no rows. On the first page it shows a toast
                    // saying the user has not published any products yet; on later pages it is
                    // silent.
                    if(status == 1){
                        JSONArray jArray =  jsonOBJ.getJSONArray("result");
                        for(int i=0; i <jArray.length(); i++){
                            HashMap<String, String> map = new HashMap<String, String>();

                            JSONObject jsObj = jArray.getJSONObject(i);

                            // getString throws JSONException if a key is missing, which ends the
                            // loop early. Rows added before that element stay in datalist, but the
                            // adapter is not notified.
                            map.put("id", jsObj.getString("id"));
                            map.put("title", jsObj.getString("title"));
                            map.put("cover", jsObj.getString("cover"));
                            datalist.add(map);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        if(page == 1){
                            Toast.makeText(SelectProductActivity.this, "您还没有发布过商品", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP error only shows a generic network error toast and leaves
                // datalist unchanged.
                Toast.makeText(SelectProductActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", mTools.getSharedVal("uid"));
                map.put("auth", mTools.getSharedVal("auth"));
                map.put("page", ""+page);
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
                // Leaving by the back arrow finishes without calling setResult, so the caller
                // receives the default canceled result and no extras.
                SelectProductActivity.this.finish();
            }
        });
        // 设置页面标题
        TextView mTextView = (TextView)findViewById(R.id.title);
        mTextView.setText("选择商品");
        // 右上角按钮
        TextView right = (TextView) findViewById(R.id.right);
    }

    private void initView() {
        datalist = new ArrayList<HashMap<String, String>>();

        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.refresh);
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
            }
        });
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the boxed position, not the row map; code that needs a row reads
                // datalist directly.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Recycled row views are reused as they are. Both bound fields, cover and title,
                // are reassigned below, so no content from another row remains.
                if(v == null){
                    v = LayoutInflater.from(SelectProductActivity.this).inflate(R.layout.item_product_list, parent, false);
                }

                ImageView mImageView = (ImageView)v.findViewById(R.id.id_cover);
                // The cover URL is handed to ImageLoader, which fills the ImageView when the image
                // is ready.
                ImageLoader.getInstance().displayImage(datalist.get(position).get("cover"), mImageView);

                TextView mTitle = (TextView)v.findViewById(R.id.id_title);
                mTitle.setText(datalist.get(position).get("title"));
                return v;
            }

        };
        listView = (ListView)findViewById(R.id.product_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result Intent carries product_id and title. Because setResult runs before
                // finish, the caller receives them with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("product_id", datalist.get(position).get("id"));
                intent.putExtra("title", datalist.get(position).get("title"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


}
