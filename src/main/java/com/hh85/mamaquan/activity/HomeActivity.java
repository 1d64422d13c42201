/*
 * Shows one user's personal page. The nickname and avatar come from the intent extras, and
 * loadData posts that user's uid to the dongtai home endpoint. Each returned item becomes a
 * DongtaiData appended to list, which the UserDongtaiAdapter reads. The adapter is told to refresh
 * once all items are in.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.UserDongtaiAdapter;
import com.hh85.mamaquan.data.DongtaiData;
import com.hh85.mamaquan.tools.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    /**
     * The same list object is handed to the adapter, so appending here is how new rows reach the
     * ListView.
     */
    private ArrayList<DongtaiData> list;
    private UserDongtaiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_home);
        initHeader("个人主页");
        ((TextView) findViewById(R.id.nickname)).setText(getIntent().getStringExtra("nickname"));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("avatar"), (ImageView) findViewById(R.id.avatar));
        list = new ArrayList<>();
        adapter = new UserDongtaiAdapter(this, list);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // The uid of the user whose page this is, taken from the extra rather than from the stored
        // login.
        map.put("uid", getIntent().getStringExtra("uid"));
        new AppTools(this).post("http://api.momcircle.example/dongtai/home", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject temp = result.getJSONObject(i);
                    DongtaiData data = new DongtaiData();
                    data.setId(temp.getString("id"));
                    data.setNickname(temp.getString("nickname"));
                    data.setAvatar(temp.getString("avatar"));
                    data.setInfo(temp.getString("info"));
                    data.setShijian(temp.getString("shijian"));
                    data.setJuli(temp.getString("juli"));
                    data.setZan(temp.getString("zan"));
                    data.setComment(temp.getString("comment"));
                    ArrayList<String> thumb = new ArrayList<>();
                    ArrayList<String> photo = new ArrayList<>();
                    // thumb and photo are paired by position, and the loop runs over the length of
                    // photo. For a photo array of 3, thumb entries 0 to 2 are read, so a shorter
                    // thumb array makes getString throw JSONException.
                    for (int p = 0; p < temp.getJSONArray("photo").length(); p++) {
                        thumb.add(temp.getJSONArray("thumb").getString(p));
                        photo.add(temp.getJSONArray("photo").getString(p));
                    }
                    data.setThumb(thumb);
                    data.setPhoto(photo);
                    list.add(data);
                }
                // Runs once after the loop; a JSONException in any item skips it.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
