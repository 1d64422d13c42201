/*
 * Displays a web page in a WebView. The address comes from the "url" extra and is loaded as given;
 * no WebView settings are changed here, so defaults such as disabled JavaScript apply.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_web);
        initHeader("网页");
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
