/*
 * Shows a two-column list of categories read from a JSON string cached in preferences under
 * Api.video_category, with no network request. onCreateView parses that cache into datasObject
 * once. initData then pairs the entries of the first category's "category2" array into JmdBean
 * rows in the list that HuiKanAdapter displays. Pull-to-refresh sends message 257, and the handler
 * rebuilds the rows from the same datasObject and stops the spinner.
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
import com.solleza.greenindfair.index.adapter.HuiKanAdapter;
import com.solleza.greenindfair.index.bean.JmdBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstHuiKanFragment extends Fragment implements AbsListView.OnScrollListener {
    private SwipeRefreshLayout swipeRefresh;
    private ListView list_view;
    private View view;
    private View footerView;
    private int visibleLastIndex;
    /**
     * The same list instance is given to HuiKanAdapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private List<JmdBean> list = new ArrayList<>();
    HuiKanAdapter adapter = null;
    //开始条数和每页条数
    private int start = 0;
    private int count = 10;
    private int refresh = 257;
    private int onLoad = 258;
    private JSONObject datasObject = null;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The rebuild happens only while the refresh spinner is showing, so a 257 message
                // that arrives at any other time leaves the list alone.
                case 257://正在刷新
                    if (swipeRefresh.isRefreshing()) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 258:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base, null);
        }
        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        footerView = this.getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        //设置进度条的颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The refresh rebuilds the rows from datasObject as parsed in
                        // onCreateView, so it redraws the cached data rather than fetching new
                        // data.
                        handler.sendEmptyMessage(refresh);
                        NetUtil.isNetworkAvailable();
                    }
                }
        );
        // An empty default makes the JSONObject constructor throw, which leaves datasObject null
        // and the list empty.
        String data = PreferenceUtil.getString(Api.video_category, "");
        try {
            // If the cache is empty or invalid, datasObject stays null and initData() then adds no rows.
            datasObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new HuiKanAdapter(getContext(), list);
        list_view.setAdapter(adapter);
        // The list is cleared before parsing, so a second onCreateView call does not duplicate
        // rows.
        list.clear();
        initData();
        return view;
    }

    public void initView() {
        swipeRefresh =
                (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }

    /**
     * Pairs consecutive items into one row each. For example, 5 items give rows (0,1), (2,3) and
     * (4 alone). At index 4 the flag is false, so a new row takes item 4; the last-index check
     * then adds it, since 5 % 2 == 1.
     */
    public void initData() {
        JSONObject object = null;
        if (datasObject == null) {
            return;
        }
        try {
            object = datasObject.getJSONArray("category").getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) {
            return;
        }
        JSONArray jsonArray = object.optJSONArray("category2");
        // This first instance is replaced at index 0, because the flag starts false.
        JmdBean touTiaoBean = new JmdBean();
        // 每两项合并成一个条目，flag 表示当前条目已填了第一项
        boolean flag = false;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (!flag) {
                    touTiaoBean = new JmdBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    touTiaoBean.setId(jsonObject.optString("id"));
                    touTiaoBean.setTitle(jsonObject.optString("title"));
                    touTiaoBean.setRemark(jsonObject.optString("last_title"));
                    touTiaoBean.setImage_url(jsonObject.optString("image"));
                    touTiaoBean.setLast_time(jsonObject.optString("last_time"));
                    flag = true;
                } else if (true == flag) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    touTiaoBean.setIda(jsonObject.optString("id"));
                    touTiaoBean.setTitlea(jsonObject.optString("title"));
                    touTiaoBean.setRemarka(jsonObject.optString("last_title"));
                    touTiaoBean.setImage_urla(jsonObject.optString("image"));
                    touTiaoBean.setLast_timea(jsonObject.optString("last_time"));
                    list.add(touTiaoBean);
                    flag = false;
                }
                // Only the last index of an odd-length array reaches this branch, so a trailing
                // half-filled row is added exactly once.
                if (jsonArray.length() - 1 == i && jsonArray.length() % 2 == 1) {
                    list.add(touTiaoBean);
                }
            } catch (Exception e) {
                // If a first-half item fails to parse, the flag stays false, so the next item
                // starts a new row.
                e.printStackTrace();
            }
        }

    }

    /**
     * 当滚动状态改变时调用
     *
     * @param view
     * @param scrollState 滚动状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //未滚动到底部或不处于空闲状态
        if (adapter.getCount() != visibleLastIndex || scrollState != SCROLL_STATE_IDLE) {
            footerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 当滚动时调用
     *
     * @param view
     * @param firstVisibleItem 当前能看见的第一个列表项ID（从0开始）
     * @param visibleItemCount 当前能看见的列表项个数（小半个也算）
     * @param totalItemCount   列表项共数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Holds the adapter position of the last visible child. For example, a first visible item
        // of 3 with 5 visible gives 7.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }


    /**
     * Waits ten seconds and then sends the refresh code, so the handler rebuilds the list only if
     * the spinner is still showing at that moment.
     */
    class LoadDataThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(refresh);
        }
    }

    private void showToast(final String msg) {
        // Runs on the activity's UI thread, so it can be called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
