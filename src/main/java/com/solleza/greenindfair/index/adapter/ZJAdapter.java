/*
 * Shows prize-winner entries, one row per ZJBean, in activity_zj_item rows. Each row shows the
 * title, the add time, the winning code with a label in front, and the image through
 * CachedImageView. Rows have no click handling. The list is held by reference, and setData swaps
 * it without notifying the view.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.bean.ZJBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/**
 * 中奖列表的适配器
 * 目前很多地方冗余
 */
public class ZJAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Context context = null;
	/**
	 * This is the caller's list, read directly by getCount and getView; it must be non-null while
	 * attached.
	 */
	private List<ZJBean> mList;

	public ZJAdapter(Context context, List<ZJBean> mList) {
		this.mList = mList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ZJBean> mList) {
		this.mList = mList;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The position is used as the id, so ids are not tied to entries.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; otherwise the old row is
		// reused and rebound.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_zj_item, null);
		} else {
			Log.e("info", "有缓存，不需要重新生成" + position);
		}
		// This logs the measured height, which stays 0 until the row has been measured.
		Log.e("-=-=-totalHeight=-", convertView.getMeasuredHeight() + "");

		TextView title = (TextView) convertView.findViewById(R.id.toutiao_title);//标题
		TextView code = (TextView) convertView.findViewById(R.id.zj_code);//code
		TextView catid = (TextView) convertView.findViewById(R.id.toutiao_catid);//栏目名
		TextView time = (TextView) convertView.findViewById(R.id.toutiao_time);//时间
		CachedImageView image = (CachedImageView) convertView.findViewById(R.id.toutiao_img);
		LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.toutiao_lin);
		final ZJBean bean = mList.get(position);
        title.setText(bean.title);//title
        time.setText(bean.addtime);//addtime
        // The code gets the label in front by string concatenation: code "A12" shows "中奖码:A12",
        // and a null code shows "中奖码:null".
        code.setText("中奖码:"+bean.code);//code
        // Unlike the other lists, the image here is loaded through the view's own setCachedImg,
        // not through Glide.
        image.setCachedImg(bean.image);
		return convertView;
	}
}
