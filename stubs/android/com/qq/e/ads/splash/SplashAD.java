// Stand-in for the Tencent ad SDK's splash: loads no ad and reports none.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        listener.onNoAD(0);
    }
}
