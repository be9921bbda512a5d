/*
 * Feeds a list with one row per ZhengQiBean, each row being a single image loaded from the bean's
 * image URL into img1. getCount, getItem and getView read the mList the adapter holds; setData
 * replaces it by reference and the view only redraws after notifyDataSetChanged. Rows come from
 * activity_zhengqi_item, and a recycled row is rebound rather than re-inflated.
 */
package com.solleza.greenindfair.userinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.userinfo.bean.ZhengQiBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class ZhengQiAdapter extends BaseAdapter{
	Context context=null;
	private List<ZhengQiBean> mList;
	private LayoutInflater mInflater;

	public ZhengQiAdapter(Context context,List<ZhengQiBean> list) {
		this.mList = list;
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ZhengQiBean> list) {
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
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.activity_zhengqi_item, null);
        }
        else
        {
            Log.e("info","有缓存，不需要重新生成"+position);
        }
        
        CachedImageView img1 = (CachedImageView) convertView.findViewById(R.id.img1);
        
        final ZhengQiBean bean = mList.get(position);
        // Unlike the other adapters here, this uses the one-argument setCachedImg, passing neither
        // a drawable nor a flag.
        img1.setCachedImg(bean.getImage());
        
        return convertView;
    }

	/**
	 * Starts HuiKanVideoActivity with play_url, palyCount and pId as string extras, keys spelled
	 * exactly as here.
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
