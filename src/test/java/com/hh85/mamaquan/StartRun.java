/*
 * Launches StartActivity against the reset stub server and waits until the home list has data and
 * has laid out rows. It then prints each visible text and writes the whole window as a PNG. The
 * tall qualifier gives the window 1800 dp of height, so more of the screen fits in one image.
 */
package com.hh85.mamaquan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the plain test run): starts StartActivity against the
 * stub server as the launcher does, waits for the home screen, prints its texts and writes
 * target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1800dp-xhdpi")
public class StartRun extends Harness {

    @Test
    public void start() throws Exception {
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final RecyclerView home = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Having adapter items is not enough. The second wait lets the RecyclerView lay out child
        // views before the window is drawn.
        until(() -> home.getAdapter().getItemCount() > 0);
        until(() -> home.getChildCount() > 0);
        View decor = activity.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first so that unpainted areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start-screen.png");
    }

    /**
     * Walks the view tree depth first. It skips a hidden view together with all its children, and
     * skips any text view whose text is empty.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
