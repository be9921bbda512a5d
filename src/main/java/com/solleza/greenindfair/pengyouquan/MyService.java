/*
 * Runs live audio playback as a foreground service with a custom notification that has play/pause,
 * next and close buttons. onCreate reads the stream address, title and image address from
 * PreferenceUtil, builds and posts the notification, then prepares a MediaPlayer asynchronously,
 * while onStartCommand and the binder let callers start playback or reach the instance.
 * Notification buttons send broadcasts back to receiver_onclick in this same service, which
 * toggles the shared xx state and calls updateNotification to swap the icon and start or pause the
 * player. onDestroy releases the player and unregisters the receiver.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.util.PreferenceUtil;

public class MyService extends Service {
    MediaPlayer mediaPlayer;


    private NotificationManager notificationManager;
    /**
     * Used both as the channel id created in onCreate and as the channel the builder is bound to
     * on Android O and later, so the two uses must stay equal.
     */
    private String notificationId = "serviceid";
    private String notificationName = "servicename";
    private Notification notification;
    private RemoteViews contentView;
    private String imageUrl = "";
    /**
     * Both defaults are overwritten in onCreate: title always takes the stored preference (empty
     * if none), while text keeps this default unless the stored title matches one of three station
     * names.
     */
    private String title = "宿迁新闻广播";
    private String text = "欢迎收听";
    private String notes = "";
    private int status = 1;
    /**
     * Actions sent by the notification buttons; getNotification uses these same constants for the
     * receiver filters and the PendingIntents, so both sides always agree.
     */
    public static final String ONCLICK = "com.sqsjt.onclick";
    public static final String ONNEXT = "com.sqsjt.onnext";
    public static final String ONCLOSE = "com.sqsjt.onclose";

    @Override
    public void onCreate() {
        super.onCreate();

        String playUrl = PreferenceUtil.getString("playurl", "");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, so earlier versions skip both this step
        // and the setChannelId call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        title = PreferenceUtil.getString("title", "");
        imageUrl = PreferenceUtil.getString("topimage", "");

        // Example: a stored title of 宿迁新闻广播 gives text 宿迁新闻广播- FM92.1, while any other title,
        // including an empty one, leaves text at 欢迎收听.
        String s = PreferenceUtil.getString("title", "");
        if (s.equals("宿迁新闻广播")) {
            text = s + "- FM92.1";
        } else if (s.equals("宿迁交通广播")) {
            text = s + "- FM101.1";
        } else if (s.equals("宿迁音乐广播")) {
            text = s + "- FM105.5";
        }

        // Must run before startForeground, which posts the notification field that this call
        // fills; id 1 is reused by updateNotification so later posts replace this one.
        getNotification(imageUrl);
        startForeground(1, notification);
        Api.eLog("TAG222", "create" + playUrl + "--" + imageUrl);
        // The stream is prepared off the main thread and starts once it is ready. Until then, or
        // if it cannot be prepared, play and the notification buttons leave it as it is.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, Uri.parse(playUrl));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (xx == 2) mp.start(); // unless the notification paused it meanwhile
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from onCreate; it also registers receiver_onclick for all three actions, which
     * is why onDestroy unregisters it.
     */
    private Notification getNotification(String imgUrl) {
        Notification.Builder builder = new Notification.Builder(this);
        contentView = new RemoteViews(getPackageName(), R.layout.notification_play_view);
        contentView.setImageViewResource(R.id.play_pause_icon, R.drawable.play_pause1);
        contentView.setImageViewResource(R.id.notification_next, R.drawable.play_fastforward1);
        contentView.setImageViewResource(R.id.notification_Close, R.drawable.play_close);

        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_text, text);
        contentView.setTextViewText(R.id.notification_notes, notes);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyService.ONCLICK);
        registerReceiver(receiver_onclick, intentFilter);

        Intent intent1 = new Intent();
        intent1.setAction(ONCLICK);

        // All three PendingIntents share request code 0 and stay distinct only because each Intent
        // carries a different action.
        PendingIntent pendingIntent_cai = PendingIntent.getBroadcast(this, 0, intent1, 0);

        contentView.setOnClickPendingIntent(R.id.play_pause_icon, pendingIntent_cai);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(MyService.ONNEXT);
        registerReceiver(receiver_onclick, intentFilter1);

        Intent intent2 = new Intent();
        intent2.setAction(ONNEXT);

        PendingIntent pendingIntent_next = PendingIntent.getBroadcast(this, 0, intent2, 0);

        contentView.setOnClickPendingIntent(R.id.notification_next, pendingIntent_next);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(MyService.ONCLOSE);
        registerReceiver(receiver_onclick, intentFilter2);

        Intent intent3 = new Intent();
        intent3.setAction(ONCLOSE);

        PendingIntent pendingIntent_close = PendingIntent.getBroadcast(this, 0, intent3, 0);

        contentView.setOnClickPendingIntent(R.id.notification_Close, pendingIntent_close);

        builder.setContent(contentView)
                .setSmallIcon(R.drawable.lqh_logo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        notification = builder.build();
        return notification;
    }

    /**
     * Play state shared by the receiver and the onPrepared listener: 2 means playback is wanted, 1
     * means paused from the notification, and starting at 2 lets the stream play once prepared.
     */
    int xx = 2;
    private BroadcastReceiver receiver_onclick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: the first tap with xx at 2 calls updateNotification(2), which pauses and
            // shows the play icon, then sets xx to 1; the next tap calls updateNotification(1) and
            // sets xx back to 2.
            if (intent.getAction().equals(ONCLICK)) {
                if (xx == 1) {
                    updateNotification(1);
                    xx = 2;
                } else {
                    updateNotification(2);
                    xx = 1;
                }
            }else if (intent.getAction().equals(ONNEXT)) {
                Api.eLog("0-00--", "下一曲");
                Toast.makeText(MyService.this, "听广播暂不支持下一曲", Toast.LENGTH_SHORT).show();
            }else if (intent.getAction().equals(ONCLOSE)) {
                Api.eLog("0-00--", "关闭状态");
                Toast.makeText(MyService.this, "关闭", Toast.LENGTH_SHORT).show();
                // Removes the notification and pauses, but the service and its player stay alive
                // and xx is left unchanged.
                stopForeground(true);
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            }
        }
    };

    /**
     * i == 1 shows the pause icon and starts the player; any other value shows the play icon and
     * pauses only if playing.
     */
    public void updateNotification(int i) {
        Api.eLog("=-=-=-=", "ddddd" + i);

        if (i == 1) {
            status = 2;
            contentView.setImageViewResource(R.id.play_pause_icon, R.drawable.play_pause1);
            play(null);
        } else {
            contentView.setImageViewResource(R.id.play_pause_icon, R.drawable.play);
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }

        // Posts again under the same id 1 so the shown notification is replaced rather than joined
        // by a second one.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request tries to start playback directly; play does not read the intent it is
        // given.
        play(intent);
        Api.eLog("TAG", "start");
        return super.onStartCommand(intent, flags, startId);
    }

    private void play(Intent intent) {
        // Exceptions are only printed, so a failed start is silent to every caller.
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            // Stops only if playing but always releases, after which this player must not be used
            // again.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
        }
        unregisterReceiver(receiver_onclick);
        Api.eLog("TAG", "destoryed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and getService hands back this running instance so bound
        // clients can call updateNotification directly.
        return new MyServiceBinder();
    }


    public class MyServiceBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }
}
