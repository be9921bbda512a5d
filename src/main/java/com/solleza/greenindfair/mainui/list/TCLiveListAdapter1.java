/*
 * Binds TCVideoInfo1 entries to rows inflated from listview_video_item in an ArrayAdapter-backed
 * list. getView reuses the ViewHolder of a recycled row. It then fills the cover, avatar, host
 * name, time, title and viewer count from the item and sets a status badge. Images load through
 * Glide and TCUtils, with the activity as context.
 */
package com.solleza.greenindfair.mainui.list;

import android.app.Activity;
import android.graphics.Color;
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
import com.solleza.greenindfair.common.utils.TCUtils;

import java.util.ArrayList;

public class TCLiveListAdapter1 extends ArrayAdapter<TCVideoInfo1> {

    private Activity mActivity;
    /**
     * Same layout as the one passed to the super constructor; getView inflates this id for new
     * rows.
     */
    private int resourceId = R.layout.listview_video_item;

    public TCLiveListAdapter1(Activity activity, ArrayList<TCVideoInfo1> objects) {
        super(activity, R.layout.listview_video_item, objects);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // happen only when a new row is inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent, so the row is not attached here; the list attaches the
            // view that getView returns.
            convertView = inflater.inflate(resourceId, null);

            holder = new ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.user_title);
            holder.tvHost = (TextView) convertView.findViewById(R.id.user_name);
            holder.tvMembers = (TextView) convertView.findViewById(R.id.visit_count);
            holder.tvLbs = (TextView) convertView.findViewById(R.id.live_time);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.ivLogo = (TextView) convertView.findViewById(R.id.live_logo);
            convertView.setTag(holder);
        }
        TCVideoInfo1 item = getItem(position);

        String coverImage = item.frontcover;
        // An empty or null cover URL shows the bg drawable directly; otherwise Glide shows bg as a
        // placeholder while loading and caches with DiskCacheStrategy.ALL.
        if (TextUtils.isEmpty(coverImage)) {
            holder.ivCover.setImageResource(R.drawable.bg);
        } else {
            Glide.with(mActivity);
            RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mActivity)
                .load(coverImage)
                .apply(options)
                .into(holder.ivCover);
        }

        // facea is passed to TCUtils as the fallback drawable for the avatar.
        TCUtils.showPicWithUrl(mActivity, holder.ivAvatar, item.avatar, R.drawable.facea);

        // When the nickname is empty or null the user id is shown instead, both passed through
        // TCUtils.getLimitString with a limit of 10.
        if (TextUtils.isEmpty(item.nickname)) {
            holder.tvHost.setText(TCUtils.getLimitString(item.userid, 10));
        } else {
            holder.tvHost.setText(TCUtils.getLimitString(item.nickname, 10));
        }
        holder.tvLbs.setText(item.createTime);
        holder.tvTitle.setText(item.title);
        // Appending an empty string turns the count into a CharSequence; setText with a plain int
        // would be taken as a string resource id.
        holder.tvMembers.setText(item.viewerCount + "");
        // Status 1 gives a red badge, 3 and 0 give white badges. Any other status hides the badge.
        if (item.status == 1){
            holder.ivLogo.setVisibility(View.VISIBLE);
            holder.ivLogo.setTextColor(Color.parseColor("#f00000"));
            holder.ivLogo.setText("直播中");
        }else if (item.status == 3){
            holder.ivLogo.setVisibility(View.VISIBLE);
            holder.ivLogo.setTextColor(Color.parseColor("#ffffff"));
            holder.ivLogo.setText("回放");
        }else if (item.status == 0){
            holder.ivLogo.setVisibility(View.VISIBLE);
            holder.ivLogo.setTextColor(Color.parseColor("#ffffff"));
            holder.ivLogo.setText("即将开始");
        }else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            holder.ivLogo.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views; ivLogo holds the status badge, which is a TextView.
     */
    private class ViewHolder {
        ImageView ivCover;
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvHost;
        TextView tvMembers;
        TextView tvLbs;
        TextView ivLogo;
    }
}
