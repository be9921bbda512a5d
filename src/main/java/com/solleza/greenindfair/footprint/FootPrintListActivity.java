/*
 * Shows the user's footprint list in three tabs, selected by lishiOrtuisong_Type: browse history
 * (0), push messages (1) and share records (2). Opening a tab fires a request for the first 20
 * rows and fills the list from that tab's last reply, which is cached in PreferenceUtil under the
 * tab's API key. A successful reply replaces the tab's JSONObject and is cached again. It then
 * posts message 257, whose handler clears list and rebuilds it with initData. Scrolling onto the
 * footer fetches the next page and appends it. The adapter is handed this same list, and the
 * "fenxiangshanchu" preference, true only on the history tab, tells it whether rows can be
 * deleted.
 */
package com.solleza.greenindfair.footprint;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FootPrintListActivity
 * @Description: 我的足迹 历史或者推送 ListActivity
 */
public class FootPrintListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    private ListView list_view;
    /**
     * Rows the adapter displays; the adapter holds this same object, and initData only appends, so
     * every caller clears it before a refill.
     */
    private List<FootPrintBean> list = new ArrayList<>();
    FootPrintListAdapter adapter = null;
    private TextView title, lishi, tuisong, fenxiang;
    private View lishiView, tuisongView, fenxiangView;

    /**
     * Set on every onScroll; the footer is counted as a row, so this equals the adapter count when
     * the footer is the last visible row.
     */
    private int visibleLastIndex; // 最后的可视项索引
    private View footerView; // 计算底部栏视图

    /**
     * Offset sent with each request; a bottom load advances it by count, and a failed bottom load
     * moves it back.
     */
    private int start = 0;   // 开始值
    private int count = 20; // 一次获取的条数

    private SwipeRefreshLayout swipeRefresh; // 刷新加载

    /**
     * 0x101 is 257 and 0x102 is 258, the handler cases for a full rebuild and for a finished
     * bottom load.
     */
    private int refresh = 0x101; // 下拉刷新
    private int lishiOrtuisong_Type = 0; // 是历史or推送 0为历史 1为推送 2为分享 记录
    private int onLoad = 0x102; // 加载 触底加载
    private ImageView share;

    /**
     * Latest reply for each tab, from the preference cache or the network; initData reads only the
     * one for the current tab.
     */
    private JSONObject datasObject = null;  // 历史
    private JSONObject tuisongDataObject = null; // 推送
    private JSONObject fenxiangDataObject = null; // 分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.footprint_lishi_list);
        initView();
        // History is the default tab, so rows start out deletable.
        PreferenceUtil.putBoolean("fenxiangshanchu", true);
        lishi = (TextView) findViewById(R.id.lishi);
        lishiView = findViewById(R.id.lishiView);
        tuisong = (TextView) findViewById(R.id.tuisong);
        tuisongView = findViewById(R.id.tuisongView);
        fenxiang = (TextView) findViewById(R.id.fenxiang);
        fenxiangView = findViewById(R.id.fenxiangView);
        tuisong.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Type and delete flag are set before reloading because the request URL, the
                // cached key and the adapter's rows all read them.
                lishiOrtuisong_Type = 1;
                PreferenceUtil.putBoolean("fenxiangshanchu", false);
                list.clear();
                openTuiSongViewORLiuLanLiShiView();
                tuisong.setTextColor(Color.parseColor("#3eabf0"));
                tuisongView.setBackgroundColor(Color.parseColor("#3eabf0"));
                lishi.setTextColor(Color.BLACK);
                lishiView.setBackgroundColor(Color.WHITE);
                fenxiang.setTextColor(Color.BLACK);
                fenxiangView.setBackgroundColor(Color.WHITE);
            }
        });
        lishi.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                lishiOrtuisong_Type = 0;
                PreferenceUtil.putBoolean("fenxiangshanchu", true);
                list.clear();
                openTuiSongViewORLiuLanLiShiView();
                lishi.setTextColor(Color.parseColor("#3eabf0"));
                lishiView.setBackgroundColor(Color.parseColor("#3eabf0"));
                tuisong.setTextColor(Color.BLACK);
                tuisongView.setBackgroundColor(Color.WHITE);
                fenxiang.setTextColor(Color.BLACK);
                fenxiangView.setBackgroundColor(Color.WHITE);
            }
        });
        fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PreferenceUtil.putBoolean("fenxiangshanchu", false);
                lishiOrtuisong_Type = 2;
                list.clear();
                openTuiSongViewORLiuLanLiShiView();
                fenxiang.setTextColor(Color.parseColor("#3eabf0"));
                fenxiangView.setBackgroundColor(Color.parseColor("#3eabf0"));
                lishi.setTextColor(Color.BLACK);
                lishiView.setBackgroundColor(Color.WHITE);
                tuisong.setTextColor(Color.BLACK);
                tuisongView.setBackgroundColor(Color.WHITE);
            }
        });

        list_view = (ListView) findViewById(R.id.list_view);
        share = (ImageView)findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);
        // 为 listview 加载底部布局
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // Added before any adapter is set, and counted as one extra row by the bottom-detection
        // check in onScrollStateChanged.
        list_view.addFooterView(footerView);

        list_view.setOnScrollListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner stays on until handler case 257 or 259 turns it off.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isNetworkAvailable resets these again before building its request.
                start = 0;
                count = 20;
                isNetworkAvailable();
            }
        });
        openTuiSongViewORLiuLanLiShiView();
    }


    /**
     * 打开 推送 或者 浏览历史 分享记录 界面
     */
    private void openTuiSongViewORLiuLanLiShiView() {
        // The request is sent first, and the cached copy parsed below fills the list in the
        // meantime; if the cached string does not parse, the tab keeps whatever object it already
        // had.
        isNetworkAvailable();
        String datas_String = "";
        if (lishiOrtuisong_Type == 0) { // 历史
            datas_String = PreferenceUtil.getString(Api.user_history_browse_v2, "");
        } else if (lishiOrtuisong_Type == 1) { // 推送
            datas_String = PreferenceUtil.getString(Api.user_history_message_push_v2, "");
        } else {// 分享
            datas_String = PreferenceUtil.getString(Api.user_share_record, "");
        }
        try {
            JSONObject datas = new JSONObject(datas_String);
            if (lishiOrtuisong_Type == 0) {
                datasObject = datas;
            } else if (lishiOrtuisong_Type == 1) {
                tuisongDataObject = datas;
            } else {
                fenxiangDataObject = datas;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cached string is parsed first, so initData fills the list from the tab's object on
        // the first call and on later calls (tab switches).
        if (adapter == null) {
            adapter = new FootPrintListAdapter(FootPrintListActivity.this, list, FootPrintListActivity.this);
            initData();
        } else {
            initData();
            // Re-points the adapter at list, which setData does without notifying.
            adapter.setData(list);
        }
        // Re-attaching the adapter makes the ListView redraw with the rows initData just added.
        list_view.setAdapter(adapter);
    }

    private void isNetworkAvailable() {
        // Only when online; each call restarts at offset 0 with 20 rows, e.g.
        // "start=0&count=20&userkey=<key>".
        if (NetUtil.isNetworkAvailable()) {
            start = 0;
            count = 20;
            String param = "start=" + start + "&count=" + count + "&userkey=" + PreferenceUtil.getString("userKey", "");
            String url = "";
            if (lishiOrtuisong_Type == 0) { // 历史
                url = Api.getUrl(Api.user_history_browse_v2, param);
            } else if (lishiOrtuisong_Type == 1) {// 推送
                url = Api.getUrl(Api.user_history_message_push_v2, param);
            } else {// 分享
                url = Api.getUrl(Api.user_share_record, param);
            }
            // Mode 1 means the reply replaces the tab's data rather than being appended.
            init_value(url, 1);
        }
    }

    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("我的足迹");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }


    /**
     * 初始化数据
     */
    public void initData() {
        JSONArray datas = null;
        // Picks the "lists" array only for the current tab and only if its object exists;
        // otherwise nothing is appended and only the empty view is updated.
        if (tuisongDataObject != null && lishiOrtuisong_Type == 1) { // 是推送
            datas = tuisongDataObject.optJSONArray("lists");
        } else if (datasObject != null && lishiOrtuisong_Type == 0) { // 是历史
            datas = datasObject.optJSONArray("lists");
        } else if (fenxiangDataObject != null && lishiOrtuisong_Type == 2) { // 是分享
            datas = fenxiangDataObject.optJSONArray("lists");
        }
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                // An element that fails to parse is skipped, and the rest are still added.
                try {
                    JSONObject c = datas.getJSONObject(i);
                    FootPrintBean footPrintBean = new FootPrintBean();
                    footPrintBean.setJsonObject(c);
                    // isGroup 0 marks a text row; any other value makes the adapter draw a date
                    // header.
                    footPrintBean.setIsGroup(c.optInt("isGroup"));
                    footPrintBean.setPlayurl(c.optString("playurl"));
                    footPrintBean.setSdate(c.optString("sdate"));
                    footPrintBean.setId(c.optString("id"));
                    footPrintBean.setContentid(c.optString("contentid"));
                    footPrintBean.setTitle(c.optString("title"));
                    footPrintBean.setModule(c.optString("module"));
                    footPrintBean.setUrl(c.optString("url"));
                    list.add(footPrintBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 列表为空的提示
        findViewById(R.id.tv_listview_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * 触底加载
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 20 rows plus the footer, the footer sits at position 20, so
        // visibleLastIndex is 20, which matches getCount() once scrolling stops.
        if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                // Example: the first page sent start=0, so this requests start=20, then 40 and so
                // on.
                start += count;
                String param = "start=" + start + "&count=" + count + "&userkey=" + PreferenceUtil.getString("userKey", "");
                String url = "";
                if (lishiOrtuisong_Type == 0) { // 历史
                    url = Api.getUrl(Api.user_history_browse_v2, param);
                } else if (lishiOrtuisong_Type == 1) {// 推送
                    url = Api.getUrl(Api.user_history_message_push_v2, param);
                } else {// 分享
                    url = Api.getUrl(Api.user_share_record, param);
                }
                // Mode 2 appends the reply to the current list instead of replacing it.
                init_value(url, 2);
            }
        } else {
            // The footer is shown whenever the bottom check fails.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First visible position plus visible count minus one gives the last visible position,
        // e.g. 15 + 6 - 1 = 20.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }



    private void init_value(String url, final int xx) {
        Log.e("-=-本地头条请1111求地址=", url);
        // Tab and offset are captured at send time, so the callback files the reply under the tab
        // that asked and can tell whether start has moved since.
        final int type = lishiOrtuisong_Type;
        final int sent = start;
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("-=-111=", "初始化成功" + object.toString());
                if (xx == 1) {
                    Message message = new Message();
                    Bundle bundless = new Bundle();
                    bundless.putString("datas", "0");
                    // The reply is filed under the tab that sent the request.
                    if (type == 0) {
                        datasObject = object;
                    } else if (type == 1) {
                        tuisongDataObject = object;
                    } else {
                        fenxiangDataObject = object;
                    }
                    message.what = 10;
                    message.setData(bundless);
                    // Caches the raw reply, which openTuiSongViewORLiuLanLiShiView parses the next
                    // time this tab opens.
                    if (type == 0) {
                        PreferenceUtil.putString(Api.user_history_browse_v2, object.toString());
                    } else if (type == 1) {
                        PreferenceUtil.putString(Api.user_history_message_push_v2, object.toString());
                    } else {
                        PreferenceUtil.putString(Api.user_share_record, object.toString());
                    }
                    // Case 257 clears list and rebuilds it from the object of the tab current at
                    // that moment.
                    handler.sendEmptyMessage(refresh);
                } else {
                    // Bottom load: the page is parsed into its own list first, and a missing
                    // "lists" array yields an empty page.
                    JSONArray datas = object.optJSONArray("lists");
                    final List<FootPrintBean> page = new ArrayList<>();
                    for (int i = 0; datas != null && i < datas.length(); i++) {
                        try {
                            JSONObject c = datas.getJSONObject(i);
                            FootPrintBean footPrintBean = new FootPrintBean();
                            footPrintBean.setJsonObject(c);
                            footPrintBean.setIsGroup(c.optInt("isGroup"));
                            footPrintBean.setPlayurl(c.optString("playurl"));
                            footPrintBean.setSdate(c.optString("sdate"));
                            footPrintBean.setId(c.optString("id"));
                            footPrintBean.setContentid(c.optString("contentid"));
                            footPrintBean.setTitle(c.optString("title"));
                            footPrintBean.setModule(c.optString("module"));
                            footPrintBean.setUrl(c.optString("url"));
                            page.add(footPrintBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // list and the adapter are changed on the UI thread, where the ListView reads
                    // them.
                    FootPrintListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(page);
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                            // Case 258 notifies the adapter again and hides the footer.
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                showToast(errorMsg);
                // Only a failed bottom load rolls back, and only if no newer load moved start.
                // Example: sent 40 and start is still 40, so start becomes 20 and the next scroll
                // asks for 40 again.
                if (xx == 2 && start == sent) {
                    start = sent - count;
                }
                if ((lishiOrtuisong_Type == 1) & (list.size() == 0)) { // 推送列表为空
                    adapter.setData(list);
                }
                // Case 259 hides the footer and stops the refresh spinner.
                handler.sendEmptyMessage(259);
            }
        });
    }

    private void showToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast appears only when rows exist; with none, the empty view is shown
                // instead.
                if (adapter.getCount() > 0) {
                    Toast.makeText(FootPrintListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                findViewById(R.id.tv_listview_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }




    /**
     * Created with the activity on the main thread, so messages are handled there; cases 257 and
     * 258 are the values of refresh and onLoad.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:// 下拉刷新完成后
                    // Clearing first is required because initData appends.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    initData();
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
                case 258:// 触底刷新
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                // Failure path: ends both the footer and the pull-to-refresh indicators without
                // touching the rows.
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
            }
        }
    };
}
