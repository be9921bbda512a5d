/*
 * Shows the topic list for category 3001 in a pull-to-refresh list, with share and publish
 * buttons. onCreate loads circle categories and the cached index columns, then either requests the
 * first page over the network or, offline, rebuilds the list from the last response cached in
 * preferences. Each request callback stores its result and posts a message to one of three
 * handlers, which are bound to the main looper when built in onCreate and so may bind the adapter,
 * notify it and end the refresh. Mode 1 replaces the rows and resets paging; mode 2 appends the
 * next page.
 */
package com.solleza.greenindfair.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.PengYouAdapter;
import com.solleza.greenindfair.pengyouquan.HuDongBean;
import com.solleza.greenindfair.pengyouquan.Q_PublishActivity;
import com.solleza.greenindfair.pengyouquan.QuanZiBean;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.util.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报料
 */
public class BaoLiaoActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
    LayoutInflater inflater1;
    private TextView test;
    private String Texttest;
    private List<View> viewPagerList;
    private List<View> quanziPagerList;
    private List<QuanZiBean> quanziDatas;
    MyHandler myHandler;
    private ImageView back;
    private TextView title;
    private ImageView share_image;
    private ViewPager viewPager;
    private ViewPager quanziPager;
    private String[] proName = null;
    private List<ProductListBean> listDatas;
    PengYouAdapter adapter = null;
    /**
     * Last list response; the share button reads its share fields and MyHandler writes it back to
     * the cache. It stays null offline when nothing was cached.
     */
    private JSONObject datasObject = null;
    /**
     * Offset of the last page requested; advanced by count on each load-more and reset to 0 when a
     * refresh succeeds.
     */
    private int start = 0;
    private int count = 10;
    private String[] IMG = null;
    private RefreshListView listView = null;
    /**
     * Shared with the adapter: init_list appends to it, a successful refresh clears it first, and
     * adapter.setData is handed this same list.
     */
    private List<HuDongBean> list = new ArrayList<HuDongBean>();
    private ProgressBar progressBar;
    private ImageView q_publish;
    QuanZi_Handler quanzi_Handler;
    /**
     * Posted to after each load-more result.
     */
    xiaLa xiaLa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengyou);
        inflater1 = LayoutInflater.from(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView) findViewById(R.id.share);
        // 圈子
        quanziDatas = new ArrayList<QuanZiBean>();
        // Categories are fetched only when the network is up; the result goes into quanziDatas and
        // the preference cache under Api.circle_category.
        if (NetUtil.isNetworkAvailable()) {
            String url_q = "";
            // 获取圈子分类
            try {
                url_q = Api.getUrl(Api.circle_category);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value_quanzi(url_q);
        }
        listView = (RefreshListView) findViewById(R.id.pyListView);
        q_publish = (ImageView) findViewById(R.id.q_publish);
        listView = (RefreshListView) findViewById(R.id.pyListView);
        viewPagerList = new ArrayList<>();
        quanziPagerList = new ArrayList<>();
        listView.setAdapter(null);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        title.setText("报料");

        // Built here on the main thread, so their no-argument constructors bind them to the main
        // looper and their handleMessage bodies may touch views.
        myHandler = new MyHandler();
        quanzi_Handler = new QuanZi_Handler();
        share_image.setBackgroundResource(R.drawable.kong);
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分享
                if (datasObject != null && !"".equals(datasObject.optString("shareUrl"))) {
                    Share share = new Share();
                    String shareTitile = datasObject.optString("shareTitle");
                    String shareContent = datasObject.optString("shareContent");
                    String shareImage = datasObject.optString("shareImage");
                    String shareUrl = datasObject.optString("shareUrl");
                    share.OnShare(BaoLiaoActivity.this, shareImage, shareUrl, shareTitile, shareContent, "live.detail", "3001", share_image);
                }
            }
        });
        q_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(BaoLiaoActivity.this, Q_PublishActivity.class);
                startActivity(intent);
            }
        });
        setDatas();
        // 话题
        String parame = "start=" + start + "&count=" + count + "&cateid=3001";
        String url = "";
        try {
            url = Api.getUrl(Api.circle_list, parame);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, 1);
        } else {
            // Offline: the last cached response is parsed into the list and picks the share icon,
            // then the same message a refresh would send is posted so MyHandler binds the adapter.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("datas", "0");
            String datas = PreferenceUtil.getString(Api.circle_list, "");
            if (datas != "") {
                try {
                    datasObject = new JSONObject(datas);
                    init_list(datasObject);
                    if ("".equals(datasObject.optString("shareUrl"))) {
                        share_image.setBackgroundResource(R.drawable.kong);
                    } else {
                        share_image.setBackgroundResource(R.drawable.fenxiang);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // No handler branches on what or on the bundle; the message only schedules the binding
            // on the main thread.
            msg.what = 10;
            msg.setData(bundle);
            progressBar.setVisibility(View.GONE);
            myHandler.sendMessage(msg);
        }
        xiaLa = new xiaLa();
        // The adapter is created after the request and the offline message; the handlers that use
        // it run from the main message queue, after onCreate has returned.
        adapter = new PengYouAdapter(this, list, this);
    }

    /**
     * Run by MyHandler after every first-page result: it rebinds the adapter, reattaches the
     * refresh listener and ends any pending refresh, so repeated calls are expected.
     */
    private void init() {
        listView.setAdapter(adapter);
        listView.setLoadIcon(R.drawable.my_refresh_icon);
        listView.setLoadTip("上拉加载哦");
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        listView.completeRefresh();
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefreshing() {
                // A pull refresh requests the first page with mode 1, which replaces the
                // list contents.
                String parame = "start=0&count=" + count + "&cateid=3001";
                String url = "";
                try {
                    url = Api.getUrl(Api.circle_list, parame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 1);
            }

            @Override
            public void onLoadRefreshing() {
                // Each load-more moves the window forward by count: 0, then 10, then 20. A
                // successful pull refresh resets it to 0.
                start = start + count;
                String parame = "start=" + start + "&count=" + count + "&cateid=3001";
                String url = "";
                try {
                    url = Api.getUrl(Api.circle_list, parame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 2);
            }
        });
    }

    //开始解析数据
    private void setDatas() {
        // Reads the cached index response; with no cache, proName, IMG and listDatas keep their
        // previous values.
        String json = PreferenceUtil.getString(Api.index, "");
        if (json != "") {
            try {
                JSONObject mainObject = new JSONObject(json);
                JSONObject jsonObject = mainObject.optJSONObject("data");
                JSONObject header = jsonObject.optJSONObject("column");
                JSONArray array = header.optJSONArray("lists");
                // Both arrays are sized from lists so a name and its icon share an index; with 3
                // entries, proName[2] and IMG[2] describe the third column.
                proName = new String[array.length()];
                IMG = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mainObject2 = array.getJSONObject(i);
                    proName[i] = mainObject2.optString("name");
                    IMG[i] = mainObject2.optString("icon");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Pairs each name with its icon in a freshly built listDatas on each call.
            listDatas = new ArrayList<ProductListBean>();
            for (int i = 0; i < proName.length; i++) {
                listDatas.add(new ProductListBean(proName[i], IMG[i]));
            }
        }
    }

    // 请求话题列表，mode 为 1 时刷新，否则加载更多
    private void init_value(String url, final int mode) {
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Refresh: start returns to 0 so the next load-more asks for start=10, the old
                // rows are dropped before init_list appends the new page, and the raw response is
                // cached for offline use.
                if (mode == 1) {
                    start = 0;
                    list.clear();
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = obj;
                    msg.what = 10;
                    msg.setData(bundle);
                    PreferenceUtil.putString(Api.circle_list, datasObject.toString());
                    init_list(obj);
                    myHandler.sendMessage(msg);
                } else {
                    // Load-more: the page is appended to the existing rows and xiaLa is told to
                    // notify and end the refresh; datasObject is replaced too, so sharing uses
                    // this page's fields.
                    init_list(obj);
                    adapter.setData(list);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = obj;
                    msg.what = 10;
                    msg.setData(bundle);
                    xiaLa.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(int status, String msg) {
                // Failures are shown as a toast, and a failed pull refresh is ended. A failed
                // load-more keeps its footer: the list's end answers 201, and ending it there
                // would ask for the same end again.
                showToast(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == 1) {
                            listView.completeRefresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the circle categories, caches the raw response and turns each element of category
     * into a QuanZiBean in quanziDatas.
     */
    private void init_value_quanzi(String url) {
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject obj) {
                PreferenceUtil.putString(Api.circle_category, obj.toString());
                JSONArray jsonArray = obj.optJSONArray("category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuanZiBean quanZiBean = new QuanZiBean();
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        quanZiBean.setId(object.optString("id"));
                        quanZiBean.setCount(object.optString("count"));
                        quanZiBean.setTitle(object.optString("title"));
                        quanZiBean.setImgUrl(object.optString("image"));
                        quanZiBean.setPlayurl(object.optString("playurl"));
                        quanziDatas.add(quanZiBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A message is sent for every element, even one that failed to parse: one per
                    // element to quanzi_Handler, and none for an empty array.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    msg.what = 10;
                    msg.setData(bundle);
                    quanzi_Handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Posts to the UI thread so the request failure paths can call it from whatever thread they
     * run on.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaoLiaoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends one HuDongBean per element of content to list without clearing it; callers clear it
     * for a refresh. Most fields go through optString, so a missing key becomes an empty string.
     */
    private void init_list(JSONObject obj) {
        JSONArray jsonArray = obj.optJSONArray("content");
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
                bean.setIsFollow(jsonObject.optString("isFollow"));
                bean.setCount_guanzhu(jsonObject.optString("count_guanzhu"));
                bean.setIsguanzhu(jsonObject.optString("isguanzhu"));
                // Server keys differ from bean names here: praiseCount fills count_zan and
                // commentCount fills count_pinglun.
                bean.setCount_zan(jsonObject.optString("praiseCount"));
                bean.setCount_shoucang(jsonObject.optString("count_shoucang"));
                bean.setCount_pinglun(jsonObject.optString("commentCount"));
                bean.setCount_shangjin(jsonObject.optString("count_shangjin"));
                bean.setAuthor(jsonObject.optString("author"));
                // optInt yields 0 when isZhubo is missing or not numeric; isavdert below behaves
                // the same.
                bean.setIsZhuBo(jsonObject.optInt("isZhubo"));
                bean.setUrl(jsonObject.optString("url"));
                bean.setCates(jsonObject.optString("cates"));
                bean.setUserids(jsonObject.optString("userids"));
                bean.setUserMoneyReward(jsonObject.optString("userMoneyReward"));
                bean.setIsVideo(jsonObject.optString("isVideo"));
                bean.setVideourl(jsonObject.optString("videourl"));
                bean.setIsavdert(jsonObject.optInt("isavdert"));
                bean.setType(jsonObject.optString("type"));
                bean.setUserId(jsonObject.optString("userid"));
                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Required by ViewPager.OnPageChangeListener; the three callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Takes a category result and only hides the progress bar; the Looper overload lets a caller
     * bind it to another thread.
     */
    class QuanZi_Handler extends Handler {
        public QuanZi_Handler() {

        }

        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes a load-more: it only notifies the adapter and ends the refresh, without rebinding
     * as MyHandler does.
     */
    class xiaLa extends Handler {
        public xiaLa() {

        }

        public xiaLa(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            listView.completeRefresh();
        }
    }

    /**
     * Handles a first-page result, whether fetched from the network or read from the cache
     * offline.
     */
    class MyHandler extends Handler {
        public MyHandler() {

        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            Bundle bundle = msg.getData();
            // init rebinds the adapter each time, so the list shows the rows init_list added
            // before this message was sent.
            init();
            Log.e("-=-lai wo zhe li ", "wo bu qu ");
            // 离线且无缓存时 datasObject 为空
            if (datasObject != null) {
                // Rewrites the cache with the response held in datasObject; after a successful
                // refresh this repeats the write already done in onSuccess.
                PreferenceUtil.putString(Api.circle_list, datasObject.toString());
                Log.e("shuju", PreferenceUtil.getString(Api.circle_list, null));
            }
            // Re-reads the cached index columns into listDatas on every first-page result.
            setDatas();
            adapter.notifyDataSetChanged();
            listView.completeRefresh();
        }
    }
}
