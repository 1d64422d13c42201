/*
 * Collects a service provider's application and submits it in two network steps: up to six shop
 * photos, a category, an address, a title, a contact name, a phone number and a description. On
 * start it reads location values from shared storage, wires the header and form views, and
 * requests the category list so the picker can be shown. Photos come from the gallery or the
 * camera through permission checks and onActivityResult. Each photo is kept both as a bitmap for
 * the grid and as a saved file path. Submitting validates the form, then uploads the saved files
 * in one multipart request. Only when that upload succeeds does it post the form, together with
 * the photo value the server returned.
 */
package com.hh85.mamaquan.activity.service;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.SelectAddressActivity;
import com.hh85.mamaquan.adapter.PhotoAdapter;
import com.hh85.mamaquan.tools.ActionSheet;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.tools.MultipartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuzhuActivity extends BaseActivity {

    /**
     * Request codes are shared by startActivityForResult and the permission callbacks, so a
     * granted permission resumes the same action it was requested for.
     */
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUEST_ADDRESS = 2;
    private LinearLayout selectAddress;
    private TextView cateText;
    private LinearLayout selectCate;
    private RequestQueue mQueue;
    /**
     * Holds the file name the camera writes to. selectCamera sets a fresh name right before
     * launching, and the REQUESTCODE_TAKE branch of onActivityResult reads it back, so it must not
     * change in between.
     */
    private String photoName = System.currentTimeMillis()+".jpg";
    /**
     * Display list for the grid: index 0 is always the add-photo icon, and each later index i
     * holds the bitmap of the file at saveImageItem index i-1.
     */
    private ArrayList<Object> imglist;
    private PhotoAdapter photoAdapter;
    private GridView photolist;
    private AppTools mTools;
    private TextView addressText;
    private String address;
    private String lat;
    private String lng;
    /**
     * Paths of the saved image files to upload, kept in the same order as imglist minus its
     * leading icon.
     */
    private ArrayList<String> saveImageItem;
    private String city;
    private String district;
    /**
     * Parallel arrays filled by loadData: the name at index i belongs to the id at the same index
     * in cateId. Both stay null until a category response has been parsed.
     */
    private String[] cateData;
    private String[] cateId;
    /**
     * Starts empty so the submit check can tell that no category has been chosen yet.
     */
    private String cid;
    private EditText nameText;
    private EditText phoneText;
    private EditText titleText;
    private EditText infoText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_ruzhu);

        mTools = new AppTools(this);
        mQueue = Volley.newRequestQueue(this);
        saveImageItem = new ArrayList<String>();
        cid = "";
        // These values are read once here and become the lat, lng, city and district sent with the
        // form; picking an address later only changes the address text.
        lat = mTools.getSharedVal("lat");
        lng = mTools.getSharedVal("lng");
        address = mTools.getSharedVal("address");
        city = mTools.getSharedVal("city");
        district = mTools.getSharedVal("district");

        initHeader();
        initView();
        loadData();
    }

    /**
     * Posts for the category list and, on a parsable response, replaces both arrays with the
     * entries of the "cate" array. A JSON error is only printed, so the arrays keep their previous
     * value, which may be null.
     */
    private void loadData() {
        StringRequest request = new StringRequest(Request.Method.POST,"http://api.service.example/service/getcate", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    JSONArray info = result.getJSONArray("cate");
                    // Both arrays are sized from the same length and filled in the same loop,
                    // which keeps names and ids aligned by index.
                    cateData = new String[info.length()];
                    cateId = new String[info.length()];
                    for(int i=0;i<info.length();i++){
                        JSONObject cinfo = info.getJSONObject(i);
                        cateData[i]=cinfo.getString("name");
                        cateId[i]=cinfo.getString("id");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(request);

    }

    private void initView() {
        imglist = new ArrayList<Object>();
        nameText = (EditText) findViewById(R.id.id_name);
        phoneText = (EditText) findViewById(R.id.id_phone);
        titleText = (EditText) findViewById(R.id.id_title);
        infoText = (EditText) findViewById(R.id.id_info);

        // The add icon is inserted first so it sits at grid position 0, which the click handler
        // treats as the add button.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.add_img);
        imglist.add(icon);
        photoAdapter = new PhotoAdapter(getBaseContext(),imglist);
        photolist = (GridView) findViewById(R.id.photo_list);
        photolist.setAdapter(photoAdapter);
        photolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Position 0 adds a photo. The limit counts the icon, so a size below 7 allows up
                // to six photos; with six photos the size is 7 and the toast is shown instead.
                if(position==0){
                    if(imglist.size()<7)
                        selectPhoto();
                    else
                        Toast.makeText(RuzhuActivity.this, "图片数6张已满", Toast.LENGTH_SHORT).show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(RuzhuActivity.this);
                    builder.setMessage("要删除图片吗？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Removes from both lists with a one-step offset. For example, tapping
                            // position 2 removes imglist[2] and saveImageItem[1], which keeps the
                            // two lists in step.
                            imglist.remove(position);
                            saveImageItem.remove(position-1);
                            photoAdapter.notifyDataSetChanged();
                        }
                    });
                    // The cancel button has no listener, so it only closes the dialog.
                    builder.setPositiveButton("取消", null);
                    builder.show();
                }
            }
        });
        selectAddress = (LinearLayout) findViewById(R.id.select_address);
        selectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SelectAddressActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS);

            }
        });
        addressText = (TextView) findViewById(R.id.address);
        selectCate = (LinearLayout) findViewById(R.id.select_cate);
        selectCate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If categories have not arrived yet, this only starts another request and
                // returns. The user has to tap again once the response has filled the arrays.
                if (cateData == null) {
                    loadData();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(RuzhuActivity.this);
                builder.setTitle("请选择分类");
                Log.i("TAG", "分类"+cateData.toString());
                // Item 0 appears checked, but cid is set only when an item is actually clicked.
                // Closing the dialog without a click leaves cid unchanged.
                builder.setSingleChoiceItems(cateData,0 , new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cateText.setText(cateData[which]);
                        cid = cateId[which];
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // cateText is looked up after the listener is attached. This works because the listener
        // only reads it when a category is clicked, after initView has returned.
        cateText = (TextView) findViewById(R.id.cate);
    }

    private void initHeader() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("服务入驻申请");

        TextView right = (TextView) findViewById(R.id.right);
        right.setText("提交");
        // Rules are checked in order and only the first failure is reported: at least one photo, a
        // category, an address, a title of two or more characters, a contact name, a phone of at
        // least eight characters and a description of at least five. Only when all pass does the
        // upload start; the form itself is posted from the upload's callback.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(saveImageItem.size()==0){
                    Toast.makeText(getBaseContext(), "请上传店铺图片", Toast.LENGTH_SHORT).show();
                }else if(cid.isEmpty()){
                    Toast.makeText(getBaseContext(), "请选择店铺分类", Toast.LENGTH_SHORT).show();
                }else if(addressText.getText().equals("请选择")||addressText.getText().toString().isEmpty()){
                    Toast.makeText(getBaseContext(), "请选择店铺地址", Toast.LENGTH_SHORT).show();
                }else if(titleText.getText().toString().length()<2){
                    Toast.makeText(getBaseContext(), "请输入店铺名称", Toast.LENGTH_SHORT).show();
                }else if(nameText.getText().toString().length()<1){
                    Toast.makeText(getBaseContext(), "请输入联系人", Toast.LENGTH_SHORT).show();
                }else if(phoneText.getText().toString().length()<8){
                    Toast.makeText(getBaseContext(), "请输入联系电话", Toast.LENGTH_SHORT).show();
                }else if(infoText.getText().length()<5){
                    Toast.makeText(getBaseContext(), "请输入店铺介绍", Toast.LENGTH_SHORT).show();
                }else{
                    uploadPhoto();
                }
            }
        });
    }
    /**
     * Posts the form with the user's uid and auth from shared storage and the photo value returned
     * by the upload. A status of 1 shows a dialog whose button closes the activity; any other
     * status shows the server's msg text.
     */
    private void publish(final String photo){
        StringRequest request = new StringRequest(Request.Method.POST,"https://api.service.example/service/add", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject object = new JSONObject(response);
                    if(object.getInt("status")==1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(RuzhuActivity.this);
                        builder.setMessage("入驻申请已收到，请耐心等待审核！");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        builder.show();
                    }else {
                        Toast.makeText(getBaseContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uid", mTools.getSharedVal("uid"));
                map.put("auth", mTools.getSharedVal("auth"));
                map.put("cid", cid);
                map.put("name", nameText.getText().toString());
                map.put("phone", phoneText.getText().toString());
                map.put("photo", photo);
                map.put("title", titleText.getText().toString());
                map.put("info", infoText.getText().toString());
                map.put("city",city);
                map.put("district",district);
                map.put("address", addressText.getText().toString());
                map.put("lat", lat);
                map.put("lng", lng);
                return map;
            }
        };
        mQueue.add(request);
    }
    public  void selectPhoto(){
        // Applies the action-sheet style to the activity theme before the sheet is built.
        this.setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(getBaseContext(), getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("从相册选择", "拍照上传")
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the gallery and index 1 is the camera. Without the
                        // permission, the request code is passed to getPermissions and the action
                        // resumes in permissionSuccess.
                        if (index==0){
                            if (checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                selectAlbum();
                            } else {

                                getPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, REQUESTCODE_PICK);
                            }
                        }
                        if(index==1){
                            if (checkPermissions(Manifest.permission.CAMERA)) {
                                selectCamera();
                            } else {

                                getPermissions(Manifest.permission.CAMERA, REQUESTCODE_TAKE);
                            }
                        }
                    }
                }).show();
    }

    private void selectAlbum() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_PICK);
        pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, REQUESTCODE_PICK);
    }

    private void selectCamera() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new timestamp name for each shot keeps an earlier capture from being overwritten.
        photoName = System.currentTimeMillis()+".jpg";
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName)));
        startActivityForResult(takeIntent, REQUESTCODE_TAKE);
    }

    @Override
    protected void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);

        if (requestCode == REQUESTCODE_TAKE) {
            selectCamera();
        }
        if (requestCode == REQUESTCODE_PICK) {
            selectAlbum();
        }
    }

    @Override
    protected void permissionError(int requestCode) {
        super.permissionError(requestCode);
        if (requestCode == REQUESTCODE_TAKE) {
            mTools.tipDialog(getBaseContext(), "提示", "摄像头权限被禁止会导致软件无法正常工作 请在手机权限开启");
        }
        if (requestCode == REQUESTCODE_PICK) {
            mTools.tipDialog(getBaseContext(), "提示", "读取相册权限被禁止会导致软件无法正常工作 请在手机权限开启");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result returns for every request code, so none of the branches below run for
        // it.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUESTCODE_PICK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // The picked content URI is resolved to a file path through the MediaStore DATA
            // column, and getimage turns that path into the bitmap.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            cursor.moveToFirst();

            // The picked image is saved as a new timestamped file under external storage, and that
            // copy, not the original, is what gets uploaded.
            String s = Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+".png";

            Bitmap photo = mTools.getimage(cursor.getString(columnIndex));
            cursor.close();
            // If saving fails, the method returns before adding anything, so imglist and
            // saveImageItem never get out of step.
            try {
                mTools.saveFile(photo,s);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            imglist.add(photo);
            saveImageItem.add(s);
            photoAdapter.notifyDataSetChanged();
        }
        if (requestCode == REQUESTCODE_TAKE) {

            // The camera wrote to photoName in external storage. The loaded bitmap is saved back
            // over the same path, and that path is what gets uploaded.
            String s = Environment.getExternalStorageDirectory()+"/"+photoName;
            Bitmap photo = mTools.getimage(s);
            try {
                mTools.saveFile(photo,s);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            imglist.add(photo);
            saveImageItem.add(s);
            photoAdapter.notifyDataSetChanged();
        }
        // Only the address text is updated from the picker result; lat and lng keep the values
        // read in onCreate.
        if(requestCode==REQUEST_ADDRESS && resultCode==RESULT_OK){
            String result = data.getStringExtra("address");
            addressText.setText(result);
        }
    }
    /**
     * Passes f_file[], the list of saved files and a map holding uid, auth and type to
     * MultipartRequest, and shows a progress dialog that both callbacks hide. On status 1 the
     * server's result string is handed to publish; otherwise its msg is shown.
     */
    private void uploadPhoto(){
        mTools.showProgress("提示","图片上传中");
        Map<String,String> headerMap = new HashMap<String, String>();
        headerMap.put("uid", mTools.getSharedVal("uid"));
        headerMap.put("auth", mTools.getSharedVal("auth"));
        headerMap.put("type","photo");
        List<File> phototmp = new ArrayList<File>();
        // Paths are turned into File objects in list order, so the upload order matches the order
        // shown in the grid.
        for(int i=0;i<saveImageItem.size();i++){
            String path = saveImageItem.get(i);
            File f = new File(path);
            phototmp.add(f);
        }

        MultipartRequest multipartRequest = new MultipartRequest("https://api.service.example/api/upphotos", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mTools.hideProgress();
                try {
                    final JSONObject object = new JSONObject(s);

                    if (object.getInt("status")==1){
                        String photo = object.getString("result");
                        publish(photo);
                    }else{
                        String msg = object.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mTools.hideProgress();
                Toast.makeText(getBaseContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        },"f_file[]",phototmp,headerMap );
        mQueue.add(multipartRequest);
    }
}
