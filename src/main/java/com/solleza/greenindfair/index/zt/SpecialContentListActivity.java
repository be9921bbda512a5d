/*
 * Shows a paged list of special-topic entries for the category id passed in the launching intent,
 * with pull-to-refresh and a load-more when the footer is reached. Network requests go through
 * TCIndexMgr via init_value: mode 1 replaces the data and caches the raw JSON in preferences, and
 * mode 2 appends another page. Results reach the UI through the handler, where 257 rebuilds the
 * list from datasObject, 258 redraws after an append and 259 hides the footer and stops the
 * spinner. Refresh and paging share the start/count pair, so refresh resets it and a failed page
 * request rolls it back.
 */
package com.solleza.greenindfair.index.zt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.userinfo.bean.ShouCangBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 专题内容（广告和分类）
 */
public class SpecialContentListActivity extends AppCompatActivity implements AbsListView.OnScrollListener{
    /**
     * The same instance the adapter reads; it is changed only in handler code or in runOnUiThread
     * blocks, each time before a notify.
     */
    private List<ShouCangBean> list = new ArrayList<>();
    SpecialContentAdapter adapter = null;
    private int start = 0;
    private int count = 10;
    private String id;//分类id
    private String StringTitle;//分类标题
    private SwipeRefreshLayout swipeRefresh;
    private TextView title;
    private LinearLayout jifen_header;
    private ImageView share;
    private ListView list_view;
    private View footerView;
    /**
     * Position of the last row on screen, kept by onScroll and compared with the adapter count to
     * detect that the footer is visible.
     */
    private int visibleLastIndex;
    private CachedImageView adv;
    private JSONObject advjsonObject;
    /**
     * Handler codes: 0x0101 is 257 (rebuild from datasObject) and 0x0102 is 258 (redraw after an
     * append).
     */
    private int refresh = 0x0101;
    private int onLoad = 0x0102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen_list);
        id = getIntent().getStringExtra("id");
        StringTitle = getIntent().getStringExtra("title");
        initView();
        list_view = (ListView) findViewById(R.id.list_view);
        //广告位
        adv = (CachedImageView) findViewById(R.id.adv);
        // Tapping the banner passes the first entry of the advertising content array to
        // Api.advType; nothing happens while advjsonObject is null.
        adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advjsonObject != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = advjsonObject.getJSONArray("content").getJSONObject(0);
                        Api.advType(jsonObject, SpecialContentListActivity.this, SpecialContentListActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        share = (ImageView) findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView);
        list_view.setOnScrollListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Starts in the refreshing state because the 257 handler rebuilds the list only while the
        // spinner shows; without this the first load would be dropped.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    // Pull-to-refresh restarts from the first page; when offline it only stops the
                    // spinner and keeps the current rows.
                    start = 0;
                    count = 10;
                    //refresh显示列表
                    String params = "start=" + start + "&count=" + count + "&cateid=" + id;
                    String str = Api.getUrl(Api.special_content_list, params);
                    init_value(str,1);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        if (NetUtil.isNetworkAvailable()) {
            String params = "start=" + start + "&count=" + count + "&cateid=" + id;
            String str = Api.getUrl(Api.special_content_list, params);
            init_value(str,1);
        }
        // Loads the last cached response; if it fails to parse, the exception is only logged and
        // datasObject keeps its current value.
        String cachedResult = PreferenceUtil.getString(Api.special_content_list, "");
        try {
            datasObject = new JSONObject(cachedResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When offline, cached data is shown through the 257 path, or the spinner is stopped with
        // 259 when nothing was parsed.
        if (!NetUtil.isNetworkAvailable()) {
            handler.sendEmptyMessage(datasObject != null ? refresh : 259);
        }
        adapter = new SpecialContentAdapter(this, list);
        list_view.setAdapter(adapter);
    }

    public void initView() {
        title = (TextView) findViewById(R.id.title);
        jifen_header = (LinearLayout) findViewById(R.id.jifen_header);
        jifen_header.setVisibility(View.GONE);
        if (StringTitle!=null){
            title.setText(StringTitle);
        }else{
            title.setText("专题");
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }

    private JSONObject datasObject = null;

    /**
     * Appends one ShouCangBean per element of datasObject's content array, mapping time to addtime
     * and imgurl to image. An element that is not a JSON object is skipped by the catch, and the
     * rest still load. The 257 handler clears the list first, so the list holds only that
     * response.
     */
    public void initData() {
        JSONArray jsonarr = datasObject.optJSONArray("content");
        for (int i = 0; i < jsonarr.length(); i++) {
            try {
                JSONObject jsonob = jsonarr.getJSONObject(i);
                ShouCangBean shouCangBean = new ShouCangBean();
                shouCangBean.setId(jsonob.optString("id"));
                shouCangBean.setAddtime(jsonob.optString("time"));
                shouCangBean.setTitle(jsonob.optString("title"));
                shouCangBean.setImage(jsonob.optString("imgurl"));
                shouCangBean.setUrl(jsonob.optString("url"));
                list.add(shouCangBean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Loads the next page when scrolling stops with the footer as the last visible item. The
        // footer sits at adapter position getCount(): with 10 rows, first visible 3 and 8 visible
        // give 3+8-1=10, which equals the count of 10, so start moves from 0 to 10.
        if (adapter.getCount() == visibleLastIndex && i == SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                start = start + count;
                String params = "start=" + start + "&count=" + count + "&cateid=" + id;
                String str = Api.getUrl(Api.special_content_list, params);
                init_value(str,2);
            }
        } else {
            // Any other scroll event shows the footer again; codes 258 and 259 hide it.
            footerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // firstVisibleItem + visibleItemCount - 1, the position of the last item on screen, with
        // the footer counted.
        visibleLastIndex = i + i1 - 1;
    }
    /**
     * Both modes share one callback. The failure path rolls back start in mode 2, so the next
     * scroll asks for the same offset again instead of skipping a page.
     */
    private void init_value(String str,final int l) {
        Log.e("-=-本地头条请1111" + "求地址=", str);
        TCIndexMgr.getInstance().init(str, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-111=", "初始化成功" + data.toString());
                if (l == 1) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    // Stored before 257 is sent, so the handler's initData reads this response.
                    // The same JSON is saved to preferences under the special_content_list key, so
                    // an offline launch can show it later.
                    datasObject = data;
                    message.what = 10;
                    message.setData(bundle);
                    PreferenceUtil.putString(Api.special_content_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                }else{
                    JSONArray jsonarr = data.optJSONArray("content");
                    final List<ShouCangBean> rows = new ArrayList<>();
                    // Rows are parsed into a local list with the same field mapping as initData,
                    // so no shared state is touched until the main-thread block below.
                    for (int i = 0; i < jsonarr.length(); i++) {
                        try {
                            JSONObject jsonob = jsonarr.getJSONObject(i);
                            ShouCangBean shouCangBean = new ShouCangBean();
                            shouCangBean.setId(jsonob.optString("id"));
                            shouCangBean.setAddtime(jsonob.optString("time"));
                            shouCangBean.setTitle(jsonob.optString("title"));
                            shouCangBean.setImage(jsonob.optString("imgurl"));
                            shouCangBean.setUrl(jsonob.optString("url"));
                            rows.add(shouCangBean);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Rows are added to the shared list on the main thread, and the view is only
                    // updated when the 258 message arrives.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            list.addAll(rows);
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast(strMsg);
                if (l == 2) {
                    // Undoes the offset advance made in onScrollStateChanged, so a retry fetches
                    // the page that failed.
                    start = start - count;
                }
                handler.sendEmptyMessage(259);
            }
        });
    }

    private void guanggao(String str) {
        Log.e("-=-本地头条请1111" + "求地址=", str);
        TCIndexMgr.getInstance().init(str, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-111=", "初始化成cccc功" + data.toString());
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                message.what = 10;
                message.setData(bundle);
                advjsonObject = data;
                handler.sendEmptyMessage(22);


            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast(strMsg);
            }
        });
    }
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SpecialContentListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created while the activity is constructed, so messages are handled on the main looper, where
     * views and the list can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int mWhat = msg.what;
            switch (mWhat) {
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
                // After an append the list already holds the new rows, so only a redraw is needed.
                case 258:
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                // Shows the image field of the first element in the advertising content array; a
                // missing array or element only logs the JSONException.
                case 22://广告
                    if (advjsonObject != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = advjsonObject.getJSONArray("content").getJSONObject(0);
                            adv.setCachedImg(jsonObject.optString("image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 257:
                    // Ignored unless the spinner shows, so a 257 that arrives after refreshing has
                    // stopped does not rebuild the list. The rebuild clears the list, notifies,
                    // refills it from datasObject, notifies again and stops the spinner.
                    if (swipeRefresh.isRefreshing()) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
