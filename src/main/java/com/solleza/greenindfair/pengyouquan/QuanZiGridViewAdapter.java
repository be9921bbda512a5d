/*
 * Lets one shared circle list back several grid pages. Each adapter keeps a page number and a page
 * size and maps local positions onto the list by adding mIndex * mPagerSize, in getCount, getItem,
 * getItemId and getView alike. Each cell shows the circle's title on a background tinted from the
 * bean, and the cell's click listener is set again on every bind, so a recycled cell acts on the
 * circle it now shows.
 */
package com.solleza.greenindfair.pengyouquan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

/**
 * Adapter for one page of circles. It shows the slice of the shared list that starts at mIndex
 * * mPagerSize.
 * A tap hands the circle to the OnQuanZiClickListener given to the constructor (PengYouFragment
 * reloads its feed for it); without one, the circle's own page, PengYou_FenLei_Activity, opens.
 */
public class QuanZiGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<QuanZiBean> listData;
    private LayoutInflater inflater;
    private int mIndex;
    private int mPagerSize;
    private OnQuanZiClickListener onQuanZiClickListener;

    /**
     * Told which circle was tapped.
     */
    public interface OnQuanZiClickListener {
        void onQuanZiClick(QuanZiBean bean);
    }

    /**
     * listData is kept by reference, so all pages built on the same list see the same data.
     */
    public QuanZiGridViewAdapter(Context context, List<QuanZiBean> listData, int mIndex, int mPagerSize) {

        this.context = context;
        this.listData = listData;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;


        inflater = LayoutInflater.from(context);
    }

    /**
     * The listener is optional. The four-argument form leaves it null, which makes a tap open the
     * circle's own page.
     */
    public QuanZiGridViewAdapter(Context context, List<QuanZiBean> listData, int mIndex, int mPagerSize, OnQuanZiClickListener onQuanZiClickListener) {
        this(context, listData, mIndex, mPagerSize);
        this.onQuanZiClickListener = onQuanZiClickListener;
    }

    /**
     * A full page gets mPagerSize items, and the last page gets what remains. With 10 circles and
     * 8 per page, page 0 shows 8 and page 1 shows 10 - 8 = 2; with exactly 16, page 1 still shows
     * 8. mIndex * mPagerSize must be below the list size.
     */
    @Override
    public int getCount() {
        //计算每一页的数量（重要）
        int count = listData.size() > (mIndex + 1) * mPagerSize ? mPagerSize : listData.size() - mIndex * mPagerSize;
        return count;
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the shared list, not the position on this page.
        return i + mIndex * mPagerSize;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_quanzi, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The local position is converted to an index into the shared list.
        i = i + mIndex * mPagerSize;
        final QuanZiBean bean = listData.get(i);

        viewHolder.title.setText(bean.getTitle());
        // The background must be a GradientDrawable, or this cast fails. Because the same
        // drawable instance is mutated, other views sharing it may change colour too.
        GradientDrawable myGrad = (GradientDrawable) viewHolder.title.getBackground();
        // The bean's "count" field holds the circle's colour string. Color.parseColor throws
        // on a malformed value.
        if (!"".equals(bean.getCount())) {
            myGrad.setColor(Color.parseColor(bean.getCount()));//设置颜色
        } else {
            // An empty count falls back to grey #666666.
            myGrad.setColor(Color.parseColor("#666666"));//设置颜色
        }
        viewHolder.title.setBackgroundDrawable(myGrad);
        //切换圈子
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener, when present, replaces the default page. The extras sent otherwise
                // match QzListAdapter's, so PengYou_FenLei_Activity gets the same id, title and
                // playurl either way.
                if (onQuanZiClickListener != null) {
                    onQuanZiClickListener.onQuanZiClick(bean);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("playurl", bean.getPlayurl());
                intent.setClass(context, PengYou_FenLei_Activity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Created once per inflated cell and reused through the view's tag.
     */
    class ViewHolder {
        private TextView title;
        private CachedImageView imgUrl;
        private TextView count;
    }
}
