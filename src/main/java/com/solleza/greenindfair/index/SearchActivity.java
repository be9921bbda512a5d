/*
 * Shows keyword search results for two modules, news (AT) and circles (CC), in a paged list with
 * pull-to-refresh and tabs. onCreate reads the keyword, builds the tabs and requests the first
 * page through init_value; with no network it replays the last cached first-page response instead.
 * Each first-page response is stored in datasObject and posted as message 0x101, whose handler
 * rebuilds the list through initData, but only while the refresh spinner is showing. Scrolling
 * until the footer is in view advances start by count and appends the next page through message
 * 0x102. The paging and module fields are shared by all these paths, and both pull-to-refresh and
 * a tab switch reset paging to the first page.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.SearchAdapter;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面，只搜索资讯和圈子两个模块
 */
public class SearchActivity extends Activity implements AbsListView.OnScrollListener {
        private ListView list_view;
        private View footerView;
        private TabLayout tabLayout;
        private TextView title;
        private List<titleBean> titleBeanList;

        /**
         * Position of the last visible row, footer included, updated on every scroll and compared
         * with the adapter count to detect that the footer has come into view.
         */
        private int visibleLastIndex;
        /**
         * Rows shown by the adapter. They change only on the UI thread: in the handler cases, in
         * initData called from the handler, and in the runOnUiThread block of init_value.
         */
        private List<TouTiaoBean> list = new ArrayList<>();
        SearchAdapter adapter = null;

        private SwipeRefreshLayout swipeRefresh;//下拉刷新
        /**
         * Set only by a tab switch, so that a failed request for the new tab clears the previous
         * tab's rows through message 404. It is cleared again once the new page is shown or the
         * request fails.
         */
        private boolean retype = false;//判断是不是切换类型刷新的

        /**
         * 分页请求，分为两步：
         * 第一步：请求下标从0开始
         * 第二步：每次请求数在原来基础上增加一页的长度
         */
        private int start = 0;
        /**
         * Holds the URL-encoded keyword after onCreate and is spliced into every request query,
         * while redTitle keeps the raw text for highlighting.
         */
        private String keyWorld;
        String redTitle = "";
        /**
         * module is the query fragment and modelType the bare id. onTabSelected always updates
         * both together, and initData chooses image and link fields by modelType.
         */
        private String module = "&module=AT";//记录当前的模块,默认是资讯
        private String modelType = "AT";//记录当前的模块,默认是资讯
        /**
         * Page size. start advances by this amount for each next-page request, so with 10 the
         * offsets run 0, 10, 20.
         */
        private int count = 10;
        /**
         * The values of refresh and onLoad must match the 0x101 and 0x102 case labels in handler,
         * which are written there as literals.
         */
        private int refresh = 0x101;
        private int onLoad = 0x102;

        /**
         * Latest first-page response, from the network or from the cache, which initData parses
         * when message 0x101 arrives.
         */
        private JSONObject datasObject = null;//数据

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.search_new);
                // Must come before the spinner setup below, because this call is what assigns
                // swipeRefresh.
                initView();
                list_view = (ListView) findViewById(R.id.list_view);
                tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
                footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
                // The footer is added before setAdapter at the end of onCreate. As the last row,
                // its position equals the adapter count, which the scroll check relies on.
                list_view.addFooterView(footerView);
                keyWorld = getIntent().getStringExtra("keyWorld");
                // The raw keyword is kept for red highlighting in titles before it is encoded for
                // the query string. The one-argument encode uses the platform default charset.
                redTitle = keyWorld;
                keyWorld = URLEncoder.encode(keyWorld);
                title = (TextView) findViewById(R.id.title);
                title.setText("搜索");
                titleBeanList = new ArrayList<>();

                titleBean titleBean = new titleBean();
                titleBean.setId("AT");
                titleBean.setTitle("资讯");
                titleBeanList.add(titleBean);

                titleBean = new titleBean();
                titleBean.setId("CC");
                titleBean.setTitle("圈子");
                titleBeanList.add(titleBean);

                findViewById(R.id.share).setBackgroundResource(R.drawable.kong);
                findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
                list_view.setOnScrollListener(this);

                // The spinner starts on because case 0x101 only rebuilds the list while
                // isRefreshing() is true. Without it, the first response would be ignored.
                swipeRefresh.setRefreshing(true);
                swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                // A pull resets paging to offset 0 with page size 10 and reloads
                                // as type 1. Offline, no request is made.
                                if (NetUtil.isNetworkAvailable()) {
                                        start = 0;
                                        count = 10;
                                        String params = "start=" + start + "&count=" + count + "&keyword=" + keyWorld + module;
                                        String url = "";
                                        try {
                                                url = Api.getUrl(Api.search, params);
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                        init_value(url, 1);
                                }
                        }
                });

                if (NetUtil.isNetworkAvailable()) {//网络可用，直接请求网络，并且将结果存一份到本地
                        String params = "start=" + start + "&count=" + count + "&keyword=" + keyWorld + module;
                        String url = "";
                        try {
                                url = Api.getUrl(Api.search, params);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        init_value(url, 1);
                } else {
                        // Offline, the last first-page response saved by init_value under the
                        // Api.search key is replayed through the same 0x101 path. If the text does
                        // not parse, the exception is printed and the list stays empty.
                        String body = PreferenceUtil.getString(Api.search, "");
                        try {
                                datasObject = new JSONObject(body);
                                // The message is queued rather than handled at once, so it runs
                                // after onCreate returns, and the adapter created below exists by
                                // then.
                                handler.sendEmptyMessage(refresh);
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }
                adapter = new SearchAdapter(this, list);
                list_view.setAdapter(adapter);
                //添加Tab数据
                for (int i = 0; i < titleBeanList.size(); i++) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setTag(i);
                        tab.setText(titleBeanList.get(i).getTitle());
                        tabLayout.addTab(tab);
                }
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                                titleBeanList.get(tab.getPosition()).getTitle();
                                // Both values come from the selected bean's id. For example, the
                                // second tab gives "&module=CC" and "CC".
                                module = "&module="+titleBeanList.get(tab.getPosition()).getId();
                                modelType = titleBeanList.get(tab.getPosition()).getId();
                                Log.e("-=-=-=",titleBeanList.get(tab.getPosition()).getTitle()+"---"+titleBeanList.get(tab.getPosition()).getId());
                                if(NetUtil.isNetworkAvailable()){
                                        start = 0;
                                        count = 10;
                                        // Turning the spinner on lets case 0x101 accept the new
                                        // page, and retype lets a failure clear the old tab's
                                        // rows.
                                        swipeRefresh.setRefreshing(true);
                                        retype = true;
                                        String params = "start="+start+"&count="+count+"&keyword="+keyWorld+module;
                                        String url = "";
                                        try {
                                                url = Api.getUrl(Api.search,params);
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                        init_value(url,1);
                                }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                });
        }

        public void initView() {
                swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        }

        /**
         * Appends one bean per element of the "content" array in datasObject, and adds nothing if
         * the array is missing. Callers that want a replacement clear list first.
         */
        public void initData() {
                JSONArray rows = datasObject.optJSONArray("content");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                        try {
                                JSONObject jsonObject = rows.getJSONObject(i);
                                TouTiaoBean bean = new TouTiaoBean();
                                bean.setTrueTitle(jsonObject.optString("title"));
                                // Every occurrence of the raw keyword is wrapped in a red font
                                // tag. For example, the title "绿色产业博览会" with keyword "产业" becomes
                                // "绿色<font color='#FF0000'>产业</font>博览会", while trueTitle keeps
                                // the plain text.
                                String abc = "<font color='#FF0000'>" + redTitle + "</font>";
                                String replace = jsonObject.optString("title").replace(redTitle, abc);
                                bean.setId(jsonObject.optString("id"));
                                bean.setTime(jsonObject.optString("time"));
                                bean.setTitle(replace);
                                bean.setUrl(jsonObject.optString("url"));

                                // Fields depend on the module: AT reads imgurl, and CC falls to
                                // the last branch. SPEC replaces time with addtime, and ACT takes
                                // its url from detailurl.
                                if ("AT".equals(modelType)){
                                        bean.setImgurl(jsonObject.optString("imgurl"));
                                }else if ("SPEC".equals(modelType)){
                                        bean.setImgurl(jsonObject.optString("image"));
                                        bean.setTime(jsonObject.optString("addtime"));
                                }else if ("VOD".equals(modelType)){
                                        bean.setImgurl(jsonObject.optString("imageurl"));//视频，里面是imageurl
                                }else if ("ACT".equals(modelType)){
                                        bean.setImgurl(jsonObject.optString("image"));
                                        bean.setUrl(jsonObject.optString("detailurl"));
                                }else {
                                        bean.setImgurl(jsonObject.optString("imagethumb"));//圈子的是imagethumb
                                }
                                bean.setPlayurl(jsonObject.optString("playurl"));//视频
                                bean.setModule(modelType);
                                list.add(bean);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 rows the footer sits at position 10. If positions 3 to 10 are on screen,
                // visibleLastIndex is 10, equal to getCount(), so stopping idle there requests the
                // next page.
                if (adapter.getCount() == visibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (NetUtil.isNetworkAvailable()) {
                                // start moves before the request is sent, for example from 0 to 10
                                // when count is 10.
                                start += count;
                                String params = "start=" + start + "&count=" + count + "&keyword=" + keyWorld + module;
                                String url = "";
                                try {
                                        url = Api.getUrl(Api.search, params);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                init_value(url, 2);
                        }
                } else {
                        // Any other state change shows the footer. It is hidden again by cases
                        // 0x101, 0x102 and 404 and by showToast.
                        footerView.setVisibility(View.VISIBLE);
                }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With the footer on screen this value can reach adapter.getCount(), which is the
                // bottom condition used in onScrollStateChanged.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        protected void onPause() {
                super.onPause();
                // Reports the pause to Umeng analytics.
                MobclickAgent.onPause(this);
        }

        /**
         * Hands url to TCIndexMgr with a callback. loadType 1 replaces the list, and any other
         * value appends to it. The list and views are touched only through the handler or
         * runOnUiThread, whichever thread delivers the callback.
         */
        private void init_value(String url, final int loadType) {
                Log.e("-=-本地头条请search求地址=", url);
                TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                                Log.e("-=-=", "初始化成功");
                                // Type 1 is a first page from the initial load, a pull-to-refresh
                                // or a tab switch. That response replaces the list through message
                                // 0x101. Any other type is a next page, whose rows are parsed
                                // here, appended on the UI thread and redrawn through message 0x102.
                                if (loadType == 1) {
                                        Message msg = new Message();
                                        Bundle b = new Bundle();
                                        b.putString("datas", "0");
                                        Log.e("-=-=-data===",String.valueOf(data));
                                        // A reply without "data" is shown as an empty page.
                                        datasObject = data != null ? data : new JSONObject();
                                        msg.what = 0x0A;
                                        msg.setData(b);
                                        // A single key holds only the most recent first-page
                                        // response, whatever keyword or tab it came from. This is
                                        // what onCreate replays when there is no network.
                                        if (data != null) PreferenceUtil.putString(Api.search, data.toString());
                                        // Case 0x101 rebuilds from datasObject only while the
                                        // spinner shows. Each type-1 caller has it on: onCreate
                                        // and onTabSelected set it, and a pull turns it on itself.
                                        handler.sendEmptyMessage(refresh);
                                } else {
                                        JSONArray rows = data.optJSONArray("content");
                                        // Rows are parsed into a separate local list and then
                                        // appended in one step on the UI thread. The parsing
                                        // mirrors initData field by field, so a change to the
                                        // field mapping must be made in both places.
                                        final List<TouTiaoBean> page = new ArrayList<>();
                                        for (int i = 0; i < rows.length(); i++) {
                                                try {
                                                        JSONObject jsonObject = rows.getJSONObject(i);
                                                        TouTiaoBean bean = new TouTiaoBean();
                                                        bean.setTrueTitle(jsonObject.optString("title"));
                                                        String abc = "<font color='#FF0000'>" + redTitle + "</font>";
                                                        String replace = jsonObject.optString("title").replace(redTitle, abc);
                                                        bean.setId(jsonObject.optString("id"));
                                                        bean.setTime(jsonObject.optString("time"));
                                                        bean.setTitle(replace);
                                                        bean.setUrl(jsonObject.optString("url"));
                                                        if ("AT".equals(modelType)){
                                                                bean.setImgurl(jsonObject.optString("imgurl"));
                                                        }else if ("SPEC".equals(modelType)){
                                                                bean.setImgurl(jsonObject.optString("image"));
                                                                bean.setTime(jsonObject.optString("addtime"));
                                                        }else if ("VOD".equals(modelType)){
                                                                bean.setImgurl(jsonObject.optString("imageurl"));//视频，里面是imageurl
                                                        }else if ("ACT".equals(modelType)){
                                                                bean.setImgurl(jsonObject.optString("image"));
                                                                bean.setUrl(jsonObject.optString("detailurl"));
                                                        }else {
                                                                bean.setImgurl(jsonObject.optString("imagethumb"));//圈子的是imagethumb
                                                        }
                                                        bean.setPlayurl(jsonObject.optString("playurl"));//视频
                                                        bean.setModule(modelType);
                                                        page.add(bean);
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }
                                        }
                                        // list, the adapter and the handler are only used on the
                                        // UI thread, so the append and the redraw run there
                                        // together.
                                        runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                        list.addAll(page);
                                                        adapter.setData(list);
                                                        handler.sendEmptyMessage(onLoad);
                                                }
                                        });
                                }
                        }

                        @Override
                        public void onFailure(int code, final String msg) {
                                // showToast stops the spinner and hides the footer on the UI
                                // thread, so any failure ends the loading state.
                                showToast(msg);
                                // Only a failed tab switch clears the rows, because they belong to
                                // the previous tab. A failed refresh or next page keeps what is
                                // already shown.
                                if (retype){
                                        handler.sendEmptyMessage(404);
                                        retype = false;
                                }
                        }
                });
        }

        private void showToast(final String msg) {
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                swipeRefresh.setRefreshing(false);
                                footerView.setVisibility(View.GONE);
                                Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                });

        }

        /**
         * Created while the activity is constructed on the main thread, so its messages run on the
         * UI thread. Case 0x101 handles first pages, 0x102 appended pages, and 404 a failed tab
         * switch.
         */
        private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                                // A first page replaces the list only while the spinner is on;
                                // otherwise a 0x101 does nothing. After the rebuild, the
                                // no-content view shows if no row was parsed, and the spinner and
                                // retype are reset.
                                case 0x101:
                                        //数据处理完成后
                                        if (swipeRefresh.isRefreshing()) {
                                                //清空数据
                                                list.clear();
                                                adapter.notifyDataSetChanged();
                                                //重新添加
                                                initData();
                                                //更新数据
                                                if (list.size() > 0) {
                                                        findViewById(R.id.nocontent).setVisibility(View.GONE);
                                                } else {
                                                        findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                                                }
                                                adapter.notifyDataSetChanged();
                                                footerView.setVisibility(View.GONE);
                                                swipeRefresh.setRefreshing(false);
                                                retype = false;
                                        }
                                        break;
                                // Rows were already appended in init_value, so this case only
                                // redraws the list and hides the footer.
                                case 0x102:
                                        adapter.notifyDataSetChanged();
                                        footerView.setVisibility(View.GONE);
                                        break;
                                // Empties the list after a failed tab switch and shows the
                                // no-content view unless the adapter still reports rows.
                                case 404:
                                        list.clear();
                                        adapter.notifyDataSetChanged();
                                        footerView.setVisibility(View.GONE);
                                        if (adapter.getCount() > 0) {
                                                findViewById(R.id.nocontent).setVisibility(View.GONE);
                                        } else {
                                                findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                                        }
                                        break;
                        }
                }
        };

}
