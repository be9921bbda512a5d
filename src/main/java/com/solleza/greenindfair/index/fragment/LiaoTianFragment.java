/*
 * Shows the chat messages of one live room, whose id comes from preferences, in a list: a first
 * page loads when the view is built, a timer and visibility changes poll for newer rows, and
 * pull-to-refresh reloads the whole list. Every request goes through init_value. A type 1 result
 * is stored in datasObject, cached and drawn by the handler through initData. A type 2 result is
 * parsed into rows and appended on the handler's thread. The addtimes value of the last parsed row
 * is sent with later polls, and a cached response fills the list when offline.
 */
package com.solleza.greenindfair.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.ChatAdapter;
import com.solleza.greenindfair.index.bean.ChatBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiaoTianFragment extends Fragment implements AbsListView.OnScrollListener{
    private View view;
    /**
     * The same instance is handed to ChatAdapter, so edits here show after notifyDataSetChanged;
     * it is only changed on the handler's thread.
     */
    private List<ChatBean> list = new ArrayList<>();
    /**
     * Runs the 30-second poll; onStop cancels and nulls it, and onStart or onCreateView builds a
     * new one when it is null.
     */
    Timer timer = new Timer();
    Timer timer1 = new Timer();
    ChatAdapter adapter = null;

    private ListView list_view;
    private int visibleLastIndex;
    private View footerView;

    /**
     * Paging values sent with every request; pull-to-refresh sets count to 10, and later polls
     * keep that value.
     */
    private int start = 0;
    private int count = 100;
    private String catid;
    /**
     * Message codes that match the handler's 0x101 and 0x102 cases.
     */
    private int refresh = 0x101;
    private int onLoad = 0x102;
    /**
     * Holds the last type 1 response or the cached copy; initData reads its "lists" array, and
     * 0x101 is only sent once this is set.
     */
    private JSONObject datasObject=null;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Stays null until a parsed row supplies a value, then is sent by Change with each poll.
     */
    private String addtimes;
    /** Set once the first page is shown, so a room with no chat yet is polled too. */
    private volatile boolean firstLoaded;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x101:
                    // The rebuild only happens while the spinner shows, which onCreateView and the
                    // swipe gesture both ensure before a type 1 request returns.
                    if (swipeRefresh.isRefreshing()) {
                        // Cleared first, so initData replaces the rows instead of adding the whole
                        // page a second time.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        list_view.setSelection(list_view.getBottom());
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 0x102:
                    adapter.notifyDataSetChanged();
                    list_view.setSelection(list_view.getBottom());
                    break;
                case 0x103:
                    // The first request is started before the adapter exists, so a fast failure
                    // can arrive while it is still null.
                    if (adapter!= null) {
                        adapter.notifyDataSetChanged();
                        list_view.setSelection(list_view.getBottom());
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled Timer cannot schedule again, so it is nulled for onStart to replace.
        timer.cancel();
        timer = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When onCreateView has already scheduled on a live timer this is skipped, so only one
        // poll task runs per timer.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Change(true);
                }
            }, 2, 1000*30);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused if the fragment builds its view again.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_base,null);
        }
        // Must run before swipeRefresh is used below.
        initView();
        list_view=(ListView) view.findViewById(R.id.list_view);
        footerView =getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);


        // Falls back to an empty string when no room id was saved; it is sent as contentid.
        catid = PreferenceUtil.getString("liaotian_id","");

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Turned on here so the first 0x101 passes the handler's isRefreshing check.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    start=0;
                    count=10;
                    // Unlike the first load and the polls, the refresh request also sends the
                    // saved userKey.
                    String params = "start=" + start + "&count=" + count + "&contentid=" + catid + "&module=LIVE&order=asc&userkey=" + PreferenceUtil.getString("userKey", "");
                    String url = "";
                    try {
                        url = Api.getUrl(Api.comment_list,params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(url,1);//获取新数据


                }
            }
        });

        /*********
         * 列表加载数据
         ************/
        if (NetUtil.isNetworkAvailable()) {
            // The first load asks for rows 0 to 100 in ascending order.
            String params = "start=" + start + "&count=" + count + "&contentid=" + catid + "&module=LIVE&order=asc";
            String urls = "";
            try {
                urls = Api.getUrl(Api.comment_list,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(urls, 1);
        }

        /********
         * 如果上次有数据，就拿上次的。
         * **********/
        String json = PreferenceUtil.getString(Api.comment_list,"");
        // The cached text is the last type 1 response, stored by init_value.
        if (json!=null&&!"".equals(json)) {
            try {
                datasObject = new JSONObject(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new ChatAdapter(getContext(), list);
        list_view.setAdapter(adapter);
        // Offline with a cache, the list is drawn from the stored copy; the spinner is on, so the
        // handler accepts it.
        if (!NetUtil.isNetworkAvailable() && datasObject != null) {
            handler.sendEmptyMessage(refresh);
        }


            /*********
             * 30s定时刷新
             *************/
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Change(true);
            }

        };

        if (timer == null) {
            timer = new Timer();
        }
        // The first run comes after 2 ms, then every 30,000 ms; run() executes on the Timer's own
        // thread.
        timer.schedule(task, 2, 1000*30);


        return view;
    }
    public void initView(){

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }



    /**
     * Time of the last poll caused by becoming visible; with the 10-second gap, showing at 0 ms
     * polls, at 5,000 ms does not, and at 12,000 ms does.
     */
    long timelimit = 0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (System.currentTimeMillis() - timelimit > 10000) {
                timelimit = System.currentTimeMillis();
                Change(true);
            }
        }

    }
    /**
     * Sends a type 2 request only when refresh is true, the network is up and either addtimes is
     * known or the first page has been drawn; before any page loads, nothing is sent.
     */
    public void Change(boolean refresh){
        long now = System.currentTimeMillis();
        if (refresh && (addtimes != null || firstLoaded) &&        NetUtil.isNetworkAvailable()) {
            String params = "start=" + start + "&count=" + count + "&contentid=" + catid + "&addtimes=" +
                    addtimes + "&module=LIVE&order=asc";
            String urlss = "";
            try {
                urlss = Api.getUrl(Api.comment_list,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(urlss, 2);
        }
    }
    public void msg(){

    }


    /**
     * Adds every row of datasObject's "lists" array to list; a missing array adds none, and a row
     * that throws while parsing is skipped.
     */
    public void initData() {

        JSONArray array = datasObject.optJSONArray("lists");
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                ChatBean bean = new ChatBean();
                // Overwritten for each row, so the last row's value is the one kept.
                addtimes = jsonObject.optString("addtimes");
                bean.setUserId(jsonObject.optString("userid"));
                bean.setUserImage(jsonObject.optString("userphoto"));
                bean.setRemark(jsonObject.optString("content"));
                Log.e("-=-=111-=", jsonObject.optString("content"));
                bean.setTime(jsonObject.optString("addtime"));
                bean.setUsername(jsonObject.optString("uname"));

                list.add(bean);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        firstLoaded = true;

    }

    /**
     * Shows the footer unless the last visible index equals the adapter count while scrolling is
     * idle; that branch does nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //如果是自动加载,可以在这里放置异步加载数据的代码
        if(adapter.getCount()==visibleLastIndex &&
                scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
        }
        else{
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, the first visible row 5 with 4 rows visible gives index 8.
        visibleLastIndex = firstVisibleItem+visibleItemCount-1;
    }
    private void init_value(final String urls,final int type){
        Api.eLog("-=-本地头条请求地址=",urls);
        TCIndexMgr.getInstance().init(urls, new  TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("-=-=","初始化成功");
                // Type 1 only stores the result and hands the rebuild to the handler. Type 2
                // parses here on the callback's thread and appends on the handler's thread.
                if(type==1){
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("datas", "0");
                    datasObject=result;
                    msg.what = 10;
                    msg.setData(data);
                    // Stored so a later offline start can show the same rows.
                    PreferenceUtil.putString(Api.comment_list,datasObject.toString());

                    handler.sendEmptyMessage(refresh);
                }
                else{
                    // Rows are gathered in a local list, so the shared list is only touched
                    // through the handler.
                    JSONArray array = result.optJSONArray("lists");
                    final List<ChatBean> more = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ChatBean bean = new ChatBean();
                            // An empty response leaves the earlier addtimes in place.
                            addtimes = jsonObject.optString("addtimes");
                            bean.setUserId(jsonObject.optString("userid"));
                            bean.setUserImage(jsonObject.optString("userphoto"));
                            bean.setRemark(jsonObject.optString("content"));
                            bean.setTime(jsonObject.optString("addtime"));
                            bean.setUsername(jsonObject.optString("uname"));

                            more.add(bean);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Posting keeps the append and the adapter update on the handler's thread;
                    // 0x102 then refreshes and scrolls.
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
            public void onFailure(int state, String msg) {

                // On failure only the spinner is stopped and the view refreshed; the list keeps
                // its rows.
                handler.sendEmptyMessage(0x103);

            }
        });
    }
    /**
     * Posts to the UI thread, so it may be called from any thread, but the fragment must be
     * attached for getActivity to return an activity.
     */
    private void showToast(final String msg){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });

    }
}
