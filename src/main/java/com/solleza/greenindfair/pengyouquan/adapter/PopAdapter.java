/*
 * Lists circles by title inside a popup. The list, the title TextView and the PopupWindow are all
 * supplied by the caller and held by reference, and both views are used without null checks, so
 * they must be non-null before any row is tapped. A tap records the choice in preferences, updates
 * the caller's title and closes the popup.
 */
package com.solleza.greenindfair.pengyouquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.pengyouquan.QuanZiBean;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.List;

/**
 * 发布页选择圈子的弹窗列表。点一行：把圈子 id 存到 "quanzi_id"（发布时作 cateid），
 * 标题栏显示圈子名，并关闭弹窗。
 */
public class PopAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<QuanZiBean> mList;
    private TextView quanziTitle;
    private PopupWindow popupWindow;

    public PopAdapter(Context context, List<QuanZiBean> mList, TextView quanziTitle, PopupWindow popupWindow) {
        this.mList = mList;
        this.quanziTitle = quanziTitle;
        this.popupWindow = popupWindow;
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
        // Rows are recycled through the ViewHolder tag, so the click listener is set again on
        // every bind and points at the row's current circle.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pop_quanzi, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.pop_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuanZiBean bean = mList.get(position);
        holder.title.setText(bean.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is saved before the popup closes. A later pick overwrites the same key,
                // so only the last choice is kept.
                PreferenceUtil.putString("quanzi_id", bean.getId());
                quanziTitle.setText(bean.getTitle());
                popupWindow.dismiss();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView title;
    }
}
