/*
 * Shows one image from the "img" extra. When "type" is "Remote", the string goes to Universal
 * Image Loader as a URL; otherwise it is parsed as a local Uri and set on the view directly.
 */
package com.hh85.mamaquan.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hh85.mamaquan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewImageActivity extends AppCompatActivity {

    private String type = null;
    private String img = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_view_image);
        ImageView photo = (ImageView) findViewById(R.id.photo);
        type = getIntent().getStringExtra("type");
        img = getIntent().getStringExtra("img");
        // Calling equals on the literal keeps a missing "type" extra from throwing; null goes to
        // the local branch.
        if ("Remote".equals(type)) {
            ImageLoader.getInstance().displayImage(img, photo);
        } else {
            photo.setImageURI(Uri.parse(img));
        }

    }
}
