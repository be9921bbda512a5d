/*
 * Shows feedback messages as single text rows, one per FeedBack_Bean. Each row joins the name, the
 * time and the message body into one string, and system messages get a different colour. Within
 * this class the JSONObject is only stored and returned through its accessors, and the activity
 * reference is only stored; getView reads neither.
 */
package com.solleza.greenindfair.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.bean.FeedBack_Bean;

import java.util.List;

import org.json.JSONObject;

public class FeedBack_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<FeedBack_Bean> mList;
    Context context = null;
    Activity activity = null;
    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public FeedBack_Adapter(Context context, List<FeedBack_Bean> list, Activity activity) {
        this.mList = list;
        this.context = context;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference only; the caller has to call notifyDataSetChanged for the change to
     * appear.
     */
    public void setData(List<FeedBack_Bean> list) {
        this.mList = list;
    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so the colour change below can
     * never carry over from another message's row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Api.eLog("-=-=-=-", "x-=d-=d-=d-=d");
        View view = this.mInflater.inflate(R.layout.activity_feedback_item, null);
        TextView contenName = (TextView) view.findViewById(R.id.toutiao_title);
        TextView contenSuper = (TextView) view.findViewById(R.id.toutiao_xitong);
        FeedBack_Bean hdBeans = this.mList.get(position);
        contenSuper.setVisibility(8);
        // The name, a tab and the time come first, then a line break and the content; name
        // "admin", time "10:00" and content "Hi" give "admin:\t10:00\nHi".
        String content = "" + hdBeans.getName() + ":\t" + hdBeans.getAddtime() + "\n" + hdBeans.getContent();
        // Only an is_system value of 1 changes the colour; every other value keeps the layout's
        // default.
        if (hdBeans.getIs_system() == 1) {
            contenName.setTextColor(-65536);
        }
        contenName.setText(content);
        Api.eLog("-=-=-=-", "x-=d-=d-=d-=d" + hdBeans.getContent());
        return view;
    }
}
