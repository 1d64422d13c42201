/*
 * Checks that the image screen shows a remote image once its asynchronous load ends, and a local
 * file uri right after setup.
 */
package com.hh85.mamaquan.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.hh85.mamaquan.Harness;
import com.hh85.mamaquan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make Bitmap.compress write real PNG data for the local file below.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewImageActivityTest extends Harness {

    private static ImageView show(String type, String img) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("type", type).putExtra("img", img);
        return (ImageView) Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get().findViewById(R.id.photo);
    }

    @Test
    public void remoteThroughImageLoaderElseLocalUri() throws Exception {
        ImageView remote = show("Remote", "drawable://" + R.mipmap.logo);
        // The remote image arrives later, so the test waits. The local one is checked immediately
        // after setup.
        until(() -> remote.getDrawable() != null);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        // A 4×4 bitmap in the app cache is enough for a readable image file.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        assertNotNull(show("Local", Uri.fromFile(file).toString()).getDrawable());
    }
}
