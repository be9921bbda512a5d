/*
 * Shows a list of program entries taken from a JSON document cached in preferences and selected by
 * a program id that is also kept in preferences. onCreateView parses the cached text into
 * datasObject and binds an adapter over the list field. initData then fills that list from the
 * first element of the "program" array. Pull-to-refresh posts a message to handler, which, while
 * the spinner is still on, clears the list, rebuilds it from the same datasObject and stops the
 * spinner. Scroll callbacks track the last visible row, which decides whether the footer is shown.
 */
package com.solleza.greenindfair.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.JiMuDanAdapter;
import com.solleza.greenindfair.index.bean.JmdBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstJMDFragment extends Fragment implements AbsListView.OnScrollListener {
    private View view;
    private ListView list_view;
    private SwipeRefreshLayout swipeRefresh;
    private View footerView;
    /**
     * Set by onScroll to the first visible position plus the visible count minus one; for example,
     * first 3 with 5 visible gives 7.
     */
    private int visibleLastIndex;
    private List<JmdBean> list = new ArrayList<JmdBean>();
    JiMuDanAdapter adapter = null;
    private int start = 0;// 开始下标
    private int count = 10;// 每页加载条数
    /**
     * Message codes sent to handler; their values must match the case labels 0x101 and 0x102 in
     * handleMessage.
     */
    private int refresh = 0x101;
    private int onLoad = 0x102;
    private JSONObject datasObject = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base, null);
        }
        // Must run before the swipeRefresh calls below, because it is what assigns swipeRefresh
        // from the inflated view.
        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        //初始化下拉组件  
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //刷新监听  
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(refresh);
                NetUtil.isNetworkAvailable();
            }
        });


        String datas = PreferenceUtil.getString(Api.tv_detail, "");
        // If the stored text is not valid JSON, the exception is only printed and datasObject
        // stays null, so initData adds nothing.
        try {
            datasObject = new JSONObject(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        list.clear();
        adapter = new JiMuDanAdapter(getContext(), list);
        list_view.setAdapter(adapter);
        initData();
        return view;
    }

    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }

    public void initData() {

        if (datasObject != null) {
            JSONObject l = null;
            try {
                JSONArray categoryArray = datasObject.getJSONArray("program");
                l = categoryArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The key into the first program object is the id stored under "jiemu_id". A missing
            // key, or a failed lookup above, leaves list1 null and the list unchanged.
            JSONArray list1 = l == null ? null : l.optJSONArray(PreferenceUtil.getString("jiemu_id", ""));
            if (list1 == null) {
                return;
            }
            for (int i = 0; i < list1.length(); i++) {
                JSONObject jsonobject;
                try {
                    jsonobject = list1.getJSONObject(i);
                    JmdBean bean = new JmdBean();
                    bean.setTitle(jsonobject.optString("title"));
                    bean.setPrograming(jsonobject.optString("programing"));
                    bean.setUpcoming(jsonobject.optString("upcoming"));

                    list.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x101:   //加载数据

                    // Acts only while the pull spinner is on, so a refresh message that arrives
                    // after the spinner stopped changes nothing. The rows are rebuilt from the
                    // datasObject parsed in onCreateView, not reread from preferences.
                    if (swipeRefresh.isRefreshing()) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);

                    }
                    break;
                case 0x102:   //上滑

                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    class LoadDataThread extends Thread {

        @Override
        public void run() {
            try {
                // Waits ten seconds, then sends the refresh code; per handleMessage, that has
                // effect only if the spinner is still refreshing.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(refresh);
        }
    }

    /**
     * Only ever makes the footer visible; nothing in this method hides it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 除了停在最后一条的静止状态外，都显示 footerView
        if (adapter.getCount() != visibleLastIndex || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            footerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;//最后一条的相对(在render中的)索引  

    }

    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
