/*
 * Feeds a ListView of album entries. Each row shows the entry's title and a cover loaded by Glide
 * with a placeholder and full disk caching. Tapping the cover opens a screen chosen by the entry's
 * types. The list given to the constructor or to setData is held by reference, so a caller that
 * changes it must then call notifyDataSetChanged.
 */
package com.solleza.greenindfair.audioalbum;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;

import java.util.List;

//专辑列表的适配器
public class AlbumAdapter extends BaseAdapter {

    /**
     * Read directly by getCount, getItem and getView, so it must not be null.
     */
    private List<AlbumListBean> mList;
    private LayoutInflater mInflater;
    Context context=null;

    public AlbumAdapter(Context context, List<AlbumListBean> data) {
        this.mList = data;
       // Used both as the Glide scope and to start the target activities.
       this.context=context;

        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<AlbumListBean> data) {
        mList = data;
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
        // The row position doubles as the id, so ids follow position rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and every shown value is bound again below,
        // including the cover's click listener, so nothing from the row's old position survives.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_special_body, null);
        } else {
          Api.eLog("info","有缓存，不需要重新生成"+position);
        }
      // Final so that the click listener captures the entry for this position.
      final AlbumListBean  hdBean=mList.get(position);
      LinearLayout q_Lin= convertView.findViewById(R.id.q_Lin);
        LinearLayout zhubo_line= convertView.findViewById(R.id.zhubo_line);
       TextView text_left= convertView.findViewById(R.id.text_left);
        TextView live_title= convertView.findViewById(R.id.live_title);
       ImageView cover= convertView.findViewById(R.id.cover);
        RequestOptions options = new RequestOptions()
                // 加载时的占位图
                .placeholder(R.drawable.bg)
                // 硬盘缓存的策略
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(hdBean.image).apply(options).into(cover);
        live_title.setText(hdBean.title);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tiao(hdBean);
            }
        });

        return convertView;
}
    private void tiao(final AlbumListBean  param) {
      Api.eLog("-=-=-=","0=-00-0==0"+param.videoidx+"A-=-=");
        // For example, types 10 with id "5" starts ZhuanJiVideoActivity with pId "5", an empty
        // play_url, and the entry's album id and video index.
        if(param.types==10){//单个视频
            Intent intent=new Intent();
            intent.setClass(context, ZhuanJiVideoActivity.class);
            intent.putExtra("pId", param.id);
            intent.putExtra("play_url", "");
            intent.putExtra("albumid", param.albumid);
            intent.putExtra("idx", param.videoidx);
            // NEW_TASK lets the start work from a non-activity context. The other branch sets no
            // flag, so it relies on context being an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {

            // optString turns a JSON null into the text "null", so an entry whose videoidx is null
            // shows a toast instead of opening the album.
            if("null".equals(param.videoidx)){
                Toast.makeText(context, "暂无内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent=new Intent();
            intent.setClass(context, AudioAlbumActivity.class);

            intent.putExtra("id", param.id);
            intent.putExtra("title", param.title);
            intent.putExtra("image", param.image);

            intent.putExtra("videoidx", param.videoidx);
            intent.putExtra("albumid", param.albumid);
            context.startActivity(intent);

        }
    }
}
