/*
 * Lists the tracks of an audio album, one row per track with its title, play count, duration and
 * add time, and starts the player on a tapped row. The adapter reads the bean list it holds
 * (replaced through setData) both to draw rows and, on a tap, to turn every bean into a Music, so
 * the player gets the whole album plus the tapped index. The same Music list goes both into the
 * shared MusicList.musicList and into the intent, so a screen that reads either one sees the same
 * tracks.
 */
package com.solleza.greenindfair.audioalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.player.DetailsActivity;
import com.solleza.greenindfair.player.Music;
import com.solleza.greenindfair.player.MusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of an audio album. Tapping a row opens DetailsActivity with the whole album,
 * starting at that track.
 */
public class AudioAlbumAdapter extends BaseAdapter {
    private List<AudioAlbumBean> mList;
    private Activity activity;
    /**
     * Preferred over activity as the screen that starts the player; when it is null, activity is
     * used instead.
     */
    private AudioAlbumActivity albumActivity;
    private LayoutInflater mInflater;

    public AudioAlbumAdapter(Activity activity, List<AudioAlbumBean> list, AudioAlbumActivity albumActivity) {
        this.activity = activity;
        this.mList = list;
        this.albumActivity = albumActivity;
        this.mInflater = LayoutInflater.from(activity);
    }

    /**
     * Only swaps the reference; the caller refreshes the list view.
     */
    public void setData(List<AudioAlbumBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a scrolled-off view is reused and every text is set again below, so
        // nothing from its previous track is left.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_audio_album, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.audio_item_title);
        TextView playCount = (TextView) convertView.findViewById(R.id.audio_item_play_count);
        TextView duration = (TextView) convertView.findViewById(R.id.audio_item_duration);
        TextView time = (TextView) convertView.findViewById(R.id.audio_item_time);

        AudioAlbumBean bean = mList.get(position);
        title.setText(bean.getHeadlineTitle());
        // A null count shows as the suffix alone, because text() turns null into empty text.
        playCount.setText(text(bean.getPlayCount()) + "次播放");
        duration.setText(text(bean.getDuration()));
        time.setText(text(bean.getAddTime()));
        // The listener is replaced on each bind, so a recycled row plays the position it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(position);
            }
        });
        return convertView;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void play(int position) {
        // Builds one Music per bean in list order, so index position in musics is the tapped
        // track; e.g. tapping row 2 of 5 sends all 5 tracks with position 2.
        ArrayList<Music> musics = new ArrayList<Music>();
        for (AudioAlbumBean album : mList) {
            Music music = new Music();
            // Album, name and title all take the track's headline.
            music.setAlbum(album.getHeadlineTitle());
            music.setName(album.getHeadlineTitle());
            music.setTitle(album.getHeadlineTitle());
            music.setUrl(album.getPlayUrl());
            music.setSingerViewUrl(album.getHeadImageView());
            music.setTitleViewUrl(album.getTitleImageView());
            music.setSinger(album.getAuthor());
            music.setBinnerUrl(album.getBannerUrl());
            music.setTv_introduction(album.getIntroduction());
            music.setShare_title(album.getShareTitle());
            music.setShareContent(album.getShareContent());
            music.setShareImageC(album.getShareImageC());
            music.setShareUrl(album.getShareUrl());
            music.setPid(album.getId());
            music.setModule(album.getModule());
            musics.add(music);
        }
        // Replaced on every tap, so readers of MusicList.musicList always see the album tapped
        // last.
        MusicList.musicList = musics;
        Bundle bundle = new Bundle();
        // The player gets the list under "listMusic" and the starting index under "position".
        bundle.putParcelableArrayList("listMusic", musics);
        bundle.putInt("position", position);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        Activity host = albumActivity != null ? albumActivity : activity;
        intent.setClass(host, DetailsActivity.class);
        host.startActivity(intent);
    }
}
