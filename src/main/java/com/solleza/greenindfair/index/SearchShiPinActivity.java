/*
 * Searches the video (VOD) listings by keyword and a date range, and shows the results in a
 * pull-to-refresh list that loads more pages as it scrolls. Every query takes the same path. A
 * query string is built from the start offset, the page size, an optional URL-encoded keyword, the
 * module and the two dates in the date boxes. Api.getUrl turns it into a URL, which is passed to
 * init_value. A first-page load (type 1) stores the reply in datasObject, and the handler then
 * rebuilds the list through initData. A next-page load (type 2) parses the items in the callback
 * and appends them on the UI thread. The shared fields start, count, keyWorld and redTitle carry
 * the paging offset and the current keyword between these calls.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.SearchAdapter;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CustomDatePicker;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *搜索视频
*/
public class SearchShiPinActivity extends Activity implements AbsListView.OnScrollListener {
    /**
     * Rows backing the adapter. A first-page load clears and refills it, and next-page loads add
     * to it; it is only changed on the main thread.
     */
    private List<TouTiaoBean> list = new ArrayList<TouTiaoBean>();
    SearchAdapter adapter = null;
    private boolean retype = false;
    /**
     * Offset of the page last requested. It is reset to 0 for a new search and advanced by count
     * when scrolling reaches the bottom, e.g. 0, then 10, then 20.
     */
    private int start = 0;
    /**
     * Raw keyword that result parsing wraps in a red font tag wherever it appears in a result
     * title.
     */
    String redTitle = "";
    /**
     * Query fragment appended to every request, which limits the search to the VOD module.
     */
    private String module = "&module=VOD";
    /**
     * Chooses which JSON field supplies the image URL (and, for some types, the time or link) when
     * results are parsed.
     */
    private String modelType = "VOD";
    private TextView title;
    private ListView list_view;
    private EditText search, start_time, end_time;
    /**
     * URL-encoded keyword of the current search, or null for a date-range-only search. Refresh and
     * paging use it to decide whether keyword= goes into the query.
     */
    private String keyWorld;
    /**
     * Position of the last visible row, footer included, kept current by onScroll.
     */
    private int visibleLastIndex;
    /**
     * Row shown under the list while a page loads; it is hidden again when a load ends or fails.
     */
    private View footerView;
    /**
     * Page size sent as count=, and also the step that start advances by when paging.
     */
    private int count = 10;
    /**
     * Handler message for a finished first-page load; 0x101 is 257, the case the handler matches.
     */
    private int refresh = 0x101;
    /**
     * Handler message for an appended page; 0x102 is 258.
     */
    private int onLoad = 0x102;

    /**
     * Last first-page reply, read by initData when the handler processes the refresh message.
     */
    private JSONObject datasObject = null;
    private SwipeRefreshLayout swipeRefresh;
    private CustomDatePicker customDatePicker2, customDatePicker_end;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_shipin);
        // Must run before the refresh settings further down, which use swipeRefresh.
        initView();


        list_view = (ListView) findViewById(R.id.list_view);
        search = (EditText) findViewById(R.id.search);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer is added before setAdapter is called, which ListView requires on older
        // Android versions.
        list_view.addFooterView(footerView);

        title = (TextView) findViewById(R.id.title);
        title.setText("搜索");

        start_time = (EditText) findViewById(R.id.start_time);
        end_time = (EditText) findViewById(R.id.end_time);
        // Fills both date boxes and creates the two pickers, so the pickers exist before either
        // box can be tapped.
        initDatePicker();
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义日期选择
                customDatePicker2.show(start_time.getText().toString());
            }
        });
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义日期选择
                customDatePicker_end.show(end_time.getText().toString());
            }
        });

        findViewById(R.id.share).setBackgroundResource(R.drawable.kong);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Scroll callbacks drive paging: onScroll tracks the last visible row, and
        // onScrollStateChanged requests the next page.
        list_view.setOnScrollListener(this);
        swipeRefresh.setRefreshing(false);
        // The footer starts hidden because nothing is loading yet.
        footerView.setVisibility(View.GONE);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh reloads the first page for the current keyword and dates; with no
        // network, no request is made.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    // Paging is reset so the reply replaces the list from offset 0.
                    start = 0;
                    count = 10;
                    String urlA = "";
                    // keyWorld is null before any keyword search and after a date-only search, so
                    // the keyword parameter is left out in those cases.
                    if (keyWorld == null) {
                        urlA = "start=" + start + "&count=" + count + module + "&begintime=" + start_time.getText() + "&endtime=" + end_time.getText();
                    } else {
                        urlA = "start=" + start + "&count=" + count + "&keyword=" + keyWorld + module + "&begintime=" + start_time.getText() + "&endtime=" + end_time.getText();
                    }
                    String url = "";
                    // If building the URL throws, url stays empty and the empty string is still
                    // passed to init_value.
                    try {
                        url = Api.getUrl(Api.search, urlA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(url, 1);
                }
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reacts to the keyboard's send action or to a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // A hardware Enter arrives as a down event and an up event. Acting only on the
                    // up event, or on an IME action with no event, runs one search per press.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {

                        String search_key = search.getText().toString();
                        String urlA = "";
                        String url = "";
                        // An empty box only shows a prompt toast and sends no request.
                        if ("".equals(search_key) || search_key == null) {
                            Toast.makeText(SearchShiPinActivity.this, "请输入关键字", Toast.LENGTH_LONG).show();

                        } else {
                            // The spinner must be on before the reply arrives, because the handler
                            // only fills the list for a refresh while swipeRefresh is refreshing.
                            swipeRefresh.setRefreshing(true);
                            redTitle = search_key;
                            // redTitle keeps the unencoded text, so highlighting matches titles as
                            // the server returns them.
                            keyWorld = URLEncoder.encode(search_key); //搜索关键字是中文加下
                            start = 0;
                            count = 10;
                            urlA = "start=" + start + "&count=" + count + "&keyword=" + keyWorld + module + "&begintime=" + start_time.getText() + "&endtime=" + end_time.getText();
                            try {
                                url = Api.getUrl(Api.search, urlA);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            init_value(url, 1);

                        }

                    }
                    // Returning true consumes both events of an Enter press, including the down
                    // event that did nothing.
                    return true;
                }
                // Other editor actions fall through to the default handling.
                return false;
            }
        });

        // The adapter is given this same list instance, so changes to list appear after
        // notifyDataSetChanged.
        adapter = new SearchAdapter(SearchShiPinActivity.this, list);
        list_view.setAdapter(adapter);

    }

    /**
     * Only looks up swipeRefresh; onCreate finds the other views itself.
     */
    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }

    /**
     * Re-runs the search from the first page after a date is picked. An empty box searches by date
     * range only and clears keyWorld, but keeps any earlier redTitle.
     */
    public void search() {

        String search_key = search.getText().toString();
        String urlA = "";
        String url = "";
        // Turned on so that the handler accepts the first-page reply, since it ignores refresh
        // messages while not refreshing.
        swipeRefresh.setRefreshing(true);
        start = 0;
        count = 10;
        if ("".equals(search_key)) {
            keyWorld = null;
            urlA = "start=" + start + "&count=" + count + module + "&begintime=" + start_time.getText() + "&endtime=" + end_time.getText();
        } else {
            redTitle = search_key;
            keyWorld = URLEncoder.encode(search_key); //搜索关键字是中文加下
            urlA = "start=" + start + "&count=" + count + "&keyword=" + keyWorld + module + "&begintime=" + start_time.getText() + "&endtime=" + end_time.getText();
        }
        try {
            url = Api.getUrl(Api.search, urlA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        init_value(url, 1);

    }


    // 日期选择初始化
    private void initDatePicker() {
        // Both boxes use yyyy-MM-dd, the same text that is sent as begintime and endtime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The start date defaults to 28 days ago: 4L*7*24*60*60*1000 = 2,419,200,000 ms. The L
        // keeps the product a long, since it is larger than the int maximum of 2,147,483,647.
        String now = sdf.format(System.currentTimeMillis() - 4L * 7 * 24 * 60 * 60 * 1000);
        Log.e("0-=-=-=-=", now);
        start_time.setText(now);

        long time = System.currentTimeMillis();
        Date data = new Date(time);
        String a = sdf.format(data);
        // The end date defaults to today, so a first date-only search covers the last four weeks.
        end_time.setText(a);

        // Picking a start date writes it to the box, then reruns search() from page one using
        // whatever is in the keyword box.
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                start_time.setText(time);
                search();

            }
        }, "2017-01-01", "2028-01-01", true);

        customDatePicker2.setIsLoop(true); // 允许循环滚动

        // The end picker works the same way for the end box.
        customDatePicker_end = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                end_time.setText(time);
                search();
            }
        }, "2017-01-01", "2028-01-01", true);

        customDatePicker_end.setIsLoop(true); // 允许循环滚动
    }


    /*
    *下拉刷新
    * 数据接口
    * */
    public void initData() {

        // Rebuilds rows from the stored first-page reply. The handler clears list just before
        // calling this, so new results replace an earlier search instead of following it.
        JSONArray array = datasObject.optJSONArray("content");
        for (int i = 0; i < array.length(); i++) {
            // Each item is parsed in its own try block, so a bad item is skipped and the rest are
            // still added.
            try {
                JSONObject o = array.getJSONObject(i);
                TouTiaoBean t = new TouTiaoBean();
                // trueTitle keeps the plain title, while title receives the highlight markup.
                t.setTrueTitle(o.optString("title"));
                String fontTitle = "<font color='#FF0000'>" + redTitle + "</font>";
                // String.replace marks every occurrence: with redTitle "news", the title "news
                // today news" gets two red font spans around the plain " today ".
                String title = o.optString("title").replace(redTitle, fontTitle); //回显标题变颜色

                t.setId(o.optString("id"));
                t.setTime(o.optString("time"));
                t.setTitle(title);
                t.setUrl(o.optString("url"));
                // The image field name differs by module; with modelType at VOD the image comes
                // from imageurl. SPEC also takes its time from addtime, and ACT takes its link
                // from detailurl.
                if ("AT".equals(modelType)) {
                    t.setImgurl(o.optString("imgurl"));
                } else if ("SPEC".equals(modelType)) {
                    t.setImgurl(o.optString("image"));
                    t.setTime(o.optString("addtime"));
                } else if ("VOD".equals(modelType)) {
                    t.setImgurl(o.optString("imageurl"));
                } else if ("ACT".equals(modelType)) {
                    t.setImgurl(o.optString("image"));
                    t.setUrl(o.optString("detailurl"));
                } else {
                    t.setImgurl(o.optString("imagethumb"));
                }
                t.setPlayurl(o.optString("playurl"));
                t.setModule(modelType);
                list.add(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the next page when scrolling stops with the footer as the last visible row.
     * visibleLastIndex includes the footer, so with 10 rows loaded the footer is at position 10,
     * equal to the adapter's count. Any other state change only shows the footer.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断界面显示的最后项的标号 等于 总的条目数(mList的总数)
        //且滚动停止的时候，最后一条可见
        if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                // Moves to the next page, e.g. from 0 to 10; init_value rolls this back if the
                // request fails.
                start += count;   //这里换页
                String urlA = "";
                String url = "";
                if (keyWorld == null) {
                    urlA = "start=" + start + "&count=" + count + module + "&begintime=" + start_time.getText() + "&endtime=" + end_time.getText();
                } else {
                    urlA = "start=" + start + "&count=" + count + "&keyword=" + keyWorld + module + "&begintime=" + start_time.getText() + "&endtime=" + end_time.getText();
                }
                try {
                    url = Api.getUrl(Api.search, urlA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 2 appends the reply instead of replacing the list.
                init_value(url, 2);
            }  //上拉加载

        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滚动中调用
     * 实时获得最后项的标号
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible position of 5 with 6 rows visible gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Sends one request through TCIndexMgr and routes the reply by loadType. Type 1 stores the
     * reply for the handler to rebuild the list; type 2 parses it and appends a page. On failure a
     * toast is shown, which also stops the spinner and hides the footer.
     */
    private void init_value(String urlData, final int loadType) {
        Log.e("-=-本地头条请search求地址=", urlData);
        // Records this request's offset, so a failed page is rolled back only if no later request
        // has changed start.
        final int pageStart = start;
        TCIndexMgr.getInstance().init(urlData, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-=", "初始化成功");
                if (loadType == 1) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    Log.e("-=-=-data===", data.toString());
                    // Kept for initData, which runs later on the handler.
                    datasObject = data;

                    message.what = 10;
                    message.setData(bundle);
                    // The raw reply is also cached in preferences under the Api.search key.
                    PreferenceUtil.putString(Api.search, datasObject.toString());

                    // The handler belongs to the main thread, so the list is rebuilt there.
                    handler.sendEmptyMessage(refresh);

                } else {

                    // Paged results are collected here, in the callback, and appended to list on
                    // the UI thread before the handler repaints on the onLoad message.
                    JSONArray array = data.optJSONArray("content");
                    final List<TouTiaoBean> page = new ArrayList<TouTiaoBean>();

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject o = array.getJSONObject(i);
                            TouTiaoBean t = new TouTiaoBean();
                            t.setTrueTitle(o.optString("title"));
                            String fontTitle = "<font color='#FF0000'>" + redTitle + "</font>";
                            String title = o.optString("title").replace(redTitle, fontTitle); //回显标题变颜色

                            t.setId(o.optString("id"));
                            t.setTime(o.optString("time"));
                            t.setTitle(title);
                            t.setUrl(o.optString("url"));

                            if ("AT".equals(modelType)) {
                                t.setImgurl(o.optString("imgurl"));
                            } else if ("SPEC".equals(modelType)) {
                                t.setImgurl(o.optString("image"));
                                t.setTime(o.optString("addtime"));
                            } else if ("VOD".equals(modelType)) {
                                t.setImgurl(o.optString("imageurl"));
                            } else if ("ACT".equals(modelType)) {
                                t.setImgurl(o.optString("image"));
                                t.setUrl(o.optString("detailurl"));
                            } else {
                                t.setImgurl(o.optString("imagethumb"));
                            }
                            t.setPlayurl(o.optString("playurl"));
                            t.setModule(modelType);
                            page.add(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(page);
                            // adapter.setData receives the same list; the onLoad message then
                            // repaints the list and hides the footer.
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Undoes the page advance after a failed scroll load. If start went from 0 to 10,
                // it returns to 0, and the next bottom scroll asks for offset 10 again. If a new
                // search has since reset start, it is left alone.
                if (loadType == 2 && start == pageStart) {
                    start -= count;
                }
                showToast(msg);
                if (retype) {
                    handler.sendEmptyMessage(404);
                    retype = false;
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so its messages run there. It handles 257
     * (refresh), 258 (onLoad) and 404.
     */
    private Handler handler = new Handler() {


        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 404:
                    // Empties the list and hides the footer.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                case 257:
                    // A first-page reply is applied only while the spinner is on. A reply that
                    // arrives after the spinner was turned off, for example by a failure toast, is
                    // dropped.
                    if (swipeRefresh.isRefreshing()) {
                        // The list is cleared before initData so that the new results replace the
                        // old ones instead of following them.
                        list.clear();
                        adapter.notifyDataSetChanged();

                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        // With the spinner off, any later refresh message is ignored until a new
                        // search or refresh turns it back on.
                        swipeRefresh.setRefreshing(false);
                        retype = false;
                    }
                    break;

                case 258:

                    // The page was already appended on the UI thread, so this step only repaints
                    // and hides the footer.
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread because failures are reported from the request callback. Besides the
     * toast, it stops the spinner and hides the footer, ending both loading indicators.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                footerView.setVisibility(View.GONE);
                Toast.makeText(SearchShiPinActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the MobclickAgent analytics agent.
        MobclickAgent.onPause(this);
    }


}
