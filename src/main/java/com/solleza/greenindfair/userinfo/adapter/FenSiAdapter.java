/*
 * Binds a list of ShouCangBean items to rows that show each bean's title next to an image fetched
 * from its URL. getCount, getItem and getView all read the same mList, which setData replaces by
 * reference, so the caller must call notifyDataSetChanged afterwards for the rows to refresh.
 * getView rebinds a recycled row when the list passes one in and inflates activity_fensi_item only
 * when it does not.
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
import com.solleza.greenindfair.userinfo.bean.ShouCangBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class FenSiAdapter extends BaseAdapter{
	Context context=null;
	private List<ShouCangBean> mList;
	private LayoutInflater mInflater;

	/**
	 * The list must not be null, because getCount and getView read it directly; the inflater is
	 * made once here and reused for every row.
	 */
	public FenSiAdapter(Context context,List<ShouCangBean> list) {
		this.mList = list;
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ShouCangBean> list) {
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
		// Ids are positions, so an item's id changes if items before it are removed.
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.activity_fensi_item, null);
        }
        else
        {
            Log.e("info","有缓存，不需要重新生成"+position);
        }
        CachedImageView icon_image_view = (CachedImageView) convertView.findViewById(R.id.icon);
        TextView jifen_title = (TextView) convertView.findViewById(R.id.jifen_title);
        TextView jifen_value = (TextView) convertView.findViewById(R.id.jifen_value);
        final ShouCangBean bean = mList.get(position);
        jifen_title.setText(bean.getTitle());
        icon_image_view.setCachedImg(bean.getUrl(),R.drawable.sjticon,true);
        return convertView;
    }

	private void tiao(String play_url, String palyCount, String pId) {
		Intent intent = new Intent();
		intent.setClass(context, HuiKanVideoActivity.class);
		intent.putExtra("play_url", play_url);
		intent.putExtra("palyCount", palyCount);
		intent.putExtra("pId", pId);
		context.startActivity(intent);

	}
}
