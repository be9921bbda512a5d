/*
 * Feeds one page of a paged grid of JuHeBean entries. Each adapter instance sees the full list but
 * exposes only the slice for page mIndex of size mPagerSize. getCount sizes that slice, and
 * getItem, getItemId and getView map a page-local position to the global list index. Each cell
 * shows a title and an image through a ViewHolder. A tap dispatches on the entry's type string to
 * a web view, article, video list or ZhengQi list screen, or shows a not-yet-available message.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.ShiPinListActivity;
import com.solleza.greenindfair.index.TouTiaoActivity;
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.index.bean.JuHeBean;
import com.solleza.greenindfair.userinfo.ZhengQiListActivity;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class JuHeGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<JuHeBean> listData;
	/**
	 * Zero-based page number; together with mPagerSize it sets this page's first global index at
	 * mIndex * mPagerSize.
	 */
	private int mIndex;
	private int mPagerSize;

	public JuHeGridViewAdapter(Context context, List<JuHeBean> listData,
			int mIndex, int mPagerSize) {
		this.context = context;
		this.listData = listData;
		this.mIndex = mIndex;
		this.mPagerSize = mPagerSize;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Example with 10 items and a page size of 8: on page 0, 10 <= 8 is false, giving 8 cells; on
	 * page 1, 10 <= 16 is true, giving 10 - 8 = 2 cells.
	 */
	@Override
	public int getCount() {
		// The last page holds only the remaining items
		return (listData.size() <= (mIndex + 1) * mPagerSize ? (listData.size() - mIndex
				* mPagerSize)
				: mPagerSize);
	}

	@Override
	public Object getItem(int position) {
		// With a page size of 8, position 0 on page 1 reads list index 8.
		return listData.get(position + mIndex * mPagerSize);
	}

	@Override
	public long getItemId(int position) {
		return position + mIndex * mPagerSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder caches the two child views in the cell's tag, so recycled cells skip
		// findViewById.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating against the parent with attach set to false applies the grid's layout
			// params to the cell's root, while the grid still adds the returned view itself.
			convertView = inflater
					.inflate(R.layout.item_gridview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.proName = (TextView) convertView
					.findViewById(R.id.proName);
			viewHolder.imgUrl = (CachedImageView) convertView
					.findViewById(R.id.imgUrl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Global index of this cell, captured as final so the click listener looks up the same
		// entry later.
		final int pos = position + mIndex * mPagerSize;
		final JuHeBean bean = listData.get(pos);
		viewHolder.proName.setText(bean.getTitle());
		viewHolder.imgUrl.setCachedImg(bean.getImgurl());
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                // The type selects how value is used. "url" passes it as the page URL, "content"
                // and "video" pass it as the id ("" when empty or null), and "zhengqi" passes it
                // under both url and id.
                if ("url".equals(listData.get(pos).getType())) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebView_GameActivity.class);
                    intent.putExtra("url", listData.get(pos).getValue());
                    intent.putExtra("id", listData.get(pos).getId());
                    intent.putExtra("title", listData.get(pos).getTitle());
                    context.startActivity(intent);
                } else if ("content".equals(listData.get(pos).getType())) {
                    Intent intent = new Intent();
                    intent.setClass(context, TouTiaoActivity.class);
                    intent.putExtra("title", listData.get(pos).getTitle());
                    // "".equals is itself null-safe, and the following null check turns a null
                    // value into "" before putExtra.
                    intent.putExtra("id", !"".equals(listData.get(pos).getValue()) && listData.get(pos).getValue() != null ? listData.get(pos).getValue() : "");
                    Api.eLog("-=-id=-=", listData.get(pos).getValue());
                    context.startActivity(intent);
                } else if ("video".equals(listData.get(pos).getType())) {
                    Intent intent = new Intent();
                    intent.putExtra("id", !"".equals(listData.get(pos).getValue()) && listData.get(pos).getValue() != null ? listData.get(pos).getValue() : "");
                    intent.putExtra("cat_title", listData.get(pos).getTitle());
                    intent.setClass(context, ShiPinListActivity.class);
                    context.startActivity(intent);
                } else if ("zhengqi".equals(listData.get(pos).getType())) {
                    Intent intent = new Intent(context,
                            ZhengQiListActivity.class);
                    intent.putExtra("title", listData.get(pos).getTitle());
                    Api.eLog("title-=-=", listData.get(pos).getTitle());
                    intent.putExtra("url", listData.get(pos).getValue());
                    intent.putExtra("id", listData.get(pos).getValue());
                    context.startActivity(intent);
                } else {
                    // Reached for any unmatched type, including null, because every comparison
                    // calls equals on the literal.
                    Toast.makeText(context, "该功能暂未开放,敬请期待。", Toast.LENGTH_LONG).show();
                }
            }
		});
		return convertView;
	}

	/**
	 * Holds the cell's title and image views; it is stored as the cell tag on inflation and read
	 * back when the cell is reused.
	 */
	class ViewHolder {
		private TextView proName;
		private CachedImageView imgUrl;
	}

}
