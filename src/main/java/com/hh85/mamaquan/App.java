/*
 * Initializes process-wide services when the app starts. The shared ImageLoader, which every
 * displayImage call in the screens uses, gets its default configuration, and the WeChat api is
 * created, registered with the app id and kept in the static field.
 */
package com.hh85.mamaquan;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * The WeChat api that the share buttons send their requests through.
     */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }
}
