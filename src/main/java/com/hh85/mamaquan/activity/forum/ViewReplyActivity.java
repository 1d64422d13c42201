/*
 * Shows a single reply and lets the user answer it. onCreate keeps the reply id, binds the input
 * field and publish button, then calls loadData. loadData posts the id and fills the avatar,
 * nickname, time and content from the answer's "result". publishGo posts the stored uid and auth,
 * the typed text, the "forum_id" extra and the reply id as "pid", then toasts the server's "msg"
 * and closes the screen.
 */
package com.hh85.mamaquan.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

    private AppTools mTools;
    /**
     * Reply id read once from the "id" extra. It is used both to load the reply and as the parent
     * id of a new answer.
     */
    private String id;
    private EditText publishInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_reply);
        initHeader("回复");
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
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        mTools.post("http://api.momcircle.example/forum/viewReply", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                JSONObject dataOBJ = answer.getJSONObject("result");
                // The avatar is handed to the Universal Image Loader singleton, which must be
                // initialised before this call or the loader throws.
                ImageLoader.getInstance().displayImage(dataOBJ.getString("avatar"), (ImageView) findViewById(R.id.id_avatar));
                ((TextView) findViewById(R.id.id_nickname)).setText(dataOBJ.getString("nickname"));
                ((TextView) findViewById(R.id.id_shijian)).setText(dataOBJ.getString("shijian"));
                ((TextView) findViewById(R.id.id_content)).setText(dataOBJ.getString("content"));
            }
        });
    }

    private void publishGo() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", mTools.getSharedVal("uid"));
        map.put("auth", mTools.getSharedVal("auth"));
        // Content is sent as typed, whitespace included, even when the field is empty.
        map.put("content", publishInfo.getText().toString());
        map.put("forum_id", getIntent().getStringExtra("forum_id"));
        map.put("pid", id);
        mTools.post("http://api.momcircle.example/forum/reply", map, new AppTools.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                // The toast uses the application context so it stays visible after finish closes
                // this activity; finish runs for every answer this callback receives.
                Toast.makeText(getApplicationContext(), answer.getString("msg"), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
