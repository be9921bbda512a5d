/*
 * Feeds a ListView with ActvieListBean rows. getView inflates item_active only when no recycled
 * view is given, then fills the title and image. It sets a new click listener each time, so a tap
 * opens the bean now at that position. A tap starts WebView_GameActivity with the bean's id, title
 * and chosen url.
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
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.util.bean.ActvieListBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/**
 * 活动列表的适配器: each activity's picture and title; a tap opens its page.
 */
public class ActiveAdapter extends BaseAdapter {
	private List<ActvieListBean> mList;
	private LayoutInflater mInflater;
	private Context context;

	/** Holds the list by reference, so changes to it show after notifyDataSetChanged. */
	public ActiveAdapter(Context context, List<ActvieListBean> mList) {
		this.mList = mList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/** Only swaps the reference; the caller calls notifyDataSetChanged. */
	public void setData(List<ActvieListBean> mList) {
		this.mList = mList;
	}

	public int getCount() {
		// Counts the list held now, so after setData the new list's size applies once
		// notifyDataSetChanged runs.
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a bean when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_active, parent, false);
		}
		// Looked up again on every bind, so a recycled view never keeps an earlier row's bean.
		final ActvieListBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.active_title)).setText(bean.title);
		((CachedImageView) convertView.findViewById(R.id.active_image)).setCachedImg(bean.image);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity's own page when it has one, else its link.
				String url = bean.detailurl != null && !"".equals(bean.detailurl) ? bean.detailurl : bean.url;
				// A null or empty detailurl falls back to url, and an empty url is passed on as it
				// is.
				Intent intent = new Intent(context, WebView_GameActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("url", url);
				intent.putExtra("title", bean.title);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
