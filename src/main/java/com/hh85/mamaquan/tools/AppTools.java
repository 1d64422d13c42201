/*
 * Gathers helpers around one Context: string settings in the private mamaquan preferences, image
 * loading and downscaled decoding, JPEG saving, dialogs, and form POSTs through Volley. post
 * creates its request queue on first use and keeps it for this instance. Each reply is parsed as
 * JSON and routed by its status field. showProgress and hideProgress share one dialog field, so
 * they are meant to be called in that order on the same instance.
 */
package com.hh85.mamaquan.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class AppTools {

    private Context mContext;
    private SharedPreferences mShared;
    private ProgressDialog mProgress;
    private RequestQueue mQueue;

    /** What a screen does with a status 1 answer of the server. */
    public interface Answer {
        void onAnswer(JSONObject answer) throws JSONException;
    }

    public AppTools(Context context) {
        mContext = context;
        mShared = context.getSharedPreferences("mamaquan", Context.MODE_PRIVATE);
    }

    public String getSharedVal(String key) {
        // A missing key reads as an empty string, which checkLogin treats as logged out.
        return mShared.getString(key, "");
    }

    public void setSharedVal(String key, String value) {
        // apply writes to disk in the background, and later reads see the new value at once.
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
        // Doubles the sample size until the longer side fits 800 px. A 3000 x 2000 image gives
        // 3000, then 1500, then 750, so sampleSize is 4. An unreadable file leaves the bounds at
        // -1, keeping sampleSize at 1, and the final decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 800) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public void saveFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        // Creates any missing parent directories before the stream opens.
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

    /** POSTs params to url: a status 1 answer goes to answer, another shows the server's msg. */
    public void post(String url, final Map<String, String> params, final Answer answer) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        mQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing status or msg, or a JSONException thrown by the caller's Answer,
                    // all end in the catch below, which only prints the trace.
                    if (object.getInt("status") == 1) {
                        answer.onAnswer(object);
                    } else {
                        Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows a fixed toast and never calls the Answer.
                Toast.makeText(mContext, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the form-encoded body of the POST.
                return params;
            }
        });
    }
}
