/*
 * Shows a grid of entry tiles that each open another screen, with the fragment itself acting as
 * the click listener and dispatching on the clicked view's id. Six tiles open their activity
 * directly. The chat room and group tiles first check login through AppTools and show a toast if
 * the user is not logged in. The view and its listeners are set up once and reused when the view
 * is created again.
 */
package com.hh85.mamaquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.ArticleActivity;
import com.hh85.mamaquan.activity.BusinessActivity;
import com.hh85.mamaquan.activity.NearActivity;
import com.hh85.mamaquan.activity.NewsActivity;
import com.hh85.mamaquan.activity.PcActivity;
import com.hh85.mamaquan.activity.QunActivity;
import com.hh85.mamaquan.activity.ShopActivity;
import com.hh85.mamaquan.tools.AppTools;

import io.rong.imkit.RongIM;

public class FindFragment extends Fragment implements View.OnClickListener {

    private View view;
    private AppTools tools;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Rebuilt on every onCreateView even when the view is reused, so onClick uses the tools
        // made for the current activity.
        tools = new AppTools(getActivity());

        // Only the first call inflates and wires the eight tiles; a kept view already has this
        // fragment as the listener for each of them.
        if (view == null) {
            view = inflater.inflate(R.layout.find_fragment, container, false);
            LinearLayout taobao = (LinearLayout) view.findViewById(R.id.taobao);
            taobao.setOnClickListener(this);

            LinearLayout tool = (LinearLayout) view.findViewById(R.id.tool);
            tool.setOnClickListener(this);

            LinearLayout news = (LinearLayout) view.findViewById(R.id.news);
            news.setOnClickListener(this);

            LinearLayout zhishi = (LinearLayout) view.findViewById(R.id.zhishi);
            zhishi.setOnClickListener(this);

            LinearLayout xiudiannao = (LinearLayout) view.findViewById(R.id.xiudiannao);
            xiudiannao.setOnClickListener(this);

            LinearLayout shop = (LinearLayout) view.findViewById(R.id.shop);
            shop.setOnClickListener(this);

            LinearLayout talk = (LinearLayout) view.findViewById(R.id.talk);
            talk.setOnClickListener(this);

            LinearLayout qun = (LinearLayout) view.findViewById(R.id.qun);
            qun.setOnClickListener(this);
        }


        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case starts the activity for its tile; the ids match the tiles wired in
        // onCreateView, and any other id does nothing.
        switch (view.getId()){
            case R.id.taobao:
                intent = new Intent(getActivity(), ShopActivity.class);
                startActivity(intent);
                break;
            // The "tool" tile opens NearActivity, "taobao" opens ShopActivity and "shop" opens
            // BusinessActivity, so ids and target screens do not share names.
            case R.id.tool:
                intent = new Intent(getActivity(), NearActivity.class);
                startActivity(intent);
                break;
            case R.id.news:
                intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
            case R.id.zhishi:
                intent = new Intent(getActivity(), ArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.xiudiannao:
                intent = new Intent(getActivity(), PcActivity.class);
                startActivity(intent);
                break;
            case R.id.shop:
                intent = new Intent(getActivity(), BusinessActivity.class);
                startActivity(intent);
                break;
            case R.id.talk:
                if (tools.checkLogin()){
                    // Opens the chat room with id "1" through the chat library instead of through
                    // an Intent, behind the same login check.
                    RongIM.getInstance().startChatRoomChat(getActivity(),"1",true);
                }else {
                    Toast.makeText(getActivity(), "登录才可以进入聊天", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.qun:
                // Same login gate and same toast text as the chat room, checked before the group
                // list opens.
                if (tools.checkLogin()){
                    intent = new Intent(getActivity(), QunActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(), "登录才可以进入聊天", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
