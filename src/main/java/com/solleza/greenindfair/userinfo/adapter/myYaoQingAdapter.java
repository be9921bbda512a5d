/*
 * Renders one row per MyYaoQingBean, filling the username, nickname and addtime text views and
 * loading the avatar URL into a CachedImageView along with the facea drawable. The adapter reads
 * mList by reference in getCount, getItem and getView; setData swaps that reference and needs a
 * following notifyDataSetChanged to refresh. getView inflates activity_myyaoqing_item only when no
 * recycled row is given.
 */
package com.solleza.greenindfair.userinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.userinfo.bean.MyYaoQingBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class myYaoQingAdapter extends BaseAdapter{
	Context context=null;
	private List<MyYaoQingBean> mList;
	private LayoutInflater mInflater;

	/**
	 * A null list breaks getCount immediately, so pass an empty list when there is no data.
	 */
	public myYaoQingAdapter(Context context,List<MyYaoQingBean> list) {
		this.mList = list;
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<MyYaoQingBean> list) {
		this.mList = list;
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
		// Position serves as the id, so ids are not stable across list changes.
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.activity_myyaoqing_item, null);
        } else {
            Log.e("info","有缓存，不需要重新生成"+position);
        }
        TextView username = (TextView) convertView.findViewById(R.id.username);
        CachedImageView icon = (CachedImageView) convertView.findViewById(R.id.icon);
        TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
        TextView addtime = (TextView) convertView.findViewById(R.id.addtime);
        MyYaoQingBean bean = mList.get(position);
        username.setText(bean.getUsername());
        nickname.setText(bean.getNickname());
        addtime.setText(bean.getAddtime());
        icon.setCachedImg(bean.getAvatar(),R.drawable.facea,true);
        return convertView;
    }

	/**
	 * Launches HuiKanVideoActivity with the three values as extras named play_url, palyCount and
	 * pId.
	 */
	private void tiao(String play_url, String palyCount, String pId) {
		Intent intent = new Intent();
		intent.setClass(context, HuiKanVideoActivity.class);
		intent.putExtra("play_url", play_url);
		intent.putExtra("palyCount", palyCount);
		intent.putExtra("pId", pId);
		context.startActivity(intent);

	}
}
