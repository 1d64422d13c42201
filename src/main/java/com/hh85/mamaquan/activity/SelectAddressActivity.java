/*
 * Lets the signed-in user pick one of their saved addresses and hands it back to the calling
 * screen as a result. onCreate creates an empty list and shares it with MyAddressAdapter, wires
 * the row click, then calls loadData. loadData posts the stored uid and auth values and appends
 * each returned entry to that same list before refreshing the adapter. A row click reads the
 * tapped entry, joins its region parts and finishes with RESULT_OK.
 */
package com.hh85.mamaquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.MyAddressAdapter;
import com.hh85.mamaquan.data.MyAddressData;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity {

    private ArrayList<MyAddressData> list;
    private MyAddressAdapter adapter;
    private AppTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_select_address);
        initHeader("选择地址");
        tools = new AppTools(this);
        list = new ArrayList<>();
        adapter = new MyAddressAdapter(this, list);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used as an index into the same list the adapter was built
                // on, so the tapped row maps to the entry loadData appended at that index.
                MyAddressData data = list.get(position);
                Intent intent = new Intent();
                // Only the region parts go back, joined with hyphens: province "Guangdong", city
                // "Shenzhen" and area "Nanshan" give "Guangdong-Shenzhen-Nanshan". Name and phone
                // are parsed but not returned.
                intent.putExtra("address", data.getProvince() + "-" + data.getCity() + "-" + data.getArea());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", tools.getSharedVal("uid"));
        map.put("auth", tools.getSharedVal("auth"));
        tools.post("http://api.momcircle.example/address/my", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                // getJSONArray and getString throw JSONException when a key is missing, so one
                // incomplete entry stops the loop. Entries already appended stay in the list, but
                // notifyDataSetChanged is not reached.
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject temp = result.getJSONObject(i);
                    MyAddressData data = new MyAddressData();
                    data.setName(temp.getString("name"));
                    data.setPhone(temp.getString("phone"));
                    data.setProvince(temp.getString("province"));
                    data.setCity(temp.getString("city"));
                    data.setArea(temp.getString("area"));
                    list.add(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
