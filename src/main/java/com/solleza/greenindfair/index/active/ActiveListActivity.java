/*
 * An Android screen that shows one of two paged server lists in a single ListView, chosen by two
 * tabs: the activity feed and the headline feed. Opening a feed starts a first-page request and,
 * at once, shows the JSON cached from that feed's last refresh. A first-page reply replaces the
 * feed's stored JSON object and its cached copy, then messages the Handler, which clears and
 * rebuilds the bean lists through initData. When scrolling stops with the footer row on screen,
 * the next page is requested and appended. The boolean huodongOrtuiwen_Type picks which feed,
 * adapter, URL and JSON object every step uses, and start and count carry the paging offset
 * between requests.
 */
package com.solleza.greenindfair.index.active;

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
import com.solleza.greenindfair.index.adapter.ActiveAdapter;
import com.solleza.greenindfair.index.adapter.TouTiaoAdapter;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ActvieListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own list's scrolling to find when the footer row, the last position, comes into
 * view; that triggers loading the next page.
 */
public class ActiveListActivity extends AppCompatActivity implements
        AbsListView.OnScrollListener{
    private TextView title;
    private SwipeRefreshLayout swipeRefresh;
    private View footerView;
    private TextView textView2;
    private ImageView share;
    private ListView list_view;
    private List<ActvieListBean> list = new ArrayList<>();//集合数据
    ActiveAdapter adapter = null;
    /**
     * Lets the activity feed load more pages. A 259 message clears it and a 257 refresh sets it
     * again. The headline feed does not check it.
     */
    private boolean xialaFalg=true;
    /**
     * Both feeds share this page offset. Each first-page request resets it to 0 and count to 10,
     * and each load-more adds count. So the first load-more asks for start=10, the next for
     * start=20.
     */
    private int start = 0;// 起始位置
    private int count = 10;// 每页显示数量

    /**
     * These codes must match the case labels in handler: 257 ends an activity refresh, 260 ends a
     * headline refresh, 258 ends a load-more, and 259 (sent as a literal) reports a failure.
     */
    private int refresh = 257;// 下拉刷新
    private int refresh1 = 260;// 推文下拉刷新
    /**
     * Last visible ListView position for each feed, updated in onScroll. Since the footer sits
     * after the data rows, this equals the adapter's count exactly when the footer is visible.
     */
    private int visibleLastIndex ;
    private int touTiaovisibleLastIndex;
    /**
     * True selects the activity feed, false the headline feed.
     */
    private boolean huodongOrtuiwen_Type= true;
    private TextView huodong;
    private TextView toutiao;
    private List<TouTiaoBean>touTiaoList=new ArrayList<>();
    TouTiaoAdapter touTiaoAdapter=null;
    private View lishiView;
    private View tuisongView;
    private int onLoad=258;//上拉加载更多  刷新

    /**
     * initView must run first, because it assigns swipeRefresh, which is used further down. The
     * footer is added before openTuiSongViewORLiuLanLiShiView first calls setAdapter, which older
     * Android versions require for footers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_list);
        initView();
        list_view = (ListView) findViewById(R.id.list_view);
        list_view.setBackgroundColor(Color.parseColor("#f5f5f5"));
        share = (ImageView) findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);
        footerView = this.getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        textView2=(TextView)footerView.findViewById(R.id.textView2);
        huodong=(TextView)findViewById(R.id.huodong);
        lishiView=findViewById(R.id.lishiView);
        toutiao=(TextView)findViewById(R.id.toutiao);
        tuisongView=findViewById(R.id.tuisongView);
        toutiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the headline feed and reloads it, then colours this tab and its
                // underline as selected and resets the other tab.
                huodongOrtuiwen_Type=false;
                list.clear();
                openTuiSongViewORLiuLanLiShiView();
                toutiao.setTextColor(Color.parseColor("#3eabf0"));
                tuisongView.setBackgroundColor(Color.parseColor("#3eabf0"));
                huodong.setTextColor(Color.parseColor("#000000"));
                lishiView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
        huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the activity feed and reloads it, with the tab colours swapped.
                huodongOrtuiwen_Type=true;
                list.clear();
                openTuiSongViewORLiuLanLiShiView();
                huodong.setTextColor(Color.parseColor("#3eabf0"));
                lishiView.setBackgroundColor(Color.parseColor("#3eabf0"));
                toutiao.setTextColor(Color.parseColor("#000000"));
                tuisongView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
        list_view.addFooterView(footerView);
        list_view.setOnScrollListener(this);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner stays on until handler receives 257, 259 or 260.
        swipeRefresh.setRefreshing(true);
        // 第一次进入界面 加载网络数据  得到数据后保存到本地   为下次进入 获取本地数据做准备
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull with no network starts no request.
                if (NetUtil.isNetworkAvailable()) {
                    isNetworkAvailable();
                }
            }
        });
        openTuiSongViewORLiuLanLiShiView();
    }
    /**
     * Switches to the feed picked by huodongOrtuiwen_Type. It starts a network refresh, shows the
     * cached JSON for that feed straight away, and binds the matching adapter. The list is built
     * from the cached JSON, or from the object already held in memory when nothing is cached.
     */
    private void openTuiSongViewORLiuLanLiShiView(){
        // Offline, this starts nothing, so only the cached JSON is shown.
        isNetworkAvailable();
        String contentlist = PreferenceUtil.getString(huodongOrtuiwen_Type ? Api.active_list : Api.contentLists,"");
        // The cached copy replaces the in-memory object before the list is built, so it is
        // displayed on this call. When nothing is cached, the default "" fails to parse and the
        // current object is kept.
        try {
            JSONObject jsonObject2 = new JSONObject(contentlist);
            if(huodongOrtuiwen_Type){
                datasObject=jsonObject2;
            }else {
                tuisongDataObject=jsonObject2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each feed's adapter is created once and then reused through setData. setAdapter runs in
        // both branches so the ListView always shows the selected feed's adapter.
        if (huodongOrtuiwen_Type){
            contentlist = PreferenceUtil.getString(Api.active_list,"");
            if(adapter==null){
                initData();
                adapter = new ActiveAdapter(ActiveListActivity.this, list);
                list_view.setAdapter(adapter);
            }else{
                initData();
                adapter.setData(list);
            }
            list_view.setAdapter(adapter);
        }else{
            contentlist = PreferenceUtil.getString(Api.contentLists,"");
            if(touTiaoAdapter==null){
                initData();
                touTiaoAdapter = new TouTiaoAdapter(ActiveListActivity.this, touTiaoList);
                list_view.setAdapter(touTiaoAdapter);
            }else{
                initData();
                touTiaoAdapter.setData(touTiaoList);
            }
            list_view.setAdapter(touTiaoAdapter);
        }

    }
    /**
     * Despite its name, this issues the first-page request for the selected feed: it resets paging
     * and calls init_value with type 1. For the activity feed the query is
     * "start=0&count=10&cateid=1856".
     */
    private void isNetworkAvailable() {
        if (NetUtil.isNetworkAvailable()) {
            start=0;
            count=10;
            String url="";
            if (huodongOrtuiwen_Type){
                String params = "start=" + start + "&count=" + count+"&cateid="+1856;
                url=Api.getUrl(Api.active_list,params);
            }else{
                String params = "start=" + start + "&count=" + count+"&cateid="+3033;
                url=Api.getUrl(Api.contentLists,params);
            }
            init_value(url,1);
        }
    }
    /**
     * Sets the title and the back button, and looks up the refresh layout that onCreate configures
     * next.
     */
    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("活动秀");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }
    /**
     * The last first-page JSON for each feed, taken from the cache or from the network. initData
     * builds the bean lists from these.
     */
    private JSONObject datasObject = null;
    private JSONObject tuisongDataObject = null;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message first resets the footer to its loading text and progress bar. Case 259
            // then hides the bar again.
            textView2.setText("正在玩命加载中...");
            footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 257:// 下拉刷新
                    // A refresh result is applied only while the spinner is still showing. Both
                    // lists are cleared, so the size checks that follow always pass and the empty
                    // view is hidden. initData then rebuilds the activity list from datasObject.
                    if(swipeRefresh.isRefreshing()){
                        list.clear();
                        xialaFalg=true;
                        touTiaoList.clear();
                        adapter.notifyDataSetChanged();
                        if (huodongOrtuiwen_Type){
                            if (list.size()<=0){
                                findViewById(R.id.nocontent).setVisibility(View.GONE);
                            }
                        }else {
                            if (touTiaoList.size()<=0){
                                findViewById(R.id.nocontent).setVisibility(View.GONE);
                            }
                        }
                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 259://没有内容。
                    // A failed request shows the footer without its progress bar, stops the
                    // spinner and stops further activity load-more. The empty view is shown when
                    // the current feed has no items; otherwise the footer reads "no more content".
                    footerView.setVisibility(View.VISIBLE);
                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    xialaFalg=false;
                    if (huodongOrtuiwen_Type){
                        if (list.size()<=0){
                            findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                        }else{
                            textView2.setText(R.string.no_more_content);
                        }
                    }else {
                        if (touTiaoList.size()<=0){
                            findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                        }else {
                            textView2.setText(R.string.no_more_content);
                        }
                    }
                    break;
                case 260:// 推文下拉刷新

                    // Same as 257 but for the headline feed, and with no check on the spinner:
                    // both lists are cleared and touTiaoList is rebuilt from tuisongDataObject.
                    list.clear();
                    touTiaoList.clear();
                    adapter.notifyDataSetChanged();
                    if (huodongOrtuiwen_Type){
                        if (list.size()<=0){
                            findViewById(R.id.nocontent).setVisibility(View.GONE);
                        }
                    }else {
                        if (touTiaoList.size()<=0){
                            findViewById(R.id.nocontent).setVisibility(View.GONE);
                        }
                    }
                    touTiaoAdapter.notifyDataSetChanged();
                    initData();
                    touTiaoAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
                case 258:// 上拉加载更多
                    // The headline adapter exists only after that tab has been opened once, hence
                    // the null check.
                    if (touTiaoAdapter!=null){
                        touTiaoAdapter.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                default:
            }
        }
    };
    /**
     * Appends beans for the selected feed from its stored JSON object and never clears a list, so
     * callers clear first. Headline items come from "content" and activity items from "lists". A
     * missing array or a null object adds nothing, and an element that fails to parse is skipped.
     */
    public void initData() {
        if (tuisongDataObject!=null&& !huodongOrtuiwen_Type){
            JSONArray jsonArray = tuisongDataObject.optJSONArray("content");
            if (jsonArray == null) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TouTiaoBean bean=new TouTiaoBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setTitle(jsonObject.optString("title"));
                    bean.setImgurl(jsonObject.optString("imgurl"));
                    bean.setUrl(jsonObject.optString("url"));
                    bean.setTime(jsonObject.optString("time"));
                    bean.setCates(jsonObject.optString("catename"));
                    // Every headline bean gets the fixed module tag "AT".
                    bean.setModule("AT");
                    touTiaoList.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }else if (datasObject != null && huodongOrtuiwen_Type) {// 活动秀 json解析
            JSONArray jsonArray = datasObject.optJSONArray("lists");
            if (jsonArray == null) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    list.add(new ActvieListBean(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("-=-=-d=-d=-d=d-","-=-="+list.size());
            }
        }
    }
    /**
     * Asks for the next page once scrolling stops with the footer on screen. For example, with 10
     * items the footer sits at position 10, so first=3 and visible=8 give 3+8-1=10, which matches
     * the count. On the activity feed this also requires xialaFalg. Any other scroll state just
     * shows the footer.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (huodongOrtuiwen_Type){
            if(xialaFalg){
                if (adapter.getCount() == visibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //滚到底部的时候
                    if (NetUtil.isNetworkAvailable()) {
                        start += count;
                        String url="";
                        if (huodongOrtuiwen_Type){
                            String params = "start=" + start + "&count=" + count+"&cateid="+1856;
                            url=Api.getUrl(Api.active_list,params);
                        }else{
                            String params = "start=" + start + "&count=" + count+"&cateid="+3033;
                            url=Api.getUrl(Api.contentLists,params);
                        }
                        init_value(url,2);
                    }
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        }else {
            if (touTiaoAdapter.getCount() == touTiaovisibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //滚到底部的时候
                if (NetUtil.isNetworkAvailable()) {
                    start += count;
                    String url="";
                    if (huodongOrtuiwen_Type){
                        String params = "start=" + start + "&count=" + count+"&cateid="+1856;
                        url=Api.getUrl(Api.active_list,params);
                    }else{
                        String params = "start=" + start + "&count=" + count+"&cateid="+3033;
                        url=Api.getUrl(Api.contentLists,params);
                    }
                    init_value(url,2);
                }
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Records the last visible position for the selected feed. onScrollStateChanged compares it
     * with the adapter's count.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (huodongOrtuiwen_Type){
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;//记录最后一个可见项的位置
        }else{
            touTiaovisibleLastIndex = firstVisibleItem + visibleItemCount - 1;//记录最后一个可见项的位置
        }
    }
    /*
      * 1,是下拉刷新，2：是上拉加载更多
      * */

    private void init_value( final String url, final int requestType){
        // The URL arrives already built by Api.getUrl. The reply goes to the callback below.
        Log.e("-=-本地头条请1111求地址=",url);
        TCIndexMgr indexMgr=TCIndexMgr.getInstance();
        // requestType 1 replaces the active feed and caches the raw reply under that feed's API
        // key, for display the next time the feed is opened. Any other value appends a page
        // directly and then sends 258. A reply that arrives after the tab has been switched away
        // from the feed it was requested for is ignored.
        final boolean feedType = huodongOrtuiwen_Type;
        indexMgr.init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("-=-111=","初始化成功"+jsonObject.toString());
                if (feedType != huodongOrtuiwen_Type) {
                    return;
                }
                if (requestType==1){
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("datas", "0");
                    if (huodongOrtuiwen_Type){
                        datasObject=jsonObject;
                    }else{
                        tuisongDataObject = jsonObject;
                    }
                    msg.what = 10;
                    msg.setData(b);
                    if (huodongOrtuiwen_Type){
                        PreferenceUtil.putString(Api.active_list, datasObject.toString());
                        handler.sendEmptyMessage(refresh);
                    }else{
                        PreferenceUtil.putString(Api.contentLists, tuisongDataObject.toString());
                        handler.sendEmptyMessage(refresh1);
                    }
                }else{
                    if(huodongOrtuiwen_Type){
                        JSONArray jsonArray = jsonObject.optJSONArray("lists");
                        // optJSONArray returns null when the key is missing, and the loop then
                        // adds nothing. Bad elements inside the array are caught.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                list.add(new ActvieListBean(jsonObject2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The new page is appended to the same list, not swapped in, and 258 then
                        // refreshes the views.
                        adapter.setData(list);
                        handler.sendEmptyMessage(onLoad);
                    }else{
                        JSONArray jsonArray = jsonObject.optJSONArray("content");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                TouTiaoBean bean=new TouTiaoBean();
                                bean.setId(jsonObject2.optString("id"));
                                bean.setTitle(jsonObject2.optString("title"));
                                bean.setImgurl(jsonObject2.optString("imgurl"));
                                bean.setUrl(jsonObject2.optString("url"));
                                bean.setTime(jsonObject2.optString("time"));
                                bean.setCates(jsonObject2.optString("catename"));
                                bean.setModule("AT");
                                touTiaoList.add(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        touTiaoAdapter.setData(touTiaoList);
                        handler.sendEmptyMessage(onLoad);
                    }
                }
            }
            @Override
            public void onFailure(final int s, final String s1) {
                // Any failure, whether on a refresh or a load-more, is reported as 259. The error
                // code and text are not used.
                handler.sendEmptyMessage(259);
            }
        });

    }

    /**
     * Posts the toast through runOnUiThread so it shows on the main thread whichever thread calls
     * it.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActiveListActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
