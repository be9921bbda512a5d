/*
 * Shows a paged list of ActvieListBean items parsed from the "lists" field of Api.special_list
 * responses, 20 per page, filtered by the stored "catid" preference. The first load and
 * pull-to-refresh request start=0 in mode 1. On success the JSON is saved to datasObject and to
 * preferences, and the refresh message clears the list and rebuilds it through initData. Reaching
 * the bottom while idle advances start by count and requests mode 2; those rows are parsed on the
 * callback, appended by a posted Runnable, and then shown by the onLoad message. Every message the
 * handler processes shows or hides the "nocontent" view according to the list size.
 */
package com.solleza.greenindfair.index.fragment;

import android.app.Activity;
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
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.SpecialAdapter;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ActvieListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题
 */
public class FirstZtFragment extends Fragment implements AbsListView.OnScrollListener {

    private ListView list_view;

    private SwipeRefreshLayout swipeRefresh;                //刷新
    private View footerView;                                //脚控件

    /**
     * The adapter's backing list; it is changed only on the handler's thread, by initData after a
     * refresh message and by addAll in the posted Runnable.
     */
    private List<ActvieListBean> list = new ArrayList<>();

    private View view;
    SpecialAdapter adapter = null;

    /**
     * Offset of the next page; with count at 20 the first load uses 0, the first bottom hit 20 and
     * the next 40.
     */
    private int start = 0;
    private int count = 20;

    /**
     * Message codes that tell the handler to replace the list or to show appended rows.
     */
    private int refresh = 0x101;
    private int onLoad = 0x102;

    private JSONObject datasObject = null;
    /**
     * Position of the last visible row including the footer, updated in onScroll and compared in
     * onScrollStateChanged.
     */
    private int visibleLastIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base, null);
        }
        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        // Checking the list's own footer count keeps a reused view from getting a second footer.
        if (list_view.getFooterViewsCount() == 0) {
            footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
            list_view.addFooterView(footerView);
        }

        list_view.setOnScrollListener(this);


        //刷新加载
        //设置颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped and nothing is requested.
                if (NetUtil.isNetworkAvailable()) {
                    start = 0;
                    count = 20;
                    // For example, with catid "5" the query is "start=0&count=20&cateid=5".
                    String indexs = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                    String url = Api.getUrl(Api.special_list, indexs);
                    init_value(url, 1);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });


        // Without a network at first display nothing is requested and the list stays empty.
        if (NetUtil.isNetworkAvailable()) {
            String url = "";
            start = 0;
            count = 20;
            String indexs = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
            // If getUrl throws, url stays empty and that empty string is still passed to
            // init_value.
            try {
                url = Api.getUrl(Api.special_list, indexs);
            }catch (Exception e){
                e.printStackTrace();
            }

            init_value(url, 1);
        }
        // The adapter is created after the request starts. Results reach it only through handler
        // messages, which the main thread handles after onCreateView returns. It is bound to the
        // same list object, so later changes appear on notifyDataSetChanged.
        adapter = new SpecialAdapter(getActivity(), list);
        list_view.setAdapter(adapter);

        return view;
    }

    /**
     * 初始化变量
     */
    public void initView() {

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);                //刷新
    }


    /**
     * 处理界面
     */
    public void initData() {
        /**
         * 判断data是否为空 请求失败
         */
        JSONArray list_array = datasObject.optJSONArray("lists"); //专题
        // Only the refresh message calls this, after datasObject is set. A missing "lists" leaves
        // the already cleared list empty, so "nocontent" is shown.
        if (list_array == null) {
            return;
        }
        // Each element is parsed in its own try, so one bad element is skipped and the rest are
        // still added.
        for (int i = 0; i < list_array.length(); i++) {
            try {
                JSONObject list_jsonObject = list_array.getJSONObject(i);
                ActvieListBean actvieListBean = new ActvieListBean(list_jsonObject);
                list.add(actvieListBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The footer sits at position getCount(), so the footer being the last visible row means
        // the bottom was reached. For example, with 20 items and first=12, visible=9, the last
        // index is 20, which equals getCount().
        if (adapter.getCount() == visibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //发现：触底了
            if (NetUtil.isNetworkAvailable()) {
                String url = "";
                // The offset moves forward by one page before the request is made.
                start = start + count;
                String indexs = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                try {
                    url = Api.getUrl(Api.special_list, indexs);
                }catch (Exception e){
                    e.printStackTrace();
                }
                init_value(url, 2);
            }

        } else {
            // Any other state change shows the footer; the handler hides it again once a response
            // arrives.
            footerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滚动时的事件会被触发
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 触发请求事件
     */
    private void init_value(final String url, final int xx) {
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Api.eLog("-=-=", "初始化成功");
                if (xx == 1) {

                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("datas", "0");
                    // Set before the refresh message is sent, because initData reads it in the
                    // handler. The JSON is also saved in preferences under the special_list key.
                    datasObject = jsonObject;
                    msg.what = 10;
                    msg.setData(b);

                    PreferenceUtil.putString(Api.special_list, datasObject.toString());   //存
                    handler.sendEmptyMessage(refresh);

                } else {
                    // The page is parsed into a local list on the callback, so the shared list is
                    // not touched here.
                    JSONArray jsonArray = jsonObject.optJSONArray("lists");
                    final List<ActvieListBean> page = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Collected here and appended on the main thread before
                                // notifyDataSetChanged runs.
                                page.add(new ActvieListBean(jsonObject1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The Runnable is posted before onLoad is sent, so the handler's queue runs
                    // the append before the notify.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(page);
                            adapter.setData(list);
                        }
                    });
                    handler.sendEmptyMessage(onLoad);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                Api.eLog("-=-=", "初始化失败");
                // A failure reports xx in arg1, so only a failed refresh (1) stops the spinner;
                // successful pages send onLoad with arg1 0.
                handler.obtainMessage(onLoad, xx, 0).sendToTarget();
            }
        });
    }

    /**
     * 界面处理消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The list is cleared and the adapter notified before the new rows are added, then the
            // adapter is notified again with the full list.
            if (msg.what == refresh) {
                list.clear();
                adapter.notifyDataSetChanged();
                initData();
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            } else if (msg.what == onLoad) {
                adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
                if (msg.arg1 == 1) {
                    swipeRefresh.setRefreshing(false);
                }
            }
            // The empty-state view is shown while the list is empty and hidden once items arrive.
            if (list.size() <= 0) {
                view.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.nocontent).setVisibility(View.GONE);
            }

        }
    };


    /**
     * toast错误信息
     */
    private void showToast(final String s) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
