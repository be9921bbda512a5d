/*
 * Fragment that shows a pageable news list with pull-to-refresh, a share button and an
 * auto-turning banner header. Each network request goes through TCIndexMgr.init with a callback;
 * the callback stores results in fields and sends codes to the handler, which changes the list and
 * views. Message 257 replaces the list from datasObject after a refresh (flag 1). For a page load
 * (flag 2), rows are appended through a posted Runnable and then message 258 redraws. Message 16
 * ends loading after a failure, and 262 builds the banner from advObject. The fields start,
 * loadingMore and xialaFalg coordinate paging between the scroll callbacks and the request
 * callbacks.
 */
package com.solleza.greenindfair.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.TouTiaoAdapter;
import com.solleza.greenindfair.index.bean.TopBean;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.util.NetImageLoadHolder;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends Fragment implements AbsListView.OnScrollListener {
    private VerticalSwipeRefreshLayout swipeRefresh;
    private ListView list_view;
    private TextView textView2;
    private View view;
    private View footerView;
    private View headerView;
    /**
     * Written by onScroll and compared with adapter.getCount() in onScrollStateChanged to detect
     * that the last data row is on screen.
     */
    private int visibleLastIndex;
    /**
     * The same list instance is handed to TouTiaoAdapter, so initData and the load-more Runnable
     * change what the adapter shows.
     */
    private List<TouTiaoBean> list = new ArrayList<>();
    TouTiaoAdapter adapter = null;
    //开始条数和每页条数
    private int start = 0;
    private int count = 20;
    /**
     * Message code for "refresh data ready"; it matches case 257 in the handler, just as onLoad
     * matches case 258.
     */
    private int refresh = 257;
    /**
     * While true, reaching the bottom of the list requests the next page. A failure with code 201
     * sets it false, and each refresh (case 257) sets it back to true.
     */
    private boolean xialaFalg = true;
    /**
     * These four start as "", so the share button does nothing until a refresh response supplies a
     * non-empty shareUrl.
     */
    String shareTitle = "";
    String shareContent = "";
    String shareImage = "";
    String shareUrl = "";
    private ImageView cricle_share;
    private int onLoad = 258;
    /**
     * Marks a page request in flight so repeated idle-at-bottom events don't fire a second
     * request. It is written from the request callback and read in the scroll callback.
     */
    private volatile boolean loadingMore = false;
    /**
     * Holds the last refresh response. It is null until the first success, and case 257 reads it
     * without a null check, so 257 must only be sent after it is assigned.
     */
    private JSONObject datasObject = null;


    /**
     * Three of the cases dereference adapter, which onCreateView creates only after starting the
     * first request, so those messages must be handled after onCreateView has run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure path sent by init_value: it stops the pull spinner and turns the footer
                // into a "no more content" label with its progress bar hidden.
                case 16:
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    textView2.setText(R.string.no_more_content);
                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    break;
                case 257://正在刷新
                    list.clear();
                    adapter.notifyDataSetChanged();
                    //设置文本
                    textView2.setText("正在玩命加载中...");
                    //设置进度条可见
                    footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    //表示还可以下拉
                    xialaFalg = true;
                    // optString yields "" rather than null, so the button becomes visible after
                    // every refresh. The share values are replaced only when shareUrl is
                    // non-empty; otherwise the earlier values are kept.
                    if (datasObject.optString("shareUrl") != null) {
                        cricle_share.setVisibility(View.VISIBLE);
                        if (!"".equals(datasObject.optString("shareUrl"))) {
                            shareTitle = datasObject.optString("shareTitle");
                            shareContent = datasObject.optString("shareContent");
                            shareImage = datasObject.optString("shareImage");
                            shareUrl = datasObject.optString("shareUrl");
                        }
                    }
                    // Appends the parsed rows to the list that was just cleared above, so the list
                    // ends up holding only the new first page.
                    initData();
                    adapter.notifyDataSetChanged();
                    //加载完数据后底部隐藏掉
                    footerView.setVisibility(View.GONE);
                    //上拉刷新和下拉加载不能同时进行
                    swipeRefresh.setRefreshing(false);
                    // With fewer than 10 rows, for example 7, the footer is shown as "no more
                    // content". With 10 or more rows it is hidden, with its spinner ready for the
                    // next load. xialaFalg is not changed here.
                    if (adapter.getCount() < 10) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        //可见
                        footerView.setVisibility(View.VISIBLE);
                        //暂无内容
                        textView2.setText(R.string.no_more_content);
                    } else {
                        //不可见
                        footerView.setVisibility(View.GONE);
                        //可见
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                    break;
                case 258:
                    //加载完数据后底部隐藏掉
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    // The same 10-row threshold is applied after a page is appended. The count
                    // includes all loaded rows, so after a full first page this normally takes the
                    // hidden-footer branch.
                    if (adapter.getCount() < 10) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        //可见
                        footerView.setVisibility(View.VISIBLE);
                        //暂无内容
                        textView2.setText(R.string.no_more_content);
                    } else {
                        //不可见
                        footerView.setVisibility(View.GONE);
                        //可见
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                    break;
                // The header is added only once. topBeans is cleared here so it holds only the
                // latest banners.
                case 262:
                    if (advObject != null) {
                        Api.eLog("-=-=", advObject + "");
                        //设置广告栏
                        if (list_view.getHeaderViewsCount() == 0) {
                            list_view.addHeaderView(headerView);
                        }
                        JSONArray jsonArray = advObject.optJSONArray("lists");
                        topBeans.clear();
                        // topImages and topBeans are built in the same order, so banner page i and
                        // topBeans.get(i) describe the same advert; initDatas relies on that.
                        topImages = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = null;
                            try {
                                object = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The first advert's title is shown at once, before any page-change
                            // event updates the label.
                            if (i == 0) {
                                gg_id.setText("" + object.optString("title"));
                            }
                            topImages[i] = object.optString("image");
                            TopBean topBean = new TopBean();
                            topBean.setImageUrl(object.optString("image"));
                            topBean.setClicks(object.optInt("clicks"));
                            topBean.setTitle(object.optString("title"));
                            topBean.setType(object.optString("type"));
                            topBean.setJson(object);
                            topBeans.add(topBean);
                        }
                        initDatas();
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a recreated fragment view reuses the same
        // hierarchy; initView and the findViewById calls rebind the fields each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base, null);
        }
        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        // The footer and header are inflated once and reused. The footer is added only once, before
        // setAdapter further down, which matters on older ListView versions.
        if (footerView == null) {
            footerView = this.getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
            list_view.addFooterView(footerView);
        }
        if (headerView == null) {
            headerView = this.getLayoutInflater().inflate(R.layout.activity_toutiao_header, null);
        }
        // The click listener reads the share fields when tapped, so it picks up whatever the
        // latest refresh stored.
        cricle_share = (ImageView) view.findViewById(R.id.cricle_share);
        cricle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(shareUrl)) {
                    Share share = new Share();
                    share.OnShare(getActivity(), shareImage,
                            shareUrl, shareTitle, shareContent, "content.list", PreferenceUtil.getString("catid", ""));
                }
            }
        });
        textView2 = (TextView) footerView.findViewById(R.id.textView2);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientbanner);
        gg_id = (TextView) headerView.findViewById(R.id.gg_id);

        list_view.setOnScrollListener(this);
        //设置进度条的颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A refresh resets paging to the first page and uses flag 1, so the list is replaced
        // rather than appended. Without a network connection the spinner is stopped at once.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 检测网络，有网络时才重新请求
                        if (NetUtil.isNetworkAvailable()) {
                            start = 0;
                            count = 20;
                            // For example, this gives "start=0&count=20&cateid=" followed by the
                            // stored catid preference value.
                            String params = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                            String uri = "";
                            try {
                                uri = Api.getUrl(Api.contentList, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Api.eLog("-=-本地头条请求地址=", "xxxxxonRefresh");
                            // Flag 1 means replace the list through message 257; flag 2 means
                            // append a page through message 258.
                            init_value(uri, 1);
                        } else {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }
        );
        //首次进入应用进行网络请求
        if (NetUtil.isNetworkAvailable()) {
            start = 0;
            count = 20;
            String params = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
            String uri = "";
            try {
                uri = Api.getUrl(Api.contentList, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(uri, 1);
        }

        //显示头条内容
        adapter = new TouTiaoAdapter(getContext(), list);
        list_view.setAdapter(adapter);


        //初始化广告栏
        String uri = Api.getUrl(Api.advert, "&indexs=lqh.index");
        init_adv(uri);


        return view;
    }

    /**
     * Needs topImages and topBeans filled by case 262 first. It wraps topImages as the banner's
     * page list, starts automatic turning and wires the title label and click handling to topBeans
     * by position.
     */
    private void initDatas() {


        // Arrays.asList returns a fixed-size list backed by topImages, so the banner pages follow
        // that array.
        bean = Arrays.asList(topImages);
        convenientBanner.setManualPageable(true);
        // The banner turns its pages automatically every 3000 ms while still allowing manual
        // swipes.
        convenientBanner.startTurning(3000);
        convenientBanner.setPages(new CBViewHolderCreator<NetImageLoadHolder>() {
            @Override
            public NetImageLoadHolder createHolder() {
                return new NetImageLoadHolder();
            }
        }, bean);
        convenientBanner.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Api.eLog("-=-=-", "---" + topBeans.get(position).getTitle());
                // Keeps the header label in step with the visible advert; it relies on position
                // lying within topBeans.
                gg_id.setText("" + topBeans.get(position).getTitle());
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banner's current item picks the advert, not the click position argument, and
                // Api.advType acts on that advert's raw JSON.
                JSONObject jsonObject = topBeans.get(convenientBanner.getCurrentItem()).getJson();
                Api.advType(jsonObject, getActivity(), getContext());
            }
        });
    }

    /**
     * Must run before swipeRefresh is used, which is why onCreateView calls it before configuring
     * the spinner colours.
     */
    public void initView() {
        swipeRefresh =
                (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }

    private ConvenientBanner convenientBanner;
    private TextView gg_id;
    private List<String> bean;
    private String[] topImages = null;
    private int[] indicator = {R.drawable.page__normal_indicator, R.drawable.page__selected_indicator};
    private List<TopBean> topBeans = new ArrayList<>();

    JSONObject advObject = null;

    /**
     * Appends but never clears, so callers clear list first. A missing "content" array adds
     * nothing. An element that fails to parse is skipped, and the rest are still added.
     */
    public void initData() {
        JSONArray jsonArray = datasObject.optJSONArray("content");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TouTiaoBean touTiaoBean = new TouTiaoBean();
                    touTiaoBean.setId(jsonObject.optString("id"));
                    touTiaoBean.setTitle(jsonObject.optString("title"));
                    touTiaoBean.setImgurl(jsonObject.optString("imgurl"));
                    touTiaoBean.setUrl(jsonObject.optString("url"));
                    touTiaoBean.setTime(jsonObject.optString("time"));
                    touTiaoBean.setCates(jsonObject.optString("catename"));
                    touTiaoBean.setModule("AT");
                    list.add(touTiaoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 当滚动状态改变时调用
     *
     * @param view
     * @param scrollState 滚动状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        //还可以加载更多时
        if (xialaFalg) {
            //滚动到底部且处于空闲状态时加载下一页
            if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
                if (NetUtil.isNetworkAvailable() && !loadingMore) {
                    // The offset moves forward before the request and is rolled back on
                    // failure. With count 20, pages go 0, 20, 40 and so on.
                    loadingMore = true;
                    // Advances the offset before sending the request. For example, after a first
                    // page of 20 the next request asks for start=20&count=20.
                    start = start + count;
                    String params = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                    String uri = "";
                    try {
                        uri = Api.getUrl(Api.contentList, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(uri, 2);
                }
            } else {
                // While not at the bottom, or still scrolling, the footer is kept visible.
                footerView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 当滚动时调用
     *
     * @param view
     * @param firstVisibleItem 当前能看见的第一个列表项ID（从0开始）
     * @param visibleItemCount 当前能看见的列表项个数（小半个也算）
     * @param totalItemCount   列表项共数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting the header and footer counts means that when the footer is the last visible
        // child, this equals the number of data rows, which is what onScrollStateChanged compares against.
        visibleLastIndex = firstVisibleItem + visibleItemCount - list_view.getHeaderViewsCount() - list_view.getFooterViewsCount();
    }

    //初始化数据的请求
    private void init_value(String uri, int flag) {
        Api.eLog("-=-本地头条请求地址=", uri);
        // Both flags use the same endpoint; only the way the result reaches the list differs
        // between flag 1 and flag 2.
        TCIndexMgr.getInstance().init(uri, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                Api.eLog("-=-=", "初始化成功");
                if (flag == 1) {//刷新
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("datas", "0");
                    // Assigned before the refresh code is sent, because case 257 reads datasObject
                    // when it handles the message.
                    datasObject = object;
                    msg.what = 10;
                    msg.setData(b);
                    // The raw refresh response is cached in preferences under the Api.contentList
                    // key.
                    PreferenceUtil.putString(Api.contentList, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {
                    JSONArray jsonArray = object.optJSONArray("content");
                    final List<TouTiaoBean> page = new ArrayList<>(); // added to the adapter's list on the main thread
                    // A missing "content" array gives zero iterations and an empty page, which
                    // still triggers a redraw.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TouTiaoBean touTiaoBean = new TouTiaoBean();
                            touTiaoBean.setId(jsonObject.optString("id"));
                            touTiaoBean.setTitle(jsonObject.optString("title"));
                            touTiaoBean.setImgurl(jsonObject.optString("imgurl"));
                            Api.eLog("-=-头条图片地址=", jsonObject.optString("imgurl"));
                            touTiaoBean.setUrl(jsonObject.optString("url"));
                            touTiaoBean.setTime(jsonObject.optString("time"));
                            touTiaoBean.setCates(jsonObject.optString("catename"));
                            touTiaoBean.setModule("AT");
                            page.add(touTiaoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //刷新
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(page);
                            adapter.setData(list);
                        }
                    });
                    handler.sendEmptyMessage(onLoad);
                    // Clearing the flag lets the next idle-at-bottom event request the following
                    // page.
                    loadingMore = false;
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                if (flag == 2) {
                    // Rolls the offset back so the failed page is asked for again next time. For
                    // example, start 40 returns to 20.
                    start = start - count;
                    loadingMore = false;
                }
                showToast(msg);
                // Code 201 stops further page loads until a refresh sets xialaFalg back to true.
                if (code == 201) {
                    xialaFalg = false;
                }
                // Sent for both flags, so the spinner and footer end in the "no more content"
                // state after any failure.
                handler.sendEmptyMessage(16);
            }
        });
    }

    /**
     * Despite its name, it only toggles the "nocontent" view on the handler's thread: it is
     * visible when the adapter has no rows and hidden otherwise.
     */
    private void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int i = adapter.getCount();
                view.findViewById(R.id.nocontent).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * 初始化广告栏
     *
     * @param uri
     */
    private void init_adv(String uri) {
        Api.eLog("-=-本地头条请求地址=", uri);
        TCIndexMgr.getInstance().init(uri, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("-=-=-=", object.toString());
                advObject = object;
                handler.sendEmptyMessage(262);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
