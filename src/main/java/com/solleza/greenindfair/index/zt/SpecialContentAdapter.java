/*
 * Binds a list of ShouCangBean rows to list items that show a title, a time and a cached image,
 * and opens WebView_SpecialActivity for the tapped row. The list reference passed to the
 * constructor or to setData backs getCount, getItem and getView directly. The context given at
 * construction is also the one used to start the activity.
 */
package com.solleza.greenindfair.index.zt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.WebView_SpecialActivity;
import com.solleza.greenindfair.userinfo.bean.ShouCangBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

public class SpecialContentAdapter extends BaseAdapter {
    private List<ShouCangBean> mList;
    Context context = null;
    public SpecialContentAdapter(Context context, List<ShouCangBean> list) {
        mList = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
     * the redraw.
     */
    public void setData(List<ShouCangBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();// 返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private LayoutInflater mInflater;

    /** 作用是为了构造每个item里面的内容 */
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent; a recycled view skips this and is rebound below to the
            // row at position.
            convertView = mInflater.inflate(R.layout.activity_main_children, null);
        } else {
            Log.e("info", "有缓存，不需要重新生成" + position);
        }
        final CachedImageView image = (CachedImageView) convertView
                .findViewById(R.id.toutiao_img);
        final TextView title = (TextView) convertView.findViewById(R.id.title);
        final TextView time = (TextView) convertView.findViewById(R.id.time);
        time.setVisibility(View.VISIBLE);
        final LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.toutiao_lin);
        final ShouCangBean bean = mList.get(position);
        title.setText(bean.getTitle());
        time.setText(bean.getAddtime());

        image.setCachedImg(bean.getImage(), R.drawable.sjticon);

        // A new listener is attached on each bind and captures this row's bean, so a recycled view
        // opens the row it currently shows rather than the one it was first built for.
        lin.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                tiao(bean.getUrl(),bean.getId(),bean.getTitle());
            }
        });

        return convertView;
    }
    /**
     * Starts the detail page from the adapter's context and passes id, url and title as string
     * extras under those keys.
     */
    private void tiao(String url,String id,String title){
        Intent it=new Intent();
        it.setClass(context, WebView_SpecialActivity.class);
        it.putExtra("id", id);
        it.putExtra("url", url);
        it.putExtra("title", title);
        context.startActivity(it);
    }
}
