/*
 * Backs one page of a paged grid of home modules. Each adapter instance shows the slice of a
 * shared list that starts at mIndex * mPagerSize and binds the item's name and image into a
 * recycled cell. On a tap, the item's module string is mapped to a screen through moduleIntent.
 * moduleIntent is public and static and takes only a context and the item's fields. A module with
 * no mapping yields null, and the grid then shows a "not yet open" toast instead.
 */
package com.solleza.greenindfair.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.audioalbum.AlbumListActivity;
import com.solleza.greenindfair.index.BaoLiaoActivity;
import com.solleza.greenindfair.index.GuangBoActivity;
import com.solleza.greenindfair.index.KanDianShiActivity;
import com.solleza.greenindfair.index.ShiPinActivity;
import com.solleza.greenindfair.index.SpecialListActivity;
import com.solleza.greenindfair.index.TouTiaoActivity;
import com.solleza.greenindfair.index.active.ActiveListActivity;
import com.solleza.greenindfair.index.zt.SpecialContentListActivity;
import com.solleza.greenindfair.mainui.list.TuWenZhiBoActivity;
import com.solleza.greenindfair.pengyouquan.PengYouActivity;
import com.solleza.greenindfair.pengyouquan.ZhuBoJiaListActivity;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;

    private int mIndex;// 页数下标，表示第几页，从0开始

    private int mPagerSize;// 每页显示的最大的数量

    private LayoutInflater inflater;

    private List<ProductListBean> listData;

    private Activity activity;

    public MyGridViewAdapter(Context context, List<ProductListBean> listData, int mIndex, int mPagerSize,Activity activity) {
        this.context = context;
        this.listData = listData;
        this.mIndex = mIndex;
        this.activity = activity;
        this.mPagerSize = mPagerSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Full pages show mPagerSize cells and the last page shows the remainder: with 10 items
        // and 8 per page, page 0 gives 8 and page 1 gives 10 - 8 = 2; with exactly 16 items, page
        // 1 takes the else branch and still gives 8.
        if (listData.size() > (mIndex + 1) * mPagerSize) {
            return mPagerSize;
        } else {
            return (listData.size() - mIndex * mPagerSize);
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions are local to this page, so they are shifted by the page's first index before
        // the shared list is read; on page 1 with 8 per page, position 0 maps to item 8.
        return listData.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Cells are recycled: only a fresh cell inflates the layout and caches its views in a
        // ViewHolder tag, while a reused cell reads the holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, parent,
                    false);
            holder = new ViewHolder();
            holder.proName = (TextView) convertView
                    .findViewById(R.id.proName);
            holder.imgUrl = (CachedImageView) convertView
                    .findViewById(R.id.imgUrl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final int pos = position + mIndex * mPagerSize;
        final ProductListBean bean = listData.get(pos);
        holder.proName.setText(bean.getProName());
        holder.imgUrl.setCachedImg(bean.getImgUrl());

        // The listener is replaced on every bind, so a recycled cell opens the item it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An unknown or null module has no screen and gets the toast.
                Intent i = moduleIntent(context, bean.getModule(), bean.getProName(), bean.getId());
                if (i == null) {
                    Toast.makeText(context,"该功能暂未开放,敬请期待。",Toast.LENGTH_LONG).show();
                } else {
                    context.startActivity(i);
                }
            }
        });

        return convertView;
    }

    /**
     * The screen that shows a module of the home grid, a banner or a list item, with its title and
     * id; null for a module that has none. Module strings must match the values used by the data
     * exactly, including "biaoliao" and "actvie".
     */
    public static Intent moduleIntent(Context context, String module, String title, String id) {
        Intent i=new Intent();
        if ("medialive".equals(module)){
            i.setClass(context, KanDianShiActivity.class);
        } else if ("radio".equals(module)){
            i.setClass(context, GuangBoActivity.class);
        } else if ("video".equals(module)){
            i.setClass(context, ShiPinActivity.class);
        } else if ("information".equals(module)){
            i.setClass(context, TouTiaoActivity.class);
            i.putExtra("title",title);
            i.putExtra("id",id);
        } else if ("special".equals(module)){
            // Only an empty id opens the top-level special list; any other id, null included,
            // opens the content list of that special.
            if ("".equals(id)){ // 专题一级页面
                i.setClass(context, SpecialListActivity.class);
                i.putExtra("title",title);
                i.putExtra("id",id);
            } else { // 专题二级页面
                i.setClass(context, SpecialContentListActivity.class);
                i.putExtra("title",title);
                i.putExtra("id",id);
            }
        } else if ("friends".equals(module)){
            i.setClass(context, PengYouActivity.class);
        } else if ("biaoliao".equals(module)){
            i.setClass(context, BaoLiaoActivity.class);
            i.putExtra("title",title);
            i.putExtra("id",id);
        } else if ("actvie".equals(module)){
            i.setClass(context, ActiveListActivity.class);
            i.putExtra("title",title);
            i.putExtra("id",id);
        } else if ("compere".equals(module)){
            // This module ignores the passed title and id and always sends a fixed title.
            i.putExtra("title","主播+");
            i.setClass(context, ZhuBoJiaListActivity.class);
        } else if ("live".equals(module)){
            i.setClass(context, TuWenZhiBoActivity.class);
        } else if ("album".equals(module)){
            i.putExtra("title",title);
            i.putExtra("id",id);
            i.setClass(context, AlbumListActivity.class);
        } else {
            // Any unmatched string gives null and no screen, and so does a null module, because
            // each literal is the receiver of equals.
            return null;
        }
        return i;
    }

    /**
     * Holds a cell's views so that a recycled cell skips findViewById.
     */
    class ViewHolder {
        private TextView proName;
        private CachedImageView imgUrl;
    }
}
