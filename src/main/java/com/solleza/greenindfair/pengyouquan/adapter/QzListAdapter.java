/*
 * Binds each circle to a row with an image, title, topic count and visit count, reusing rows
 * through a ViewHolder kept in the view's tag. The list is held by reference, so changes to it
 * appear once the caller notifies the adapter. A tap starts PengYou_FenLei_Activity with the
 * circle's id, title and playurl as extras.
 */
package com.solleza.greenindfair.pengyouquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.pengyouquan.PengYou_FenLei_Activity;
import com.solleza.greenindfair.pengyouquan.QuanZiBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/**
 * 热门圈子列表：圈子图片、名称、话题数和浏览数。点一行打开该圈子（PengYou_FenLei_Activity）。
 */
public class QzListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<QuanZiBean> mList;

    public QzListAdapter(Context context, List<QuanZiBean> mList) {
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
            convertView = mInflater.inflate(R.layout.item_quanzi_list, parent, false);
            holder = new ViewHolder();
            holder.image = (CachedImageView) convertView.findViewById(R.id.qz_image);
            holder.title = (TextView) convertView.findViewById(R.id.qz_title);
            holder.count = (TextView) convertView.findViewById(R.id.qz_count);
            holder.visitCount = (TextView) convertView.findViewById(R.id.qz_visit_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuanZiBean bean = mList.get(position);
        holder.image.setCachedImg(bean.getImgUrl());
        holder.title.setText(bean.getTitle());
        // count is shown here as the topic count. A null count or visit count prints as "null"
        // through string concatenation.
        holder.count.setText("话题：" + bean.getCount());
        holder.visitCount.setText("浏览：" + bean.getVisitCount());

        convertView.setOnClickListener(new View.OnClickListener() {
            // Set again on each getView so that a recycled row opens the circle it now shows, not
            // the one it showed before.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // These extra names match the ones QuanZiGridViewAdapter sends to the same
                // activity.
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("playurl", bean.getPlayurl());
                intent.setClass(context, PengYou_FenLei_Activity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private CachedImageView image;
        private TextView title;
        private TextView count;
        private TextView visitCount;
    }
}
