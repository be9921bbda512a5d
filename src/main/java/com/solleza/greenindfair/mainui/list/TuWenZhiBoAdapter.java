/*
 * Binds each live event entry to a list row showing its title, a cover image, a status badge and a
 * second line of detail. Rows are recycled through a ViewHolder kept in the view's tag, so the
 * child views are looked up only when a row is first inflated.
 */
package com.solleza.greenindfair.mainui.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.util.TimeUtil;

import java.util.ArrayList;

public class TuWenZhiBoAdapter extends ArrayAdapter<TCVideoInfo1> {

    private Activity mActivity;
    private int resourceId = R.layout.listview_xczb_item;

    /**
     * Holds the child views found once per inflated row.
     */
    private class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvAdmires;
        TextView tvLbs;
        ImageView ivAvatar;
        ImageView ivLogo;
        TextView text_left;
        TextView text_right;
    }

    public TuWenZhiBoAdapter(Activity activity, ArrayList<TCVideoInfo1> tcVideoInfos) {
        super(activity, R.layout.listview_xczb_item, tcVideoInfos);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TuWenZhiBoAdapter.ViewHolder holder;
        // A recycled row already carries its holder in its tag, which was set when the row was
        // first inflated below.
        if (convertView != null) {
            holder = (TuWenZhiBoAdapter.ViewHolder) convertView.getTag();
        } else {
            // Inflating with a null parent means the layout parameters on the row's XML root are
            // not applied.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            holder = new TuWenZhiBoAdapter.ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
            holder.text_left = (TextView) convertView.findViewById(R.id.text_left);
            holder.text_right = (TextView) convertView.findViewById(R.id.text_right);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.live_logo);
            convertView.setTag(holder);
        }
        TCVideoInfo1 liveInfo = getItem(position);
        holder.tvTitle.setText(liveInfo.title);
        // A null or empty frontcover shows the bundled bg drawable; otherwise Glide loads
        // imageThumb with bg as its placeholder and keeps it in the disk cache.
        if (TextUtils.isEmpty(liveInfo.frontcover)) {
            holder.ivCover.setImageResource(R.drawable.bg);
        } else {
            //使用RequestOptions来传入一系列配置项。
            RequestOptions options = new RequestOptions().placeholder(R.drawable.bg).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mActivity).load(liveInfo.imageThumb).apply(options).into(holder.ivCover);
        }
        /**
         * 显示 即将开始、直播中、回放或已结束
         */

        if (0 == liveInfo.status){
            // Status 0 gets a starting-soon badge with the start time formatted as MM-dd HH:mm.
            // Status 1 is marked live, status 3 replay, and any other value ended. Every status
            // except 0 shows the visit count followed by a participants label in the right-hand
            // text.
            holder.text_left.setText("即将开始");
            holder.text_right.setText(TimeUtil.convTime(liveInfo.startTime,"MM-dd HH:mm"));
            holder.text_left.setBackgroundResource(R.drawable.twzb_bestart_background);

        }else if (1 == liveInfo.status){
            holder.text_left.setText("直播中");
            holder.text_right.setText(liveInfo.visit_count+"人参与");
            holder.text_left.setBackgroundResource(R.drawable.twzb_start_background);

        }else if (3 == liveInfo.status){
            holder.text_left.setText("回放");
            holder.text_right.setText(liveInfo.visit_count+"人参与");
            holder.text_left.setBackgroundResource(R.drawable.twzb_end_background);
        }else {
            holder.text_left.setText("已结束");
            holder.text_right.setText(liveInfo.visit_count+"人参与");
            holder.text_left.setBackgroundResource(R.drawable.twzb_end_background);
        }


        return convertView;
    }
}
