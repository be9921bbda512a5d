/*
 * Binds JmdBean items to rows that each hold two entries side by side. The first entry is built
 * from title, image_url, remark and last_time; the second comes from the matching fields ending in
 * "a". getView fills both halves and collapses the second half when its title is missing. It also
 * attaches a tap handler to each image that opens ShiPinListActivity for that entry's id. Images
 * load through Api.LoadImage with this adapter's context, and setData replaces the shared list
 * without a redraw.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.ShiPinListActivity;
import com.solleza.greenindfair.index.bean.JmdBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class HuiKanAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<JmdBean> mList;
    Context context = null;

    public HuiKanAdapter(Context context, List<JmdBean> list) {
        this.mList = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(List<JmdBean> list) {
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
     * Rows are recycled, so each call rewrites every text, image and listener in both halves,
     * leaving nothing from the previous item in place.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.activity_huikan_item, null);
        } else {
            Api.eLog("info", "有缓存，不需要重新生成" + position);
        }
        TextView bigTitle = (TextView) convertView.findViewById(R.id.jmd_title);
        TextView bigTitlea = (TextView) convertView.findViewById(R.id.jmd_titlea);
        TextView Intro = (TextView) convertView.findViewById(R.id.remark);
        TextView Introa = (TextView) convertView.findViewById(R.id.remarka);
        TextView Time = (TextView) convertView.findViewById(R.id.gengxin);
        TextView Timea = (TextView) convertView.findViewById(R.id.gengxina);
        TextView tv_status = (TextView) convertView.findViewById(R.id.jmd_status);
        CachedImageView cachedImageView_pic1 = (CachedImageView) convertView.findViewById(R.id.cv1);
        CachedImageView cachedImageView_pic2 = (CachedImageView) convertView.findViewById(R.id.cv2);
        // Declared final so the two click listeners created below can read this row's bean when
        // tapped.
        final JmdBean hdBeans = this.mList.get(position);
        bigTitle.setText(hdBeans.getTitle());
        Api.LoadImage(hdBeans.getImage_url(), this.context, cachedImageView_pic1);
        Time.setText(hdBeans.getLast_time());
        Intro.setText(hdBeans.getRemark());
        // An empty or null second title means the row has only one entry. "".equals(null) is
        // false, so null is caught by the second test without a null pointer exception.
        if ("".equals(hdBeans.getTitlea()) || hdBeans.getTitlea() == null) {
            bigTitlea.setVisibility(8);
            Api.eLog("-=-wwwccvgvff=", "-=-=");
            // The second image still goes through LoadImage, with an empty URL, so that slot is
            // not left untouched for this item.
            Api.LoadImage("", this.context, cachedImageView_pic2);
            Introa.setVisibility(8);
            Timea.setText("");
        } else {
            // A recycled row may have had these hidden
            bigTitlea.setVisibility(View.VISIBLE);
            Introa.setVisibility(View.VISIBLE);
            bigTitlea.setText(hdBeans.getTitlea());
            Api.LoadImage(hdBeans.getImage_urla(), this.context, cachedImageView_pic2);
            Introa.setText(hdBeans.getRemarka());
            Timea.setText(hdBeans.getLast_timea());
        }
        // The listener is set even for single-entry rows. The same empty-or-null title test inside
        // makes taps on an empty second slot do nothing.
        cachedImageView_pic2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!"".equals(hdBeans.getTitlea()) && hdBeans.getTitlea() != null) {
                    Api.eLog("-=-ccccccc=", "-=-=" + hdBeans.getIda() + hdBeans.getTitle());
                    Intent intent = new Intent();
                    intent.putExtra("id", hdBeans.getIda());
                    intent.putExtra("cat_title", hdBeans.getTitlea());
                    intent.setClass(HuiKanAdapter.this.context, ShiPinListActivity.class);
                    HuiKanAdapter.this.context.startActivity(intent);
                }
            }
        });
        // The first slot follows the same rule using title and id, so a bean with an empty or null
        // title ignores taps on its image.
        cachedImageView_pic1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!"".equals(hdBeans.getTitle()) && hdBeans.getTitle() != null) {
                    Api.eLog("-=-ccccccc=", "-=-=" + hdBeans.getId());
                    Intent intent = new Intent();
                    intent.putExtra("id", hdBeans.getId());
                    intent.putExtra("cat_title", hdBeans.getTitle());
                    intent.setClass(HuiKanAdapter.this.context, ShiPinListActivity.class);
                    HuiKanAdapter.this.context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
