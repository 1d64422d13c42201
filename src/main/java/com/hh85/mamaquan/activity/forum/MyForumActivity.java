/*
 * Lists the signed-in user's own posts. onCreate creates the list, hands it to MyDongtaiAdapter
 * and calls loadData. loadData posts the stored uid and auth values to the my-posts endpoint, maps
 * each "result" entry to a DongtaiData and refreshes the adapter. No row click handling is set
 * here.
 */
package com.hh85.mamaquan.activity.forum;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.MyDongtaiAdapter;
import com.hh85.mamaquan.data.DongtaiData;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyForumActivity extends BaseActivity {

    /**
     * Created in onCreate before the adapter and loadData, since the adapter holds this instance
     * and loadData appends to it.
     */
    private ArrayList<DongtaiData> list;
    private MyDongtaiAdapter adapter;
    /**
     * Created in onCreate before loadData, which reads the stored credentials through it.
     */
    private AppTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_my_forum);
        initHeader("我的帖子");
        tools = new AppTools(this);
        list = new ArrayList<>();
        adapter = new MyDongtaiAdapter(this, list);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", tools.getSharedVal("uid"));
        map.put("auth", tools.getSharedVal("auth"));
        tools.post("http://api.momcircle.example/dongtai/my", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject temp = result.getJSONObject(i);
                    DongtaiData data = new DongtaiData();
                    data.setId(temp.getString("id"));
                    data.setInfo(temp.getString("info"));
                    data.setShijian(temp.getString("shijian"));
                    // comment and toptime are stored as strings even when the server sends
                    // numbers; getString converts them, so a value of 3 becomes "3".
                    data.setComment(temp.getString("comment"));
                    data.setToptime(temp.getString("toptime"));
                    list.add(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
