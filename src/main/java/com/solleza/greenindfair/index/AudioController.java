/*
 * Maps a vertical drag onto the music stream volume: the drag's share of maxheight, times the
 * stream maximum, is taken from the current level, which is then clamped and set with the system
 * volume UI shown.
 */
package com.solleza.greenindfair.index;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音量控制类
 */
public class AudioController {
    /**
     * 音量控制
     *
     * @param distance  滑动的距离
     * @param maxheight 最大高度
     */
    public static void turnDown(Context context, float distance, int maxheight) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float w = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The compound assignment truncates the float result back to int: volume 10, max 15,
        // distance 100 and maxheight 600 give 10 - 2.5 = 7.5, stored as 7.
        streamVolume -= (distance / maxheight) * w;

        // Keeps the level from going below zero when the drag covers more than the current volume.
        streamVolume = (int) Math.max(0, streamVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_SHOW_UI);
    }

    public static void turnup(Context context, float distance, int maxheight) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float w = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        streamVolume -= (distance / maxheight) * w;

        // Here the level is clamped only at the stream maximum.
        streamVolume = (int) Math.min(w, streamVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_SHOW_UI);

    }
}
