// Small working replacement for the album picker's callback.
package com.yanzhenjie.album;

import android.support.annotation.NonNull;

public interface Action<T> {
    void onAction(int requestCode, @NonNull T result);
}
