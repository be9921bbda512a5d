/*
 * Shows a play/pause button drawn over other apps and drives the playback itself. A bound client
 * calls showFloat with a status. The first call creates the overlay view and adds it. Later calls
 * and taps only change the playing flag, the action taken and the button's face. The click
 * listener keeps the SpackUtil and Intent from the first call, so taps always control those.
 * hideFloat removes the view, and onDestroy calls it so no window is left behind.
 */
package com.solleza.greenindfair.floatview;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.baiduspack.SpackUtil;

/**
 * A floating play/pause button over other apps. status 2 plays, 3 pauses: the read-aloud when one
 * is given, otherwise the player service that the Intent starts.
 */
public class FloatViewService extends Service {
    private WindowManager windowManager;
    private TextView floatView;
    private boolean playing;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatViewServiceBinder();
    }

    public void showFloat(final SpackUtil spackUtil, final Intent player, int status) {
        // Any status other than 2 counts as pause, so 3 and 0 both pause or stop.
        playing = status == 2;
        // A non-null SpackUtil takes precedence, and the Intent is then neither started nor
        // stopped.
        if (spackUtil != null) {
            if (playing) {
                spackUtil.resume();
            } else {
                spackUtil.pause();
            }
        } else if (playing) {
            startService(player);
        } else {
            stopService(player);
        }
        if (floatView == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            floatView = new TextView(this);
            floatView.setGravity(Gravity.CENTER);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from the flag at tap time: while playing is true it passes 3, which
                    // pauses, and otherwise it passes 2.
                    showFloat(spackUtil, player, playing ? 3 : 2);
                }
            });
            // FLAG_NOT_FOCUSABLE lets key input reach the app below, and API 26 and up requires
            // TYPE_APPLICATION_OVERLAY for windows over other apps.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager.addView(floatView, params);
        }
        // Face and label follow the flag: while playing, the button shows zanting and 暂停 (pause),
        // so it offers the next action.
        floatView.setBackgroundResource(playing ? R.drawable.zanting : R.drawable.bofang);
        floatView.setText(playing ? "暂停" : "播放");
    }

    public void hideFloat() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            // Cleared so the next showFloat builds and adds a new view instead of updating a
            // removed one.
            floatView = null;
        }
    }

    @Override
    public void onDestroy() {
        hideFloat();
        super.onDestroy();
    }
}
