/*
 * Shows the logged-in user's shopping cart (header 购物车). onCreate binds a CartAdapter over list,
 * and loadData posts the stored uid and auth to the my_cart endpoint. Each answer item becomes a
 * CartData with title, cover, price and number, and the adapter refreshes once all are added.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.CartAdapter;
import com.hh85.mamaquan.data.CartData;
import com.hh85.mamaquan.tools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity {

    /**
     * Handed to cartAdapter by reference, so rows appear only through list.add followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CartData> list = new ArrayList<>();
    private CartAdapter cartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_list);
        initHeader("购物车");
        cartAdapter = new CartAdapter(this, list);
        ((ListView) findViewById(R.id.listview)).setAdapter(cartAdapter);
        loadData();
    }

    private void loadData() {
        AppTools tools = new AppTools(this);
        Map<String, String> map = new HashMap<>();
        // The uid and auth written by RegActivity identify the account whose cart is fetched.
        map.put("uid", tools.getSharedVal("uid"));
        map.put("auth", tools.getSharedVal("auth"));
        tools.post("http://api.momcircle.example/api/my_cart", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONArray result = answer.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject temp = result.getJSONObject(i);
                    CartData data = new CartData();
                    data.setTitle(temp.getString("title"));
                    data.setCover(temp.getString("cover"));
                    // price and number are kept as the strings the server sent; nothing is parsed
                    // here, so any format passes through.
                    data.setPrice(temp.getString("price"));
                    data.setNumber(temp.getString("number"));
                    list.add(data);
                }
                cartAdapter.notifyDataSetChanged();
            }
        });
    }
}
