/*
 * Shows full-size photos one per page in a swipeable ViewPager, starting at the index the caller
 * passed. The URLs come from the "photos" list extra, and each page is a fresh ImageView filled by
 * the shared ImageLoader.
 */
package com.hh85.mamaquan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hh85.mamaquan.BaseActivity;
import com.hh85.mamaquan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrowsPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_brows_photo);
        initHeader("图片");
        // Must be present: getCount and instantiateItem read this list for the page count and the
        // URLs.
        final ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its key only by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView photo = new ImageView(BrowsPhotoActivity.this);
                ImageLoader.getInstance().displayImage(photos.get(position), photo);
                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Counterpart of addView in instantiateItem: a page the pager drops is taken out
                // of the container.
                container.removeView((View) object);
            }
        });
        // MyGridAdapter sends the index as an int, the post screens as a String
        pager.setCurrentItem(Integer.parseInt(String.valueOf(getIntent().getExtras().get("index"))));
    }
}
