/*
 * Grid adapter for hosts that reuses MyGridViewAdapter's paging and swaps in its own item view.
 * Each item binds the bean's proName and imgUrl into a recycled holder. Tapping it starts
 * ZhuBoDetailActivity with the bean's id as the zhuboId extra.
 */
package com.solleza.greenindfair.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.pengyouquan.ZhuBoDetailActivity;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/**
 * One page of the host grid, paged as MyGridViewAdapter pages its modules; each item is an avatar
 * and a name. A tap opens the host's page (ZhuBoDetailActivity, extra zhuboId).
 */
public class MyGridView_ZhuBo_Adapter extends MyGridViewAdapter {
    /**
     * Kept to start the detail screen from item clicks.
     */
    private Context context;

    private LayoutInflater inflater;

    public MyGridView_ZhuBo_Adapter(Context context, List<ProductListBean> listData, int mIndex, int mPagerSize) {
        // The base class gets null as its last argument; this class builds the item views itself
        // in getView.
        super(context, listData, mIndex, mPagerSize, null);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View holder pattern: views are looked up once when a row is inflated and reused through
        // the tag when the row is recycled.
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
        // getItem comes from the base class, which holds the items for this page; the cast
        // requires every item to be a ProductListBean.
        final ProductListBean bean = (ProductListBean) getItem(position);
        holder.proName.setText(bean.getProName());
        // The face drawable shows while loading and on failure, and the picture is cropped to a
        // circle.
        holder.imgUrl.setCachedImg(bean.getImgUrl(), R.drawable.face, true);

        // The listener is set on every bind, so a recycled view opens the host it now shows, not
        // the one it showed before.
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
     * The fields are private, but the enclosing adapter can still read them, being the outer
     * class.
     */
    class ViewHolder {
        private TextView proName;
        private CachedImageView imgUrl;
    }
}
