package com.solleza.greenindfair.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.pengyouquan.ZhuBoDetailActivity;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/**
 * One page of the host grid: the items mIndex * mPagerSize .. + mPagerSize of listData, each an
 * avatar and a name. A tap opens the host's page (ZhuBoDetailActivity, extra zhuboId).
 */
public class MyGridView_ZhuBo_Adapter extends BaseAdapter {
    private Context context;

    private int mIndex;// 页数下标，表示第几页，从0开始

    private int mPagerSize;// 每页显示的最大的数量

    private LayoutInflater inflater;

    private List<ProductListBean> listData;

    public MyGridView_ZhuBo_Adapter(Context context, List<ProductListBean> listData, int mIndex, int mPagerSize) {
        this.context = context;
        this.listData = listData;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Every page but the last is full.
        if (listData.size() > (mIndex + 1) * mPagerSize) {
            return mPagerSize;
        } else {
            return (listData.size() - mIndex * mPagerSize);
        }
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_zhubo_grid, parent, false);
            holder = new ViewHolder();
            holder.proName = (TextView) convertView.findViewById(R.id.zhubo_name);
            holder.imgUrl = (CachedImageView) convertView.findViewById(R.id.zhubo_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductListBean bean = listData.get(position + mIndex * mPagerSize);
        holder.proName.setText(bean.getProName());
        holder.imgUrl.setCachedImg(bean.getImgUrl(), R.drawable.face, true);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("zhuboId", bean.getId());
                intent.setClass(context, ZhuBoDetailActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView proName;
        private CachedImageView imgUrl;
    }
}
