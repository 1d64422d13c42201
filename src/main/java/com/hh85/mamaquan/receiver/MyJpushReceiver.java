/*
 * Turns a tapped JPush notification into a screen: the JSON extra is parsed, the notification is
 * cleared, and the "types" field picks which activity opens with the "id" field. Other broadcast
 * actions have no effect. A JSON error stops handling and is only printed, so a payload that fails
 * to parse or lacks "types" opens nothing.
 */
package com.hh85.mamaquan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hh85.mamaquan.StartActivity;
import com.hh85.mamaquan.activity.ViewArticleActivity;
import com.hh85.mamaquan.activity.ViewDongtaiActivity;
import com.hh85.mamaquan.activity.ViewNewsActivity;
import com.hh85.mamaquan.activity.WebActivity;
import com.hh85.mamaquan.activity.forum.ViewForumActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Only the notification-opened action is handled; received messages and other JPush
        // actions fall through untouched.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Log.i("TAG", bundle.getString(JPushInterface.EXTRA_EXTRA));
            try {
                String jsonExt = bundle.getString(JPushInterface.EXTRA_EXTRA);
                JSONObject json = new JSONObject(jsonExt);
                // Clearing happens only after the JSON has parsed; getInt yields 0 when the
                // notification id extra is absent.
                JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                // A missing "types" field throws JSONException here, before any activity starts.
                // The default label sits first, but Java still tries every case; it runs only for
                // unmatched values such as "other", which open StartActivity.
                switch (json.getString("types")) {
                    default:
                        Intent startMain = new Intent(context, StartActivity.class);
                        // Starting an activity from a non-Activity context, as a receiver gets,
                        // requires FLAG_ACTIVITY_NEW_TASK; every branch sets it.
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startMain);
                        break;
                    case "article":
                        Intent viewArticle = new Intent(context, ViewArticleActivity.class);
                        // Each detail branch passes the payload's "id" string plus a "jpush" extra
                        // whose value is "jpush".
                        viewArticle.putExtra("id", json.getString("id"));
                        viewArticle.putExtra("jpush", "jpush");
                        viewArticle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewArticle);
                        break;
                    case "forum":
                        Intent viewForum = new Intent(context, ViewForumActivity.class);
                        viewForum.putExtra("id", json.getString("id"));
                        viewForum.putExtra("jpush", "jpush");
                        viewForum.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewForum);
                        break;
                    case "dongtai":
                        Intent viewDongtai = new Intent(context, ViewDongtaiActivity.class);
                        viewDongtai.putExtra("id", json.getString("id"));
                        viewDongtai.putExtra("jpush", "jpush");
                        viewDongtai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewDongtai);
                        break;
                    case "news":
                        Intent viewNews = new Intent(context, ViewNewsActivity.class);
                        viewNews.putExtra("id", json.getString("id"));
                        viewNews.putExtra("jpush", "jpush");
                        viewNews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewNews);
                        break;
                    case "url":
                        Intent viewUrl = new Intent(context, WebActivity.class);
                        // For "url" the payload's "id" field holds the address and is handed over
                        // under the "url" key.
                        viewUrl.putExtra("url", json.getString("id"));
                        viewUrl.putExtra("jpush", "jpush");
                        viewUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewUrl);
                        break;
                }
                // This runs after the activity has started, so a payload like {"types":"other"}
                // with no "id" opens StartActivity and then throws here, which the catch only
                // prints.
                Log.i("TAG", "id:" + json.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
