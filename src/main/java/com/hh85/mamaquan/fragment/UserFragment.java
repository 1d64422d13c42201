/*
 * Shows the signed-in user's profile header and a menu of account entries. onCreateView creates
 * the AppTools helper and a Volley queue, wires the click listeners, and calls loadDatas when
 * logged in. That request fills the header views and stores userinfo and renzheng, which later
 * clicks read. onClick routes each entry; every entry except wei_dongtai first checks login and
 * otherwise opens RegActivity for REQUEST_LOGIN_CODE. onActivityResult reloads the profile when
 * login, profile editing or verification returns RESULT_OK. The queue is stopped in onDestroyView,
 * and network callbacks return early once getActivity() is null.
 */
package com.hh85.mamaquan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.EditUserActivity;
import com.hh85.mamaquan.activity.GgActivity;
import com.hh85.mamaquan.activity.service.RuzhuActivity;
import com.hh85.mamaquan.activity.MyBusinessActivity;
import com.hh85.mamaquan.activity.MyOrderActivity;
import com.hh85.mamaquan.activity.PayActivity;
import com.hh85.mamaquan.activity.RegActivity;
import com.hh85.mamaquan.activity.RenwuActivity;
import com.hh85.mamaquan.activity.RenzhengActivity;
import com.hh85.mamaquan.activity.ViewRenzhengActivity;
import com.hh85.mamaquan.activity.expert.MyAskActivity;
import com.hh85.mamaquan.activity.forum.MyForumActivity;
import com.hh85.mamaquan.activity.qun.MyGroupActivity;
import com.hh85.mamaquan.activity.user.VipActivity;
import com.hh85.mamaquan.activity.weishang.MyWeiActivity;
import com.hh85.mamaquan.tools.AppTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RequestQueue mQueue;
    /**
     * The ver view shows the app version; it is looked up and set in initView, not bound with the
     * others.
     */
    private TextView nickname,userid,ver,price,jifen;
    private CircleImageView avatar;
    private AppTools tools;
    private LinearLayout myorder;
    private LinearLayout pay;
    private LinearLayout myAsk;
    private LinearLayout myRenwu;
    private LinearLayout myQun;
    private LinearLayout myBusiness;
    private LinearLayout myDongtai;
    private LinearLayout weiDongtai;
    private LinearLayout userVip;
    private LinearLayout rezheng;
    private LinearLayout addGG;
    private LinearLayout edituser;


    /**
     * The three request codes must stay distinct, since onActivityResult tells the returning
     * screen apart only by this number.
     */
    private static final int REQUEST_EDIT_USER_CODE = 0;
    private static final int REQUEST_LOGIN_CODE = 1;
    private static final int REQUEST_RENZHENG_CODE = 2;

    /**
     * Holds the last successful profile result. It stays null until loadDatas succeeds, and the
     * edit_user and renzheng clicks do nothing while it is null.
     */
    private JSONObject userinfo;
    /**
     * Never changed in this class, so every profile request sends page "1".
     */
    private int page = 1;
    /**
     * Verification flag from the profile. Its default "0" means my_business shows the verify-first
     * toast until a loaded profile reports "1".
     */
    private String renzheng = "0";

    /**
     * Builds the fragment with the given string stored under the "ARGS" argument key.
     */
    public static UserFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", args);
        UserFragment fragment = new UserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 加载数据
    private void loadDatas() {
        // POST request whose form fields come from getParams below, which is called when Volley
        // sends the request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.app-site.example/api/view_user_info", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                try {
                    final JSONObject object = new JSONObject(response);
                    // Status 1 means success. userinfo and renzheng are stored before the views
                    // are set, so a missing display key still leaves them updated while the
                    // remaining views keep their old text.
                    if (object.getInt("status") == 1) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        userinfo = jsonObject;
                        renzheng = jsonObject.getString("renzheng");
                        nickname.setText(jsonObject.getString("nickname"));
                        // For example, jingyan "120" and dengji "3" give "经验:120(LV3)".
                        userid.setText("经验:"+jsonObject.getString("jingyan")+"(LV"+jsonObject.getString("dengji")+")");
                        jifen.setText("积分:"+jsonObject.getString("jifen"));
                        price.setText("余额：¥" + jsonObject.getString("price"));
                        tools.loadImg(jsonObject.getString("thumb"), avatar);

                    } else {
                        // Any other status shows the server's "msg" and leaves the previous
                        // profile state as it was.
                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key only prints the stack trace; no message
                    // reaches the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The same detached-screen guard applies here, because a toast needs a live
                // activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络请求错误", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Values are read from stored preferences at send time. The "log" field carries
                // the stored "lng" value.
                map.put("uid", tools.getSharedVal("uid"));
                map.put("lat", tools.getSharedVal("lat"));
                map.put("log", tools.getSharedVal("lng"));
                map.put("page", page + "");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.user_fragment, container, false);
        // AppTools is created before initView and loadDatas because both use it for login checks,
        // stored values and image loading.
        tools = new AppTools(getActivity());
        edituser = (LinearLayout) view.findViewById(R.id.edit_user);
        edituser.setOnClickListener(this);
        // Each new view gets its own queue, and onDestroyView stops it.
        mQueue = Volley.newRequestQueue(getActivity());
        initView();

        // When logged out, the header keeps its layout defaults and userinfo stays null until a
        // login result triggers loadDatas.
        if (tools.checkLogin()) {
            loadDatas();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers, so requests still pending are not processed
        // after the view is gone.
        mQueue.stop();
    }

    private void initView() {
        avatar = (CircleImageView) view.findViewById(R.id.profile_image);
        nickname = (TextView) view.findViewById(R.id.nickname);
        jifen = (TextView)view.findViewById(R.id.jifen);
        price = (TextView)view.findViewById(R.id.price);
        userid = (TextView)view.findViewById(R.id.userid);
        myQun = (LinearLayout)view.findViewById(R.id.my_qun);
        myQun.setOnClickListener(this);
        myDongtai = (LinearLayout)view.findViewById(R.id.my_dongtai);
        myDongtai.setOnClickListener(this);
        weiDongtai = (LinearLayout)view.findViewById(R.id.wei_dongtai);
        weiDongtai.setOnClickListener(this);
        addGG = (LinearLayout) view.findViewById(R.id.add_gg);
        addGG.setOnClickListener(this);
        pay = (LinearLayout)view.findViewById(R.id.id_pay);
        pay.setOnClickListener(this);
        rezheng = (LinearLayout)view.findViewById(R.id.renzheng);
        rezheng.setOnClickListener(this);
        myBusiness = (LinearLayout) view.findViewById(R.id.my_business);
        myBusiness.setOnClickListener(this);
        myRenwu = (LinearLayout)view.findViewById(R.id.my_renwu);
        myRenwu.setOnClickListener(this);
        myorder = (LinearLayout) view.findViewById(R.id.my_order);
        myorder.setOnClickListener(this);
        myAsk = (LinearLayout)view.findViewById(R.id.my_ask);
        myAsk.setOnClickListener(this);
        userVip = (LinearLayout)view.findViewById(R.id.id_vip);
        // The VIP entry uses its own listener rather than the shared onClick switch, but follows
        // the same login-or-register pattern.
        userVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否登陆
                if (tools.checkLogin()) {
                    Intent intent = new Intent(getActivity(), VipActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), RegActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN_CODE);
                }
            }
        });
        try {
            // The version comes from the package manager. If the lookup throws, the ver field is
            // never assigned and the version text keeps its layout default.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ver = (TextView) view.findViewById(R.id.ver);
            ver.setText("v " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void showShare() {
    }

    @Override
    public void onClick(View view) {

        // Routes by view id. Entries that need an account open RegActivity for REQUEST_LOGIN_CODE
        // when logged out, and a successful login then reloads the profile.
        switch (view.getId()) {
            case R.id.my_dongtai:
                if (tools.checkLogin()){
                    startActivity(new Intent(getActivity(), MyForumActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.wei_dongtai:
                // The only entry that opens without a login check.
                startActivity(new Intent(getActivity(), MyWeiActivity.class));
                break;
            case R.id.edit_user:
                if (tools.checkLogin()) {
                    // The editor needs a loaded profile; until one has loaded, a tap does nothing.
                    if (userinfo == null) {
                        break;
                    }
                    // All six profile fields are read before the activity starts, so a missing key
                    // aborts the whole launch and only prints the stack trace.
                    try {
                        Intent intent = new Intent(getActivity(), EditUserActivity.class);
                        intent.putExtra("avatar",userinfo.getString("thumb"));
                        intent.putExtra("nickname",userinfo.getString("nickname"));
                        intent.putExtra("uid",userinfo.getString("uid"));
                        intent.putExtra("jifen",userinfo.getString("jifen"));
                        intent.putExtra("price",userinfo.getString("price"));
                        intent.putExtra("username",userinfo.getString("username"));
                        // Started for a result: RESULT_OK reloads the profile so the header shows
                        // the saved edits, and any other result only logs.
                        startActivityForResult(intent, REQUEST_EDIT_USER_CODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.add_gg:
                if (tools.checkLogin()){
                    startActivity(new Intent(getActivity(), GgActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.id_pay:
                if (tools.checkLogin()){
                    startActivity(new Intent(getActivity(), PayActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.my_order:
                if (tools.checkLogin()) {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                } else {

                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.my_ask:
                if (tools.checkLogin()) {
                    startActivity(new Intent(getActivity(), MyAskActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.my_renwu:
                if (tools.checkLogin()){
                    startActivity(new Intent(getActivity(), RenwuActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.my_qun:
                if (tools.checkLogin()){
                    startActivity(new Intent(getActivity(), MyGroupActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.renzheng:
                if (tools.checkLogin()) {
                    // A verified account opens a read-only view. Otherwise the verification form
                    // opens for a result, and RESULT_OK reloads the profile so renzheng is
                    // refreshed. Both need a loaded profile; until one has loaded, a tap does nothing.
                    if (userinfo == null) {
                        break;
                    }
                    // renzheng reflects the last loaded profile, so a verification done elsewhere
                    // only shows here after the next reload.
                    if (renzheng.equals("1")) {
                        try {
                            Intent intent = new Intent(getActivity(), ViewRenzhengActivity.class);
                            intent.putExtra("username",userinfo.getString("username"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else{
                        try {
                            Intent intent = new Intent(getActivity(), RenzhengActivity.class);
                            intent.putExtra("username",userinfo.getString("username"));
                            startActivityForResult(intent, REQUEST_RENZHENG_CODE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            case R.id.my_business:
                if (tools.checkLogin()) {
                    // Opening the business area needs both a login and a verified account, and the
                    // server then decides which screen opens.
                    if ((renzheng.equals("1"))) {
                        checkBusiness();
                    }else {
                        Toast.makeText(getActivity(), "请先认证账户", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivityForResult(new Intent(getActivity(), RegActivity.class), REQUEST_LOGIN_CODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 opens the existing business page and status 2 opens RuzhuActivity. Any other
     * status shows the server's "msg".
     */
    protected void checkBusiness() {
        // POST request that identifies the user by the stored "uid" and "auth" values, sent
        // through the same queue as the profile request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.app-site.example/api/check_business", new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                    // A missing status key throws a JSONException, which is caught below, so
                    // nothing opens.
                    int status = object.getInt("status");

                    if (status == 1) {

                        Intent intent = new Intent(getActivity(), MyBusinessActivity.class);
                        startActivity(intent);

                    } else if (status == 2){
                        // 是否有商户
                        Intent intent = new Intent(getActivity(), RuzhuActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                // On any network or server error, only a toast is shown and no screen opens.
                Toast.makeText(getActivity(), "网络请求错误！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", tools.getSharedVal("uid"));
                map.put("auth", tools.getSharedVal("auth"));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks are independent, and each code matches only the screen that was started
        // with it. A cancelled login or verification does nothing, while a cancelled edit only
        // writes a log line.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_USER_CODE){
            if (resultCode == Activity.RESULT_OK) {
                loadDatas();
            }else{
                Log.i("TAG","取消保存");
            }
        }
        if (requestCode == REQUEST_LOGIN_CODE) {
            if (resultCode == Activity.RESULT_OK){
                Log.i("TAG","登录成功回调");
                loadDatas();
            }
        }
        if (requestCode == REQUEST_RENZHENG_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                loadDatas();
            }
        }
    }
}
