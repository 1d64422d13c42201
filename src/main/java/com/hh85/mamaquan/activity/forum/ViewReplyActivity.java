package com.hh85.mamaquan.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply ("id") of a post ("forum_id"), and an answer to it.
 */
public class ViewReplyActivity extends BaseActivity {

    private RequestQueue mQueue;
    private AppTools mTools;
    private String id;
    private EditText publishInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_reply);
        initHeader("回复");
        mQueue = Volley.newRequestQueue(this);
        mTools = new AppTools(this);
        id = getIntent().getStringExtra("id");
        publishInfo = (EditText) findViewById(R.id.publish_info);
        findViewById(R.id.publish_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishGo();
            }
        });
        loadData();
    }

    private void loadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/forum/viewReply", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    if (jsonOBJ.getInt("status") == 1) {
                        JSONObject dataOBJ = jsonOBJ.getJSONObject("result");
                        ImageLoader.getInstance().displayImage(dataOBJ.getString("avatar"), (ImageView) findViewById(R.id.id_avatar));
                        ((TextView) findViewById(R.id.id_nickname)).setText(dataOBJ.getString("nickname"));
                        ((TextView) findViewById(R.id.id_shijian)).setText(dataOBJ.getString("shijian"));
                        ((TextView) findViewById(R.id.id_content)).setText(dataOBJ.getString("content"));
                    } else {
                        Toast.makeText(getApplicationContext(), jsonOBJ.getString("msg"), Toast.LENGTH_LONG).show();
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
        mQueue.add(stringRequest);
    }

    private void publishGo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.momcircle.example/forum/reply", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    Toast.makeText(getApplicationContext(), jsonOBJ.getString("msg"), Toast.LENGTH_LONG).show();
                    if (jsonOBJ.getInt("status") == 1) {
                        finish();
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
                map.put("uid", mTools.getSharedVal("uid"));
                map.put("auth", mTools.getSharedVal("auth"));
                map.put("content", publishInfo.getText().toString());
                map.put("forum_id", getIntent().getStringExtra("forum_id"));
                map.put("pid", id);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
