/*
 * Posts a comment on a post: the target id and pid come from the launching intent, non-empty text
 * is required, and the text is sent along with the stored user and location values. A progress
 * indicator covers the request and is hidden on both success and failure. Success returns
 * RESULT_OK to the caller and finishes the screen, while any failure keeps the screen open and
 * shows a toast.
 */
package com.hh85.mamaquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.tools.AppTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDongtaiCommentActivity extends AppCompatActivity {

    private ImageView backBtn;
    private TextView saveBtn;
    private AppTools tools;
    /**
     * Taken unchanged from the "id" intent extra and sent as the id parameter.
     */
    private String id;
    private EditText infoText;
    /**
     * Taken unchanged from the "pid" intent extra and sent as the pid parameter.
     */
    private String pid;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_add_dongtai_comment);

        mQueue = Volley.newRequestQueue(this);

        tools = new AppTools(AddDongtaiCommentActivity.this);

        Intent intent =getIntent();
        id = intent.getStringExtra("id");
        pid = intent.getStringExtra("pid");
        initView();
    }

    private void initView(){
        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the caller that no comment was added.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        saveBtn = (TextView) findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; text made of spaces alone still passes.
                if(infoText.getText().toString().isEmpty()){
                    Toast.makeText(getBaseContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                }else{
                    save();
                }
            }
        });

        infoText = (EditText) findViewById(R.id.info);
    }

    private void save(){
        // Shown before the request is queued; the response and error listeners each hide it.
        tools.showProgress("提示", "加载中");

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.backend.example/api/add_dongtai_comment",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 1 finishes the screen with RESULT_OK; any other status keeps
                            // it open and shows the server's "msg".
                            if(jsonObject.getInt("status") == 1){
                                setResult(Activity.RESULT_OK);
                                finish();
                            }else{
                                Toast.makeText(AddDongtaiCommentActivity.this.getBaseContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON gets the same toast as a network
                            // failure.
                            e.printStackTrace();
                            Toast.makeText(AddDongtaiCommentActivity.this.getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tools.hideProgress();
                        Toast.makeText(AddDongtaiCommentActivity.this.getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("lat", tools.getSharedVal("lat"));
                map.put("log", tools.getSharedVal("lng"));
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                map.put("info", infoText.getText().toString());
                map.put("id", id);
                map.put("pid", pid);
                return map;

            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued requests are processed once the
        // screen is gone.
        mQueue.stop();
    }
}
