/*
 * Builds a feed screen as a Fragment: a pull-to-refresh list of posts fetched in offset pages,
 * with a list header that holds two ViewPagers whose pages are grids of category items and of
 * anchor items. Three requests go through TCIndexMgr callbacks, which parse or cache the JSON
 * (PreferenceUtil keys Api.circle_list, Api.circle_category and Api.user_compere_list) and then
 * post a Message to one of three Handlers that update the views. The handlers are created in
 * onCreateView with no Looper argument, so they run on that thread's looper, the main thread.
 * Shared state is the post list, the start offset, datasObject and quanziDatas, which the
 * callbacks and handlers both touch. The feed adapter is only attached to the list in init(),
 * which MyHandler calls when a first-page load is handled.
 */
package com.solleza.greenindfair.pengyouquan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.PengYouAdapter;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.MyGridView_ZhuBo_Adapter;
import com.solleza.greenindfair.util.MyViewPagerAdapter;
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
 * Only onPageSelected has a body; it stores the selected page index in currentPage.
 */
public class PengYouActivitys extends Fragment implements ViewPager.OnPageChangeListener {
    private ImageView share_image, back;
    private RefreshListView listView = null;
    /**
     * The post list that init_list appends to and that PengYouAdapter displays; first-page loads
     * clear it and load-more appends to it.
     */
    private List<HuDongBean> list = new ArrayList<>();
    private ViewPager viewPager, quanziPager;
    private List<View> viewPagerList, quanziPagerList;
    private TextView title, zhubo_more,pyq_more;
    /**
     * Anchor items per header page, e.g. 10 anchors give ceil(10 / 4) = 3 pages, the last with 2
     * items.
     */
    private int mPageSize = 4;
    /**
     * Used only to count category pages; quanzi_init passes the literal 2 to each grid adapter, so
     * the count matches the grids only while this field is 2.
     */
    private int quanzi_mPageSize = 2;
    private ProgressBar progressBar;
    private List<ProductListBean> listDatas;
    private String[] proName = null;
    PengYouAdapter adapter = null;
    MyHandler myHandler;
    QuanZi_Handler quanzi_Handler;
    LayoutInflater inflater1;
    /**
     * Last feed response; MyHandler writes it back to the Api.circle_list cache after binding.
     */
    private JSONObject datasObject = null;
    /**
     * Offset and page size of the feed request; load-more adds count to start and a failed
     * load-more subtracts it again.
     */
    private int start = 0, count = 10;
    private String[] IMG = null;
    private ImageView q_publish;
    xiaLa xiaLa;
    private List<QuanZiBean> quanziDatas;
    private int currentPage;
    private int totalPage, quanzi_totalPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pengyouView = inflater.inflate(R.layout.pengyou,
                container, false);
        inflater1 = LayoutInflater.from(getContext());
        back = (ImageView) pengyouView.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        title = (TextView) pengyouView.findViewById(R.id.title);
        share_image = (ImageView) pengyouView.findViewById(R.id.share);
        share_image.setVisibility(View.GONE);
        listView = (RefreshListView) pengyouView.findViewById(R.id.pyListView);
        q_publish = (ImageView) pengyouView.findViewById(R.id.q_publish);

        listView = (RefreshListView) pengyouView.findViewById(R.id.pyListView);
        viewPagerList = new ArrayList<View>();
        quanziPagerList = new ArrayList<>();
        //绑定listView的头部，一定要放在setAdapter的前面，否则报错
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.pengyou_header, null, false);
        listView.addHeaderView(headerView);
        // The real adapter is set later in init(), when MyHandler handles the first page.
        listView.setAdapter(null);
        progressBar = (ProgressBar) pengyouView.findViewById(R.id.progressbar);
        title.setText("朋友圈");

        viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        quanziPager = (ViewPager) headerView.findViewById(R.id.quanziPager);
        zhubo_more = (TextView) headerView.findViewById(R.id.zhubo_more);
        pyq_more = (TextView) headerView.findViewById(R.id.pyq_more);
        myHandler = new MyHandler();
        quanzi_Handler = new QuanZi_Handler();
        share_image.setBackgroundResource(R.drawable.kong);
        quanziDatas = new ArrayList<>();
        //参数获取
        String params = "start="+start+"&count="+count;
        String url = "";
        String quanzi_url = "";
        // If either getUrl call throws, that URL stays "" and the request below is still made with
        // it.
        try {
            url = Api.getUrl(Api.circle_list, params);
            quanzi_url = Api.getUrl(Api.circle_category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The anchor request is sent whether or not the network is available; its result reaches
        // setDatas through quanzi_Handler with what 20.
        zhubo(Api.getUrl(Api.user_compere_list));
        pyq_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), QuanZiListActivity.class);
                startActivity(intent);
            }
        });
        zhubo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title","主播＋");
                intent.setClass(getContext(), ZhuBoJiaListActivity.class);
                startActivity(intent);
            }
        });

        q_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored username is treated as logged out, so the user is sent to login
                // instead of the publish screen.
                String username = PreferenceUtil.getString("username", "");
                if("".equals(username)){
                    ShouCang shouCang = new ShouCang();
                    shouCang.ToLogin(getActivity());
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getContext(),Q_PublishActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Online, both the feed and the categories are fetched; offline, only the cached feed is
        // restored and the category pager stays empty.
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, 1);
            init_value_quanzi(quanzi_url);
        } else {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("datas", "0");
            String str = PreferenceUtil.getString(Api.circle_list, "");
            if (str != "") {
                try {
                    datasObject = new JSONObject(str);
                    init_list(datasObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            msg.what = 10;
            msg.setData(bundle);
            progressBar.setVisibility(View.GONE);
            // sendMessage only queues the message, so MyHandler runs after onCreateView returns,
            // by which time adapter has been assigned below.
            myHandler.sendMessage(msg);
        }
        xiaLa = new xiaLa();

        // Created after the requests are issued; the handlers that use it run on the main thread
        // only after this method has returned.
        adapter = new PengYouAdapter(getContext(), list, getActivity());
        return pengyouView;
    }

    /*初始化View*/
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
                // Pull-to-refresh resets the offset to 0, so it always requests the first page
                // again.
                start = 0;
                String params = "start=" + start + "&count=" + count;
                String url = "";
                try {
                    url = Api.getUrl(Api.circle_list, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 1);
            }

            @Override
            public void onLoadRefreshing() {
                // Load-more moves the window forward, e.g. start 0 becomes 10 and the request asks
                // for items 10 to 19.
                start += count;
                String params = "start=" + start + "&count=" + count;
                String url = "";
                try {
                    url = Api.getUrl(Api.circle_list, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Mode 2 makes init_value append to the list and route completion through xiaLa
                // instead of MyHandler.
                init_value(url, 2);
            }


        });
    }

    /**
     * Completes load-more: the list already has the new beans, so it only refreshes the adapter
     * and stops the footer spinner, without calling init() again.
     */
    class xiaLa extends Handler {
        public xiaLa() {
        }

        public xiaLa(Looper loop) {
            super(loop);
        }

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            listView.completeRefresh();


        }
    }

    private void quanzi_init(){
        // Page count rounds up, e.g. 5 categories at 2 per page give 3 pages.
        quanzi_totalPage = (int) Math.ceil(quanziDatas.size() * 1.0 / quanzi_mPageSize);
        Api.eLog("quanziDatas.size()", quanziDatas.size() + "");
        for (int i = 0; i < quanzi_totalPage; i++) {
            // Inflated against quanziPager for layout params but not attached; the ViewPager
            // adapter adds the page itself.
            GridView gridview = (GridView) inflater1.inflate(R.layout.quanzi_gridview_layout, quanziPager, false);
            gridview.setAdapter(new QuanZiGridViewAdapter(getContext(), quanziDatas, i, 2));
            // Pages are appended to the existing quanziPagerList, which is created once in
            // onCreateView.
            quanziPagerList.add(gridview);
        }
        MyViewPagerAdapter quanzi_adapter = new MyViewPagerAdapter(quanziPagerList);
        quanziPager.setAdapter(quanzi_adapter);
    }

    /**
     * Dispatches header work: what 10 hides the progress bar and builds the category pager, what
     * 20 builds the anchor pager from the cache.
     */
    class QuanZi_Handler extends Handler{
        public QuanZi_Handler(){}
        public QuanZi_Handler(Looper looper){super(looper);}
        public void handleMessage(Message message){
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(message);
            switch (message.what) {
                case 10:
                    progressBar.setVisibility(View.GONE);
                    quanzi_init();
                    break;
                case 20:
                    setDatas();
                    break;
            }

        }
    }

    //MyHandler处理事件
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Handles first-page results from both the network path and the offline cache path: hides
         * the progress bar, binds the adapter through init(), and re-caches datasObject.
         */
        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            Bundle bundle = msg.getData();
            init();
            Api.eLog("-=-lai wo zhe li ","wo bu qu ");
            // datasObject stays null offline when the cache is empty or unparsable, so nothing is
            // written back in that case.
            if (datasObject != null) {
                PreferenceUtil.putString(Api.circle_list, datasObject.toString());
                Api.eLog("shuju", PreferenceUtil.getString(Api.circle_list, null));
            }
            adapter.notifyDataSetChanged();
            listView.completeRefresh();
        }
    }
    /**
     * Reads the anchor JSON back from preferences, where zhubo's success callback stored it,
     * rather than from a message argument.
     */
    private void setDatas() {
        String str = PreferenceUtil.getString(Api.user_compere_list, "");
        Api.eLog("-=-=object-=",str);
        if (str !=""){
            try {
                JSONObject object = new JSONObject(str);
                // Each element of "lists" becomes one ProductListBean; proName and IMG are only
                // sized here to the array length.
                JSONArray array = object.optJSONArray("lists");
                proName = new String[array.length()];
                IMG = new String[array.length()];
                listDatas = new ArrayList<ProductListBean>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    ProductListBean bean = new ProductListBean();
                    bean.setId(temp.optString("id"));
                    bean.setProName(temp.optString("nickname"));
                    bean.setImgUrl(temp.optString("useravatar"));
                    bean.setFollowCount(temp.optInt("followCount"));
                    listDatas.add(bean);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // e.g. 9 anchors at 4 per page give 3 pages, the last holding one item.
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize); //计算总页数

        // A new page list on every call, so a repeated anchor load replaces the pages instead of
        // adding to them.
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {
            //每个页面都是inflate出一个新实例
            GridView gridview = (GridView) inflater.inflate(R.layout.gridview_layout, viewPager, false);
            gridview.setAdapter(new MyGridView_ZhuBo_Adapter(getContext(), listDatas, i, mPageSize));
            viewPagerList.add(gridview);
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(viewPagerList);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        currentPage = arg0;

    }
    //列表数据
    private void init_value(String url, final int xx) {
        TCIndexMgr.getInstance().init(url,
                new TCIndexMgr.Callback() {

                    @Override
                    public void onSuccess(JSONObject object) {
                        // Clearing before parsing makes a refresh replace the old posts instead of
                        // duplicating them.
                        if(xx==1){
                            list.clear();
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("datas", "0");
                            datasObject = object;
                            msg.what = 10;
                            msg.setData(bundle);
                            // Caches the raw first page so the offline branch of onCreateView can
                            // rebuild the list later.
                            PreferenceUtil.putString(Api.circle_list, datasObject.toString());
                            init_list(object);
                            myHandler.sendMessage(msg);
                        }else{
                            // Appends the new page and hands the same list to the adapter before
                            // the main-thread notify in xiaLa.
                            init_list(object);
                            adapter.setData(list);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("datas", "0");
                            datasObject = object;
                            msg.what = 10;
                            msg.setData(bundle);
                            xiaLa.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        // Undoes the offset step from onLoadRefreshing so the next load-more asks
                        // for the same page again.
                        if (xx == 2) {
                            start -= count;
                        }
                        // Posted to the list view so completeRefresh runs on the main thread
                        // whichever thread delivers the failure.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.completeRefresh();
                            }
                        });
                        showToast(error);
                        Api.eLog("-=-=-=-", "我是 error");
                    }
                });
    }
    /**
     * Does nothing when the fragment is no longer attached, since there is no activity to show the
     * toast on.
     */
    private void showToast(final String str) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A response without a "content" array leaves the list unchanged; an item that throws while
     * parsing is skipped and the rest are still added.
     */
    private void init_list(JSONObject object) {
        JSONArray array = object.optJSONArray("content");
        if (array == null) {
            return;
        }
        Api.eLog("-=-=-=-url", datasObject.toString());
        Api.eLog("content1", array.toString());
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject temp = array.getJSONObject(i);
                HuDongBean bean = new HuDongBean();
                bean.setId(temp.optString("id"));
                bean.setTitle(temp.optString("title"));
                bean.setContent(temp.optString("content"));
                bean.setImgurl(temp.optString("imgurl"));
                bean.setUserphoto(temp.optString("userphoto"));
                bean.setTime(temp.optString("time"));
                bean.setIstop(temp.optString("isTop"));
                bean.setIsavdert(temp.optInt("isavdert"));
                bean.setIsFollow(temp.optString("isFollow"));
                bean.setCount_guanzhu(temp.optString("count_guanzhu"));
                bean.setIsguanzhu(temp.optString("isguanzhu"));
                bean.setType(temp.optString("type"));
                bean.setCount_zan(temp.optString("praiseCount"));
                bean.setCount_shoucang(temp.optString("count_shoucang"));
                bean.setCount_pinglun(temp.optString("commentCount"));
                bean.setCount_shangjin(temp.optString("count_shangjin"));
                bean.setAuthor(temp.optString("author"));
                bean.setIsZhubo(temp.optString("isZhubo"));
                bean.setUrl(temp.optString("url"));
                bean.setCates(temp.optString("cates"));
                bean.setUserids(temp.optString("userids"));
                bean.setUserMoneyReward(temp.optString("userMoneyReward"));
                bean.setIsVideo(temp.optString("isVideo"));
                bean.setUserId(temp.optString("userid"));
                bean.setVideourl(temp.optString("videourl"));
                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parsed categories are appended to quanziDatas without clearing it first, then quanzi_Handler
     * builds the pager with what 10.
     */
    private void init_value_quanzi(String url) {
        TCIndexMgr.getInstance().init(url,
                new TCIndexMgr.Callback() {

                    @Override
                    public void onSuccess(JSONObject object) {
                        // Cached under Api.circle_category before parsing, so the raw response is
                        // stored even if parsing stops partway.
                        PreferenceUtil.putString(Api.circle_category, object.toString());
                        JSONArray array = object.optJSONArray("category");
                        for (int i = 0; i < array.length(); i++) {
                            QuanZiBean bean = new QuanZiBean();
                            JSONObject temp;
                            try{
                                temp = array.getJSONObject(i);
                                bean.setId(temp.optString("id"));
                                bean.setCount(temp.optString("count"));
                                bean.setTitle(temp.optString("title"));
                                bean.setImgUrl(temp.optString("image"));
                                bean.setPlayurl(temp.optString("playurl"));
                                Api.eLog("-=-=-=",quanziDatas.size()+temp.optString("title"));
                                quanziDatas.add(bean);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("datas", "0");
                        msg.what = 10;
                        msg.setData(bundle);
                        quanzi_Handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        showToast(error);
                        Api.eLog("-=-=-=-", "我是 error");
                    }
                });
    }

    /**
     * Fetches the anchor list, caches the whole response under Api.user_compere_list and signals
     * quanzi_Handler with what 20 so setDatas can read the cache.
     */
    private void zhubo(String url){
        //主播＋
        TCIndexMgr.getInstance().init(url,
                new TCIndexMgr.Callback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        PreferenceUtil.putString(Api.user_compere_list, object.toString());
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("datas", "0");
                        msg.what = 20;
                        msg.setData(bundle);
                        quanzi_Handler.sendMessage(msg);

                    }

                    @Override
                    public void onFailure(int code, String error) {
                        showToast(error);
                    }
                });

    }
}
