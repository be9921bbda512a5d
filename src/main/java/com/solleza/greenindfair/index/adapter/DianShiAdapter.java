/*
 * Binds a list of dianShiBean items to rows that show an image, a title and two text fields, and
 * turns a tap on a row into navigation. getView reads the bean at the row's position and fills the
 * recycled or freshly inflated row. The tap handler either calls tiao to launch VideoActivity with
 * the item's playback data, or launches ShiPinListActivity with the item's category id. The list
 * is shared by reference with the caller and swapped by setData.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.ShiPinListActivity;
import com.solleza.greenindfair.index.VideoActivity;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class DianShiAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied. getCount, getItem and getView all read it, so it must not be
     * null, and changes the caller makes to it show up on the next redraw.
     */
    private List<dianShiBean> mList;
    Context context = null;

    public DianShiAdapter(Context context, List<dianShiBean> list) {
        this.mList = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Only replaces the reference and notifies nothing, so the caller has to call
     * notifyDataSetChanged afterwards for rows to be rebuilt.
     */
    public void setData(List<dianShiBean> list) {
        this.mList = list;
    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * A recycled convertView keeps its old text, image and listener, so every field and the click
     * listener are set again on each call. The listener captures this call's bean, so a reused row
     * always navigates for the item it now shows.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.activity_dianshi_body, null);
        } else {
            Api.eLog("info", "有缓存，不需要重新生成" + position);
        }
        final dianShiBean hdBeans = this.mList.get(position);
        LinearLayout tiao = (LinearLayout) convertView.findViewById(R.id.rl_dianshi_info);
        TextView tv_title = (TextView) convertView.findViewById(R.id.title_Text);
        TextView tv_upicoming = (TextView) convertView.findViewById(R.id.upcoming);
        TextView tv_programing = (TextView) convertView.findViewById(R.id.programing);
        CachedImageView cachedImageView_headPic = (CachedImageView) convertView.findViewById(R.id.iv_ui_head);
        cachedImageView_headPic.setCachedImg(hdBeans.getImage());
        tv_title.setText(hdBeans.getTitle());
        tv_upicoming.setText(hdBeans.getUpcoming());
        tv_programing.setText(hdBeans.getPrograming());
        tiao.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Type 1 is played directly; any other type value opens the list screen for the
                // item's category instead.
                if (hdBeans.getType() == 1) {
                    DianShiAdapter.this.tiao(hdBeans.getPlayurl(), hdBeans.getViewCounts() + "", hdBeans.getId(), hdBeans.getTitle());
                } else {
                    Api.eLog("-=-ccccccc=", "-=-=" + hdBeans.getId());
                    Intent intent = new Intent();
                    intent.putExtra("id", hdBeans.getCateid());
                    intent.putExtra("cat_title", hdBeans.getTitle());
                    intent.setClass(DianShiAdapter.this.context, ShiPinListActivity.class);
                    DianShiAdapter.this.context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * The view count arrives already converted to a string, so 42 arrives as "42". Each value is
     * stored under the key shown, and a receiver can only read it back under that exact key,
     * spelling included.
     */
    private void tiao(String url, String count, String pId, String titleName) {
        Intent intent = new Intent();
        intent.setClass(this.context, VideoActivity.class);
        intent.putExtra("play_url", url);
        intent.putExtra("palyCount", count);
        intent.putExtra("title", titleName);
        intent.putExtra("pId", pId);
        this.context.startActivity(intent);
    }
}
