/*
 * Lists song titles and starts PlaySongService for one when it is tapped. The titles go into a
 * plain string list behind an ArrayAdapter that uses the platform's single-line row layout.
 * onCreate posts an empty parameter map to the song list endpoint and appends the "title" of each
 * "result" entry. The title string is the only thing a tap passes to the service.
 */
package com.hh85.mamaquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.service.PlaySongService;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongActivity extends BaseActivity {

    private ArrayList<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_list);
        initHeader("儿歌");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // startService runs on every tap; if the service is already running, another tap
                // delivers a further intent to it rather than creating a new instance.
                Intent intent = new Intent(SongActivity.this, PlaySongService.class);
                intent.putExtra("title", list.get(position));
                startService(intent);
            }
        });
        new AppTools(this).post("http://api.momcircle.example/song/list", new HashMap<>(), new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    list.add(result.getJSONObject(i).getString("title"));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
