/*
 * Lists favourites, one row per ShouCangBean with an image, a title, the add time plus type, a
 * delete icon and a tappable body. Tapping the body hands the bean's JSON to Api.advType with the
 * stored activity and context. Tapping delete opens a confirm dialog; on confirm the item leaves
 * mList at once, a removal request built from the bean and the saved user key goes out through
 * TCIndexMgr, and the list redraws. A success reply posts message 257, which the handler takes no
 * action on, and a failure reply is ignored, so the row stays gone either way.
 */
package com.solleza.greenindfair.userinfo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.userinfo.bean.ShouCangBean;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

import org.json.JSONObject;

public class ShouCangListAdapter extends BaseAdapter {
	Context context = null;
	Activity activity = null;
	private List<ShouCangBean> mList;
	private LayoutInflater mInflater;

	public ShouCangListAdapter(Context context, List<ShouCangBean> list,
			Activity activity) {
		this.mList = list;
		this.context = context;
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ShouCangBean> list) {
		this.mList = list;
	}

	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that builds the
	 * adapter; message 257 arrives here after a successful delete but its case does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 257:
				break;

			}
		};
	};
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_shoucang_item,
					null);
		} else {
			Log.e("info", "有缓存，不需要重新生成" + position);
		}
		TextView toutiao_time = (TextView) convertView
				.findViewById(R.id.toutiao_time);
		ImageView delete_image = (ImageView) convertView
				.findViewById(R.id.delete_image);
		final TextView toutiao_title = (TextView) convertView
				.findViewById(R.id.toutiao_title);
		CachedImageView toutiao_img = (CachedImageView) convertView
				.findViewById(R.id.toutiao_img);
		RelativeLayout toutiao_lin = (RelativeLayout) convertView
				.findViewById(R.id.toutiao_lin);
		final ShouCangBean bean = mList.get(position);
		toutiao_img.setCachedImg(bean.getImage());
		toutiao_title.setText(bean.getTitle());
		toutiao_time.setText(bean.getAddtime() + "   " + bean.getTypes());
		 delete_image.setOnClickListener(new View.OnClickListener() {
		 @Override
		public void onClick(View v) {
		 new AlertDialog.Builder(context)
		 .setMessage("确定要删除吗？")
		 .setPositiveButton("确定",
		 new DialogInterface.OnClickListener() {
		 @Override
		public void onClick(DialogInterface dialog, int which) {
		 // The request is a query string of contentid, module and userkey; userKey falls back to
		 // an empty string when no key is saved.
		 String params = "contentid="+ bean.getId()
		 +"&module="+ bean.getModule()+"&userkey="+PreferenceUtil.getString("userKey",
		 "");
		 String url = Api.getUrl(Api.user_favorite, params);
		 // Removing before the request and then calling notifyDataSetChanged makes the row vanish
		 // at once; position is the value captured when this row was bound.
		 mList.remove(position);
		 delete(url);
		 notifyDataSetChanged();
		 }
		 })
		 .setNegativeButton("取消",
		 new DialogInterface.OnClickListener() {
		 @Override
		public void onClick(DialogInterface dialog, int which) {
		 }
		 }).show();
		 }
		 });
		 toutiao_lin.setOnClickListener(new View.OnClickListener() {
		 @Override
		public void onClick(View v) {
		 Api.advType(bean.getJsonObject(), activity, context);
		 }
		 });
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

	/**
	 * The callback only signals the handler on success and does nothing on failure, and by this
	 * point the caller has already removed the item.
	 */
	private void delete(String url) {
		Api.eLog("-=-本地头条请求地址=",url);
		TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
			@Override
			public void onSuccess(JSONObject resultJson) {
				handler.sendEmptyMessage(257);
			}
			@Override
			public void onFailure(int code, String message) {
			}
		});
	}
}
