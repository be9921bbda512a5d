/*
 * Shows a paged, pull-to-refresh list of video entries for the category passed in the "id" and
 * "cat_title" intent extras. Each request goes through TCIndexMgr with a start, count and cateid
 * query. A type 1 load (first open or refresh) stores the response in datasObject and sends
 * message 0x101, which empties list and refills it through initData. A type 2 load (scrolling to
 * the bottom) parses the page on the worker thread, appends it on the main thread and sends 0x102.
 * Any failure sends 0x103, which hides the footer, stops the spinner and shows the nocontent view
 * when list is empty.
 */
package com.solleza.greenindfair.index;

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
import com.solleza.greenindfair.index.adapter.HuiKanListAdapter;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiPinListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private View footerView;
    private ListView list_view;
    private TextView title;
    private ImageView share;
    /**
     * Adapter position of the last visible row, updated on every scroll and compared with the
     * adapter's count to detect the bottom of the list.
     */
    private int visibleLastIndex;
    private List<dianShiBean> list = new ArrayList<>();
    /**
     * Stays null until the end of onCreate; it is built around the same list object that the
     * handler clears and refills.
     */
    HuiKanListAdapter adapter = null;
    /**
     * Paging offset and page size sent as start and count; a refresh resets them to 0 and 10.
     */
    private int start = 0;
    private int count = 10;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Message codes sent to handler, whose switch matches them by the literal values 0x101 and
     * 0x102.
     */
    private int refresh = 0x101;
    String catid = "", cat_title = "";
    private int onLoad = 0x102;
    /**
     * Most recent type 1 response, read by initData; it is never null once a type 1 request has
     * succeeded.
     */
    private JSONObject datasObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huikan_list);
        catid = getIntent().getStringExtra("id");
        cat_title = getIntent().getStringExtra("cat_title");
        // Must run before the colour scheme and spinner calls below, because it is what assigns
        // swipeRefresh.
        initView();
        list_view = (ListView) findViewById(R.id.list_view);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer adds one row after the data rows, so the last visible position equals
        // adapter.getCount() exactly when the footer is on screen.
        list_view.addFooterView(footerView);
        list_view.setOnScrollListener(this);
        // 设置下拉刷新时的颜色值,颜色值最多可以写4个
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner is started before the first request because the 0x101 case refills the list
        // only while isRefreshing() is true.
        swipeRefresh.setRefreshing(true);// 执行下拉刷新的动画
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                if(NetUtil.isNetworkAvailable()){
                    // A refresh always goes back to the first page, dropping any offset reached by
                    // load-more.
                    start = 0;
                    count = 10;
                    String str = "start=" + start + "&count=" + count + "&cateid=" + catid;
                    String url = "";
                    try {
                        url = Api.getUrl(Api.video_list, str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Type 1 makes the success path replace the whole list rather than append to
                    // it.
                    init_value(url, 1);
                }
            }

        });
        // 网络连接判断
        if(NetUtil.isNetworkAvailable()){
            String str = "start=" + start + "&count=" + count + "&cateid=" + catid;
            String url = "";
            try {
                url = Api.getUrl(Api.video_list, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url, 1);
        }
        // 设置适配器
        adapter = new HuiKanListAdapter(this, list);

        list_view.setAdapter(adapter);
    }

    public void initView(){
        title = (TextView) findViewById(R.id.title);
        share = (ImageView) findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);
        title.setText(cat_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = findViewById(R.id.swipeRefresh);
    }
    /**
     * Appends every entry of "lists" to list. Callers clear the list first when replacing. A
     * missing "lists" array adds nothing.
     */
    public void initData() {
        JSONArray array = datasObject.optJSONArray("lists");
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                dianShiBean bean = new dianShiBean();
                bean.setId(obj.optString("id"));
                bean.setTitle(obj.optString("title"));
                bean.setImage(obj.optString("imageurl"));
                bean.setPlayurl(obj.optString("playurl"));
                bean.setViewCounts(obj.optString("viewCounts"));
                bean.setTime(obj.optString("time"));
                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // The load starts only when the scroll has settled (state IDLE) with the footer row
        // visible. For example, 10 data rows with the footer showing give visibleLastIndex 10,
        // which equals getCount().
        if (adapter.getCount() == visibleLastIndex && i == SCROLL_STATE_IDLE) {
            // 加载更多...
            if(NetUtil.isNetworkAvailable()){
                // The offset advances before the request and is rolled back on failure. With
                // count 10 the offsets go 0, 10, 20, so a failed page is retried on the next
                // scroll.
                start += count;
                String str = "start=" + start + "&count=" + count + "&cateid=" + catid;
                String url = "";
                try {
                    url = Api.getUrl(Api.video_list, str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 2);
            }
        } else {
            // Any other scroll state change shows the footer; 0x101, 0x102 and 0x103 hide it
            // again.
            footerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // With first visible position 5 and 6 visible rows, this gives 5 + 6 - 1 = 10.
        visibleLastIndex = i + i1 - 1;
    }

    /**
     * Created during activity construction on the main thread, so it runs on the main looper. List
     * changes made here and in posted runnables never race with the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x101:
                    // 刷新列表
                    if(swipeRefresh.isRefreshing()){
                        // The list is cleared and refilled in place so the adapter keeps holding
                        // the same reference.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 0x102:
                    // 修改列表数据
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                case 0x103:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // Runs after both refresh and load-more failures, so a failed load-more leaves
                    // the empty view hidden as long as earlier rows remain.
                    if(list.size() > 0){
                        // 如果不为空隐藏
                        findViewById(R.id.nocontent).setVisibility(View.GONE);
                    }else{
                        // 如果为空
                        findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    // Nothing to do
            }

        }
    };
    /**
     * Waits 10 seconds and then sends the refresh message; an interrupt cuts the wait short but
     * the message is still sent.
     */
    class LoadDataThread extends Thread {
        @Override
        public void run() {
            try{
                sleep(10000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            handler.sendEmptyMessage(refresh);// 执行耗时的方法之后发送消给handler
        }
    }
    /**
     * The callback runs on an OkHttp worker thread, so it reaches the UI only through handler.
     * Type 1 replaces the list and any other type appends a page.
     */
    private void init_value(String url, final int type) {
        Api.eLog("-=-本地头条请222求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-=", "初始化成功");
                if(type == 1){
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    // A null data object becomes an empty one, so initData finds no "lists" array
                    // and adds nothing.
                    datasObject = data != null ? data : new JSONObject();
                    message.what = 0x10;
                    message.setData(bundle);
                    // The raw response is cached in preferences under the video_list key.
                    if (data != null) PreferenceUtil.putString(Api.video_list, data.toString());
                    handler.sendEmptyMessage(refresh);// 执行耗时的方法之后发送消给handler
                }else{
                    // This branch runs on the OkHttp worker thread, so the parsed page is added to
                    // list on the main thread before the handler redraws.
                    JSONArray array = data.optJSONArray("lists");
                    final List<dianShiBean> page = new ArrayList<>();

                    for (int i = 0; array != null && i < array.length(); i++) {
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            dianShiBean bean = new dianShiBean();
                            bean.setId(obj.optString("id"));
                            bean.setTitle(obj.optString("title"));
                            bean.setImage(obj.optString("imageurl"));
                            bean.setPlayurl(obj.optString("playurl"));
                            bean.setViewCounts(obj.optString("viewCounts"));
                            bean.setTime(obj.optString("time"));
                            page.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(page);
                            // setData receives the same list the rows were just added to.
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);// 执行耗时的方法之后发送消给handler
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Failures hide the footer, stop the spinner and toggle the empty view. A failed
                // load-more also rolls the offset back.
                if (type != 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so the rollback runs on the main thread, where
                            // onScrollStateChanged advanced the offset.
                            start -= count;
                        }
                    });
                }
                handler.sendEmptyMessage(0x103);// 执行耗时的方法之后发送消给handler
            }
        });
    }
    /**
     * Goes through runOnUiThread so that it can be called from a network callback thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShiPinListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
