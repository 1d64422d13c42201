/*
 * Lists videos in a vertical RecyclerView. onCreate attaches VideoAdapter over the field list and
 * posts an empty parameter map to the video list endpoint. For each "result" entry it appends a
 * map with id, cover and info, then refreshes the adapter. No click listener is set in this class.
 */
package com.hh85.mamaquan.activity.video;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.VideoAdapter;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity {

    /**
     * Initialised at declaration because the adapter takes this instance in onCreate and the
     * answer callback appends to it later.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private VideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_video);
        initHeader("视频");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter(this, list);
        recyclerView.setAdapter(videoAdapter);
        new AppTools(this).post("http://api.momcircle.example/video/list", new HashMap<>(), new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject object = result.getJSONObject(i);
                    // Entries are plain string maps rather than a data class, so VideoAdapter must
                    // read the same keys id, cover and info that are put here.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", object.getString("id"));
                    map.put("cover", object.getString("cover"));
                    map.put("info", object.getString("info"));
                    list.add(map);
                }
                videoAdapter.notifyDataSetChanged();
            }
        });
    }
}
