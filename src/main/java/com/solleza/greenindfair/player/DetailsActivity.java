/*
 * Plays a list of Music tracks through one MediaPlayer. _onCreate reads the list from the intent,
 * falling back to the shared MusicList, wires play/pause, next and previous, and starts the track
 * at the given position. play resets the player and prepares it asynchronously; onPrepared starts
 * playback and sets the prepared flag, which togglePlay and onCompletion check before acting.
 * onError clears that flag, and onDestroy releases the player and nulls it so any later play or
 * toggle returns early.
 */
package com.solleza.greenindfair.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;

import java.util.ArrayList;

/**
 * Audio player: plays the "listMusic" extra in order from the "position" extra, moving to the
 * next track when one finishes.
 */
public class DetailsActivity extends BackTitleActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private ArrayList<Music> musics;
    private int position;
    private MediaPlayer player;
    private boolean prepared = false;
    private TextView trackTitle, trackSinger;
    private Button playBtn;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_details_player);
        super._onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("正在播放");
        trackTitle = (TextView) findViewById(R.id.player_track_title);
        trackSinger = (TextView) findViewById(R.id.player_track_singer);
        playBtn = (Button) findViewById(R.id.player_play);

        musics = getIntent().getParcelableArrayListExtra("listMusic");
        if (musics == null) {
            // Without the extra the shared static list is used, or a new empty list, so musics is
            // never null after this.
            musics = MusicList.musicList != null ? MusicList.musicList : new ArrayList<Music>();
        }
        position = getIntent().getIntExtra("position", 0);

        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        findViewById(R.id.player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position + 1 < musics.size()) {
                    play(position + 1);
                } else {
                    Api.showToast("已经是最后一首", DetailsActivity.this);
                }
            }
        });
        findViewById(R.id.player_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    play(position - 1);
                } else {
                    Api.showToast("已经是第一首", DetailsActivity.this);
                }
            }
        });

        // With no tracks play is never called and prepared stays false, so the play button does
        // nothing.
        if (musics.isEmpty()) {
            trackTitle.setText("暂无音频");
            return;
        }
        // An out-of-range start falls back to the first track, e.g. position 7 with 3 tracks plays
        // index 0.
        if (position < 0 || position >= musics.size()) {
            position = 0;
        }
        play(position);
    }

    private void play(int index) {
        if (player == null) {
            return;
        }
        // Position is updated before preparing, so next, previous and completion step from this
        // track even if it fails to load.
        position = index;
        Music music = musics.get(index);
        // Falls back to the title when the name is null or empty.
        String name = music.getName() != null && !"".equals(music.getName()) ? music.getName() : music.getTitle();
        trackTitle.setText(name);
        trackSinger.setText(music.getSinger());
        // Cleared so a play/pause tap while the new track prepares is ignored.
        prepared = false;
        playBtn.setText("暂停");
        // reset returns the player to its idle state, which setDataSource requires when the player
        // has been used before.
        player.reset();
        try {
            player.setDataSource(music.getUrl());
            // Returns at once; onPrepared or onError is called later.
            player.prepareAsync();
        } catch (Exception e) {
            Api.eLog("DetailsActivity", "无法播放: " + music.getUrl() + " " + e);
            playBtn.setText("播放");
            Api.showToast("播放失败", this);
        }
    }

    private void togglePlay() {
        // isPlaying, start and pause are only used once onPrepared has run for the current track.
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playBtn.setText("播放");
        } else {
            player.start();
            playBtn.setText("暂停");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        playBtn.setText("暂停");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A track that never prepared does not advance the list.
        if (!prepared) {
            return;
        }
        // With 3 tracks, finishing index 2 gives 3 < 3, so playback stops with the album-finished
        // toast.
        if (position + 1 < musics.size()) {
            play(position + 1);
        } else {
            playBtn.setText("播放");
            Api.showToast("此专辑播放完成", this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Handled here so onCompletion does not skip ahead after a failed track.
        Api.eLog("DetailsActivity", "播放出错 " + what + "," + extra);
        // A false flag makes togglePlay ignore taps until another track is chosen with next or
        // previous.
        prepared = false;
        playBtn.setText("播放");
        Api.showToast("播放失败", this);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Frees the native player; the null makes play and togglePlay return early afterwards.
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
