/*
 * Fills one list row per UserCoinBean for an Android list view. The list given to the constructor
 * or to setData is held by reference and read on every getCount, getItem and getView call, so the
 * row count follows that list's current size. Each row shows an icon, time, remark, title and coin
 * value. The value's sign and the action code decide the value's color and whether the amount is
 * shown.
 */
package com.solleza.greenindfair.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.pay.bean.UserCoinBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class UserCoinAdapter extends BaseAdapter {

	private List<UserCoinBean> mList;
	Context context = null;
	private LayoutInflater mInflater;

	public UserCoinAdapter(Context context,List<UserCoinBean> list) {
		this.mList = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference and notifies no observers, so the view keeps its old rows until
	 * notifyDataSetChanged is called.
	 */
	public void setData(List<UserCoinBean> list) {
		mList = list;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the row's position, so an item's id changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// A reused row skips inflation; every child below is still looked up and overwritten, so
		// nothing from the previous row stays visible.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.activity_user_coin_item, null);
		}else{
			Api.eLog("info", "有缓存，不需要重新生成" + position);
		}

		CachedImageView iconImgView = (CachedImageView) convertView.findViewById(R.id.icon);
		TextView paytimeTxtView = (TextView) convertView.findViewById(R.id.paytime);
		TextView remarkTxtView = (TextView) convertView.findViewById(R.id.remark);
		TextView amountTxtView = (TextView) convertView.findViewById(R.id.amount);
		TextView titleTxtView = (TextView) convertView.findViewById(R.id.title);
		TextView valueTxtView = (TextView) convertView.findViewById(R.id.value);

		UserCoinBean bean = mList.get(position);

		iconImgView.setCachedImg(bean.getIcon());
		paytimeTxtView.setText(bean.getPaytime());
		remarkTxtView.setText(bean.getRemark());
		titleTxtView.setText(bean.getTitle());

		String valueTxt = bean.getValue() + "金币";
		valueTxtView.setText(valueTxt);

		// Positive values get the first color, and the amount line shows with a "￥" prefix only
		// when the action code is "10". Zero or negative values get the second color and never
		// show the amount. For example, value 5, action "10" and amount 12 show "5金币" and "￥12".
		if(bean.getValue() > 0){

			if("10".equals(bean.getAction())){
				amountTxtView.setVisibility(View.VISIBLE);
				amountTxtView.setText("￥" + bean.getAmount());
			}else{
				amountTxtView.setVisibility(View.GONE);
			}

			String colorStr = "#ff7eaa";
			valueTxtView.setTextColor(Color.parseColor(colorStr));
		} else {
			String colorStr = "#3cabf0";
			valueTxtView.setTextColor(Color.parseColor(colorStr));
			amountTxtView.setVisibility(View.GONE);
		}

		return convertView;
	}


}
