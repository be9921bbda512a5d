/*
 * Binds FootPrintBean rows to activity_zuji_item views for FootPrintListActivity, reading the list
 * object the activity passes in. A row with isGroup 0 is a text item showing its title; any other
 * row is a header showing its sdate. The "fenxiangshanchu" preference, read on each bind, decides
 * whether text rows get a delete control and where a tap leads. A confirmed delete removes the row
 * by position, redraws the list, and posts the row's id to the remove endpoint.
 */
package com.solleza.greenindfair.footprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: FootPrintListAdapter
 */
public class FootPrintListAdapter extends BaseAdapter {
    /**
     * The activity passes its own list here and to setData, so a removal in this adapter also
     * shrinks the activity's list.
     */
    private List<FootPrintBean> mList;
    private LayoutInflater mInflater;
    Context context = null;
    Activity activity = null;

    public FootPrintListAdapter(Context context, List<FootPrintBean> list, Activity activity) {
        mList = list;
        this.context = context;
        this.activity = activity;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; callers call notifyDataSetChanged themselves when needed.
     */
    public void setData(List<FootPrintBean> list) {
        this.mList = list;
    }


    @Override
    public int getCount() { // 通知程序取adapter中数据项的总个数。
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_zuji_item, null);
        } else {
            Api.eLog("info", "有缓存，不需要重新生成" + position);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.toutiao_title);
        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.toutiao_lin);
        LinearLayout deletelineaLayout = (LinearLayout) convertView.findViewById(R.id.delete_line);

        // True on the history tab, false on the push and share tabs.
        final boolean falg = PreferenceUtil.getBoolean("fenxiangshanchu", true);

        final FootPrintBean bean = (FootPrintBean) mList.get(position);
        if (bean.getIsGroup() == 0) { // 是文本
            textView.setText(bean.getTitle());
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#000000"));
            if (falg) {
                deletelineaLayout.setVisibility(View.VISIBLE);
            } else {
                deletelineaLayout.setVisibility(View.GONE);
            }
        } else {
            // Header rows show their date in larger blue text and never offer delete.
            textView.setText(bean.getSdate());
            textView.setTextSize(16);
            deletelineaLayout.setVisibility(View.GONE);
            textView.setTextColor(Color.parseColor("#3eabf0"));
        }
        if (falg) {
            deletelineaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setMessage("确定要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position was captured when the row was bound, and the row is removed
                            // before the request is sent.
                            String object_url = Api.getUrl(Api.user_history_browse_remove);
                            mList.remove(position);
                            delete(object_url, bean.getId());
                            notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on header rows do nothing.
                if (bean.getIsGroup() == 0) {
                    if (falg) {
                        // History rows are handed to Api.advType with their full JSON.
                        Api.advType(bean.getJsonObject(), activity,context);
                    } else {
                        // Push and share rows open the web view only when they carry a URL.
                        if (!"".equals(bean.getUrl())) {
                            tiao(bean.getUrl(), bean.getTitle(), bean.getId());
                        }
                    }

                }
            }
        });
        return convertView;
    }
    /**
     * Opens WebView_GameActivity, passing the row's url, title and id as extras.
     */
    private void tiao(String url, String title, String id) {
        Intent intent = new Intent();
        intent.setClass(context, WebView_GameActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void delete(String url, String id) {
        Api.eLog("-=-本地头条请求地址=" + id, url);
        // Sends the id as "ids=<id>" through TCIndexMgr.pinglun.
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                // Success only posts 257, which the handler below just logs.
                handler.sendEmptyMessage(257);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        },"ids="+id);
    }
    /**
     * Created on the thread that builds the adapter and handles only message 257.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 257){
                Api.eLog("-=-=-","删除成功");
            }
        }
    };
}
