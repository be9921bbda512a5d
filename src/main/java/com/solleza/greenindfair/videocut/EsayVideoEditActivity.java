/*
 * Plays the video whose path arrives as intent_path. When the done button is tapped, it returns
 * RESULT_OK with that path and the path of a JPEG cover cut from the frame at time 0. The cover is
 * made inside the click, on the main thread, before finish.
 */
package com.solleza.greenindfair.videocut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import com.solleza.greenindfair.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the chosen video; "完成" answers its path (intent_path) with a cover picture taken from
 * its first frame (imagePath, empty when no frame can be read).
 */
public class EsayVideoEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        final String path = getIntent().getStringExtra("intent_path");
        VideoView video = (VideoView) findViewById(R.id.video_view);
        video.setVideoPath(path);
        video.start();
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("intent_path", path).putExtra("imagePath", cover(path)));
                finish();
            }
        });
    }

    /**
     * Writes the frame at quality 90 into the cache directory under the video's file name plus
     * .jpg, so a second call for the same video overwrites the earlier cover. Any exception, or no
     * frame at time 0, gives an empty string instead. release runs on every path, and its own
     * errors are swallowed.
     */
    private String cover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            File out = new File(getCacheDir(), new File(path).getName() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return out.getPath();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
