/*
 * Turns a list of ProductListBean into host rows, one per bean in list order. getView inflates
 * item_zhubojia only when no recycled row is offered and keeps its child views in a ViewHolder
 * stored as the row's tag. It then binds photo, name, intro, fan count, topic count, rank icon and
 * today-update badge, and sets a click that opens ZhuBoDetailActivity with the bean's id. The
 * adapter keeps the caller's list itself, so after changing that list the caller must call
 * notifyDataSetChanged.
 */
package com.solleza.greenindfair.pengyouquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
 * 主播+ 列表：头像、昵称、简介、粉丝数、等级图标、话题数，今日有更新的主播带“今日更新”标记。
 * 点一行打开主播主页（ZhuBoDetailActivity，extra zhuboId）。
 */
public class ZhuBoJiaAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * The caller's list, not a copy; getCount and getView read it on every call.
     */
    private List<ProductListBean> mList;

    public ZhuBoJiaAdapter(Context context, List<ProductListBean> mList) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused; inflating with parent but false takes
        // layout params from the list without attaching the row, which the list does itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhubojia, parent, false);
            holder = new ViewHolder();
            holder.userphoto = (CachedImageView) convertView.findViewById(R.id.zhubojia_userphoto);
            holder.name = (TextView) convertView.findViewById(R.id.zhubojia_name);
            holder.rank = (CachedImageView) convertView.findViewById(R.id.zhubojia_rank);
            holder.update = (TextView) convertView.findViewById(R.id.zhubojia_update);
            holder.intro = (TextView) convertView.findViewById(R.id.zhubojia_intro);
            holder.fans = (TextView) convertView.findViewById(R.id.zhubojia_fans);
            holder.circleCount = (TextView) convertView.findViewById(R.id.zhubojia_circle_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductListBean bean = mList.get(position);
        holder.userphoto.setCachedImg(bean.getImgUrl(), R.drawable.face, true);
        holder.name.setText(bean.getProName());
        holder.intro.setText(bean.getIntro());
        holder.fans.setText("粉丝：" + bean.getFollowCount());
        // TextUtils.isEmpty is true for null as well as "", so a missing count shows as 话题：0.
        holder.circleCount.setText("话题：" + (TextUtils.isEmpty(bean.getCircleCounts()) ? "0" : bean.getCircleCounts()));
        //等级图标，没有就不显示
        if (TextUtils.isEmpty(bean.getRankImageUrl())) {
            // Both branches set visibility because a recycled row may still carry the previous
            // bean's state.
            holder.rank.setVisibility(View.GONE);
        } else {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setCachedImg(bean.getRankImageUrl());
        }
        // Only the exact string "1" shows the badge; null or any other value hides it.
        holder.update.setVisibility("1".equals(bean.getTodayIsUpdate()) ? View.VISIBLE : View.GONE);

        // A fresh listener on every bind captures this position's bean, so a recycled row opens
        // the host it now shows.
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

    /**
     * One per inflated row, so rebinding skips the findViewById lookups.
     */
    class ViewHolder {
        private CachedImageView userphoto;
        private TextView name;
        private CachedImageView rank;
        private TextView update;
        private TextView intro;
        private TextView fans;
        private TextView circleCount;
    }
}
