/*
 * Shows a programme schedule in which each JmdBean row has a title and a status label. The label
 * shows the layout's own text for an item that is on now, or a grey upcoming text for an item
 * about to air, and is hidden otherwise. The layout's original label text and colour are saved in
 * the label's tag when a row is first inflated, and getView reads them back from there.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.bean.JmdBean;

import java.util.List;

public class JiMuDanAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<JmdBean> mList;
	Context context = null;

	public JiMuDanAdapter(Context context, List<JmdBean> list) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.activity_jiemudan_item, null);
			// This runs only on inflation, so the tag always holds the layout's untouched label.
			// Recycled rows keep that first snapshot even after their text was overwritten.
			TextView status = (TextView) convertView.findViewById(R.id.jmd_status);
			status.setTag(new Object[] { status.getText(), status.getTextColors() });
		} else {
			Api.eLog("info", "有缓存，不需要重新生成" + position);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.jmd_title);
		TextView tv_status = (TextView) convertView.findViewById(R.id.jmd_status);
		JmdBean hdBeans = this.mList.get(position);
		tv_title.setText(hdBeans.getTitle());
		// programing is checked first, so a bean with both programing and upcoming set to "1"
		// shows the on-now label. Any other string, or null, falls through to the else branch.
		if ("1".equals(hdBeans.getPrograming())) {
			// 0 is View.VISIBLE; the label's layout text and colour are restored, since a
			// recycled "upcoming" row may have overwritten them.
			tv_status.setVisibility(0);
			Object[] original = (Object[]) tv_status.getTag();
			tv_status.setText((CharSequence) original[0]);
			tv_status.setTextColor((ColorStateList) original[1]);
		} else {
			tv_status.setVisibility(View.GONE);
			// Example: a row first bound to an on-air item, then recycled for an upcoming one, has
			// its text and colour overwritten here. When it is recycled back to an on-air item,
			// the tagged values restore them.
			if ("1".equals(hdBeans.getUpcoming())) {
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText("即将播放");
				tv_status.setTextColor(Color.parseColor("#969696"));
			} else {
				tv_status.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
