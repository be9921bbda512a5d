/*
 * Shows an image-set list, one row per ActvieListBean, in the same activity_special_body row
 * layout, with a Glide-loaded cover and the bean's title. Tapping the cover passes the bean to
 * tiao. tiao starts WebView_GameActivity with the bean's id, idx and url, a fixed type of "1" and
 * the fixed title "图集". The list is kept by reference, and setData swaps it without notifying the
 * view.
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
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.util.bean.ActvieListBean;

import java.util.List;

//此TuJiAdapter适用于 图集 图集 图集
public class TuJiAdapter extends BaseAdapter {
	/**
	 * This is the caller's list, read directly by getCount and getView, so it must be non-null
	 * while the adapter is attached.
	 */
	private List<ActvieListBean> mList;
	private LayoutInflater mInflater;
	Context context = null;

	public TuJiAdapter(Context context, List<ActvieListBean> mList) {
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
	 * The position is returned as the id, so ids follow slots rather than items.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and then fully rebound, so no field may be set only on
		// first inflation.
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
		// The bg drawable shows while loading, and ALL keeps both source and resized images in the
		// disk cache.
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.bg).diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context).load(hdBean.image)
				.apply(options).into(cover);
		liveTitle.setText(hdBean.title);

		// The listener is replaced on every bind, so a recycled cover always opens the bean now in
		// this row.
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tiao(hdBean);
			}
		});
		return convertView;
	}
	/**
	 * Unlike the topic list, this passes url and idx instead of detailurl, and sends the constant
	 * type "1".
	 */
	private void tiao(final ActvieListBean bean) {
		//点击封面打开图集页
		Intent intent = new Intent();
		intent.setClass(context, WebView_GameActivity.class);
		intent.putExtra("id",bean.id);
		intent.putExtra("idx",bean.idx);
		intent.putExtra("url", bean.url);
		intent.putExtra("type","1");
		intent.putExtra("title", "图集");
		context.startActivity(intent);
	}
}
