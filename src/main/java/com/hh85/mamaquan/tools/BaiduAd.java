/*
 * Builds Baidu AdView banners from a stored Context and attaches them to a caller's WebView,
 * RelativeLayout, LinearLayout, or ListView header or footer. Each call makes a fresh AdView with
 * the same place id, so two calls on one container add two banners.
 */
package com.hh85.mamaquan.tools;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;

public class BaiduAd {

    private Context context;

    public BaiduAd(Context context) {
        this.context = context;
    }

    public void bannerAdToWebView(WebView view){
        AdView adView = new AdView(context,"YOUR_BAIDU_AD_PLACE_ID");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom rule pins the banner to the bottom edge only inside a RelativeLayout parent;
        // other parents ignore relative rules and use just the width and height.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        view.addView(adView,lp);
    }

    public void bannerAd(RelativeLayout view){
        AdView adView = new AdView(context,"YOUR_BAIDU_AD_PLACE_ID");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        view.addView(adView,lp);
    }

    public void bannerAd(LinearLayout view){
        AdView adView = new AdView(context,"YOUR_BAIDU_AD_PLACE_ID");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A LinearLayout converts these RelativeLayout params, keeping width, height and margins,
        // so the full-width banner is appended after the existing children.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        view.addView(adView,lp);
    }

    public void bannerAd(ListView listView,String place){
        AdView adView = new AdView(context,"YOUR_BAIDU_AD_PLACE_ID");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Only the exact string "header" picks a header; null or any other value, such as
        // "footer", adds the banner as a footer.
        if ("header".equals(place)){
            listView.addHeaderView(adView);
        }else {
            listView.addFooterView(adView);
        }

    }

}
