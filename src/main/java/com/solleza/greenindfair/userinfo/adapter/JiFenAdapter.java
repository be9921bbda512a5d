/*
 * Binds ShouCangBean items to rows showing a title, an add time, an image and a value taken from
 * the bean's id, coloured by its sign. The adapter shares its list with the caller by reference;
 * setData swaps it, and a notifyDataSetChanged call is needed before the list redraws. getView
 * reuses a recycled row when given one and inflates activity_jifen_item otherwise.
 */
package com.solleza.greenindfair.userinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class JiFenAdapter extends BaseAdapter{
	Context context=null;
	private List<ShouCangBean> mList;
	private LayoutInflater mInflater;

	public JiFenAdapter(Context context,List<ShouCangBean> list) {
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
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.activity_jifen_item, null);
        }
        else
        {
            // Recycled rows skip inflation; only the bound data changes below.
            Log.e("info","有缓存，不需要重新生成"+position);
        }
        TextView jifen_time = (TextView) convertView.findViewById(R.id.jifen_time);
        CachedImageView icon_image_view = (CachedImageView) convertView.findViewById(R.id.icon);
        TextView jifen_title = (TextView) convertView.findViewById(R.id.jifen_title);
        TextView jifen_value = (TextView) convertView.findViewById(R.id.jifen_value);
        final ShouCangBean bean = mList.get(position);
        jifen_title.setText(bean.getTitle());
        jifen_time.setText(bean.getAddtime());
        // The id is parsed as an int only to choose a colour: above zero, as with "5", the text is
        // pink #ff7eaa; zero or below, as with "0" or "-3", it is blue #3cabf0. The same id string
        // is shown either way, and an id that is null or not integer text throws
        // NumberFormatException here.
        if(Integer.parseInt(bean.getId())>0){
        	jifen_value.setText(bean.getId());
        	jifen_value.setTextColor(Color.parseColor("#ff7eaa"));
        	
        }else{
        	jifen_value.setTextColor(Color.parseColor("#3cabf0"));
        	jifen_value.setText(bean.getId());
        }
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
