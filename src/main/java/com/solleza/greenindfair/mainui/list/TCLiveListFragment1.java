/*
 * Shows a paged list of live sessions, fetched from the server through TCIndexMgr and shown in a
 * ListView whose adapter is refilled from tcList. Three request types go through init_value:
 * pull-to-refresh resets start to 0 and sends type 1, the initial load and a non-zero activity
 * result send type 2, and scrolling to the last row while idle advances start and sends type 3.
 * Parsed rows are handed to the handler, which updates tcList and then posts message 257, 258 or
 * 259; the first two pass tcList to onRefreshVideoList to replace the adapter contents. start and
 * count form the page window that every request shares. The publish button's visibility follows
 * the stored role_live_chat flag.
 */
package com.solleza.greenindfair.mainui.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.push.TCPublishSettingActivity1;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCLiveListFragment1 extends Fragment implements AbsListView.OnScrollListener {

    private static final String TAG = "TCLiveListFragment";
    public static final int START_LIVE_PLAY = 100;

/**
 * A load-more starts only when scrolling settles and the last visible position equals the
 * adapter's row count, which means the footer is in view. Example: with 10 rows the footer sits at
 * position 10, so visibleLastIndex reaches 10 when the footer shows.
 */
@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mVideoListViewAdapter.getCount() == visibleLastIndex && scrollState == AbsListView
               .OnScrollListener.SCROLL_STATE_IDLE) {//达到数据的最后一条记录
            if (NetUtil.isNetworkAvailable()) {
                // Advance the page offset before building the request. Example: with count 10,
                // start goes 0 → 10 → 20. The offset is rolled back if the network call fails.
                start += count;
                String params = "start=" + start + "&count=" + count;
                String requestUrl ="";
                try {
                    // If getUrl throws, requestUrl stays empty and init_value is still called with
                    // it.
                    requestUrl = Api.getUrl(Api.live_list,params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 3 appends like 2 and also marks the request as a load-more for onFailure.
                init_value(requestUrl,3);
            }
        }else{
            // Any other scroll state change, including idle short of the end, makes the footer
            // visible.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // i is the first visible position and i1 the number of visible rows. Example: first 3 with
        // 8 visible gives 3+8-1 = 10.
        visibleLastIndex = i+i1-1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_videolista, container, false);
        tcList = new ArrayList<TCVideoInfo1>();
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        q_bofang = (ImageView) view.findViewById(R.id.q_bofang);
        //下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    start = 0;
                    String params = "start=" + start + "&count=" + count;
                    String requestUrl ="";
                    try {
                        requestUrl = Api.getUrl(Api.live_list,params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Type 1 replaces tcList, and the handler refills the adapter for it only
                    // while the refresh indicator is still showing.
                    init_value( requestUrl,1);
                }
            }
        });
        // A missing key reads as empty, so the button is hidden unless the flag is exactly "yes".
        String role_live_chat = PreferenceUtil.getString("role_live_chat","");
        if("yes".equals(role_live_chat)){
            q_bofang.setVisibility(View.VISIBLE);
        }else{
            q_bofang.setVisibility(View.GONE);
        }
        //点击发布直播
        q_bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(getContext(), TCPublishSettingActivity1.class);
                startActivity(mIntent);
            }
        });
        // The adapter starts empty and is filled only by onRefreshVideoList, from copies of
        // tcList.
        mVideoListViewAdapter = new TCLiveListAdapter1(getActivity(), new ArrayList<TCVideoInfo1>());
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("直播");
        mVideoListView = (ListView) view.findViewById(R.id.list_view);
        mVideoListView.setAdapter(mVideoListViewAdapter);
        // 实例化底部布局
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer takes one position after the last data row, which is what
        // onScrollStateChanged compares against.
        mVideoListView.addFooterView(footerView);
        mVideoListView.setOnScrollListener(this);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Positions at or past the row count belong to the footer and are ignored.
                    if (i >= mVideoListViewAdapter.getCount()) return;
                    // A tap within 1000 ms of the previous one is ignored. mLastClickTime is still
                    // reset below, so taps at 0, 500 and 1200 ms open only the first, because 1200
                    // minus 500 is not over 1000.
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        TCVideoInfo1 item = mVideoListViewAdapter.getItem(i);
                        if (item == null) {
                            Api.eLog(TAG,"live list item is null at position:"+i);
                            return;
                        }
                        // Only status 1 or 3 opens playback, and only when Api.isLogin returns
                        // true; other statuses show a toast.
                        if (item.status == 1 || item.status == 3) {
                            if(Api.isLogin(getActivity(),getContext())){
                                startLivePlay(item);
                            }
                        } else {
                            Toast.makeText(getContext(), "暂不支持观看", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mLastClickTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mEmptyView = view.findViewById(R.id.tv_listview_empty);
        // Visible at first, because the adapter is still empty here.
        mEmptyView.setVisibility(mVideoListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        //刷新列表
        refreshListView();
        return view;
    }

    private void refreshListView() {
        // Posting to the layout runs the reload from the view's message queue rather than during
        // inflation.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                Api.eLog("-=-=", "刷新直播列表");
                tcList.clear();
                // Uses the current start with type 2, so the fetched page is appended to the
                // just-cleared tcList.
                reloadLiveList();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String role_live_chat = PreferenceUtil.getString("role_live_chat","");
        if("yes".equals(role_live_chat)){
            q_bofang.setVisibility(View.VISIBLE);
        }else{
            q_bofang.setVisibility(View.GONE);
        }
        // With result code 0, the counts of the matching row are patched in place. Any other code
        // reloads from the server.
        if (START_LIVE_PLAY == requestCode){
            try{
                if (resultCode == 0){
                    if (data == null) return;
                    String userId  = data.getStringExtra("pusher_id");
                    for (int i = 0;i < mVideoListViewAdapter.getCount(); i++){
                        TCVideoInfo1 playInfo = mVideoListViewAdapter.getItem(i);
                        // userid is matched ignoring case, and only the first match is updated
                        // before returning.
                        if (playInfo != null && playInfo.userid.equalsIgnoreCase(userId)){
                            // A missing extra keeps the current value; the long extras are
                            // narrowed to int.
                            playInfo.viewerCount = (int)data.getLongExtra("member_count",playInfo.viewerCount);
                            playInfo.likeCount   = (int)data.getLongExtra("heart_count",playInfo.likeCount);
                            mVideoListViewAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }else {
                    reloadLiveList();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * start is not reset here. After load-mores have moved it to 20, a reload requests the page
     * from 20 and appends it.
     */
    private void reloadLiveList() {
        if (NetUtil.isNetworkAvailable()) {
            String params = "start=" + start + "&count=" + count;
            String requestUrl ="";
            try {
                requestUrl = Api.getUrl(Api.live_list,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(requestUrl,2);
        }
    }

    private void startLivePlay(TCVideoInfo1 playInfo) {
        com.solleza.greenindfair.im.TuWenZhiBoActivity.start(getActivity(), playInfo);
    }

    /**
     * Replaces the adapter contents with a shallow clone of result, so later changes to tcList are
     * not seen by the adapter until the next call. It does nothing once the fragment has no
     * activity.
     */
    private void onRefreshVideoList(final int retCode, final ArrayList<TCVideoInfo1> result, final boolean refresh, final ArrayAdapter adapter) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0) {
                    adapter.clear();
                    if (result != null) adapter.addAll((ArrayList<TCVideoInfo1>) result.clone());
                    if (refresh) adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "刷新列表失败", Toast.LENGTH_LONG).show();
                }
                // The empty view is shown after a failure as well if the adapter holds no rows.
                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private View mEmptyView; // 提示文本
    private ListView mVideoListView;
    private TCLiveListAdapter1 mVideoListViewAdapter;

    private ProgressBar progressbar;
    private ArrayList<TCVideoInfo1> tcList;
    /**
     * Offset of the next page; count is the page size, and both go into every request's query
     * string.
     */
    private int start =  0;
    private int count =  10;
    /**
     * These three values are 257, 258 and 259, the message codes the handler switches on.
     */
    private int refresh = 0x101;
    private int onLoad = 0x102;
    private int onLoadEnd = 0x103;
    private int visibleLastIndex = 0;
    private View footerView;
    private ImageView q_bofang;
    private long mLastClickTime = 0;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the last type 1 response, whose text is also saved to preferences.
     */
    private JSONObject datasObject = null;

    /**
     * type 1 replaces tcList, and types 2 and 3 append to it. Type 3 also lets onFailure roll
     * start back.
     */
    private void init_value(final String requestUrl, final int type) {
        Api.eLog("-=-本地头条请求地址=",requestUrl);
        // sent keeps start as it was when the request was made, so onFailure can tell whether
        // another request moved it in the meantime.
        final int sent = start;
        TCIndexMgr.getInstance().init(requestUrl, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject resp) {
                Api.eLog("-=-=","初始化成功");
                // Rows are parsed here on the callback's thread; tcList is changed only on the
                // handler's thread.
                final ArrayList<TCVideoInfo1> rows = new ArrayList<TCVideoInfo1>();
                if (type == 1) {
                    JSONArray dataArr = resp.optJSONArray("lists");
                    // If resp has no "lists" array, optJSONArray returns null and no rows are
                    // added.
                    for (int i = 0; dataArr != null && i < dataArr.length(); i++) {
                        JSONObject dataObj = dataArr.optJSONObject(i);
                        if (dataObj != null) {
                            TCVideoInfo1 movieInfo = new TCVideoInfo1(dataObj);
                            rows.add(movieInfo);
                        }
                    }
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("datas", "0");
                    datasObject = resp;
                    msg.what = 10;
                    msg.setData(data);
                    // Caches the whole refresh response as a string under the Api.video_list key.
                    PreferenceUtil.putString(Api.video_list, datasObject.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tcList.clear();
                            tcList.addAll(rows);
                            // Sends 257, which updates the adapter only while the swipe indicator
                            // is refreshing.
                            handler.sendEmptyMessage(refresh);
                        }
                    });
                } else {
                    JSONArray dataArr = resp.optJSONArray("lists");
                    for (int i = 0; dataArr != null && i < dataArr.length(); i++) {
                        JSONObject dataObj = dataArr.optJSONObject(i);
                        if (dataObj != null) {
                            TCVideoInfo1 movieInfo = new TCVideoInfo1(dataObj);
                            rows.add(movieInfo);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tcList.addAll(rows);
                            // Sends 258, which hands the whole accumulated tcList to the adapter,
                            // so every page loaded so far is shown.
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure, the footer, spinner and refresh indicator are hidden. The list is
                // left unchanged; a failed load-more moves start back to the page before it.
                if (type == 3 && start == sent) {
                    start = sent - count;
                }
                handler.sendEmptyMessage(onLoadEnd);
            }
        });
    }

    /**
     * The handler is created with the fragment and is bound to the thread that creates it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    // Refresh results are applied only while the indicator is showing. If it has
                    // already stopped, the rows stay in tcList and the adapter is left as it was.
                    if (swipeRefresh.isRefreshing()) {

                        mVideoListViewAdapter.clear();
                        mVideoListViewAdapter.notifyDataSetChanged();
                        Api.eLog("0-0-0-=============","tcList:"+ tcList.size());
                        onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                        progressbar.setVisibility(View.GONE);
                        mVideoListViewAdapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                // 258 handles both the first load and load-more, and hides the footer and spinner.
                case 258:
                    Api.eLog("0-0-0-","tcList=====:"+tcList.size());
                    onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                    footerView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    break;
                // 259 is the failure path. It only hides the loading views and leaves tcList and
                // the adapter untouched.
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    break;
            }
        };


    };

    @Override
    public void onStart() {
        super.onStart();
        String memberId = PreferenceUtil.getString("username","");
        if(!"".equals(memberId)){
            String role_live_chat = PreferenceUtil.getString("role_live_chat","");
            if("yes".equals(role_live_chat)){
                q_bofang.setVisibility(View.VISIBLE);
            }else{
                q_bofang.setVisibility(View.GONE);
            }
        }else{
            q_bofang.setVisibility(View.GONE);
        }
    }
}
