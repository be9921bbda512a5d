/*
 * Shows a paged list of fans for the user id in the intent's zhuboId extra, fetched by TCIndexMgr
 * from the Api.fans_list URL, together with a banner image from a second request. A first load or
 * a pull-down refresh (mode 1) keeps the full response in datasObject, caches its text and sends
 * 0x101, and the handler rebuilds the list from its lists array. An idle scroll onto the footer
 * (mode 2) advances start by count and appends the parsed rows. The banner response is held in
 * advjsonObject: message 22 loads its first entry's image into adv, and a tap on adv passes that
 * entry to Api.advType. Failures show a toast, and failed list requests also send 0x103 to hide
 * the footer and stop the spinner.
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
import com.solleza.greenindfair.userinfo.adapter.FenSiAdapter;
import com.solleza.greenindfair.userinfo.bean.ShouCangBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fenSiListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private TextView title;
    private ListView list_view;
    private ImageView share;
    private View footerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list shared with FenSiAdapter. Every change to it runs on the main thread, either in
     * the handler or through runOnUiThread.
     */
    private List<ShouCangBean> list = new ArrayList<>();
    FenSiAdapter adapter = null;
    /**
     * start is the offset of the next page request and count is its size. count is never
     * reassigned, so every page asks for ten rows.
     */
    private int start = 0;
    private int count = 10;
    /**
     * Handler codes: refresh rebuilds the list, onLoad only notifies the adapter, 0x103 ends a
     * failed or offline request, and 22 applies the banner.
     */
    private int refresh = 0x101;
    private int onLoad = 0x102;
    private JSONObject datasObject = null;
    /**
     * The handler is built on the main thread when the activity is constructed, so its messages
     * run there after onCreate has returned and the adapter exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x101:
                    // The list is rebuilt only while the spinner shows. A mode 1 response that
                    // arrives otherwise updates datasObject but leaves the list as it was.
                    if (swipeRefresh.isRefreshing()) {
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
                case 22:
                    // Message 22 follows the banner response. A missing lists key or an empty
                    // array raises JSONException, which is caught, and the image then stays unset.
                    if (advjsonObject != null) {
                        try {
                            JSONArray array = advjsonObject.getJSONArray("lists");
                            JSONObject jsonObject = array.getJSONObject(0);
                            adv.setCachedImg((jsonObject.optString("image")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fensi_list);
        // initView has to run first, because it looks up swipeRefresh, which is configured below.
        initView();


        list_view = (ListView) findViewById(R.id.list_view);

        adv = (CachedImageView) findViewById(R.id.adv);
        // Taps do nothing until the banner request has set advjsonObject. After that, the first
        // entry of its lists array goes to Api.advType along with this activity.
        adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advjsonObject != null) {
                    try {
                        JSONArray array = advjsonObject.getJSONArray("lists");
                        JSONObject jsonObject = array.getJSONObject(0);
                        Api.advType(jsonObject, fenSiListActivity.this, fenSiListActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        share = (ImageView) findViewById(R.id.share);
        // zhuboId is read once here and reused in every fans_list query. Without the extra it is
        // null, and the query text reads userid=null.
        zhuboId = getIntent().getStringExtra("zhuboId");
        share.setBackgroundResource(R.drawable.kong);


        // The footer sits after the adapter's rows, so its position equals adapter.getCount(), the
        // value onScrollStateChanged checks.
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
                    // A refresh goes back to the first page and keeps the unchanged count of ten.
                    start = 0;
                    String values = "start=" + start + "&count=" + count
                            + "&userid=" + zhuboId;
                    String url = Api.getUrl(Api.fans_list, values);
                    init_value(url, 1);
                } else {
                    // When offline, 0x103 stops the spinner and hides the footer.
                    handler.sendEmptyMessage(0x103);
                }
            }
        });
        // The banner request is made only here, on an online start; a pull-down refresh does not
        // repeat it.
        if (NetUtil.isNetworkAvailable()) {
            String values = "start=" + start + "&count=" + count + "&userid=" + zhuboId;
            init_value(Api.getUrl(Api.fans_list, values), 1);
            String value = "indexs=" + "sqsjt.net.mypoint.list";
            String url = Api.getUrl(Api.sqsjt_net_mypoint_list, value);
            guanggao(url);

        } else {
            handler.sendEmptyMessage(0x103);
        }

        // Seeds datasObject from the text stored under Api.video_list. If that text does not
        // parse, the exception is only printed and datasObject stays null until a mode 1 response
        // arrives.
        String sb = PreferenceUtil.getString(Api.video_list, "");
        try {
            datasObject = new JSONObject(sb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new FenSiAdapter(this, list);
        list_view.setAdapter(adapter);
    }

    private CachedImageView adv;

    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("粉丝");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }

    /**
     * Appends one bean per element of datasObject's lists array: the nickname goes into the title
     * and the useravatar into the url. Non-object elements are skipped through the catch. It never
     * clears the list, so the 0x101 case clears it first.
     */
    public void initData() {
        JSONArray array = datasObject.optJSONArray("lists");
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                ShouCangBean shouCangBean = new ShouCangBean();
                shouCangBean.setId(jsonObject.optString("id"));
                shouCangBean.setAddtime(jsonObject.optString("addtime"));
                shouCangBean.setTitle(jsonObject.optString("nickname"));
                shouCangBean.setUrl(jsonObject.optString("useravatar"));
                list.add(shouCangBean);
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
        // Example: with 10 rows the footer is at position 10. If rows 4 to 10 are visible,
        // visibleLastIndex is 4 + 7 - 1 = 10, which equals getCount(), so an idle stop there loads
        // the next page.
        if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                // Example: with start 0 and count 10, the next page request uses start=10. A failed
                // request moves it back.
                start = start + count;
                String values = "start=" + start + "&count=" + count + "&userid=" + zhuboId;
                init_value(Api.getUrl(Api.fans_list, values), 2);
            }
        } else {
            // Any other scroll state change, or stopping short of the footer, makes the footer
            // visible.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    String zhuboId;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * xx selects the mode: 1 replaces the list with the response, and any other value appends the
     * parsed rows.
     */
    private void init_value(String url, int xx) {


        Log.e("-=-本地头条请1111求地址=", url);


        // sent keeps the offset this request was built with. Example: a load-more moves start to
        // 20, then a pull-down resets it to 0 before the first request fails. start no longer
        // equals 20, so the rollback is skipped and the refresh keeps offset 0.
        final int sent = start;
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
                    // The response text is cached under Api.user_points_list before the handler
                    // rebuilds the list.
                    PreferenceUtil.putString(Api.user_points_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {//加载更多数据
                    // Appended rows are parsed on the callback thread, then added on the main
                    // thread, and the view is refreshed through the handler.
                    JSONArray array = data.optJSONArray("lists");
                    final List<ShouCangBean> loaded = new ArrayList<ShouCangBean>();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ShouCangBean shouCangBean = new ShouCangBean();
                            shouCangBean.setId(jsonObject.optString("id"));
                            shouCangBean.setAddtime(jsonObject.optString("addtime"));
                            shouCangBean.setTitle(jsonObject.optString("nickname"));
                            shouCangBean.setUrl(jsonObject.optString("useravatar"));
                            loaded.add(shouCangBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(loaded);
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
                // A failed load-more moves the offset back, unless a refresh has reset it since.
                if (xx != 1 && start == sent) {
                    // Example: a load-more sent with start 20 fails while start is still 20, so
                    // start returns to 10 and the next footer scroll asks for 20 again.
                    start = sent - count;
                }
                // Sent after every failure, so the footer and spinner are reset in both modes.
                handler.sendEmptyMessage(0x103);
            }

        });
    }

    /**
     * Fetches the banner data. On success it stores the response in advjsonObject and sends 22, so
     * the image is set on the main thread. A failure only shows a toast and leaves adv unchanged.
     */
    private void guanggao(String url) {


        Log.e("-=-本地头条请1111求地址=", url);


        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-111=", "初始化成cccc功" + data.toString());
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                msg.what = 10;
                msg.setData(bundle);
                advjsonObject = data;
                handler.sendEmptyMessage(22);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

        });
    }

    /**
     * Written by the banner callback and read by the handler and by the adv click listener. It
     * stays null until the banner request succeeds.
     */
    private JSONObject advjsonObject;

    /**
     * runOnUiThread lets the request callbacks show the toast whatever thread they run on.
     */
    private void showToast(String errorMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(fenSiListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
