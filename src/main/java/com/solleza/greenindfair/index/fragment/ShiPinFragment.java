/*
 * Shows a paged list of video entries, with pull-to-refresh and more rows loaded on scroll. Every
 * request goes through init_value, which passes the URL to TCIndexMgr. A first-page reply
 * (loadType 1) is stored in datasObject and cached in preferences, then message 257 makes the
 * handler clear list and rebuild it through initData. A later page (loadType 2) is parsed in the
 * callback and sent in message 258 to be appended, and a failure sends message 16. The scroll
 * listener, the refresh listener and the callbacks all share the fields start, count and
 * xialaFalg.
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
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.TouTiaoAdapter;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener, so that stopping on the last row triggers the
 * next page.
 */
public class ShiPinFragment extends Fragment implements AbsListView.OnScrollListener {

    private ListView list_view;
    private View view;
    private List<TouTiaoBean> list = new ArrayList<TouTiaoBean>();
    TouTiaoAdapter adapter = null;
    /**
     * Position of the last visible row, footer included, as set by onScroll; it is compared with
     * adapter.getCount() to detect the bottom.
     */
    private int visibleLastIndex;
    private View footerView;
    private TextView textView2;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * start is the row offset and count the page size sent in each request. Loading more adds
     * count to start, so the second page asks for start=20&count=20.
     */
    private int start = 0;
    private int count = 20;
    /**
     * Message code for a first-page reply; it has to match case 257 in the handler.
     */
    private int refresh = 257;
    /**
     * Allows loading more while true. It is cleared when a request fails with errorId 201 and set
     * again when a first page arrives.
     */
    private boolean xialaFalg = true;
    /**
     * Read only by the log line in onCreateView; the request strings carry cateid=0 as a literal.
     */
    private String catid = "0";
    /**
     * Message code for an appended page. It has to match case 258 in the handler, which appends
     * the rows carried in the message and redraws the list.
     */
    private int onLoad = 258;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Api.eLog("-=-=x-=x-=x-x","-=-c=c-=c-");
        // Runs on every visibility change to true, so each time the tab is shown the list reloads
        // from the first page.
        if (isVisibleToUser && NetUtil.isNetworkAvailable()) {
            start = 0;
            // 请求首页数据
            String params = "start=" + start + "&count=" + count + "&cateid=" + "0" + "&isVideo=1";
            // If Api.getUrl throws, the empty string is still passed to init_value.
            String url = "";
            try {
                url = Api.getUrl(Api.contentList, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // loadType 1 makes the reply replace the list rather than extend it.
            init_value(url, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. The listeners and adapter below are
        // set up again on each call; the footer is added only once.
        if (view == null) {
            // Inflated without a parent, so the fragment manager attaches it.
            view = inflater.inflate(R.layout.baoliao, null);
        }

        ((TextView) view.findViewById(R.id.title)).setText("视频");
        view.findViewById(R.id.back).setVisibility(View.GONE);
        view.findViewById(R.id.share).setBackgroundResource(R.drawable.kongtu);
        view.findViewById(R.id.q_publish).setVisibility(View.GONE);


        Api.eLog("---11=-=-", "我来创建" + catid);
        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
            list_view.addFooterView(footerView);
        }
        // Looked up on every call because textView2 is read by each handler case.
        textView2 = (TextView) footerView.findViewById(R.id.textView2);
        list_view.setOnScrollListener(this);
        // Hidden until the handler has seen a reply and decides what the footer should show.
        footerView.setVisibility(View.GONE);

        // The spinner stays on until handler case 257 or 16 turns it off.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新：从第一页重新请求
                if (NetUtil.isNetworkAvailable()) { //网络请求
                    start = 0;
                    // count is reset together with start, so a refresh always asks for a full
                    // first page of 20.
                    count = 20;
                    // 请求首页数据
                    String params = "start=" + start + "&count=" + count + "&cateid=" + "0" + "&isVideo=1";
                    String url = "";
                    try {
                        url = Api.getUrl(Api.contentList, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    init_value(url, 1);
                } else {
                    // No request is sent, so no callback will stop the spinner; it has to be
                    // stopped here.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // 请求首页数据
        String params = "start=" + start + "&count=" + count + "&cateid=" + "0" + "&isVideo=1";
        String url = "";
        try {
            url = Api.getUrl(Api.contentList, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        init_value(url, 1);

        // Restores the last cached first-page reply. If nothing is cached or it does not parse,
        // the JSONException is logged and datasObject keeps its earlier value.
        String res = PreferenceUtil.getString(Api.contentList, "");
        try {
            datasObject = new JSONObject(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is given the same list instance, so the handler's changes to list appear
        // after notifyDataSetChanged.
        adapter = new TouTiaoAdapter(getContext(), list);
        list_view.setAdapter(adapter);

        return view;
    }

    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }

    /**
     * Last first-page reply, set by the cache read in onCreateView and by onSuccess for loadType
     * 1, and read by initData.
     */
    private JSONObject datasObject = null;

    /**
     * Appends one TouTiaoBean for each element of the "content" array. optString turns missing
     * fields into empty strings, and an element that fails is logged and skipped. datasObject must
     * be non-null and hold a content array, or the loop throws.
     */
    public void initData() {
        JSONArray newsitemsArray = datasObject.optJSONArray("content");
        for (int i = 0; i < newsitemsArray.length(); i++) {

            try {
                JSONObject obj = newsitemsArray.getJSONObject(i);
                TouTiaoBean bean = new TouTiaoBean();
                bean.setId(obj.optString("id"));
                bean.setTitle(obj.optString("title"));
                bean.setImgurl(obj.optString("imgurl"));
                bean.setUrl(obj.optString("url"));
                bean.setTime(obj.optString("time"));
                bean.setCates(obj.optString("catename"));
                // Every row from this list is tagged with the fixed module "AT".
                bean.setModule("AT");

                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (xialaFalg) {
            // With 20 rows and the footer, positions run from 0 to 20, so the last visible index
            // is 20 only when the footer is on screen. That equals adapter.getCount() of 20, and
            // once scrolling stops the next page is requested.
            if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
                //1 网络请求
                if (NetUtil.isNetworkAvailable()) {
                    //更新data
                    start = start + count;
                    // 请求首页数据
                    String params = "start=" + start + "&count=" + count + "&cateid=" + "0" + "&isVideo=1";
                    String url = "";
                    try {
                        url = Api.getUrl(Api.contentList, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(url, 2);

                }
            } else {
                // Any other scroll state change, such as a fling starting or stopping above the
                // bottom, makes the footer visible.
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // visibleItemCount counts header and footer views too, so this is a position in the list
        // view rather than in the adapter.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment. All changes to list and the views are made from these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16: // 请求失败
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    view.findViewById(R.id.progressbar).setVisibility(View.GONE);
                    // The "no more content" footer is shown only when rows already exist; with an
                    // empty list the footer stays hidden.
                    if (adapter.getCount() <= 0) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    textView2.setText(R.string.no_more_content);
                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    break;
                case 257:
                    if (list != null) {
                        list.clear();
                    }
                    textView2.setText("正在玩命加载中...");

                    footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    xialaFalg = true;
                    // Notifies the adapter once the list is empty and before initData refills it,
                    // so the adapter never holds stale positions.
                    adapter.notifyDataSetChanged();
                    initData();
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    view.findViewById(R.id.progressbar).setVisibility(View.GONE);
                    // Fewer than 10 rows, for example 7 of the 20 requested, counts as the end of
                    // the data: the footer shows no_more_content without its spinner.
                    if (adapter.getCount() < 10) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        textView2.setText(R.string.no_more_content);
                    } else {
                        footerView.setVisibility(View.GONE);
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                    break;
                case 258:
                    // msg.obj is the list built in init_value for loadType 2. getCount below is
                    // the size of the whole list, not just the new page.
                    list.addAll((List<TouTiaoBean>) msg.obj);
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    if (adapter.getCount() < 10) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        textView2.setText(R.string.no_more_content);
                    } else {
                        footerView.setVisibility(View.GONE);
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }

    };

    /**
     * Sends the request for path; loadType 1 replaces the list and 2 appends to it. sent keeps the
     * value of start at call time so that onFailure can tell whether a refresh has reset it since.
     */
    private void init_value(final String path, final int loadType) {
        Api.eLog("-=-本地头条请求地址=", path);
        final int sent = start;
        TCIndexMgr.getInstance().init(path, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject datas) {
                Api.eLog("-=-=", "初始化成功");

                if (loadType == 1) { //启动和下拉刷新的数据

                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");

                    datasObject = datas;

                    // Caches the reply under the key Api.contentList; onCreateView reads it back.
                    PreferenceUtil.putString(Api.contentList, datasObject.toString());

                    // datasObject has to be set before this send, because case 257 builds the list
                    // from it.
                    handler.sendEmptyMessage(refresh);
                } else { // 上滑加载数据

                    // These rows are collected on the callback's thread and added to list by the
                    // handler, which then tells the adapter about the change.
                    JSONArray newsitemsArray = datas.optJSONArray("content");
                    final List<TouTiaoBean> more = new ArrayList<TouTiaoBean>();
                    for (int i = 0; i < newsitemsArray.length(); i++) {
                        try {
                            JSONObject obj = newsitemsArray.getJSONObject(i);
                            TouTiaoBean bean = new TouTiaoBean();
                            bean.setId(obj.optString("id"));
                            bean.setTitle(obj.optString("title"));
                            bean.setImgurl(obj.optString("imgurl"));
                            Api.eLog("-=-头条图片地址=", obj.optString("imgurl"));
                            bean.setUrl(obj.optString("url"));
                            bean.setTime(obj.optString("time"));
                            bean.setCates(obj.optString("catename"));
                            bean.setModule("AT");

                            more.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The parsed rows travel in msg.obj to case 258.
                    handler.obtainMessage(onLoad, more).sendToTarget();

                }

            }

            @Override
            public void onFailure(int errorId, String message) {
                showToast(message);
                // A failed load-more moves the offset back, unless a refresh has reset it since.
                if (loadType == 2 && start == sent) {
                    // For example, a failed request for start=40 sets start back to 20, so the
                    // next scroll asks for 40 again.
                    start = sent - count;
                }
                if (errorId == 201) {
                    // errorId 201 stops loading more until a first page arrives and case 257 sets
                    // the flag again.
                    xialaFalg = false;
                }
                // 如果手机没有网络，那么手动取消下拉刷新状态
                handler.sendEmptyMessage(16);
            }
        });
    }

    /**
     * Posts to the UI thread a check that shows the nocontent view only while the adapter has no
     * rows. Does nothing once the fragment has no activity.
     */
    private void showToast(final String text) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = adapter.getCount();
                int view_visiable = (count == 0) ? View.VISIBLE : View.GONE;
                view.findViewById(R.id.nocontent).setVisibility(view_visiable);
            }
        });
    }

    /**
     * Only logs catId followed by whether it does not contain the saved catid_in value.
     */
    public static void change(String catId) {
        Api.eLog("catid", catId + (!catId.contains(PreferenceUtil.getString("catid_in", ""))));
    }
}
