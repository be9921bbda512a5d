/*
 * Binds search result beans to reusable rows showing an HTML-rendered title, time, image and an
 * optional category label. A row tap picks the target screen from the bean's module: AT and CC go
 * to WebViewActivity, VOD to HuiKanVideoActivity, SPEC to SpecialContentListActivity, and anything
 * else, including null, to WebView_GameActivity. A tap on the category label opens
 * PengYou_FenLei_Activity with that category's id and name.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.zt.SpecialContentListActivity;
import com.solleza.greenindfair.pengyouquan.PengYou_FenLei_Activity;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private List<TouTiaoBean> mList;
    private LayoutInflater mInflater;
    Context context = null;

    public SearchAdapter(Context context, List<TouTiaoBean> list) {
        this.mList = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference only, so the caller has to refresh the view.
     */
    public void setData(List<TouTiaoBean> list) {
        this.mList = list;
    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int i) {
        return this.mList.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.mInflater.inflate(R.layout.activity_toutiao_item, null);
        } else {
            Api.eLog("info", "有缓存，不需要重新生成" + i);
        }
        // A freshly inflated view has not been measured yet, so this logs 0 until the view has
        // been laid out.
        Api.eLog("-=-=-totalHeight=-", view.getMeasuredHeight() + "");
        TextView textView = (TextView) view.findViewById(R.id.toutiao_title);
        TextView textView2 = (TextView) view.findViewById(R.id.toutiao_catid);
        TextView textView3 = (TextView) view.findViewById(R.id.toutiao_time);
        CachedImageView cachedImageView = (CachedImageView) view.findViewById(R.id.toutiao_img);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.toutiao_lin);
        final TouTiaoBean touTiaoBean = this.mList.get(i);
        // The title is rendered from HTML, so any tags in it become styling rather than raw text.
        textView.setText(Html.fromHtml(touTiaoBean.getTitle()));
        textView3.setText(touTiaoBean.getTime());
        cachedImageView.setCachedImg(touTiaoBean.getImgurl());
        // The label is shown only when cateid is non-null, although its text comes from getCates.
        // Both branches set visibility, so a recycled row never keeps an old state.
        if (touTiaoBean.getCateid() != null) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(touTiaoBean.getCates());
        } else {
            textView2.setVisibility(View.GONE);
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                // Calling equals on the literal avoids a NullPointerException, so a null module
                // falls through to the last branch.
                if ("AT".equals(touTiaoBean.getModule())) {
                    intent.setClass(SearchAdapter.this.context, WebViewActivity.class);
                    intent.putExtra("url", touTiaoBean.getUrl());
                    intent.putExtra("module", touTiaoBean.getModule());
                    intent.putExtra("id", touTiaoBean.getId());
                    intent.putExtra("title", touTiaoBean.getCates());
                } else if ("VOD".equals(touTiaoBean.getModule())) {
                    intent.setClass(SearchAdapter.this.context, HuiKanVideoActivity.class);
                    intent.putExtra("play_url", touTiaoBean.getPlayurl());
                    intent.putExtra("pId", touTiaoBean.getId());
                } else if ("SPEC".equals(touTiaoBean.getModule())) {
                    intent.setClass(SearchAdapter.this.context, SpecialContentListActivity.class);
                    intent.putExtra("id", touTiaoBean.getId());
                    intent.putExtra("title", touTiaoBean.getTitle());
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets the activity start from a
                    // context that is not an Activity. Only this branch sets it.
                    intent.setFlags(268435456);
                } else if ("CC".equals(touTiaoBean.getModule())) {
                    intent.setClass(SearchAdapter.this.context, WebViewActivity.class);
                    // Topic rows pass a fixed module and title instead of the bean's own values.
                    intent.putExtra("module", "CC");
                    intent.putExtra("title", "话题");
                    intent.putExtra("id", touTiaoBean.getId());
                    intent.putExtra("url", touTiaoBean.getUrl());
                } else {
                    intent.setClass(SearchAdapter.this.context, WebView_GameActivity.class);
                    intent.putExtra("id", touTiaoBean.getId());
                    intent.putExtra("url", touTiaoBean.getUrl());
                    intent.putExtra("title", touTiaoBean.getTrueTitle());
                }
                SearchAdapter.this.context.startActivity(intent);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("title", touTiaoBean.getCates());
                intent.putExtra("id", touTiaoBean.getCateid());
                // The category screen always receives an empty playurl extra from this adapter.
                intent.putExtra("playurl", "");
                intent.setClass(SearchAdapter.this.context, PengYou_FenLei_Activity.class);
                SearchAdapter.this.context.startActivity(intent);
            }
        });
        return view;
    }
}
