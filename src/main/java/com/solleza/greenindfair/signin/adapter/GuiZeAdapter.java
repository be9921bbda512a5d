/*
 * Fills a list of points-task rows from GuiZeBean items and sends taps to the screen for each
 * task's module. getView binds the image, texts and a progress bar of present over ceiling points,
 * then chooses the action label's text and colors. Both the label and the whole row call tiao with
 * the bean's module string. The list is held by reference and setData only swaps it, so callers
 * must call notifyDataSetChanged afterwards.
 */
package com.solleza.greenindfair.signin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.GuangBoActivity;
import com.solleza.greenindfair.index.KanDianShiActivity;
import com.solleza.greenindfair.index.ShiPinActivity;
import com.solleza.greenindfair.index.TouTiaoActivity;
import com.solleza.greenindfair.index.bean.GuiZeBean;
import com.solleza.greenindfair.mainui.list.TuWenZhiBoActivity;
import com.solleza.greenindfair.pengyouquan.PengYouActivity;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class GuiZeAdapter extends BaseAdapter {
	/**
	 * Not copied; getCount and getView read it on every layout pass, so it must not be null.
	 */
	private List<GuiZeBean> mList;
	private LayoutInflater mInflater;
	Context context = null;
	public GuiZeAdapter(Context context,List<GuiZeBean> List) {
		this.mList = List;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}


	public void setData(List<GuiZeBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled convertView keeps the visibility, text and colors of the item it showed
		// before, which is why every one of them is set again below.
		if(convertView==null){
			// With no parent given, layout params on the root element of the XML are not applied.
			convertView = mInflater.inflate(R.layout.qiandao_guize_body, null);
		}else{
			Api.eLog("info", "有缓存，不需要重新生成"+position);
		}
		// Final so each new pair of listeners captures the bean of this position.
		final GuiZeBean gzBean = mList.get(position);
		LinearLayout line = (LinearLayout) convertView.findViewById(R.id.guize_line);
		CachedImageView image = (CachedImageView) convertView.findViewById(R.id.gz_image);
		ProgressBar jinduprogress = (ProgressBar) convertView.findViewById(R.id.jinduprogress);
		TextView title = (TextView) convertView.findViewById(R.id.gz_title);
		TextView remark = (TextView) convertView.findViewById(R.id.gz_remark);
		TextView value = (TextView) convertView.findViewById(R.id.gz_value);
		TextView wancheng = (TextView) convertView.findViewById(R.id.wancheng);
		
		image.setCachedImg(gzBean.getImage());
		title.setText(gzBean.getName());
		remark.setText(gzBean.getRemark());
		// Max is set before progress so the value is clamped to this item's ceiling; ceiling 10
		// and present 4 fills 40%.
		jinduprogress.setMax(gzBean.getCeiling());
		jinduprogress.setProgress(gzBean.getPresent());
		wancheng.setText("已获"+gzBean.getPresent()+"分/每日上限"+gzBean.getCeiling()+"分");
		// A ceiling of 0 hides the label and the bar and drops the cap from the text, so present 5
		// shows 已获5分.
		if(gzBean.getCeiling()==0){
			//不需要显示进度
			value.setVisibility(View.GONE);
			jinduprogress.setVisibility(View.GONE);
			wancheng.setText("已获"+gzBean.getPresent()+"分");
		}else{
			//需要显示进度
			value.setVisibility(View.VISIBLE);
			jinduprogress.setVisibility(View.VISIBLE);
			wancheng.setText("已获"+gzBean.getPresent()+"分/每日上限"+gzBean.getCeiling()+"分");
		}
		// Equal present and ceiling gives the grey 已完成 label, also when both are 0; any other
		// pair, including present above ceiling, gives the blue label.
		if(gzBean.getCeiling()==gzBean.getPresent()){
			value.setText("已完成");
			//背景淡灰色，字体灰色
			value.setBackgroundColor(Color.parseColor("#f2f3f3"));
			value.setTextColor(Color.parseColor("#6a7179"));
		}else {			
			//背景蓝色，字体白色
			value.setText("去看看");
			value.setBackgroundColor(Color.parseColor("#6da7f8"));
			value.setTextColor(Color.parseColor("#ffffff"));
		}
		// The row whose name is exactly this string always hides its label; its text and colors
		// still follow whether present is 0, replacing the choice above.
		if("每日签到".equals(gzBean.getName())){
			value.setVisibility(View.GONE);
			if(gzBean.getPresent()==0){
				value.setText("去签到");
				value.setBackgroundColor(Color.parseColor("#6da7f8"));
				value.setTextColor(Color.parseColor("#ffffff"));
			}else {
				value.setText("已完成");
				//背景淡灰色，字体灰色
				value.setBackgroundColor(Color.parseColor("#f2f3f3"));
				value.setTextColor(Color.parseColor("#6a7179"));
			}
		}
		value.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				tiao(gzBean.getModule());				
			}
		});
		line.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				tiao(gzBean.getModule());				
			}
		});
		
		
		
		return convertView;
	}

	// 按任务模块跳转到对应页面
	private void tiao(String moudule){
		// Keys match by exact string equality, and a null or unknown key starts nothing. The three
		// content keys open TouTiaoActivity with a fixed title and id extra, and video.detail and
		// media.detail both open ShiPinActivity.
		if("share".equals(moudule)||"comment.create".equals(moudule)||"content.detail".equals(moudule)){
			Intent intent = new Intent();
			intent.setClass(context, TouTiaoActivity.class);
			intent.putExtra("title", "本地头条");
			intent.putExtra("id", "3039");
			context.startActivity(intent);
		}else if("circle.reply".equals(moudule)||"circle.create".equals(moudule)){
			Intent intent = new Intent();
			intent.setClass(context, PengYouActivity.class);
			context.startActivity(intent);
		}else if("live.detail".equals(moudule)){
			Intent intent = new Intent();
			intent.setClass(context, TuWenZhiBoActivity.class);
			context.startActivity(intent);
		}else if("tv.detail".equals(moudule)){
			Intent intent = new Intent();
			intent.setClass(context, KanDianShiActivity.class);
			context.startActivity(intent);
		}else if("radio.detail".equals(moudule)){
			Intent intent=new Intent();
			intent.setClass(context, GuangBoActivity.class);
			context.startActivity(intent);
		}else if("video.detail".equals(moudule)){
			Intent intent=new Intent();
			intent.setClass(context, ShiPinActivity.class);
			context.startActivity(intent);
		}else if("media.detail".equals(moudule)){
			Intent intent=new Intent();
			intent.setClass(context, ShiPinActivity.class);
			context.startActivity(intent);
		}
		
	}
}
