/*
 * Shows the live list in a grid from a single unpaged request run in an AsyncTask. Creation and
 * pull-to-refresh both go through refreshListView, which shows the indicator, clears tcList and
 * starts live_create. The task parses rows into tcList in the background and messages MyHandler,
 * which passes tcList to onRefreshVideoList to replace the adapter contents. Server codes other
 * than 200 and exceptions stop the indicator and show a toast. Taps open playback for some
 * statuses only, and results from the player either patch one row's counts or reload.
 */
package com.solleza.greenindfair.mainui.list;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCLiveListFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mEmptyView; // 提示文本
    private static final String TAG = "TCLiveListFragment";
    private GridView mVideoListView;
    private TCLiveListAdapter1 mVideoListViewAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static final int START_LIVE_PLAY = 100;
    private ProgressBar progressbar;
    private ArrayList<TCVideoInfo1> tcList;
    /**
     * Created in onCreateView, before the first load can send it a message.
     */
    MyHandler myHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videolista, container, false);
        tcList = new ArrayList<TCVideoInfo1>();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_list);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        myHandler = new MyHandler();
        mVideoListViewAdapter = new TCLiveListAdapter1(getActivity(), new ArrayList<TCVideoInfo1>());
        View rl_title = view.findViewById(R.id.back);
        // The back and share views get the kong drawable as background.
        rl_title.setBackgroundResource(R.drawable.kong);
        View rl_right = view.findViewById(R.id.share);
        rl_right.setBackgroundResource(R.drawable.kong);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("直播");
        mVideoListView = (GridView) view.findViewById(R.id.live_list);
        mVideoListView.setAdapter(mVideoListViewAdapter);
        //点击列表的某一项事件
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Positions at or past the row count are ignored.
                    if (i >= mVideoListViewAdapter.getCount()) return;
                    // A tap within 1000 ms of the previous one is ignored. The time is reset on
                    // every tap that gets this far, so rapid taps keep the lockout going.
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        TCVideoInfo1 item = mVideoListViewAdapter.getItem(i);
                        if (item == null) {
                            Api.eLog(TAG, "live list item is null at position:" + i);
                            return;
                        }
                        // Only status 1 or 3 opens playback, and only when Api.isLogin returns
                        // true.
                        if (item.status == 1 || item.status == 3) {
                            if (Api.isLogin(getActivity(), getContext())) {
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
        mEmptyView.setVisibility(mVideoListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        //打开软件进入首页刷新直播
        refreshListView();
        return view;
    }

    private long mLastClickTime = 0;

    @Override
    public void onRefresh() {
        Api.eLog("-=-=", "刷新直播列表1");
        refreshListView();
    }

    /**
     * Posting to the layout lets setRefreshing(true) show the indicator for the first load made
     * from onCreateView as well.
     */
    private void refreshListView() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                Api.eLog("-=-=", "刷新直播列表");
                mSwipeRefreshLayout.setRefreshing(true);
                // tcList must be emptied first because parsing only appends to it.
                tcList.clear();
                reloadLiveList();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (START_LIVE_PLAY == requestCode) {
            try {
                // With result code 0, the first row whose userid matches ignoring case gets its
                // viewer and like counts. A missing extra keeps the old value.
                if (resultCode == 0) {
                    if (data == null) return;
                    String userId = data.getStringExtra("pusher_id");
                    for (int i = 0; i < mVideoListViewAdapter.getCount(); i++) {
                        TCVideoInfo1 playInfo = mVideoListViewAdapter.getItem(i);
                        if (playInfo != null && playInfo.userid.equalsIgnoreCase(userId)) {
                            playInfo.viewerCount = (int) data.getLongExtra("member_count", playInfo.viewerCount);
                            playInfo.likeCount = (int) data.getLongExtra("heart_count", playInfo.likeCount);
                            mVideoListViewAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    // tcList is not cleared on this path, so the parsed rows are added after the
                    // ones it already holds.
                    reloadLiveList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * An AsyncTask instance can run only once, so each reload creates a new one.
     */
    private void reloadLiveList() {
        live_create lc = new live_create();
        lc.execute();
    }


    private void startLivePlay(TCVideoInfo1 playInfo) {
        com.solleza.greenindfair.im.TuWenZhiBoActivity.start(getActivity(), playInfo);
    }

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
                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    class live_create extends AsyncTask<String, String, Throwable> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Throwable doInBackground(String... threads) {
            try {
                // The request carries no start or count, so the whole list comes back in one
                // response.
                String url = Api.getUrl(Api.live_list);
                String json = HttpUtil.get(url, null);
                //创建Json对象解析数据
                JSONObject jsonData = new JSONObject(json);
                Api.eLog("-=-111111=-TCL=", json);
                // Only code 200 is treated as success, with rows read from data.lists.
                if (jsonData.optInt("code") == 200) {
                    JSONObject jsonObject = jsonData.getJSONObject("data");
                    JSONArray dataArr = jsonObject.optJSONArray("lists");
                    // If lists is absent, optJSONArray returns null and length() throws. The catch
                    // below then reports a failure.
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject dataObj = dataArr.optJSONObject(i);
                        if (dataObj != null) {
                            TCVideoInfo1 movieInfo = new TCVideoInfo1(dataObj);
                            tcList.add(movieInfo);
                        }
                    }
                    //发送一条空消息
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // MyHandler handles every message the same way, so what and the bundle are not
                    // read.
                    message.what = 10;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                } else {
                    // views and toasts must be touched on the UI thread
                    final Activity activity = getActivity();
                    final String errorMessage = jsonData.optString("message");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress bar is looked up through the activity rather than the
                            // progressbar field.
                            activity.findViewById(R.id.progressbar).setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Code -1 shows the failure toast and stops the indicator, and leaves the adapter
                // as it was.
                onRefreshVideoList(-1, null, false, mVideoListViewAdapter);
            }
            // Errors are reported through onRefreshVideoList. The returned Throwable is always null,
            // so onPostExecute receives no failure.
            return null;
        }

        @Override
        protected void onPostExecute(Throwable result) {

        }
    }

    /**
     * The no-argument constructor binds to the looper of the creating thread, here the one running
     * onCreateView.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            // Whatever message arrives, the adapter is refilled from the current tcList and the
            // spinner is hidden.
            onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
            progressbar.setVisibility(View.GONE);
        }
    }


}
