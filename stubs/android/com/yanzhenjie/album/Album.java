// Small working replacement for the album picker: hands back the images of the device's Pictures folder, newest first, up to selectCount.
package com.yanzhenjie.album;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Album {

    public static ImageBuilder image(Context context) {
        return new ImageBuilder();
    }

    public static class ImageBuilder {
        private int requestCode;
        private int selectCount = Integer.MAX_VALUE;
        private Action<ArrayList<AlbumFile>> result;
        private Action<String> cancel;

        public ImageBuilder multipleChoice() {
            return this;
        }

        public ImageBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Ignored in this stub, as are multipleChoice and columnCount, which set up Album's real
         * picker screen.
         */
        public ImageBuilder camera(boolean camera) {
            return this;
        }

        public ImageBuilder columnCount(int count) {
            return this;
        }

        public ImageBuilder selectCount(int count) {
            this.selectCount = count;
            return this;
        }

        public ImageBuilder onResult(Action<ArrayList<AlbumFile>> result) {
            this.result = result;
            return this;
        }

        public ImageBuilder onCancel(Action<String> cancel) {
            this.cancel = cancel;
            return this;
        }

        /**
         * Reads the Pictures folder instead of opening Album's picker screen, so the newest
         * images, up to selectCount, go to onResult with no user choice.
         */
        public void start() {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File[] files = dir.listFiles();
            ArrayList<File> images = new ArrayList<>();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName().toLowerCase();
                    if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                        images.add(file);
                    }
                }
            }
            if (images.isEmpty()) {
                cancel.onAction(requestCode, "no images in Pictures");
                return;
            }
            Collections.sort(images, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            ArrayList<AlbumFile> picked = new ArrayList<>();
            for (int i = 0; i < images.size() && i < selectCount; i++) {
                picked.add(new AlbumFile(images.get(i).getPath()));
            }
            result.onAction(requestCode, picked);
        }
    }
}
