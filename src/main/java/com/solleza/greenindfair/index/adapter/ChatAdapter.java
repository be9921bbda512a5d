/*
 * Shows chat entries as rows with user name, time, remark and an avatar, using a default face
 * image until the avatar loads or when it is missing. Rows come from the list given to the
 * constructor or to setData, and item ids are positions.
 */
package com.solleza.greenindfair.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.VideoActivity;
import com.solleza.greenindfair.index.bean.ChatBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	Context context = null;
	private LayoutInflater mInflater;
	private List<ChatBean> mList;
	public ChatAdapter(Context context,List<ChatBean> list)
	{
		this.mList = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	/**
	 * The adapter is not notified here, so the caller must call notifyDataSetChanged for the new
	 * list to be drawn.
	 */
	public void setData(List<ChatBean> list){
		this.mList=list;
	}

   /**
    * The list must not be null, since both the count and the rows read it directly.
    */
   public int getCount(){
		return mList.size();
	}
   public Object getItem(final int pos){
		return mList.get(pos);
	}
   public long getItemId(int pos){
		return pos;
	}
   /**
    * Reuses a recycled row when one is given. Every text and the avatar are set again on each
    * call, so no value from the row's earlier entry remains.
    */
   public View getView(final int position,View view,ViewGroup arg2){
		View convertView = view;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.activity_chat_body, null);
		}else{
			Api.eLog("info", "有缓存，不需要重新生成"+position);
		}
		final ChatBean chatBean = mList.get(position);
		LinearLayout rl_dianshi_info = (LinearLayout) convertView
				.findViewById(R.id.rl_dianshi_info);
		TextView username,time,remark;
		CachedImageView iv_ui_head;
		username=(TextView)convertView.findViewById(R.id.username);
		time=(TextView)convertView.findViewById(R.id.time);
		remark=(TextView)convertView.findViewById(R.id.remark);
		iv_ui_head=(CachedImageView) convertView
				.findViewById(R.id.iv_ui_head);
		
		username.setText(chatBean.getUsername());
		time.setText(chatBean.getTime());
		remark.setText(chatBean.getRemark());
		iv_ui_head.setCachedImg(chatBean.getUserImage(),R.drawable.facea,true);
		
		rl_dianshi_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});

		return convertView;
	}
	
	private void tiao(String content,String playCount,String pId){
		Intent intent = new Intent();
		intent.setClass(context, VideoActivity.class);
		intent.putExtra("play_url",content);
		intent.putExtra("palyCount",playCount);
		intent.putExtra("pId", pId);
		context.startActivity(intent);
	}
	
}
