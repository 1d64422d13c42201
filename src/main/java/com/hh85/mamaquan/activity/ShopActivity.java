/*
 * Shows the product list. onCreate attaches GoodsAdapter to the list view over the field list,
 * then posts an empty parameter map to the product list endpoint. In the answer, each entry of
 * "result" becomes a GoodsData before the adapter is refreshed. No credentials are sent, and no
 * row click handling is set here.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.GoodsAdapter;
import com.hh85.mamaquan.data.GoodsData;
import com.hh85.mamaquan.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity {

    /**
     * Initialised at declaration so the adapter created in onCreate holds this same instance,
     * which onAnswer later appends to.
     */
    private ArrayList<GoodsData> list = new ArrayList<GoodsData>();
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_list);
        initHeader("商城");
        goodsAdapter = new GoodsAdapter(this, list);
        ((ListView) findViewById(R.id.listview)).setAdapter(goodsAdapter);
        new AppTools(this).post("http://api.momcircle.example/product/list", new HashMap<>(), new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject object = result.getJSONObject(i);
                    GoodsData data = new GoodsData();
                    // Every field, including price, stock and sells, is kept as a string;
                    // getString also converts a JSON number, so 12.5 is stored as "12.5".
                    data.setTitle(object.getString("title"));
                    data.setPrice(object.getString("price"));
                    data.setCover(object.getString("cover"));
                    data.setStock(object.getString("stock"));
                    data.setSells(object.getString("sells"));
                    list.add(data);
                }
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }
}
