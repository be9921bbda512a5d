/*
 * Shows a paged list of entries that TCIndexMgr fetches from the Api.zhengqi_list URL, with a
 * start, count and cateid=112 query. A first load or a pull-down refresh (mode 1) keeps the whole
 * response in datasObject, caches its text in preferences and sends 0x101, and the handler then
 * rebuilds the list from that object through initData. An idle scroll onto the footer row advances
 * start by count and sends a mode 2 request, whose rows are appended. After setup, list and
 * adapter changes all run through the handler on the main thread. A failure in either mode sends
 * 0x103 to hide the footer and stop the spinner.
 */
package com.solleza.greenindfair.userinfo;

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
import com.solleza.greenindfair.userinfo.adapter.ZhengQiAdapter;
import com.solleza.greenindfair.userinfo.bean.ZhengQiBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhengQiListActivity2 extends AppCompatActivity implements AbsListView.OnScrollListener {
    private TextView title;
    private ListView list_view;
    private ImageView share;
    private View footerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list shared with the adapter. It is cleared and refilled on refresh and grown on
     * load-more, each time on the main thread.
     */
    private List<ZhengQiBean> list = new ArrayList<>();
    ZhengQiAdapter adapter = null;
    /**
     * start is the offset of the next page request and count is its size. start moves forward by
     * count before each load-more and back by count when that load-more fails.
     */
    private int start = 0;
    private int count = 10;
    /**
     * Message codes for the handler: refresh rebuilds the list from datasObject and onLoad only
     * notifies the adapter. 0x103 is sent as a literal and ends a failed request.
     */
    private int refresh = 0x101;
    private int onLoad = 0x102;
    /**
     * Latest full response from a mode 1 request; initData reads its content array.
     */
    private JSONObject datasObject = null;
    /**
     * The handler is built on the main thread when the activity is constructed, so every message
     * and posted Runnable runs there. Messages sent during onCreate are handled only after it
     * returns, by which time the adapter exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x101:
                    // The list is rebuilt only while the spinner shows, which onCreate and a pull
                    // gesture set. A mode 1 response that arrives otherwise updates datasObject
                    // but leaves the list as it was.
                    if (swipeRefresh.isRefreshing()) {
                        // Emptying the list before initData drops the rows of any loaded pages, so
                        // the view restarts at the first page.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 0x102:
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                case 0x103:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.zhengqi_list);
        // initView has to run first, because it looks up swipeRefresh, which the lines below
        // configure.
        initView();


        list_view = (ListView) findViewById(R.id.list_view);
        share = (ImageView) findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);


        // The footer sits after the adapter's rows, so its position equals adapter.getCount(), and
        // onScrollStateChanged compares against that value.
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView);
        list_view.setOnScrollListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setRefreshing(true);//加载数据
        //手动加载可以使用此方法。也可以使用setOnRefreshListener回调.下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    // A refresh restarts paging at the first page of ten.
                    start = 0;
                    count = 10;
                    String values = "start=" + start + "&count=" + count + "&cateid=112";
                    String url = Api.getUrl(Api.zhengqi_list, values);
                    init_value(url, 1);
                } else {
                    // When offline, the spinner is stopped here directly rather than through
                    // 0x103.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        if (NetUtil.isNetworkAvailable()) {
            String values = "start=" + start + "&count=" +
                    count + "&cateid=" + 112;
            init_value(Api.getUrl(Api.zhengqi_list, values), 1);
        } else {
            swipeRefresh.setRefreshing(false);
        }

        // Seeds datasObject from the text stored under Api.video_list. If that text does not
        // parse, the exception is only printed and datasObject stays null until a mode 1 response
        // replaces it.
        String sb = PreferenceUtil.getString(Api.video_list, "");
        try {
            datasObject = new JSONObject(sb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new ZhengQiAdapter(this, list);
        list_view.setAdapter(adapter);
    }

    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("我的积分");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }

    /**
     * Appends one bean per element of datasObject's content array, reading each field with
     * optString. An element that is not an object is skipped through the catch. It never clears
     * the list, so callers clear it first, as the 0x101 case does.
     */
    public void initData() {
        JSONArray array = datasObject.optJSONArray("content");
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                ZhengQiBean zhengQiBean = new ZhengQiBean();
                zhengQiBean.setId(jsonObject.optString("id"));
                zhengQiBean.setTitle(jsonObject.optString("title"));
                zhengQiBean.setUrl(jsonObject.optString("url"));
                zhengQiBean.setType(jsonObject.optString("type"));
                zhengQiBean.setImage(jsonObject.optString("image"));
                zhengQiBean.setTypes(jsonObject.optString("types"));
                list.add(zhengQiBean);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Position of the last visible row, counting the footer. onScroll keeps it current.
     */
    private int visibleLastIndex;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 10 rows the footer is at position 10. If rows 3 to 10 are visible,
        // visibleLastIndex is 3 + 8 - 1 = 10, which equals getCount(), so stopping the scroll
        // there requests the page at start 10.
        if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                start = start + count;
                String values = "start=" + start + "&count=" + count + "&cateid=" + 112;
                init_value(Api.getUrl(Api.zhengqi_list, values), 2);
            }
        } else {
            // Any other scroll state change, or stopping short of the footer, makes the footer
            // visible.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * xx selects the mode: 1 replaces the whole list with the response, and any other value
     * appends its rows.
     */
    private void init_value(String url, int xx) {


        Log.e("-=-本地头条请1111求地址=", url);


        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-111=", "初始化成功" + data.toString());
                if (xx == 1) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = data;
                    msg.what = 10;
                    msg.setData(bundle);
                    // The response text is cached under Api.zhengqi_list before the handler
                    // rebuilds the list from datasObject.
                    PreferenceUtil.putString(Api.zhengqi_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {//加载更多数据
                    // Appended rows are parsed on the callback thread, and the handler then adds
                    // them to the list and refreshes the view on the main thread.
                    final List<ZhengQiBean> more = new ArrayList<>();
                    JSONArray array = data.optJSONArray("content");
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ZhengQiBean zhengQiBean = new ZhengQiBean();
                            zhengQiBean.setId(jsonObject.optString("id"));
                            zhengQiBean.setTitle(jsonObject.optString("title"));
                            zhengQiBean.setUrl(jsonObject.optString("url"));
                            zhengQiBean.setType(jsonObject.optString("type"));
                            zhengQiBean.setImage(jsonObject.optString("image"));
                            zhengQiBean.setTypes(jsonObject.optString("types"));
                            more.add(zhengQiBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(more);
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
                if (xx != 1) {
                    // Example: a load-more that moved start from 0 to 10 and failed moves it back
                    // to 0, so the next idle scroll onto the footer asks for start=10 again.
                    start = start - count;
                }
                handler.sendEmptyMessage(0x103);
            }

        });
    }

    /**
     * runOnUiThread lets the request callbacks show the toast whatever thread they run on.
     */
    private void showToast(String errorMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ZhengQiListActivity2.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
