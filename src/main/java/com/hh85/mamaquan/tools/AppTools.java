package com.hh85.mamaquan.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppTools {

    private Context mContext;
    private SharedPreferences mShared;
    private ProgressDialog mProgress;

    public AppTools(Context context) {
        mContext = context;
        mShared = context.getSharedPreferences("mamaquan", Context.MODE_PRIVATE);
    }

    public String getSharedVal(String key) {
        return mShared.getString(key, "");
    }

    public void setSharedVal(String key, String value) {
        mShared.edit().putString(key, value).apply();
    }

    public boolean checkLogin() {
        return !getSharedVal("uid").isEmpty() && !getSharedVal("auth").isEmpty();
    }

    public void loadImg(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 800) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public void saveFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();
    }

    public void tipDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    public void showProgress(String title, String msg) {
        mProgress = ProgressDialog.show(mContext, title, msg);
    }

    public void hideProgress() {
        mProgress.dismiss();
    }
}
