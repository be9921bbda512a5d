/*
 * Shows the other videos of an album as rows with a title, a time and a cached thumbnail. Tapping
 * a row hands that video's id, idx, view count and playback URL to a fresh ZhuanJiVideoActivity
 * and closes the current screen. context inflates the rows and starts the next screen, while
 * activity is only the screen that gets finished.
 */
package com.solleza.greenindfair.audioalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/**
 * The other videos of an album under ZhuanJiVideoActivity. Opening one restarts
 * ZhuanJiVideoActivity for it and finishes the host, like HuiKanListAdapter_.
 */
public class ZhuanJiListAdapter_ extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<dianShiBean> mList;
    Context context = null;
    Activity activity;

    public ZhuanJiListAdapter_(Context context, Activity activity, List<dianShiBean> mList) {
        this.mList = mList;
        this.context = context;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows get every field set again below, so no title or picture from an earlier
        // video is left.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhuanji_video, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.zhuanji_title);
        TextView tv_time = (TextView) convertView.findViewById(R.id.zhuanji_time);
        CachedImageView headpic = (CachedImageView) convertView.findViewById(R.id.zhuanji_img);
        // Final so the click listener keeps the bean that was bound to this row; a recycled row
        // gets a new listener on its next bind.
        final dianShiBean bean = mList.get(position);
        tv_title.setText(bean.getTitle());
        headpic.setCachedImg(bean.getImage());
        tv_time.setText(bean.getTime());
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tiao(bean);
            }
        });
        return convertView;
    }

    /**
     * ZhuanJiVideoActivity requests the album detail by "idx", and shows "palyCount" until it
     * loads.
     */
    private void tiao(dianShiBean bean) {
        Intent intent = new Intent();
        intent.setClass(context, ZhuanJiVideoActivity.class);
        intent.putExtra("play_url", bean.getPlayurl());
        // A missing view count is sent as "0", so the receiver always finds text under this key.
        intent.putExtra("palyCount", bean.getViewCounts() == null ? "0" : bean.getViewCounts());
        intent.putExtra("pId", bean.getId());
        intent.putExtra("idx", bean.getIdx());
        context.startActivity(intent);
        // Finishing after startActivity replaces the current video screen instead of stacking one
        // more screen for each tap.
        activity.finish();
    }
}
