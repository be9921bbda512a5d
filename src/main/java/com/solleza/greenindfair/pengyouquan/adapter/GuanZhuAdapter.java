package com.solleza.greenindfair.pengyouquan.adapter;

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
 * 我的关注列表：头像、昵称、简介、粉丝数。点一行打开该主播的主页。
 */
public class GuanZhuAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<ProductListBean> mList;

    public GuanZhuAdapter(Context context, List<ProductListBean> mList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_guanzhu, parent, false);
            holder = new ViewHolder();
            holder.userphoto = (CachedImageView) convertView.findViewById(R.id.guanzhu_userphoto);
            holder.name = (TextView) convertView.findViewById(R.id.guanzhu_name);
            holder.intro = (TextView) convertView.findViewById(R.id.guanzhu_intro);
            holder.fans = (TextView) convertView.findViewById(R.id.guanzhu_fans);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductListBean bean = mList.get(position);
        holder.userphoto.setCachedImg(bean.getImgUrl(), R.drawable.face, true);
        holder.name.setText(bean.getProName());
        holder.intro.setText(bean.getIntro());
        holder.fans.setText("粉丝：" + bean.getFollowCount());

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
        private CachedImageView userphoto;
        private TextView name;
        private TextView intro;
        private TextView fans;
    }
}
