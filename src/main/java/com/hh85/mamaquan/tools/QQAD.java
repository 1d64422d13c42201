/*
 * Places views from the com.qq.e ad SDK into containers, using a stored Activity. bannerAd builds,
 * loads and adds a banner in one call; kaipin builds a splash ad inside a given LinearLayout.
 * Neither method keeps a reference to the ad it creates.
 */
package com.hh85.mamaquan.tools;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class QQAD {


    private Activity context;

    public QQAD(Activity context) {
        this.context = context;


    }

    /**
     * 腾讯广告Banner条幅视图
     * @param view 广告填充容器
     */
    public void bannerAd(RelativeLayout view){

        BannerView banner = new BannerView(context, ADSize.BANNER, "YOUR_QQ_APP_ID", "YOUR_QQ_POS_ID");

        // 设置广告轮播时间，单位为秒
        banner.setRefresh(30);

        // Every callback is empty, so a failed load, a click or a close leads to no action in this
        // class.
        banner.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(int i) {

            }

            @Override
            public void onADReceiv() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });

        /* 发起广告请求，收到广告数据后会展示数据    */
        banner.loadAD();

        // The banner is added with the container's default layout params, wrapping content at the
        // top left; each call adds another banner.
        view.addView(banner);
    }

    protected void kaipin(LinearLayout view){
        // The SplashAD lives only in this local variable and its listener methods are empty, so
        // nothing here reacts to its events or dismissal.
        SplashAD splashAD = new SplashAD(this.context, view, "", "", new SplashADListener() {
            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADDismissed() {

            }

            @Override
            public void onNoAD(int i) {

            }

        });

    }

}
