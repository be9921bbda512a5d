/*
 * Shows headline items, one row per TouTiaoBean, in activity_toutiao_item rows. Each row shows the
 * title, the time and the image loaded by Glide, plus a category label only when the bean has a
 * category id. Each row has two tap targets that use different ids. Tapping the row container
 * opens WebViewActivity with the item's own id, url and module. Tapping the category label opens
 * PengYou_FenLei_Activity with the category id. The list is held by reference, and setData
 * replaces it without notifying the view.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.pengyouquan.PengYou_FenLei_Activity;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/*
*
* ===================================
* 头条新闻类的适配器
* 注意头条本身的id和栏目id
* 点击条目用头条本身的id打开文章
* 点击栏目名用栏目的id打开栏目
*
* */
public class TouTiaoAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    Context context = null;
    /**
     * This is the caller's list, read directly by getCount and getView; it must be non-null once
     * the adapter is attached.
     */
    private List<TouTiaoBean> mList;

    public TouTiaoAdapter(Context context, List<TouTiaoBean> mList) {
        this.mList = mList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<TouTiaoBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a slot, not a headline.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView causes inflation; a recycled row is reused, and every field
        // is rebound below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_toutiao_item, null);
        } else {
            Api.eLog("info", "有缓存，不需要重新生成" + position);
        }
        // This logs the row's measured height, which is 0 for a freshly inflated view that has not
        // yet gone through a layout pass.
        Api.eLog("-=-=-totalHeight=-", convertView.getMeasuredHeight() + "");

        TextView title = (TextView) convertView.findViewById(R.id.toutiao_title);//标题
        TextView catid = (TextView) convertView.findViewById(R.id.toutiao_catid);//栏目名
        TextView time = (TextView) convertView.findViewById(R.id.toutiao_time);//时间
        CachedImageView image = (CachedImageView) convertView.findViewById(R.id.toutiao_img);
        LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.toutiao_lin);
        // The bean is final so the two click listeners below can capture this row's item.
        final TouTiaoBean bean = mList.get(position);
        title.setText(bean.getTitle());//title
        time.setText(bean.getTime());//addtime
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(bean.getImgurl()).apply(options).into(image);//image
        // Both branches set visibility because a recycled row may carry the previous row's state.
        // The test is on getCateid, but the text is getCates, so a bean with an id and no name
        // shows an empty label.
        if (bean.getCateid()!=null){
            catid.setVisibility(View.VISIBLE);
            catid.setText(bean.getCates());
        }
        else {
            catid.setVisibility(View.GONE);
        }

        // The row opens the article by the headline's own id; the title extra is the category
        // name, not the headline title.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", bean.getUrl());
                intent.putExtra("module", bean.getModule());
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getCates());
                context.startActivity(intent);
            }
        });
        // The listener is set even when the label is GONE, but a GONE view cannot be tapped, so it
        // only fires for rows with a category id.
        catid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", bean.getCates());
                intent.putExtra("id", bean.getCateid());
                intent.putExtra("playurl", "");
                intent.setClass(context, PengYou_FenLei_Activity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
