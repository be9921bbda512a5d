/*
 * Shows a paged list of live events fetched from the live_list API and opens the chosen event in a
 * detail activity. Every request goes through init_value. Its callback fills the shared tcList and
 * then posts a message to handler, which copies tcList into the adapter through
 * onRefreshVideoList. Type 1 requests come from pull to refresh and replace tcList. Type 2
 * requests come from the first load and from scrolling to the bottom, and they append to it, so
 * the list shows every page fetched since the last clear. The start field is the shared page
 * offset: refresh resets it to 0 and each bottom scroll adds count to it.
 */
package com.solleza.greenindfair.mainui.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuWenZhiBoActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private static final String TAG = TuWenZhiBoActivity.class.getSimpleName();

    public static final int START_LIVE_PLAY = 100;

    private ListView mVideoListView;
    private TuWenZhiBoAdapter mVideoListViewAdapter;
    private View mEmptyView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressbar;
    private View footerView;
    /**
     * Accumulates every entry parsed from replies since the last clear; the adapter never holds
     * this list itself but is refilled from it each time a message is handled.
     */
    private ArrayList<TCVideoInfo1> tcList;
    /**
     * Page offset and size sent as the start and count query parameters; for example, after two
     * bottom scrolls the request carries start=20&count=10.
     */
    private int start = 0;
    private int count = 10;
    /**
     * Message codes sent by init_value; handler matches them with the same literal values 0x101
     * and 0x102 in its case labels, so both places must change together.
     */
    private int refresh=0x101;
    private int onLoad=0x102;


    /**
     * Time of the last item click that passed the position check, ignored or not, used by the
     * one-second click guard; 0 means no click yet.
     */
    private long mLastClickTime = 0;
    /**
     * Written by onScroll and read by onScrollStateChanged to tell whether the footer row is on
     * screen.
     */
    private int visibleLastIndex;
    /**
     * Last successful refresh reply, also saved as a string under Api.video_list.
     */
    private JSONObject datasObject = null;



    /**
     * Built during field initialization, so it is bound to the main thread's looper where
     * activities are constructed, and all list and view updates from the callback run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0x101:
                    // A refresh result is applied only while the swipe spinner is still active; if
                    // the spinner has already stopped, the new tcList stays unseen until a later
                    // message arrives.
                    if(swipeRefresh.isRefreshing()){
                        mVideoListViewAdapter.clear();
                        mVideoListViewAdapter.notifyDataSetChanged();
                        Log.e("0-0-0-=============","tcList:"+tcList.size());
                        // Called from the main thread, the runOnUiThread inside onRefreshVideoList
                        // runs its body at once, so the adapter is already refilled before the
                        // lines below.
                        onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                        progressbar.setVisibility(View.GONE);
                        mVideoListViewAdapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 0x102:
                    // Rebuilds the adapter from the whole accumulated tcList, not only the new
                    // page, so earlier pages stay visible.
                    onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                    footerView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    break;
                // Failure or no network: every loading indicator is stopped and the list is left
                // as it is.
                case 0x103:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

        // With the footer added, ListView positions run one past the adapter, so the footer sits
        // at position getCount(); with 10 items, a last visible index of 10 means the footer is
        // showing. A load starts only once scrolling has stopped there.
        if(mVideoListViewAdapter.getCount()== visibleLastIndex&& i == OnScrollListener.SCROLL_STATE_IDLE){//滚动到了底部
            // Without a network nothing is sent and start stays unchanged.
            if(NetUtil.isNetworkAvailable()){
                int type = 1;
                // The offset advances before the request is sent. If that request fails, the
                // offset is stepped back so the page is requested again on the next scroll.
                start = start+count;
                String params = "start=" + start + "&count=" + count +"&type=" + type;
                String requestUrl = "";
                try {
                    requestUrl = Api.getUrl(Api.live_list, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 2 makes the reply append to tcList and makes a failure undo the offset step
                // above.
                init_value(requestUrl, 2);
            }
        }else{//没有滚动到底部
            // Any other state change shows the loading footer, including reaching the bottom while
            // the list is still moving; only a handler message hides it again.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row in ListView positions, which count the footer.
        visibleLastIndex=firstVisibleItem+visibleItemCount-1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuwenzhibo_list);
        tcList = new ArrayList<>();
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging at offset 0 and uses type 1, so the reply replaces
                // tcList instead of appending.
                if(NetUtil.isNetworkAvailable()){
                    int type = 1;
                    start = 0;
                    String params = "start=" + start + "&count=" + count +"&type=" + type;
                    String requestUrl = "";
                    try {
                        requestUrl = Api.getUrl(Api.live_list, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(requestUrl, type);
                } else {
                    // Without a network the spinner is stopped at once through the 0x103 path.
                    handler.sendEmptyMessage(0x103);
                }
            }
        });
        // The adapter starts with its own empty list; data reaches it only through
        // onRefreshVideoList.
        mVideoListViewAdapter = new TuWenZhiBoAdapter(this, new ArrayList<TCVideoInfo1>());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setBackgroundResource(R.drawable.kong);
        TextView text = (TextView) findViewById(R.id.title) ;
        text.setText("现场直播");
        mVideoListView = (ListView) findViewById(R.id.list_view);
        mVideoListView.setAdapter(mVideoListViewAdapter);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer takes position getCount() in the list, which the bottom check in
        // onScrollStateChanged relies on.
        mVideoListView.addFooterView(footerView);
        mVideoListView.setOnScrollListener(this);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    // A click on the footer row falls at getCount() or beyond and is ignored.
                    if(pos>=mVideoListViewAdapter.getCount())return;
                    // A click is accepted only if more than 1000 ms have passed since the previous
                    // one, and the timestamp below is updated for ignored clicks too; taps at 0,
                    // 600 and 1200 ms therefore open only the first.
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        TCVideoInfo1 liveItem = mVideoListViewAdapter.getItem(pos);
                        if (liveItem == null) {
                            Log.e(TAG, "live list item is null at position:" + pos);
                            return;
                        }
                        // The item's fields go to the detail activity as intent extras, while
                        // messageUrl and contentUrl are passed through preferences instead.
                        Intent intent = new Intent(TuWenZhiBoActivity.this, com.solleza.greenindfair.im.TuWenZhiBoActivity.class);
                        intent.putExtra("id", liveItem.id);
                        intent.putExtra("imageUrl", liveItem.frontcover);
                        intent.putExtra("start_time", liveItem.startTime);
                        intent.putExtra("status", liveItem.status);
                        intent.putExtra("title", liveItem.title);
                        intent.putExtra("play_url", liveItem.playurlmu);
                        intent.putExtra("videourl", liveItem.videourl);
                        Log.e("-=-=-playurlmu===", liveItem.playurlmu);
                        PreferenceUtil.putString("messageUrl", liveItem.messageUrl);
                        PreferenceUtil.putString("contentUrl",liveItem.contentUrl);
                        startActivity(intent);
                    }
                    mLastClickTime = System.currentTimeMillis();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mEmptyView = findViewById(R.id.tv_listview_empty);
        // The adapter is still empty here, so the empty view starts visible until
        // onRefreshVideoList recomputes it.
        mEmptyView.setVisibility(mVideoListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        refreshListView();
    }

    /**
     * Posting to swipeRefresh defers the first load to a later pass of the main message queue.
     * That load clears tcList and then requests the page at the current start, which is 0 on first
     * creation.
     */
    private void refreshListView(){
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                Log.e("-=-=", "刷新直播列表");
                tcList.clear();
                reloadLiveList();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses type 2, so the reply appends to the just-cleared tcList and is shown through the 0x102
     * path, which does not depend on the swipe spinner being active.
     */
    private void reloadLiveList(){
        if(NetUtil.isNetworkAvailable()){
            int type = 1;
            String params = "start=" + start + "&count=" + count +"&type=" + type;
            String requestUrl = "";
            try {
                requestUrl = Api.getUrl(Api.live_list, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(requestUrl, 2);
        }
    }

    /**
     * When retCode is 0, replaces the adapter contents with a shallow copy of result; any other
     * code leaves the list as it is and shows a failure toast. Either way it recomputes the empty
     * view and stops the spinner. Both callers here pass retCode 0.
     */
    private void onRefreshVideoList(final int retCode, final ArrayList<TCVideoInfo1> result, final boolean refresh, final ArrayAdapter adapter){
        TuWenZhiBoActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (retCode == 0) {
                    adapter.clear();
                    if (result != null)
                        adapter.addAll((ArrayList) result.clone());
                    if (refresh)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(TuWenZhiBoActivity.this, "刷新列表失败", Toast.LENGTH_LONG).show();
                }
                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Sends requestUrl through TCIndexMgr and handles the reply in a callback. Type 1 replaces
     * tcList and caches the whole reply, and any other type appends to tcList. The result reaches
     * the screen only through a message to handler.
     */
    private void init_value(String requestUrl, final int type){
        Api.eLog("-=-本地头条请求地1111址=", requestUrl);
        TCIndexMgr.getInstance().init(requestUrl, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功");
                if (type == 1) {
                    tcList.clear();
                    // A reply without a "lists" array leaves this null, and the loop below then
                    // adds nothing.
                    JSONArray listsArray = data.optJSONArray("lists");

                    // Array entries that are not JSON objects are skipped.
                    for (int i = 0; listsArray != null && i < listsArray.length(); i++) {
                        JSONObject jsonObject = listsArray.optJSONObject(i);
                        if (jsonObject != null) {
                            TCVideoInfo1 videoInfo = new TCVideoInfo1(jsonObject);
                            tcList.add(videoInfo);
                        }
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = data;
                    message.what = 10;
                    message.setData(bundle);
                    // The raw reply is cached under Api.video_list as a JSON string.
                    PreferenceUtil.putString(Api.video_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {
                    JSONArray listsArray = data.optJSONArray("lists");
                    for (int i = 0; listsArray != null && i < listsArray.length(); i++) {
                        JSONObject jsonObject = listsArray.optJSONObject(i);
                        if (jsonObject != null) {
                            TCVideoInfo1 videoInfo = new TCVideoInfo1(jsonObject);
                            tcList.add(videoInfo);
                        }
                    }
                    handler.sendEmptyMessage(onLoad);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed type 2 request steps start back by one page, and the start >= count
                // check keeps it from going negative, so 20 becomes 10 but 0 stays 0.
                if (type == 2 && start >= count) start = start - count;
                handler.sendEmptyMessage(0x103);
            }
        });
    }
}
