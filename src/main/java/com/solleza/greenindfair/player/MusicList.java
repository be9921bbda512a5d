/*
 * Holds one static, mutable track list that DetailsActivity falls back to when its intent has no
 * list.
 */
package com.solleza.greenindfair.player;

import java.util.ArrayList;

/**
 * The track list last handed to the player, shared in memory.
 */
public class MusicList {
    public static ArrayList<Music> musicList = new ArrayList<Music>();
}
