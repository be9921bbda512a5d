/*
 * Lists dianShiBean items as replay rows showing a title, an image and a time. A tap starts
 * HuiKanVideoActivity with the tapped item's play URL, view count and id. getView binds the bean
 * at the position and attaches a click listener to the row container. That listener passes the
 * three values to tiao, which builds and sends the intent. setData swaps the list without
 * notifying the view.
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
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class HuiKanListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<dianShiBean> mList;
    Context context = null;

    public HuiKanListAdapter(Context context, List<dianShiBean> mList) {
        this.mList = mList;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(List<dianShiBean> list) {
        this.mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Text, image and listener are rebound on each call, since a recycled row still carries the
     * previous item's values. The listener closes over this call's bean.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_toutiao_item, null);
        } else {
            Api.eLog("info", "有缓存，不需要重新生成" + position);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.toutiao_title);
        TextView tv_time = (TextView) convertView.findViewById(R.id.toutiao_time);
        CachedImageView headpic = (CachedImageView) convertView.findViewById(R.id.toutiao_img);
        LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.toutiao_lin);

        final dianShiBean bean = mList.get(position);
        tv_title.setText(bean.getTitle());
        headpic.setCachedImg(bean.getImage());
        tv_time.setText(bean.getTime());


        lin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The view count is turned into a string by concatenation, so a count of 120 is
                // sent as "120".
                tiao(bean.getPlayurl(), bean.getViewCounts() + "", bean.getId());
            }
        });
        return convertView;
    }

    /**
     * Extras use the same keys as DianShiAdapter.tiao, including the "palyCount" spelling, but
     * they go to HuiKanVideoActivity and carry no title.
     */
    private void tiao(String playURL, String palyCount, String id) {
        Intent intent = new Intent();
        intent.setClass(context, HuiKanVideoActivity.class);
        intent.putExtra("play_url", playURL);
        intent.putExtra("palyCount", palyCount);
        intent.putExtra("pId", id);
        context.startActivity(intent);
    }
}
