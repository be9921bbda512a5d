/*
 * Plays the network video given in the "play_url" extra with standard media controls, and loops
 * it. The "imageUrl" cover image and a progress bar stay on screen until the player is ready.
 */
package com.solleza.greenindfair.index;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.util.widget.CachedImageView;

/**
 * 视频播放页面
 */

public class VideoViewActivity extends AppCompatActivity  {

    private  VideoView mVideoNet = null;
    private ProgressBar progressBar;
    private CachedImageView video_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        progressBar =(ProgressBar)findViewById(R.id.progressbar);
        mVideoNet = (VideoView) findViewById(R.id.video_net);
        video_image=(CachedImageView)findViewById(R.id.video_image);
        initNetVideo();  // 加载网络视频的方法
    }


    /**
     * start() is called right after setVideoPath, and VideoView holds the start until the stream
     * is prepared. onPrepared then hides the bar and the cover and turns on looping, so both stay
     * visible for the whole load.
     */
    private void initNetVideo() {
        Intent intent = getIntent();
        String play_url = intent.getStringExtra("play_url");
        String imageUrl = intent.getStringExtra("imageUrl");
        video_image.setCachedImg(imageUrl);
        //使用Video控制器
        MediaController mediaController = new MediaController(this);
        mVideoNet.setMediaController(mediaController);
        mVideoNet.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("-=-play_url----=", "");
                progressBar.setVisibility(View.GONE);
                video_image.setVisibility(View.GONE);
                mp.setLooping(true);//循环播放
            }
        });
        Log.e("-=-play_url=", play_url);
        mVideoNet.setVideoPath(play_url);
        mVideoNet.start();
    }
}
