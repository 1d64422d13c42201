/*
 * Builds and submits a new post: the user writes text, picks up to six photos, up to three tags
 * and an optional address, then publishes. onCreate creates the shared lists and the request
 * queue, then initView wires the views to them, then loadData fills the tag list from the server.
 * Each photo is handed to aliyunOss.upFileForumBitMap as soon as it is picked, and only its
 * generated storage key travels with the post. imglist and saveImageItem must stay in step, offset
 * by one for the add tile. The tags popup writes into saveTagsData, and the joined text it leaves
 * in tagsText is what validation and publish read.
 */
package com.hh85.mamaquan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.adapter.PhotoAdapter;
import com.hh85.mamaquan.adapter.TagsAdapter;
import com.hh85.mamaquan.tools.AliyunOss;
import com.hh85.mamaquan.tools.AppTools;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDongtaiActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView backBtn;
    private AppTools tools;
    private TextView saveBtn;
    private GridView photolist;
    /**
     * Backs the photo grid: index 0 is always the add-image bitmap, followed by one decoded bitmap
     * per picked photo.
     */
    private ArrayList<Object> imglist;
    private PhotoAdapter photoAdapter;
    private LinearLayout selectAddress;
    private TextView addressText;
    private RequestQueue mQueue;
    private EditText infoText;
    /**
     * Sent as the "photo" parameter; stays empty unless at least one storage key exists when Save
     * is pressed.
     */
    private String photo = "";
    private String photoName = "";
    private LinearLayout selectTags;
    private TextView tagsText;
    /**
     * Tag names returned by loadData; TagsAdapter wraps this same list, so later additions show up
     * the next time the popup grid is built.
     */
    private ArrayList<String> tagsData;
    /**
     * Names of the currently selected tags, kept at three or fewer by the popup's item click
     * handler.
     */
    private ArrayList<String> saveTagsData;
    private TagsAdapter tagsAdapter;
    /**
     * Storage keys in the same order as imglist from index 1, so key i belongs to bitmap i+1.
     */
    private ArrayList<String> saveImageItem;
    private AliyunOss aliyunOss;
    /**
     * Null whenever no popup has been built or the last one was dismissed and cleared;
     * showTagsWindow builds a fresh instance each time it opens.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_add_dongtai);

        tools = new AppTools(AddDongtaiActivity.this);
        mQueue = Volley.newRequestQueue(this);

        // These lists must exist before initView, because TagsAdapter and the grid click handler
        // keep references to them.
        saveTagsData = new ArrayList<>();
        saveImageItem = new ArrayList<>();
        aliyunOss = new AliyunOss(this);

        initView();

        // Runs after initView so the response appends into the tagsData list that tagsAdapter
        // already holds.
        loadData();
    }

    private void initView(){
        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        saveBtn = (TextView) findViewById(R.id.save);
        saveBtn.setOnClickListener(this);

        imglist = new ArrayList<>();
        // The add tile sits at position 0, which is why a click on position 0 opens the picker
        // instead of removing an image.
        Bitmap addbmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.add_img);
        imglist.add(addbmp);
        photoAdapter = new PhotoAdapter(getBaseContext(), imglist);

        photolist = (GridView)findViewById(R.id.photo_list);
        photolist.setAdapter(photoAdapter);

        photolist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
                Log.i("TAG", position+"");
                if(position == 0){
                    selectPhoto();
                }else{
                    // Removing imglist[position] and saveImageItem[position-1] keeps the two lists
                    // aligned; for example, tapping position 2 drops the second photo's bitmap and
                    // key 1. The upload already started for that key is not undone here.
                    imglist.remove(position);
                    saveImageItem.remove(position-1);
                    photoAdapter.notifyDataSetChanged();

                }
            }
        });

        selectAddress = (LinearLayout) findViewById(R.id.select_address);
        selectAddress.setOnClickListener(this);
        addressText = (TextView)findViewById(R.id.address);
        infoText = (EditText) findViewById(R.id.info);

        selectTags = (LinearLayout) findViewById(R.id.select_tags);
        selectTags.setOnClickListener(this);
        tagsText = (TextView)findViewById(R.id.tags);

        tagsData = new ArrayList<>();
        tagsAdapter = new TagsAdapter(this, tagsData, saveTagsData);

    }

    public void selectPhoto() {
        // imglist counts the add tile, so with no photos picked count is 6; after two picks the
        // size is 3 and count is 4, which caps the total at six photos.
        int count = 7-imglist.size();
        Album.image(this)
                .multipleChoice()
                .requestCode(1)
                .camera(true)
                .columnCount(3)
                .selectCount(count)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // For each picked file, the code takes a bitmap from tools.getimage,
                        // builds a key from a date folder plus the current millis plus the
                        // original extension, then stores and uploads it.
                        for (int i = 0; i < result.size(); i++) {
                            String filePath = result.get(i).getPath();
                            Bitmap bmp = tools.getimage(filePath);
                            // The extension is the text after the last dot; with no dot,
                            // lastIndexOf gives -1, so the whole path is used.
                            String ext = filePath.substring(filePath.lastIndexOf(".")+1);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            String fileFullName = "Data/dongtai/"+sdf.format(new Date())+"/"+ System.currentTimeMillis()+"."+ext;
                            imglist.add(bmp);
                            saveImageItem.add(fileFullName);
                            aliyunOss.upFileForumBitMap(fileFullName, bmp);
                        }
                        // The grid is refreshed once, after every picked file has been appended.
                        photoAdapter.notifyDataSetChanged();
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                    }
                })
                .start();
    }

    private void loadData(){
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                "http://api.backend.example/api/get_tags",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a JSON array of objects that each carry "name"; a parse
                            // error is only logged and keeps whatever names were added before it.
                            JSONArray array = new JSONArray(response);
                            for(int i = 0; i < array.length(); i++){
                                JSONObject obj = array.getJSONObject(i);
                                tagsData.add(obj.getString("name"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the tag list stays empty, so the popup shows no tags to
                        // choose.
                        Toast.makeText(getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        mQueue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Tells the caller that nothing was published.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.save:
                // Counts the characters in the text field; fewer than five blocks publishing.
                if(infoText.getText().length()<5){
                    Toast.makeText(getBaseContext(), "动态内容不少于5个字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // tagsText is only filled by the popup's OK button, so tags picked but never
                // confirmed do not count.
                if(tagsText.getText().toString().isEmpty()){
                    Toast.makeText(getBaseContext(), "请选择标签", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(saveImageItem.size()>0){
                    String photostr = "";
                    // Every key gets a comma in front of it, so keys a and b give ",a,b", with a
                    // leading comma.
                    for(int i = 0; i < saveImageItem.size(); i++){
                        photostr = photostr + "," + saveImageItem.get(i);
                    }
                    photo = photostr;
                    // Both branches publish; the only difference is whether photo is refreshed
                    // first.
                    publish();
                }else{
                    publish();
                }

                
                break;
            case R.id.select_address:
                // The chosen address comes back through onActivityResult under
                // REQUESTCODE_ADDRESS.
                startActivityForResult(new Intent(this, SelectAddressActivity.class), REQUESTCODE_ADDRESS);
                break;
            case R.id.select_tags:
                showTagsWindow(v);
                break;
        }

    }

    protected void initTagsWindow() {
        // The popup is sized to the full screen in pixels.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        // 获取标签选择布局show_tags.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.show_tags, null);
        Button selectOk = (Button)popupWindow_view.findViewById(R.id.select_ok);
        selectOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the popup is showing: it dismisses and clears the popup, then
                // joins the selected tags with commas and no leading comma, so ["a","b"] becomes
                // "a,b".
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;

                    String tagstr = "";
                    for(int i = 0; i < saveTagsData.size(); i++){
                        if(tagstr.isEmpty()){
                            tagstr = saveTagsData.get(i);
                        }else{
                            tagstr = tagstr + "," + saveTagsData.get(i);
                        }
                    }
                    tagsText.setText(tagstr);
                }
            }
        });

        GridView gridView = (GridView) popupWindow_view.findViewById(R.id.tags_list);

        gridView.setAdapter(tagsAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tagTV = (TextView) view.findViewById(R.id.tag);
                // Selection is tracked by the tag's displayed text; -1 means the tag is not yet
                // selected.
                int inArray = saveTagsData.indexOf(tagTV.getText().toString());
                if(inArray == -1){
                    // A size above 2 means three tags are already chosen, so a fourth is refused.
                    if(saveTagsData.size() > 2){
                        Toast.makeText(getBaseContext(), "最多选择三个标签", Toast.LENGTH_SHORT).show();
                    }else{
                        saveTagsData.add(tagTV.getText().toString());
                        // Selected tags get white text on headerBgHighlight; deselecting restores
                        // grey text on lineBg.
                        tagTV.setTextColor(Color.rgb(255,255,255));
                        tagTV.setBackgroundResource(R.color.headerBgHighlight);
                    }
                }else{
                    saveTagsData.remove(tagTV.getText().toString());
                    tagTV.setTextColor(Color.rgb(204,204,204));
                    tagTV.setBackgroundResource(R.color.lineBg);
                }
            }
        });

        // 创建PopupWindow实例，宽度和高度为屏幕尺寸
        popupWindow = new PopupWindow(popupWindow_view, width , height);
        // Focusable and outside-touchable settings let a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A touch that reaches the popup's root view closes and clears the popup without updating
        // tagsText. Returning false lets the event keep propagating.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    //The location of the pop-up window
    protected void showTagsWindow(View v) {
        // Works as a toggle: a showing popup is dismissed, otherwise a new one is built so its
        // grid is re-inflated from tagsAdapter.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        } else {
            initTagsWindow();
            // The anchor is a newly inflated copy of the activity layout, with zero offsets.
            View rootview = View.inflate(AddDongtaiActivity.this, R.layout.activity_add_dongtai, null);
            popupWindow.showAsDropDown(rootview, 0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses and clears the popup so it is not left showing while the activity is paused.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        Log.i("TAG","隐藏了");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Process depending on the result code
        switch (resultCode) {
            // Any canceled result returns early, so data is only read from RESULT_OK or other
            // non-cancel results.
            case RESULT_CANCELED:
                return;
        }
        // Process depending on the request code
        switch (requestCode) {
            case REQUESTCODE_ADDRESS:
                Log.i("TAG","选择地址回调");
                // Reads the "address" extra and shows it; that text is what publish later sends.
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra("address");
                    addressText.setText(address);
                }
                break;
        }
    }

    /**
     * Request code for the address screen; the photo picker uses 1 through Album.
     */
    private static final int REQUESTCODE_ADDRESS = 2;

    private void publish(){
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.backend.example/dongtai/add",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status of 1 means success and carries the new post's "id"; any
                            // other status shows the server's "msg".
                            if(jsonObject.getInt("status") == 1){
                                final String id = jsonObject.getString("id");
                                AlertDialog.Builder builder  = new AlertDialog.Builder(AddDongtaiActivity.this);
                                builder.setTitle("发布成功！" ) ;
                                builder.setMessage("为了更好的展示信息，您可以选择置顶该条信息" ) ;
                                // Both buttons set RESULT_OK before finishing; this one also opens
                                // TopActivity with the new post id.
                                builder.setNegativeButton("我要置顶", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                        Intent intent = new Intent(AddDongtaiActivity.this, TopActivity.class);
                                        intent.putExtra("id", id);
                                        startActivity(intent);
                                    }
                                });
                                builder.setPositiveButton("不了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });


                                builder.show();
                            }else{
                                Toast.makeText(AddDongtaiActivity.this.getBaseContext(), jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AddDongtaiActivity.this.getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                map.put("info", infoText.getText().toString());
                map.put("lat", tools.getSharedVal("lat"));
                map.put("log",  tools.getSharedVal("lng"));
                map.put("city", tools.getSharedVal("city"));
                map.put("photo", photo);
                map.put("address",addressText.getText().toString());
                map.put("tags", tagsText.getText().toString());
                return map;

            }
        };
        mQueue.add(stringRequest);
    }
}
