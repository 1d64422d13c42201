package com.hh85.mamaquan.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.SongActivity;

public class PlaySongService extends Service {

    private Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * 后台播放时发出前台通知，告诉用户歌曲正在播放
     */
    @SuppressWarnings("deprecation")
    protected void startNofify(String title) {
        // Built field by field through the deprecated Notification API, hence the suppression.
        notification = new Notification();
        notification.icon = R.mipmap.notify1;
        notification.tickerText = title + "-歌曲播放中";
        Intent intent = new Intent(this, SongActivity.class);
        notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notify_play_song);
        rv.setTextViewText(R.id.id_title, title + "播放中");
        notification.contentView = rv;
        // Foreground id 1 is fixed, so calling this again replaces the same notification instead
        // of adding another.
        startForeground(1, notification);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // This runs on every start request, so each new title refreshes the notification. A
        // missing extra is concatenated as "null". A restart after the system killed the service
        // brings no intent, and no title to show.
        if (intent != null) {
            startNofify(intent.getStringExtra("title"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
