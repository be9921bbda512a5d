/*
 * Shows a paged, pull-to-refresh feed of HuDongBean items for category 3001 inside a fragment. A
 * pull-down, a load at creation and a scroll to the footer each fetch text through Api.getUrl and
 * pass it to TCIndexMgr. init_list then parses the returned "content" array into tcList. The
 * callback sends a message to handler, whose what code decides how the adapter, footer, progress
 * bar and spinner change. onRefreshVideoList pushes tcList into the adapter on the UI thread.
 * start and count are shared paging state: a refresh resets start to 0, while each scroll-to-end
 * load advances it by count and appends to tcList.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.BaoLiaoAdapter;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoLiaoActivity extends Fragment implements  AbsListView.OnScrollListener {

    private static final String TAG = "TCLiveListFragment";

    public static final int START_LIVE_PLAY = 100;

    private SwipeRefreshLayout swipeRefresh;
    private ListView mVideoListView;
    private BaoLiaoAdapter mVideoListViewAdapter;
    private View mEmptyView;
    private long mLastClickTime = 0;
    private ProgressBar progressbar;
    private View footerView;

    private JSONObject datasObject = null;

    //滚动到最后一行的索引值
    private int visibleLastIndex;
    //开始位置  每页条数
    private ImageView q_publish;
    /**
     * start is the offset of the next page and count its size, so with count 10 the loads ask for
     * start=0, 10, 20 and so on.
     */
    private int start=0,count=10;

    private ArrayList<HuDongBean> tcList;

    /**
     * These equal 257 and 258, the message codes matched by the handler's case labels.
     */
    private int refresh = 0X101,onLoad = 0X102;

    /**
     * The footer is one extra ListView position after the adapter rows. With 10 rows the footer
     * sits at position 10, so visibleLastIndex equals getCount() only while the footer is on
     * screen. The next page is fetched only then, and only once scrolling has stopped; any other
     * state shows the footer.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        //所有的条目等于数据适配器中条目的总数并且空闲状态
        if(mVideoListViewAdapter.getCount() == visibleLastIndex && i == SCROLL_STATE_IDLE){
            if (NetUtil.isNetworkAvailable()  ) {
                // The offset moves forward before the request, so after the first 10 rows the next
                // call asks for start=10, whether or not that fetch then succeeds.
                start = start + count;
                String data ="";
                String requestUrl = "start="+start+"&count="+count+"&cateid=3001";
                try {
                    data = Api.getUrl(Api.circle_list,requestUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 2 appends the parsed rows to tcList instead of clearing it, and the handler
                // receives the load code 258.
                init_value(data, 2);
            }

        }else{
            footerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Positions count the footer too; for example, first visible 3 with 8 visible gives a last
     * index of 10.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        //i:当前屏幕看见的第一个可见的item的下标
        //i1:当前屏幕可见item的总个数
        //最后一个可见条目 = 第一个条目 + 当前屏幕可用条目 - 1
        visibleLastIndex = i + i1 - 1;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.baoliao, container, false);
        tcList = new ArrayList<HuDongBean>();
        progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        q_publish = (ImageView)rootView.findViewById(R.id.q_publish);
        // A pull-down restarts paging at offset 0 and uses type 1, which clears tcList and caches
        // the raw response before sending the refresh message.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    start = 0;
                    String data ="";
                    String requestUrl = "start="+start+"&count="+count+"&cateid=3001";
                    try {
                        data = Api.getUrl(Api.circle_list,requestUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(data,1);
                }
            }
        });
        q_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(),Q_PublishActivity.class);
                startActivity(intent);
            }
        });

        // The adapter starts empty; rows reach it only through onRefreshVideoList.
        mVideoListViewAdapter = new BaoLiaoAdapter(getActivity(), new ArrayList(), getContext());
        rootView.findViewById(R.id.back).setBackgroundResource(R.drawable.kong);rootView.findViewById(R.id.share).setBackgroundResource(R.drawable.kong);
        ((TextView)rootView.findViewById(R.id.title)).setText("");
        mVideoListView = (ListView) rootView.findViewById(R.id.list_view);
        mVideoListView.setAdapter(mVideoListViewAdapter);
        //生成动态加载布局的视图（也就是最底部的提示条）
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout,
                null);
        //将加载的条加入到该ListView中（也就ListView的尾部加入这个视图）
        mVideoListView.addFooterView(footerView);
        //设置该ListView的滚动监听器
        mVideoListView.setOnScrollListener(this);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            }
        });
        // With no rows yet the empty view starts visible; onRefreshVideoList updates it after each
        // load.
        mEmptyView = rootView.findViewById(R.id.tv_listview_empty);
        mEmptyView.setVisibility(mVideoListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        refreshListView();
        return rootView;
    }
    /**
     * 刷新列表
     */
    private void refreshListView() {
        // Posting to swipeRefresh runs the load from its message queue after onCreateView has
        // returned. It clears tcList and then loads from the current start.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {

                Api.eLog("-=-=","刷新直播列表");

                tcList.clear();

                reloadLiveList();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (START_LIVE_PLAY == requestCode) {
            if (Activity.RESULT_CANCELED == resultCode) {
                return;
            }
            try {
                // 刷新
                reloadLiveList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches from the current start with type 2, so results are appended to tcList and reported
     * with code 258.
     */
    private void reloadLiveList() {

        if(NetUtil.isNetworkAvailable()){

            String data ="";
            String requestUrl = "start="+start+"&count="+count+"&cateid=3001";
            try {
				data = Api.getUrl(Api.circle_list,requestUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            init_value(data, 2);

        }
    }


    /**
     * Runs on the UI thread through runOnUiThread and does nothing once the fragment has no
     * activity. On retCode 0 the adapter is cleared and given the whole result, both as the list
     * and as a shallow clone. If tcList holds 20 beans after two pages, the adapter receives all
     * 20, not just the newest 10.
     */
    private void onRefreshVideoList(int retCode, final ArrayList<HuDongBean> result, final boolean refresh,final BaoLiaoAdapter adapter) {
        if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (retCode == 0) {
                        adapter.clear();
                        if(result != null){
                            adapter.setData(result);
                            adapter.addAll((ArrayList<HuDongBean>)result.clone());
                        }

                        if(refresh){
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(getActivity(), "刷新列表失败", Toast.LENGTH_LONG).show();
                    }
                    // The empty view and the spinner are updated after both success and failure.
                    mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            });
    }
    /**
     * Built without a Looper argument, it is bound to the looper of the thread that constructs the
     * fragment. handleMessage therefore touches views on that thread even when the TCIndexMgr
     * callback runs elsewhere.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                // 258 is the load code: after the creation load or a scroll-to-end load it shows
                // tcList and hides the footer and progress bar.
                case 258:
                    Api.eLog("0-0-0-", "tcList=====:" + tcList.size());
                    onRefreshVideoList(0,tcList, true,mVideoListViewAdapter);
                    footerView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    break;
                // 257 is the refresh code; it acts only while the swipe spinner is showing, which
                // is the pull-down path.
                case 257:
                    if (swipeRefresh.isRefreshing()) {
                        mVideoListViewAdapter.notifyDataSetChanged();
                        Api.eLog("0-0-0-=============", "tcList:" + tcList.size());
                        onRefreshVideoList(0, tcList, true,mVideoListViewAdapter);
                        progressbar.setVisibility(View.GONE);
                        mVideoListViewAdapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                // 259 comes from any failed request; it only clears the loading indicators and
                // leaves the list and tcList as they were.
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 请求数据调用的方法
     * @param url 请求地址
     * @param type 1为刷新，其他为加载
     */
    private void init_value(String url,final int type) {
        Api.eLog("-=-本地头条请求地址=", url);
        // The callback captures type, so which message is sent is decided when the response
        // arrives. Type 1 clears tcList before parsing and stores the whole response through
        // PreferenceUtil under Api.video_list; any other type appends.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=","初始化成功");


                if(type==1){
                    tcList.clear();
                    JSONArray jsonArray = data.optJSONArray("content");
                    init_list(jsonArray);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", 0 + "");
                    //保存数据到本地
                    datasObject = data;
                    message.what = 10;
                    message.setData(bundle);

                    // Keeps the JSON text of the latest pull-down refresh response.
                    PreferenceUtil.putString(Api.video_list, datasObject.toString());

                    handler.sendEmptyMessage(refresh);
                }else{
                    JSONArray jsonArray = data.optJSONArray("content");
                    init_list(jsonArray);
                    handler.sendEmptyMessage(onLoad);
                }

            }

            public void onFailure(int code, String msg) {
                handler.sendEmptyMessage(259);
                Api.eLog("-=-=","初始化失败");
            }
        });
    }
    /**
     * Each array element becomes one HuDongBean appended to tcList. An exception on one element is
     * caught inside the loop, so the remaining elements are still parsed. optString and optInt
     * return defaults for absent keys rather than throwing. Some keys differ from the setter
     * names: praiseCount fills count_zan, commentCount fills count_pinglun, isTop fills istop and
     * userid fills userId.
     */
    private void init_list(JSONArray jsonArray){
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HuDongBean bean = new HuDongBean();
                bean.setId(jsonObject.optString("id"));
                bean.setTitle(jsonObject.optString("title"));
                bean.setContent(jsonObject.optString("content"));
                bean.setImgurl(jsonObject.optString("imgurl"));
                bean.setUserphoto(jsonObject.optString("userphoto"));
                bean.setTime(jsonObject.optString("time"));
                bean.setIstop(jsonObject.optString("isTop"));
                bean.setIsavdert(jsonObject.optInt("isavdert"));
                bean.setIsFollow(jsonObject.optString("isFollow"));
                bean.setCount_guanzhu(jsonObject.optString("count_guanzhu"));
                bean.setIsguanzhu(jsonObject.optString("isguanzhu"));
                bean.setType(jsonObject.optString("type"));
                bean.setCount_zan(jsonObject.optString("praiseCount"));
                bean.setCount_shoucang(jsonObject.optString("count_shoucang"));
                bean.setCount_pinglun(jsonObject.optString("commentCount"));
                bean.setCount_shangjin(jsonObject.optString("count_shangjin"));
                bean.setAuthor(jsonObject.optString("author"));
                bean.setIsZhubo(jsonObject.optString("isZhubo"));
                bean.setUrl(jsonObject.optString("url"));
                bean.setCates(jsonObject.optString("cates"));
                bean.setUserids(jsonObject.optString("userids"));
                bean.setUserMoneyReward(jsonObject.optString("userMoneyReward"));
                bean.setIsVideo(jsonObject.optString("isVideo"));
                bean.setUserId(jsonObject.optString("userid"));
                bean.setVideourl(jsonObject.optString("videourl"));

                // This is the only place beans are added to tcList; it is emptied only on the
                // refresh paths, before parsing starts.
                tcList.add(bean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
