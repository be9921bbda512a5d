/*
 * Shows the same paged activity list in a plain ListView, with a SwipeRefreshLayout that reloads
 * the first page and a footer view below the list. onCreate requests the first page through
 * TCIndexMgr when the network is up, or otherwise parses the JSON cached under Api.active_list,
 * and binds one adapter over the shared list. The callback in init_value fills that list via
 * init_list and then posts to MyHandler for a first page (which also rewrites the cache) or to a
 * main-looper xiaLa for a later page. Further pages are requested only by reloadLiveList, which
 * runs when a START_LIVE_PLAY result comes back with a non-zero code. Any scroll hides the footer
 * and stops the swipe spinner.
 */
package com.solleza.greenindfair.index.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.ActiveAdapter;
import com.solleza.greenindfair.index.adapter.BaoLiaoAdapter;
import com.solleza.greenindfair.pengyouquan.HuDongBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ActvieListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveListActivityX extends AppCompatActivity implements AbsListView.OnScrollListener {
    private SwipeRefreshLayout swipeRefresh;
    private View mEmptyView;
    private ImageView back;
    private TextView title;
    ActiveAdapter adapter = null;
    private ImageView share_image;
    LayoutInflater inflater1;
    MyHandler myHandler;
    private JSONObject datasObject = null;
    private ProgressBar progressBar;
    private int start = 0;
    /**
     * Page size: onRefresh resets it to 10, and reloadLiveList advances start by it, e.g. 0, then
     * 10, then 20.
     */
    private int count = 10;// 获取条数
    private ListView list_view = null;
    private List<ActvieListBean> list = new ArrayList<ActvieListBean>();
    /**
     * Added below the list in onCreate; both scroll callbacks set it to GONE.
     */
    private View footerView;
    /**
     * Request code that onActivityResult matches before it loads the next page.
     */
    public static final int START_LIVE_PLAY = 100;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        inflater1 = LayoutInflater.from(ActiveListActivityX.this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActiveListActivityX.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView) findViewById(R.id.share);
        list_view = (ListView) findViewById(R.id.list_view);
        // The footer is inflated without a parent and added before setAdapter at the end of
        // onCreate. On older platform versions, addFooterView has to precede setAdapter.
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        title.setText("活动秀");
        myHandler = new MyHandler();

        share_image.setBackgroundResource(R.drawable.kong);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        list_view.setOnScrollListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the pull makes no request here; the spinner is stopped by the
                // scroll callbacks.
                if (NetUtil.isNetworkAvailable()) {
                    // Resetting both start and count makes every pull ask for the first ten
                    // entries in mode 1, so the list is replaced rather than extended.
                    start = 0;
                    count = 10;
                    String str = "start=" + start + "&count=" + count;
                    String url = "";
                    try {
                        url = Api.getUrl(Api.active_list, str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(url, 1);

                }
            }
        });

        mEmptyView = findViewById(R.id.tv_listview_empty);
        // 适配器此时尚未创建，视为空列表
        mEmptyView.setVisibility(adapter == null || adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

        // 第一次进行请求数据

        String str = "start=" + start + "&count=" + count;
        String url = "";
        try {
            // If getUrl throws, the exception is only logged, and url stays empty and is still
            // used.
            url = Api.getUrl(Api.active_list, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, 1);
        } else {
            // Offline, the cached first-page JSON, if present, is parsed into list before
            // MyHandler runs.
            Message m = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("datas", "0");

            String jsonStr2 = PreferenceUtil.getString(Api.active_list, "");
            if (jsonStr2 != "") {
                try {
                    datasObject = new JSONObject(jsonStr2);
                    init_list(datasObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            m.what = 10;
            m.setData(bundle);
            progressBar.setVisibility(View.GONE);
            // The message is queued on the main thread, so MyHandler handles it after onCreate
            // returns, once adapter has been assigned below.
            myHandler.sendMessage(m);
        }

        // A single adapter over list is created and bound here. Later loads only change list and
        // notify this adapter.
        adapter = new ActiveAdapter(ActiveListActivityX.this, list);
        list_view.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change hides the footer and ends the swipe spinner, even while a
        // request is still running.
        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }


    private void reloadLiveList() {
        if (NetUtil.isNetworkAvailable()) {
            // Advances to the next page before requesting, e.g. start 10 becomes 20 with count 10.
            // Mode 2 then appends to the list.
            start = start + count;
            String str = "start=" + start + "&count=" + count;
            String url = "";
            try {
                url = Api.getUrl(Api.active_list, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url, 2);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a START_LIVE_PLAY result with a non-zero resultCode loads the next page, and any
        // exception from that load is logged.
        if (START_LIVE_PLAY == requestCode) {
            if (0 != resultCode) {
                try {
                    reloadLiveList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求网路，初始化数据
     *
     * @param url
     */
    private void init_value(String url, final int xx) {

        // xx is the load mode: 1 clears list, caches the response and posts to MyHandler, while
        // any other value appends the page and posts to xiaLa.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject data) {
                if (xx == 1) {
                    list.clear();
                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = data;
                    m.what = 10;
                    m.setData(bundle);
                    // Cached under the same key that the offline branch of onCreate reads.
                    PreferenceUtil.putString(Api.active_list, datasObject.toString());
                    init_list(data);
                    myHandler.sendMessage(m);
                } else {

                    // The append path parses the page, then lets xiaLa redraw on the main thread.
                    init_list(data);
                    adapter.setData(list);

                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = data;
                    m.what = 10;
                    m.setData(bundle);
                    // Building the handler on the main looper makes the notify run on the UI
                    // thread, whichever thread delivers the callback.
                    new xiaLa(Looper.getMainLooper()).sendMessage(m);
                }

            }

            @Override
            public void onFailure(int errorCode, final String msg) {
                // On failure a toast is shown through the UI thread, and the list keeps its
                // entries.
                showToast(msg);
                Message m = new Message();
                m.what = 20;
            }

        });
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ActiveListActivityX.this, msg, 0).show();
            }
        });
    }

    private void init_list(JSONObject data) {
        // Each element of the lists array becomes one ActvieListBean appended to list. An element
        // that fails to convert is logged and skipped.
        JSONArray js = data.optJSONArray("lists");

        for (int i = 0; i < js.length(); i++) {
            try {
                JSONObject jj = js.getJSONObject(i);
                ActvieListBean l = new ActvieListBean(jj);
                list.add(l);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Runs on the main looper.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");

            super.handleMessage(msg);
            // Hides the initial progress bar, rewrites the cache from datasObject and notifies the
            // adapter. The adapter is bound once in onCreate, so nothing is rebound here.
            progressBar.setVisibility(View.GONE);
            Bundle data = msg.getData();
            Log.e("-=-lai wo zhe li ", "wo bu qu ");
            // 无网络且无缓存时没有数据可保存
            if (datasObject != null) {
                PreferenceUtil.putString(Api.active_list, datasObject.toString());
                String jsonStr = PreferenceUtil.getString(Api.active_list, null);
                Log.e("shuju", jsonStr);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only notifies the adapter. A new instance on the main looper is created for each appended
     * page.
     */
    class xiaLa extends Handler {
        public xiaLa() {
        }

        public xiaLa(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces a BaoLiaoAdapter's contents on the UI thread. When retCode is 0 it clears the
     * adapter and adds a shallow copy of result, so later changes to the caller's list don't reach
     * it; a null result leaves the adapter empty, and the adapter is notified only when refresh is
     * true. Any other code shows a failure toast. In every case the empty view follows the
     * adapter's count and the spinner is stopped.
     */
    private void onRefreshVideoList(final int retCode, final ArrayList<HuDongBean> result,
                                    final boolean refresh, final BaoLiaoAdapter adapter) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (retCode == 0) {
                    adapter.clear();
                    if (result != null) {
                        adapter.addAll((ArrayList<HuDongBean>) result.clone());
                    }
                    if (refresh) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(ActiveListActivityX.this, "刷新列表失败", Toast.LENGTH_LONG).show();
                }
                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

}
