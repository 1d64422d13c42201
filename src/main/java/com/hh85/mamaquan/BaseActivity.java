package com.hh85.mamaquan;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hh85.mamaquan.tools.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions for the screens that need them, the common header (back, title), and the
 * loading of one item for the screens that show it.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean checkPermissions(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void getPermissions(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionSuccess(requestCode);
        } else {
            permissionError(requestCode);
        }
    }

    protected void permissionSuccess(int requestCode) {
    }

    protected void permissionError(int requestCode) {
    }

    /**
     * Sets the header's title and makes its back button finish the screen.
     */
    protected void initHeader(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the item with this id from the server and shows it in activity_view_item: its title,
     * the remark (the price, else the time), its text and its cover. A refusal shows the server's msg.
     */
    protected void loadItem(String url, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        new AppTools(this).post(url, map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONObject result = answer.getJSONObject("result");
                ((TextView) findViewById(R.id.id_title)).setText(result.getString("title"));
                ((TextView) findViewById(R.id.id_remark)).setText(result.has("price")
                        ? "¥" + result.getString("price") : result.optString("shijian"));
                ((TextView) findViewById(R.id.id_info)).setText(result.has("content")
                        ? result.getString("content") : result.getString("info"));
                ImageLoader.getInstance().displayImage(result.optString("cover", null), (ImageView) findViewById(R.id.id_cover));
            }
        });
    }
}
