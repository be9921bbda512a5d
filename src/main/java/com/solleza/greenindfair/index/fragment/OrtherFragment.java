/*
 * Shows a paged list of articles for the category id saved under the "catid" preference, with a
 * row of category tabs above it and a share button. Each request builds a "start, count, cateid"
 * query, turns it into a URL with Api.getUrl and passes it to init_value, which hands it to
 * TCIndexMgr. A refresh stores the whole response in datasObject and in preferences, then sends
 * message 257, and the handler rebuilds the tabs with initNav and the rows with initData. A
 * load-more request appends the new rows and sends 258. onCreateView must run first, because the
 * handler and the scroll callbacks use swipeRefresh, footerView and adapter.
 */
package com.solleza.greenindfair.index.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.TouTiaoAdapter;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrtherFragment extends Fragment implements AbsListView.OnScrollListener {
    private ListView list_view;
    private View view;
    /**
     * Rows shown by the list; the adapter is built on this same list, so a change here appears
     * after notifyDataSetChanged.
     */
    private List<TouTiaoBean> list = new ArrayList<>();
    TouTiaoAdapter adapter = null;
    /**
     * Offset of the next page. A refresh or a tab click sets it to 0, and each load-more adds
     * count, giving 0, 20, 40 and so on.
     */
    private int start = 0;
    private int count = 20;
    private SwipeRefreshLayout swipeRefresh;
    private View footerView;
    private TextView textView2;
    /**
     * Message code for a finished refresh; it matches case 257 in the handler.
     */
    private int refresh = 257;
    /**
     * Allows load-more while true. A failure with code 201 clears it, and a refresh handled while
     * the spinner is on sets it again.
     */
    private boolean xialaFalg = true;


    private ImageView cricle_share;

    /**
     * The share fields start empty, and the share button does nothing while shareUrl is empty.
     */
    String shareTitle = "";
    String shareContent = "";
    String shareImage = "";
    String shareUrl = "";
    /**
     * Read once when the fragment is constructed, then read again in onCreateView and set by a tab
     * click.
     */
    private String catid = PreferenceUtil.getString("catid","");

    /**
     * Message code for a finished load-more; it matches case 258.
     */
    private int onLoad = 258;

    /**
     * Last refresh response, either restored from preferences in onCreateView or set in onSuccess;
     * initNav and initData read only from it.
     */
    private JSONObject datasObject = null;

    /**
     * Applies results to the views for the three message codes sent from init_value's callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Failure: stops the spinner and puts "no more content" in the footer with its
                // progress bar hidden, but leaves the footer itself hidden.
                case 16:
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    footerView.setVisibility(View.GONE);

                    textView2.setText(R.string.no_more_content);
                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    break;

                // Does nothing unless the spinner is showing, so a response that arrives after the
                // spinner has stopped is stored in datasObject but not drawn here.
                case 257:
                    if (swipeRefresh.isRefreshing()) {
                        if (list != null) {
                            list.clear();
                        }
                        textView2.setText("正在玩命加载中...");
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        xialaFalg = true;

                        // The button is shown on each handled refresh. The share fields are
                        // replaced only when the response has a non-empty shareUrl; otherwise the
                        // previous values stay.
                        if (datasObject.optString("shareUrl") != null) {
                            cricle_share.setVisibility(View.VISIBLE);
                            if (!"".equals(datasObject.optString("shareUrl"))) {
                                shareTitle = datasObject.optString("shareTitle");
                                shareContent = datasObject.optString("shareContent");
                                shareImage = datasObject.optString("shareImage");
                                shareUrl = datasObject.optString("shareUrl");
                            }

                        }
                        adapter.notifyDataSetChanged();

                        // The list was cleared above, so initData fills it again rather than
                        // appending to old rows; the tabs are rebuilt first, from the same
                        // response.
                        initNav();
                        initData();


                        adapter.notifyDataSetChanged();

                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // Counts only adapter rows, not the footer. For example, 7 rows show the
                        // footer with "no more content", while 20 rows hide the footer until
                        // scrolling reaches it.
                        if (adapter.getCount() < 10) {
                            footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                            textView2.setText(R.string.no_more_content);
                        } else {
                            footerView.setVisibility(View.GONE);
                            footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        }
                        // The empty-state view shows only when the adapter has zero rows.
                        view.findViewById(R.id.nocontent).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                    break;
                // Load-more: the rows were already appended in the posted Runnable, so only the
                // redraw and the footer state remain.
                case 258:
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    if (adapter.getCount() < 10) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        textView2.setText(R.string.no_more_content);
                    } else {
                        footerView.setVisibility(View.GONE);
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    /**
     * One tab view per "category" entry; index i matches titleBeanList entry i and the tag set on
     * the view.
     */
    private TextView[] TV;
    private TabLayout tabLayout;
    private List<titleBean> titleBeanList;


    /**
     * Holds the category object currently read in initNav's loop.
     */
    JSONObject toutiao = null;

    /**
     * Runs when the page is shown or hidden. Showing it resets the highlighted tab to the first
     * one and fetches the current category, but only the first time that id is seen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            position = 0;
            if (NetUtil.isNetworkAvailable()) {
                String datas = "";
                // Example: with the list "3,7," and the current id "7", ",3,7," contains ",7,", so
                // nothing is fetched. With the id "1" a request is sent and the list becomes
                // "3,7,1,".
                String catid_in = PreferenceUtil.getString("catid", "");
                String catids = PreferenceUtil.getString("catid_in", "");

                Api.eLog("-=-=1123xx-=" ,"-=-=-="+catid_in+"---"+catids);
                // Each id in the string is followed by a comma, so only a whole id counts as
                // fetched.
                if (!(","+catids).contains(","+catid_in+",")) {
                    // Uses the current value of start, which is not reset to 0 here.
                    String parameters = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                    try {
                        datas = Api.getUrl(Api.contentList, parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The id is recorded before any response arrives, so a failed request still
                    // counts as fetched.
                    PreferenceUtil.putString("catid_in", catids + catid_in + ",");
                    init_value(datas, 1);
                }
            } else if (swipeRefresh != null) {
                // Offline nothing is fetched, so the spinner that onCreateView started stops.
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field and reused on later calls, so it is inflated once for each
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base, null);
        }
        catid = PreferenceUtil.getString("catid","");
        Api.eLog("---11=-=-","我来创建"+catid);
        // Must run before any use of swipeRefresh below.
        initView();

        list_view = (ListView) view.findViewById(R.id.list_view);
        // Adds the footer only when the list has none, so reusing the kept view does not add a
        // second footer.
        if (list_view.getFooterViewsCount() == 0) {
            footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
            list_view.addFooterView(footerView);//配置脚布局
        }
        textView2 = (TextView) footerView.findViewById(R.id.textView2);

        cricle_share = (ImageView) view.findViewById(R.id.cricle_share);


        // Passes the share fields, the "content.list" tag and the current catid to Share.OnShare.
        cricle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"".equals(shareUrl)) {
                    Share share = new Share();

                    share.OnShare(getActivity(), shareImage, shareUrl, shareTitle, shareContent, "content.list", PreferenceUtil.getString("catid", ""));
                }
            }
        });


        list_view.setOnScrollListener(this);

        // The footer stays hidden until a handler message or a scroll shows it.
        footerView.setVisibility(View.GONE);


        //第一次进入自动刷新
        swipeRefresh.setRefreshing(true);
        //设置颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A pull resets paging to the first 20 rows of the saved category and requests a full
        // refresh; offline it only stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {

                    start = 0; //从第一条数据开始
                    count = 20; //每次获取的条数

                    String datas = "";
                    String parameters = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                    try {
                        datas = Api.getUrl(Api.contentList, parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(datas, 1);
                } else {
                    swipeRefresh.setRefreshing(false);
                }


            }
        });


        // Restores the response that onSuccess saved under the Api.contentList key. If parsing
        // fails, datasObject keeps its previous value.
        String datas = PreferenceUtil.getString(Api.contentList, "");
        try {
            datasObject = new JSONObject(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The adapter is created after datasObject is restored and shares the list field.
        adapter = new TouTiaoAdapter(getContext(), list);
        list_view.setAdapter(adapter);


        return view;
    }

    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }

    /**
     * Rebuilds the tab row from the "category" array. The tab at index position gets the
     * highlighted drawable and white text, and every other tab gets gray with black text. Without
     * the array, the existing tabs stay.
     */
    public void initNav() {
        Log.e("-=-=-=-", "初始化菜单按钮");

        JSONArray jsonArray = datasObject.optJSONArray("category");
        if (jsonArray != null) {
            titleBeanList = new ArrayList<>();
            TV = new TextView[jsonArray.length()];
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.navScroll);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    toutiao = jsonArray.getJSONObject(i);

                    // Each tab is 200 by 80 pixels, with 30-pixel left and top margins.
                    LinearLayout.LayoutParams ddd = new LinearLayout.LayoutParams(200, 80);

                    TV[i] = new TextView(getContext());
                    ddd.leftMargin = 30;
                    ddd.topMargin = 30;

                    TV[i].setText(toutiao.optString("title"));

                    TV[i].setTextSize(12);

                    // The tag keeps the tab index, which the click reads back to find its
                    // titleBeanList entry and to set position.
                    TV[i].setTag(i);
                    TV[i].setGravity(Gravity.CENTER); //居中对齐
                    if (i == position) {
                        TV[i].setBackgroundResource(R.drawable.shape_nav_radius);
                        TV[i].setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        TV[i].setBackgroundResource(R.drawable.shape_nav_radius_gray);
                        TV[i].setTextColor(Color.parseColor("#000000"));
                    }

                    TV[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //菜单栏按钮
                            layout.removeAllViews();
                            // Selecting a tab saves its id as the current "catid" and reloads from
                            // the first row. The tabs are rebuilt at once so the highlight
                            // moves, and they are rebuilt again when the refresh message arrives.
                            position = (int) view.getTag();

                            // The category is saved to preferences as well, so later refreshes,
                            // load-more and sharing use the new id.
                            PreferenceUtil.putString("catid", titleBeanList.get((int) view.getTag()).getId());
                            catid = titleBeanList.get((int) view.getTag()).getId();
                            list.clear();
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(true);
                            String datas;
                            start = 0;
                            String parameters = "start=" + start + "&count=" + count + "&cateid=" + catid;
                            try {
                                datas = Api.getUrl(Api.contentList, parameters);
                            } catch (Exception e) {
                                e.printStackTrace();
                                datas = "";
                            }
                            init_value(datas, 1);
                            initNav();
                        }
                    });

                    // Entries are added in the same order as the tabs, so tag i always maps to
                    // entry i.
                    titleBean titleBean = new titleBean();
                    titleBean.setId(toutiao.optString("id"));
                    titleBean.setTitle(toutiao.optString("title"));
                    titleBeanList.add(titleBean);

                    layout.addView(TV[i], ddd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Appends one row per "content" object with module "AT". An object that fails to parse is
     * skipped.
     */
    public void initData() {
        // Adds nothing if the response has no "content" array, because optJSONArray returns null.
        JSONArray jsonArray = datasObject.optJSONArray("content");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

            try {
                JSONObject object = jsonArray.getJSONObject(i);
                TouTiaoBean bean = new TouTiaoBean();

                bean.setId(object.optString("id"));
                bean.setTitle(object.optString("title"));
                bean.setImgurl(object.optString("imgurl"));
                bean.setUrl(object.optString("url"));
                bean.setTime(object.optString("time"));
                bean.setCates(object.optString("catename"));
                bean.setModule("AT");

                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Set by onScroll and compared with the row count in onScrollStateChanged.
     */
    private int visibleLastIndex;   //最后的可视项索引


    /**
     * 滚动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //如果滚到最底且没有动
        if (xialaFalg) {
            // The last visible index includes the footer. With 20 rows, the footer sits at index
            // 20, so a load starts when the footer is on screen and scrolling stops.
            if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
                if (NetUtil.isNetworkAvailable()) {
                    // The offset moves forward before the request, and it is moved back if the
                    // request fails.
                    start += count;
                    String datas = "";
                    String parameters = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                    try {
                        datas = Api.getUrl(Api.contentList, parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Type 2 appends the new rows instead of replacing them.
                    init_value(datas, 2);
                }
            } else {
                // While the list is not idle at the bottom, the footer is made visible.
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 滚动时调用
     *
     * @param firstVisibleItem  第一个可见项索引
     * @param visibleItemCount  可见项个数
     * @param totalItemCount    总的条目个数
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //计算最后可见条目的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 设置数据
     *
     * @param url 请求地址
     * @param loadType 1 为刷新, 其他为加载更多
     */
    private void init_value(final String url, final int loadType) {
        // Logs the request URL.
        Api.eLog("-=-本地头条请求地址=", url);
        // 1 replaces the data and saves the response; any other value appends the "content" rows
        // to the list on the main thread.
        final int sent = start;
        // Results reach the list only through a handler message or a posted Runnable, so list and
        // adapter changes happen in those, not in the callback.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Api.eLog("-=-=", "初始化成功");
                if (loadType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = jsonObject;

                    // Saved under Api.contentList so that onCreateView can restore it next time.
                    PreferenceUtil.putString(Api.contentList, datasObject.toString());

                    handler.sendEmptyMessage(refresh);
                } else {

                    // Rows are first built into a separate list, then added to the shared list
                    // inside the posted Runnable.
                    JSONArray jsonArray = jsonObject.optJSONArray("content");
                    final List<TouTiaoBean> more = new ArrayList<>();

                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            TouTiaoBean bean = new TouTiaoBean();

                            bean.setId(object.optString("id"));
                            bean.setTitle(object.optString("title"));

                            bean.setImgurl(object.optString("imgurl"));

                            Api.eLog("-=-头条图片地址=",object.optString("imgurl"));

                            bean.setUrl(object.optString("url"));
                            bean.setTime(object.optString("time"));
                            bean.setCates(object.optString("catename"));
                            bean.setModule("AT");

                            more.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(more);
                            // Passes the same list that the adapter already holds.
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String message) {

                showToast(message);
                // The offset is moved back only if no other request has changed start since this
                // one was sent. For example, with sent 40 and count 20, start goes back to 20.
                if (loadType != 1 && start == sent) {
                    start = sent - count;
                }
                // Code 201 turns off load-more until a later refresh is handled.
                if (code == 201) {
                    xialaFalg = false;
                }
                // Every failure ends in the "no more content" footer state.
                handler.sendEmptyMessage(16);
            }
        });
    }

    /**
     * 根据列表是否为空显示无内容提示
     *
     * @param msg 提醒信息
     */
    private void showToast(final String msg) {
        // Returns at once when the fragment has no activity; otherwise it updates the empty-state
        // view on the UI thread.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.nocontent).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Only computes and logs; fond is true when id does not contain the saved "catid_in" string.
     * Example: id "12" with "1,2," saved gives true.
     */
    public static void change(String id) {
        boolean fond = !id.contains(PreferenceUtil.getString("catid_in", ""));
        Api.eLog("catid", id + fond);
    }

    /**
     * Index of the highlighted tab; it is reset to 0 when the page is shown and set by a tab
     * click.
     */
    int position = 0;


}
