// Small working replacement for the album picker's picked file: its path.
package com.yanzhenjie.album;

public class AlbumFile {
    private String path;

    AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
