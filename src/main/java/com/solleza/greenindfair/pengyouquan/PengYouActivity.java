/*
 * Shows a friends-circle feed: a ListView of posts under a header holding two paged grids, one of
 * comperes and one of circle categories, with pull-to-refresh and load-more on scroll. Each
 * request goes through TCIndexMgr with a callback. Callbacks parse the JSON and post what-codes to
 * one of two Handlers: `handler` takes 257 for refresh, 258 for load-more and 259 for failure, and
 * QuanZi_Handler takes 10 for categories and 20 for comperes. Feed rows collect in tcList, and
 * start/count form the paging offset shared by the scroll, refresh and reload paths. Compere data
 * reaches its grid through PreferenceUtil, because zhubo stores the response and setDatas reads it
 * back.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.BaoLiaoAdapter;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.MyGridView_ZhuBo_Adapter;
import com.solleza.greenindfair.util.MyViewPagerAdapter;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener in onCreate, so the two scroll callbacks below
 * drive paging.
 */
public class PengYouActivity extends Activity implements AbsListView.OnScrollListener {
    private ImageView q_publish; // 加号发布按钮
    private TextView pyq_more;
    private TextView zhubo_more;
    // 开始获取数据条数
    private int start = 0;
    // 每次一共请求条目数,基础说明:一次请求多少条数据.
    private int count = 10;
    private static final String TAG = "PengYouActivity";
    //调用刷新列表的消息
    private int refresh = 257;
    //下拉刷新更多数据
    private int onLoad = 258;
    // 上一次点击时间
    private long mLastClickTime = 0;
    private PopupWindow pop;
    private ListView mVideoListView;
    // 当前页
    private int currentPage;
    private BaoLiaoAdapter mVideoListViewAdapter;
    // 总页数
    private int totalPage;
    // 当前可见页的最后一项的索引
    private int visibleLastIndex;
    /**
     * Request code checked in onActivityResult; a result for it with a resultCode other than 0
     * reloads the feed at the current start offset.
     */
    public static final int START_LIVE_PLAY = 100;
    private SwipeRefreshLayout swipeRefresh;
    private View mEmptyView;
    private ProgressBar progressbar;
    /**
     * Shared buffer of parsed posts: init_list appends to it from the network callbacks, type 1
     * responses and refreshListView clear it first, and the Handler passes it to
     * onRefreshVideoList, which fills the adapter from it.
     */
    private ArrayList<HuDongBean> tcList;
    /**
     * Comperes parsed by setDatas from the cached compere response; it stays null until setDatas
     * has parsed something.
     */
    private List<ProductListBean> listDatas;
    private String[] proName = null;
    private ViewPager viewPager;
    private ViewPager quanziPager;
    private List<View> viewPagerList;
    private List<View> quanziPagerList;
    private int mPageSize = 4; // 每页显示的最大的数量
    private String[] IMG = null;
    /**
     * Last full response of a type 1 (pull-to-refresh) request, which is also written to
     * preferences under Api.video_list.
     */
    private JSONObject datasObject = null;
    /**
     * Circle categories; init_value_quanzi replaces this list with a new one on each successful
     * fetch, and quanzi_init pages it 8 per grid.
     */
    private List<QuanZiBean> quanziDatas;
    /**
     * Built in onCreate with the no-argument constructor, so its messages are handled on the
     * thread that ran onCreate.
     */
    QuanZi_Handler quanzi_Handler;
    private int quanzi_mPageSize = 8; // 每页显示的最大的数量
    private int quanzi_totalPage;
    LayoutInflater inflater1;

    /**
     * Loading footer below the rows; it is shown on any scroll-state change that is not an idle
     * stop at the bottom, and messages 257, 258 and 259 hide it.
     */
    private View footerView;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("-=-=", visibleLastIndex + "-=-=" + mVideoListViewAdapter.getCount() + "-=-scrollState=" + scrollState);
        // 当滑到底部的时候加载数据
        if (mVideoListViewAdapter.getCount() == visibleLastIndex && scrollState == 0) {
            // Without a network nothing is requested and start keeps its value.
            if (NetUtil.isNetworkAvailable()) {

                // start moves forward by one page before the request, so with count 10 the
                // requests read start=10, 20, 30 and so on. A failed request moves start back.
                start += count;
                String url = "";
                String params = "start=" + start + "&count=" + count;
                try {
                    url = Api.getUrl(Api.circle_list, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 3 appends the new rows to tcList without clearing it, so the adapter gets
                // the whole list again and not just the new page.
                init_value(url, 3);
            }
        } else {
            // Any other state change, such as the start of a fling or an idle stop above the
            // bottom, shows the footer again until a request result hides it.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Positions count the header at 0 and the footer after the rows, so one less than the last
        // visible position equals the row count at the bottom. With 10 rows the footer is position
        // 11, and 0 + 12 - 1 - 1 = 10 when all 12 views are visible, matching getCount() in
        // onScrollStateChanged.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1 - 1;
    }

    /* *
     * 初始化值.
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoliao);
        // The lists and the Handler are created before any request below is started, because the
        // callbacks write into them.
        tcList = new ArrayList<>();
        quanziPagerList = new ArrayList<>();
        progressbar = findViewById(R.id.progressbar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        q_publish = findViewById(R.id.q_publish);
        quanziDatas = new ArrayList<>();
        quanzi_Handler = new QuanZi_Handler();
        inflater1 = LayoutInflater.from(this);

        // Pull-to-refresh restarts paging at offset 0 with request type 1, which clears tcList on
        // success. Message 257 shows that result only while the spinner is still refreshing.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                String url = "";
                String quanzi_url = "";
                if (NetUtil.isNetworkAvailable()) {
                    start = 0;
                    String params = "start=" + start + "&count=" + count;
                    try {
                        url = Api.getUrl(Api.circle_list, params);
                        quanzi_url = Api.getUrl(Api.circle_category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(url, 1);
                    // The circle categories are fetched again together with the feed. quanziDatas
                    // and quanziPagerList are cleared before they are filled again.
                    init_value_quanzi(quanzi_url);
                } else {
                    // 259 stops the spinner and hides the footer and progress bar when there is no
                    // network.
                    handler.sendEmptyMessage(259);
                }
            }
        });
        q_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouCang sc = new ShouCang();
                // The video publish screen opens only when ToLogin returns true; otherwise the
                // click does nothing more here.
                boolean i = sc.ToLogin(PengYouActivity.this);
                if (i) {
                    Intent intent1 = new Intent();
                    intent1.setClass(PengYouActivity.this,
                            Q_Publish_ShipinActivity.class);
                    startActivity(intent1);
                }
            }
        });
        // The adapter starts empty; rows reach it only through onRefreshVideoList.
        mVideoListViewAdapter = new BaoLiaoAdapter(this,
                new ArrayList<HuDongBean>(), PengYouActivity.this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setBackgroundResource(R.drawable.kong);
        TextView title = findViewById(R.id.title);
        title.setText("朋友圈");
        mVideoListView = findViewById(R.id.list_view);

        mVideoListView.setAdapter(mVideoListViewAdapter);
        // 添加footerView
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer is added before the header view below, and both take positions in the counts
        // that onScroll receives.
        mVideoListView.addFooterView(footerView);
        mVideoListView.setOnScrollListener(this);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mEmptyView = findViewById(R.id.tv_listview_empty);
        // 如果列表长度0，展示空view
        mEmptyView.setVisibility(mVideoListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        View headView = LayoutInflater.from(this).inflate(R.layout.pengyou_header, null, false);
        // The header carries the two pagers that the QuanZi_Handler messages fill.
        mVideoListView.addHeaderView(headView);
        viewPager = headView.findViewById(R.id.viewPager);
        quanziPager = headView.findViewById(R.id.quanziPager);
        zhubo_more = headView.findViewById(R.id.zhubo_more);
        pyq_more = headView.findViewById(R.id.pyq_more);
        pyq_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PengYouActivity.this, QuanZiListActivity.class);
                startActivity(intent);
            }
        });
        zhubo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", "主播＋");
                intent.setClass(PengYouActivity.this, ZhuBoJiaListActivity.class);
                startActivity(intent);
            }
        });
        // Categories are fetched at start only when the network is available. The compere list
        // below is requested without that check, and refreshListView loads the first feed page.
        if (NetUtil.isNetworkAvailable()) {
            String url = "";
            try {
                url = Api.getUrl(Api.circle_category);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value_quanzi(url);
        }
        // zhubo caches the response under this same key, which setDatas later reads.
        String favorites_list = Api.getUrl(Api.user_compere_list);
        zhubo(favorites_list);
        refreshListView();
    }

    /**
     * Builds a bottom popup with album, camera and cancel choices, dims the activity window to
     * alpha 0.5 while it is shown and restores 1.0 in the dismiss listener.
     */
    private void showPop() {
        View bottomView = View.inflate(PengYouActivity.this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));//要为popWindow设置一个背景才有效
        pop.setOutsideTouchable(true);//设置可以点击
        pop.setFocusable(true);//解决重复点击dimiss的问题（如果不设置焦点，第一次dimiss，第二次就不能比dimiss了）

        //设置popupWindow外部区域亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;//0.0f全透明~1.0f不透明
        getWindow().setAttributes(lp);//activity透明度
        //监听popupwindow的关闭事件，当popupwinsow关闭的时候，恢复activity的透明度
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; //0.0f全透明~1.0f不透明
                getWindow().setAttributes(lp);//activity透明度
            }
        });

        pop.setAnimationStyle(R.style.main_menu_photo_anim);//添加入场和出场动画
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//在底部显示

        //监听点击事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album and camera each open a publish screen and then close the popup; closing
                // runs the dismiss listener above, which restores the window alpha.
                switch (v.getId()) {
                    case R.id.tv_album:
                        Intent intent = new Intent();
                        intent.setClass(PengYouActivity.this,
                                Q_PublishActivity.class);
                        startActivity(intent);
                        closePopupWindow();
                        break;
                    case R.id.tv_camera:
                        Intent intent1 = new Intent();
                        intent1.setClass(PengYouActivity.this,
                                Q_Publish_ShipinActivity.class);
                        startActivity(intent1);
                        closePopupWindow();
                        break;
                    case R.id.tv_cancel:
                        closePopupWindow();
                        break;
                }
            }
        };

        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /*
     * 关闭popupWindow窗口
     * */
    public void closePopupWindow() {
        // Setting pop to null after dismiss makes a repeated call do nothing; showPop creates a
        // new PopupWindow on each call.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    private void quanzi_init() {
        // The page count rounds up: 17 categories at 8 per page give ceil(2.125) = 3 pages, the
        // last holding one item; an empty list gives 0 pages and an empty pager.
        quanzi_totalPage = (int) Math.ceil(quanziDatas.size() * 1.0 / quanzi_mPageSize);
        Log.e("quanziDatas.size()", "" + quanziDatas.size());
        // Clearing first stops a repeated call, after each successful category fetch, from leaving
        // old grids ahead of the new ones.
        quanziPagerList.clear();
        for (int i = 0; i < quanzi_totalPage; i++) {

            GridView gridView = (GridView) inflater1.inflate(R.layout.quanzi_gridview_layout, quanziPager, false);
            // Each grid gets the whole category list together with its page index and page size.
            gridView.setAdapter(new QuanZiGridViewAdapter(this, quanziDatas, i, quanzi_mPageSize));
            quanziPagerList.add(gridView);
        }
        // A new pager adapter is built from the rebuilt quanziPagerList on every call.
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(quanziPagerList);
        quanziPager.setAdapter(viewPagerAdapter);
    }

    // 初始化数据
    private void setDatas() {

        // Reads back the compere response that zhubo cached under this key just before posting
        // message 20.
        String object = PreferenceUtil.getString(Api.user_compere_list, "");
        Log.e("-=-=object-=", object);
        if (object != "") {
            try {
                // Entries come from the "lists" array; each becomes a ProductListBean holding id,
                // nickname as name, useravatar as image and followCount.
                JSONArray listArr = new JSONObject(object).optJSONArray("lists");
                proName = new String[listArr.length()];
                IMG = new String[listArr.length()];
                listDatas = new ArrayList<>();
                for (int i = 0; i < listArr.length(); i++) {
                    JSONObject jsonObject = listArr.getJSONObject(i);
                    ProductListBean bean = new ProductListBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setProName(jsonObject.optString("nickname"));
                    bean.setImgUrl(jsonObject.optString("useravatar"));
                    bean.setFollowCount(jsonObject.optInt("followCount"));

                    listDatas.add(bean);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Four comperes per page, rounded up: 9 comperes give ceil(2.25) = 3 pages.
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
        // A new page list and adapter are built on each call and replace what the pager showed
        // before.
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {

            GridView gridView = (GridView) inflater.inflate(R.layout.gridview_layout, viewPager, false);
            gridView.setAdapter(new MyGridView_ZhuBo_Adapter(this, listDatas, i, mPageSize));
            viewPagerList.add(gridView);
        }
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(
                viewPagerList);
        viewPager.setAdapter(viewPagerAdapter);
    }


    private void refreshListView() {
        // Posting to the SwipeRefreshLayout puts the clear and the first load on the UI thread's
        // queue, so they run after onCreate returns.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                Log.e("-=-=", "刷新直播列表");
                tcList.clear();
                // Type 2 appends to tcList and reports through message 258, which, unlike 257,
                // does not depend on the spinner state.
                reloadLiveList();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only START_LIVE_PLAY is handled: resultCode 0 breaks out, any other result falls through
        // to the reload below, and other request codes match no label and do nothing.
        switch (requestCode) {
            case START_LIVE_PLAY: {
                if (resultCode == 0){
                    break;
                }
            }
            try {
                // reloadLiveList requests the current start offset and appends to tcList without
                // clearing it.
                reloadLiveList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reloadLiveList() {

        if (NetUtil.isNetworkAvailable()){
            String url = "";
            String params = "start="+start+"&count="+count;
            try {
                url = Api.getUrl(Api.circle_list,params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url,2);
        }

    }

    /**
     * Runs on the UI thread. With retCode 0 the adapter's rows are replaced by result; otherwise a
     * failure toast is shown. In both cases the empty view follows the row count and the spinner
     * stops.
     */
    private void onRefreshVideoList(final int retCode, final ArrayList<HuDongBean> result,
                                    final boolean refresh, final BaoLiaoAdapter adapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0) {
                    // Clearing first means the adapter is rebuilt from the whole of result on each
                    // call rather than given only the new rows.
                    adapter.clear();
                    if (result != null) {
                        adapter.setData(result);
                        // The shallow clone gives addAll a separate ArrayList holding the same
                        // bean objects, not tcList itself.
                        adapter.addAll((ArrayList<HuDongBean>) result.clone());
                    }
                    if (refresh)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(PengYouActivity.this, "刷新列表失败", Toast.LENGTH_LONG).show();
                }

                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

                swipeRefresh.setRefreshing(false);
            }
        });
    }



    /**
     * Requests url and routes the result by type: 1 replaces tcList and reports with 257, while 2
     * and 3 append to tcList and report with 258. Any failure reports 259, and type 3 also takes
     * back the page offset added in onScrollStateChanged.
     */
    private void init_value(final String url,final int type) {

        Api.eLog("-=-本地头条请求地址1=",url);
        TCIndexMgr.getInstance().init(url,new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("-=-=", "初始化成功");
                if (type==1){
                    tcList.clear();
                    JSONArray content = object.optJSONArray("content");
                    init_list(content);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("datas", "0");
                    datasObject = object;
                    msg.what = 10;
                    msg.setData(b);
                    // The full response is cached under Api.video_list only for type 1.
                    PreferenceUtil.putString(Api.video_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                }
                else {
                    JSONArray content = object.optJSONArray("content");
                    init_list(content);
                    handler.sendEmptyMessage(onLoad);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (type == 3) {
                    // Example: a failed load-more at start=20 sets start back to 10, so the next
                    // bottom scroll asks for offset 20 again.
                    start -= count;
                }
                handler.sendEmptyMessage(259);
            }
        });

    }

    private void init_list(JSONArray content) {
        // A row that throws while being read is skipped with its stack trace printed, and the rest
        // of the array is still read. isTop is stored as a string and isavdert as an int.
        for (int i = 0; i < content.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = content.getJSONObject(i);
                HuDongBean tcVideoInfo = new HuDongBean();
                tcVideoInfo.setId(jsonObject.optString("id"));
                tcVideoInfo.setTitle(jsonObject.optString("title"));
                tcVideoInfo.setContent(jsonObject.optString("content"));
                tcVideoInfo.setImgurl(jsonObject.optString("imgurl"));
                tcVideoInfo.setUserphoto(jsonObject.optString("userphoto"));
                tcVideoInfo.setTime(jsonObject.optString("time"));
                tcVideoInfo.setIstop(""+jsonObject.optInt("isTop"));
                tcVideoInfo.setIsavdert(jsonObject.optInt("isavdert"));

                tcVideoInfo.setIsFollow(jsonObject.optString("isFollow"));
                tcVideoInfo.setType(jsonObject.optString("type"));

                tcVideoInfo.setCount_guanzhu(jsonObject.optString("count_guanzhu"));
                tcVideoInfo.setIsguanzhu(jsonObject.optString("isguanzhu"));
                tcVideoInfo.setCount_zan(jsonObject.optString("praiseCount"));
                tcVideoInfo.setCount_shoucang(jsonObject.optString("favoritesCount"));
                tcVideoInfo.setIsFavorite(jsonObject.optString("isfavorite"));
                tcVideoInfo.setCount_pinglun(jsonObject.optString("commentCount"));
                tcVideoInfo.setCount_shangjin(jsonObject.optString("count_shangjin"));
                tcVideoInfo.setAuthor(jsonObject.optString("author"));
                tcVideoInfo.setIsZhubo(jsonObject.optString("isZhubo"));
                tcVideoInfo.setUrl(jsonObject.optString("url"));
                tcVideoInfo.setCates(jsonObject.optString("cates"));
                tcVideoInfo.setUserids(jsonObject.optString("userids"));
                tcVideoInfo.setUserMoneyReward(jsonObject.optString("userMoneyReward"));
                tcVideoInfo.setIsVideo(jsonObject.optString("isVideo"));
                tcVideoInfo.setUserId(jsonObject.optString("userid"));
                tcVideoInfo.setVideourl(jsonObject.optString("videourl"));
                tcVideoInfo.setIsavdert(jsonObject.optInt("isavdert"));

                tcVideoInfo.setType(jsonObject.optString("type"));
                tcList.add(tcVideoInfo);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    // 获取圈子数据
    private void init_value_quanzi(String url) {
        // Success caches the response under Api.circle_category, rebuilds quanziDatas from the
        // "category" array and posts what=10, so quanzi_init rebuilds the category pager. Failure
        // shows the error message as a toast.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                PreferenceUtil.putString(Api.circle_category, object.toString());
                JSONArray jsonarray_focus = object.optJSONArray("category");
                // A fresh list replaces quanziDatas rather than clearing the old one, so earlier
                // entries are dropped while adapters built earlier keep the list they were given.
                quanziDatas = new ArrayList<>();
                for (int i = 0; i < jsonarray_focus.length(); i++) {
                    QuanZiBean bean = new QuanZiBean();
                    try {
                        JSONObject jsonObject = jsonarray_focus.getJSONObject(i);
                        bean.setId(jsonObject.optString("id"));
                        // The "color" field is stored through setCount.
                        bean.setCount(jsonObject.optString("color"));
                        bean.setTitle(jsonObject.optString("title"));
                        bean.setImgUrl(jsonObject.optString("image"));
                        bean.setPlayurl(jsonObject.optString("playurl"));
                        bean.setVisitCount(jsonObject.optString("visit_count"));
                        Log.e("-=-=-=", quanziDatas.size() + jsonObject.optString("title"));
                        quanziDatas.add(bean);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("datas", "0");
                msg.what = 10;
                msg.setData(b);
                quanzi_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                showToast(errorMsg);
                Log.e("-=-=-=-", "我是 error");
            }
        });
    }

    /**
     * runOnUiThread lets the network callbacks call this from whatever thread they run on.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PengYouActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        });

    }

    // 获取主播数据
    private void zhubo(String url) {
        // Success stores the raw response in preferences first and then posts what=20, so setDatas
        // finds it when the message is handled.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {

                PreferenceUtil.putString(Api.user_compere_list, object.toString());
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("datas", "0");
                msg.what = 20;
                msg.setData(b);
                quanzi_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    /**
     * Updates the header grids: 10 rebuilds the category pager, 20 the compere pager, and other
     * codes are ignored.
     */
    class QuanZi_Handler extends Handler {
        public QuanZi_Handler() {
            super();
        }

        /**
         * Lets a caller choose the Looper; onCreate uses the no-argument constructor instead.
         */
        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    quanzi_init();
                    break;
                case 20:
                    setDatas();
                    break;
            }
        }
    }

    // 处理列表刷新、加载更多和请求失败后的界面更新
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The cases are written as literals that match the refresh (257) and onLoad (258)
                // fields used by init_value and the 259 sent on failure, so changing a field alone
                // breaks the match.
                case 257:
                    // A type 1 result that arrives after the spinner has stopped is not shown
                    // here, even though tcList has already been refilled.
                    if (swipeRefresh.isRefreshing()) {
                        mVideoListViewAdapter.notifyDataSetChanged();
                        Log.e("0-0-0-=============","tcList:"+tcList.size());
                        // This runs on the UI thread, so runOnUiThread inside onRefreshVideoList
                        // runs the update at once, before the progress bar and footer are hidden.
                        onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                        progressbar.setVisibility(View.GONE);
                        mVideoListViewAdapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 258:
                    Log.e("0-0-0-", "tcList=====:" + tcList.size());
                    // Load-more results reload the adapter from the whole of tcList, which now
                    // holds the earlier pages plus the new one.
                    onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                    footerView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    break;

                // Failure only resets the loading indicators; the rows already in the adapter stay
                // as they were.
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    break;
            }

        }


    };


}
