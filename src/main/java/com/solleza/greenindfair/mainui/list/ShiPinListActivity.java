/*
 * Shows a paged list of videos for one category, taken from the "id" and "cat_title" intent
 * extras. Each page is requested from Api.video_list through TCIndexMgr with start, count and
 * cateid parameters. The type passed to init_value picks the path: 1 replaces the list through
 * datasObject and the 0x101 message, and 2 appends rows. The main-thread handler is the only place
 * that list and adapter change. start is the shared paging cursor: scrolling moves it forward,
 * pull-to-refresh resets it and a failed page rolls it back.
 */
package com.solleza.greenindfair.mainui.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.HuiKanListAdapter;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiPinListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    /**
     * Backing rows shared with the adapter; they are cleared and refilled on refresh, extended on
     * load-more, and changed only from handler code on the main thread.
     */
    private List<dianShiBean> list = new ArrayList<>();

    private TextView title;
    HuiKanListAdapter adapter = null;

    private ListView list_view;
    private View footerView;
    /**
     * Position of the last visible item, footer included, updated by onScroll and compared with
     * adapter.getCount() to detect that the bottom was reached.
     */
    private int visibleLastIndex;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Offset of the next page to request; with count at 10 the pages go 0, 10, 20 and so on.
     */
    private int start = 0;
    private int count = 10;

    /**
     * Message codes for the handler: refresh (0x101) applies a replaced first page and onLoad
     * (0x102) redraws after an appended page; the switch matches the same literal values.
     */
    private int refresh = 0x101;
    String catid = "";
    String cat_title = "";

    private int onLoad = 0x102;

    /**
     * Last first-page response, written in the type 1 success callback and read by initData on the
     * main thread.
     */
    private JSONObject datasObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huikan_list);

        catid = getIntent().getStringExtra("id");
        cat_title = getIntent().getStringExtra("cat_title");
        // initView has to run before the swipeRefresh calls below because it is what assigns
        // swipeRefresh, and it sets the title from cat_title read just above.
        initView();
        list_view = findViewById(R.id.list_view);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer counts as an item of its own, which is why the last visible index can equal
        // adapter.getCount() once the bottom is reached.
        list_view.addFooterView(footerView);
        list_view.setOnScrollListener(this);


        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    // A pull resets paging so the request asks again for the first ten items, and
                    // the result replaces the list through type 1.
                    start = 0;
                    count = 10;

                    String part = "start=" + start + "&count=" + count + "&cateid=" + catid;
                    String url = "";
                    try {
                        url = Api.getUrl(Api.video_list, part);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(url, 1);
                }
            }
        });
        // The first page is fetched through the refresh path (type 1). The handler only applies it
        // while swipeRefresh.isRefreshing() is true, so the spinner starts on.
        swipeRefresh.setRefreshing(true);
        if (NetUtil.isNetworkAvailable()) {
            String part = "start=" + start + "&count=" + count + "&cateid=" + catid;
            String url = "";
            try {
                url = Api.getUrl(Api.video_list, part);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url, 1);
        }

        // The adapter is created after the request starts, but responses are applied through the
        // main-thread handler, which cannot run before onCreate returns, so adapter is set by
        // then.
        adapter = new HuiKanListAdapter(ShiPinListActivity.this, list);

        list_view.setAdapter(adapter);
    }

    public void initView() {
        title = findViewById(R.id.title);
        title.setText(cat_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefresh = findViewById(R.id.swipeRefresh);
    }

    /**
     * Rebuilds rows from the last type 1 response held in datasObject. A response with no "lists"
     * array adds no rows.
     */
    public void initData() {
        JSONArray datas = datasObject.optJSONArray("lists");
        for (int i = 0; datas != null && i < datas.length(); i++) {
            try {
                // An entry that is not an object is logged and skipped so the others still become
                // rows; missing keys become empty strings through optString.
                JSONObject data = datas.getJSONObject(i);
                dianShiBean goods = new dianShiBean();
                goods.setId(data.optString("id"));
                goods.setTitle(data.optString("title"));
                goods.setImage(data.optString("imageurl"));
                goods.setPlayurl(data.optString("playurl"));
                goods.setViewCounts(data.optString("viewCounts"));
                goods.setTime(data.optString("time"));

                list.add(goods);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 10 rows the footer sits at position 10; if items 4 through 10 are visible,
        // visibleLastIndex is 4 + 7 - 1 = 10, equal to getCount(), so an idle stop there requests
        // the next page.
        if (adapter.getCount() == visibleLastIndex &&
                scrollState == SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                // start moves forward before the request is sent and moves back if it fails. An
                // idle stop at the bottom during a pending load asks for the following page.
                start += count;
                String part = "start=" + start + "&count=" + count + "&cateid=" + catid;
                String url = "";
                try {
                    url = Api.getUrl(Api.video_list, part);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 2);
            }
        } else {
            // Any other scroll state change shows the loading footer again; the handler hides it
            // when a page or a failure arrives.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Created with the default constructor while the activity is constructed, so its messages and
     * posted runnables run on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {


                case 0x101://刷新
                    // A first-page response replaces the rows only while the spinner is still on;
                    // once a failure has turned it off, the response is dropped.
                    if (swipeRefresh.isRefreshing()) {

                        // The adapter is notified after clearing and again after initData has
                        // rebuilt the rows.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);

                    }
                    break;
                case 0x102://加载
                    // The posted runnable appended the rows before it queued this message, so only
                    // the redraw and hiding the footer are left.
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                case 0x103://加载异常
                    // On failure, the footer and refresh spinner are reset.
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
            }
        }

    };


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

    private void init_value(String url, final int type) {

        // The offset this request was sent with, kept so that a failure rolls start back only if
        // no later request has moved it.
        final int sent = start;
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功");

                if (type == 1) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");

                    datasObject = data;
                    msg.what = 10;
                    msg.setData(bundle);
                    // The raw first-page JSON is also stored through PreferenceUtil under the
                    // Api.video_list key.
                    PreferenceUtil.putString(Api.video_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {
                    // This branch runs on the OkHttp worker thread, so the parsed page is added to
                    // list on the main thread before onLoad redraws. A response with no "lists"
                    // array adds nothing.
                    JSONArray datas = data.optJSONArray("lists");
                    final List<dianShiBean> page = new ArrayList<>();
                    for (int i = 0; datas != null && i < datas.length(); i++) {
                        try {
                            JSONObject d = datas.getJSONObject(i);
                            dianShiBean goods = new dianShiBean();
                            goods.setId(d.optString("id"));
                            goods.setTitle(d.optString("title"));
                            goods.setImage(d.optString("imageurl"));
                            goods.setPlayurl(d.optString("playurl"));
                            goods.setViewCounts(d.optString("viewCounts"));
                            goods.setTime(d.optString("time"));
                            page.add(goods);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(page);
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // showToast switches to the main thread itself, so the callback can call it
                // directly.
                ShiPinListActivity.this.showToast(msg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a load sent with start 10 fails; if start is still 10 it goes
                        // back to 0, so the next bottom stop asks for offset 10 again. Type 1
                        // requests never change start here.
                        if (type != 1 && start == sent) {
                            start = sent - count;
                        }
                    }
                });
                // 0x103 hides the footer and stops the spinner for both request types.
                handler.sendEmptyMessage(0x103);
            }
        });
    }

    private void showToast(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShiPinListActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
