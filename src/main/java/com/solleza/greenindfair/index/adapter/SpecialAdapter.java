/*
 * Shows a list of topics, one row per ActvieListBean, in activity_special_body rows. Each row
 * loads the bean's image into the cover with Glide and shows the bean's title. Tapping the cover
 * passes the bean to tiao, which starts SpecialContentListActivity. The adapter keeps the list by
 * reference, and setData only swaps that reference, so the caller must notify the list view to
 * redraw.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.zt.SpecialContentListActivity;
import com.solleza.greenindfair.util.bean.ActvieListBean;

import java.util.List;

/**
 * 专题列表的适配器
 */
public class SpecialAdapter extends BaseAdapter {
	/**
	 * This is the caller's list, held by reference; getCount and getView read it directly, so it
	 * must be set and non-null before the list view asks for rows.
	 */
	private List<ActvieListBean> mList;
	private LayoutInflater mInflater;
	Context context = null;

	/**
	 * The context is used for inflating rows, for the Glide requests and for starting activities
	 * from clicks.
	 */
	public SpecialAdapter(Context context, List<ActvieListBean> mList) {
		this.mList = mList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ActvieListBean> mList) {
		this.mList = mList;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The position doubles as the id, so ids do not stay with an item across setData.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list view passes no recycled view; a recycled row is
		// rebound in full below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_special_body,
					null);
		} else {
			Api.eLog("info", "有缓存，不需要重新生成" + position);
		}
		final ActvieListBean hdBean = mList.get(position);

		LinearLayout qLin = (LinearLayout) convertView
				.findViewById(R.id.q_Lin);
		LinearLayout zhuboLine = (LinearLayout) convertView
				.findViewById(R.id.zhubo_line);
		TextView textLeft = (TextView) convertView
				.findViewById(R.id.text_left);
		TextView liveTitle = (TextView) convertView
				.findViewById(R.id.live_title);
		ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
		// The bg drawable shows until the image loads, and ALL caches both the source and the
		// resized image on disk.
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.bg).diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context).load(hdBean.image)
				.apply(options).into(cover);
		liveTitle.setText(hdBean.title);

		// A new listener is set on every bind, so a recycled cover opens the bean now in this row,
		// not the one it showed before.
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tiao(hdBean);
			}
		});
		return convertView;
	}
	/**
	 * Builds an explicit intent carrying the topic's id, detailurl and title, and starts it from
	 * the adapter's context.
	 */
	private void tiao(final ActvieListBean bean) {
		//点击封面打开专题页
		Intent intent = new Intent();
		intent.setClass(context, SpecialContentListActivity.class);
		intent.putExtra("id",bean.id);
		intent.putExtra("url",bean.detailurl);
		intent.putExtra("title", bean.title);
		context.startActivity(intent);
	}
}
