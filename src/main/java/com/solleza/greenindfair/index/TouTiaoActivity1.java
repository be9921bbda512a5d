/*
 * Shows a category screen as tabs over plain inflated views, each holding a RefreshListView of
 * news items. _onCreate starts a type 1 request, or reads the cached reply when offline, and the
 * resulting JSON goes to myHandler, where init() builds one page and tab per "category" entry and
 * fills list from the reply's "content". When the pager creates a page, MyPagerAdapter switches
 * catid to that page's id and issues a type 2 request. Type 2 replies, including those from pull
 * refresh and load-more, go through xiaLa, which refreshes the shared adapter and ends the refresh
 * animation. The paging offset lives in start, and each request captures it so that a failure can
 * roll it back.
 */
package com.solleza.greenindfair.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.adapter.TouTiaoAdapter;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//尝试获取列表
public class TouTiaoActivity1 extends BackTitleActivity {

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shipin);
        super._onCreate(savedInstanceState);
        tg=0;

        title = (TextView)findViewById(R.id.title);
        share_image = (ImageView)findViewById(R.id.share);
        mViewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        title.setText("本地头条");
        share_image.setBackgroundResource(R.drawable.kong);
        myHandler= new MyHandler();
        // Starts the category request; MyHandler builds the pages when the result arrives.
        initValue(1);
    }

    private TextView title;
    private ProgressBar progressBar;
    private ImageView share_image;
    private TextView chifan;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    MyHandler myHandler;
    /**
     * Handler for type 2 outcomes. initValue replaces it on every call, and the callbacks read the
     * field when they fire, so they always use the newest one.
     */
    xiaLa xiaLa;
    Map map=new HashMap();

    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    private List<String> dataList = new ArrayList<>();
    private LayoutInflater mInflater;

    /**
     * The single item list behind adapter, shared by every page; type 2 replies append to it and
     * clear it first for a first page.
     */
    private List<TouTiaoBean>list= new ArrayList<>();

    /**
     * Category ids in page order; instantiateItem reads them to pick each page's catid.
     */
    private List lists = new ArrayList<>();

    /**
     * Overwritten with the id of each page the pager creates; every request's cateid comes from
     * here.
     */
    private int catid = 1856;                   //默认今日头条
    private int start = 0;
    /**
     * Page size; start moves in steps of it, e.g. 0, 10, 20.
     */
    private int count = 10;
    private JSONObject datasObject = null;
    private int tg = 0;

    private List<View> mViewList = new ArrayList<>();//页卡视图集合
    private List<TouTiaoAdapter> adapters = new ArrayList<>();
    private List<RefreshListView> listViews = new ArrayList<>();
    /**
     * Recreated over the same list by every initValue call; instantiateItem attaches the newest
     * one to each page's list view.
     */
    TouTiaoAdapter adapter = null;
    /**
     * List view of the page set up most recently, by init or by instantiateItem; refresh
     * completion is reported to it.
     */
    private RefreshListView listView = null;
    /**
     * Uses the same query and offline fallback as the category request, e.g.
     * start=0&count=10&cateid=1856 at startup. An offline type 2 call sends nothing, so a page
     * created without a network keeps its cleared list. After starting the request it replaces
     * xiaLa, mInflater and adapter, which init() and the reply handlers then use.
     */
    private void initValue(final int type) {
        String comparam = "start="+start+"&count="+count+"&cateid="+catid;
        String url ="";
        try {
            url = Api.getUrl(Api.contentList,comparam);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(NetUtil.isNetworkAvailable()) {
            init_value(url, type);
        }else {
            progressBar.setVisibility(View.GONE);
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("datas", "0");
            String res = PreferenceUtil.getString(Api.contentList,"");
            if("" != res) {
                try {
                    datasObject = new JSONObject(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            message.what=10;
            message.setData(data);
            // Offline, only the category request builds the tabs, and only when a copy is cached.
            if (type == 1 && datasObject != null) myHandler.sendMessage(message);
        }
        xiaLa = new xiaLa();
        mInflater = LayoutInflater.from(this);
        adapter = new TouTiaoAdapter(TouTiaoActivity1.this,list);
    }

    //页面逻辑处理

    private void init() {
        // Called only from MyHandler, which receives only type 1 results, so datasObject holds the
        // category reply here.
        JSONArray array = datasObject.optJSONArray("category");

        for(int i=0;i<array.length();i++){
            try {
                JSONObject object = array.getJSONObject(i);
                // Each category gets its own inflated content layout, kept in mViewList and reused
                // whenever the pager recreates that page.
                View view = mInflater.inflate(R.layout.content, null);
                mViewList.add(view);//添加页卡视图
                // The label is "title|id", e.g. a category titled News with id 12 shows as
                // News|12.
                mTitleList.add(object.optString("title")+"|"+object.optString("id"));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(i)));//添加tab选项卡标签
                lists.add(object.optString("id"));

            }catch (Exception e){
                e.printStackTrace();
                // A malformed entry stops init before any adapter is attached.
                return;
            }
        }
        // A category without sub-categories gives no page to show a list in.
        if (mViewList.isEmpty()) return;


        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);//给ViewPager设置适配器
        // Both calls rebuild the tabs from MyPagerAdapter.getPageTitle, replacing the ones added
        // in the loop with the same "title|id" labels.
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        mTabLayout.setTabsFromPagerAdapter(mAdapter);//给Tabs设置适配器

        // The pager may not have created a page yet, so the current page's list is taken here.
        listView = (RefreshListView) mViewList.get(mViewPager.getCurrentItem()).findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        
        listView.setLoadIcon(R.drawable.my_refresh_icon);
        listView.setLoadTip("上拉加载哦");
        // The reply's "content" items refill the shared list, each marked with module "AT".
        list.clear();
        JSONArray content =datasObject.optJSONArray("content");
        for(int i=0;i<content.length();i++){
            try {
                JSONObject obj = content.getJSONObject(i);
                TouTiaoBean bean = new TouTiaoBean();
                bean.setId(obj.optString("id"));
                bean.setTitle(obj.optString("title"));
                bean.setImgurl(obj.optString("imgurl"));
                bean.setUrl(obj.optString("url"));
                bean.setTime(obj.optString("time"));
                bean.setModule("AT");
                list.add(bean);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefreshing() {
                // A pull refresh asks again for the current category's first page, whose reply
                // replaces the list.
                start = -count;
                // With count 10, start drops to -10 here and returns to 0 in onLoadRefreshing.
                onLoadRefreshing();
            }

            @Override
            public void onLoadRefreshing() {
                // Each load-more call moves start on by count, for example 0, then 10, then 20,
                // and asks for the next page of the current catid. A failed request moves it back.
                start =start+count;

                String comparam = "start="+start+"&count="+count+"&cateid="+catid;
                String url ="";
                try {
                    url = Api.getUrl(Api.contentList,comparam);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Type 2 replies go to xiaLa and leave the tabs untouched.
                init_value(url, 2);
            }
        });



    }

    private void event() {

    }

    //加载数据
    private void init_value(String url, final int type) {
        Api.eLog("-=-本地头条请求地址=",url);
        // start as it was when this request was issued; the callbacks compare against it because
        // start may have moved on by the time they run.
        final int sent = start;
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject datas) {
                Api.eLog("-=-=","初始化成功");
                if(type==1) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("datas", "0");
                    datasObject = datas;
                    message.what = 10;
                    message.setData(data);
                    // Caching the category reply here is what lets initValue rebuild the tabs
                    // offline.
                    PreferenceUtil.putString(Api.contentList,datasObject.toString());
                    myHandler.sendMessage(message);
                }else{
                    // For type 2 the new items are appended to list, which a first page replaces.
                    if (sent == 0) list.clear();
                    JSONArray toutiao = datas.optJSONArray("content");
                    for (int i = 0; i < toutiao.length(); i++) {
                        try {
                            JSONObject obj = toutiao.getJSONObject(i);
                            TouTiaoBean bean = new TouTiaoBean();
                            bean.setId(obj.optString("id"));
                            bean.setTitle(obj.optString("title"));
                            bean.setImgurl(obj.optString("imgurl"));
                            Log.e("-=-头条图片地址=",obj.optString("imgurl"));
                            bean.setUrl(obj.optString("url"));
                            bean.setTime(obj.optString("time"));
                            bean.setModule("AT");
                            list.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // adapter is read at reply time, so the newest adapter, the one the current
                    // list view shows, is updated.
                    adapter.setData(list);
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("datas", "0");
                    // datasObject is replaced by the latest page.
                    datasObject = datas;
                    message.what=10;
                    message.setData(data);
                    xiaLa.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                showToast(error) ;
                // A failed type 2 request moves start back one page only if no later request has
                // changed it. For example, a load-more sent with start 20 that fails leaves start
                // at 10, so the next load-more asks for 20 again; a failed first page leaves -10,
                // so the next one asks for 0.
                if(type != 1 && start == sent) {
                    start = sent - count;
                }
                // xiaLa is signalled on failure as well, so the list's refresh indicator stops.
                if (type != 1) xiaLa.sendEmptyMessage(10);
            }
        });
    }


    /**
     * Only shows the toast on the UI thread; the progress bar is left as it is.
     */
    private void showToast(final String s){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each message builds the pages with init() and refreshes the list. The null check covers a
     * reply with no categories, where init() returns before listView is set.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            Bundle data = msg.getData();
            init();
            event();
            adapter.notifyDataSetChanged();
            if (listView != null) listView.completeRefresh();
        }
    }
    /**
     * Handles every type 2 outcome, success or failure, and relies on listView having been set by
     * init() or instantiateItem.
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
     * Serves the pre-inflated views from mViewList; the constructor keeps the outer list itself,
     * so views added later are visible to it.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;

        public MyPagerAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are identified by the view object itself, because instantiateItem returns the
            // view it adds.
            return view == o;
        }

        /**** * 返回ViewPager要显示的内容 */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page created by the pager clears the single shared list, switches catid to
            // that page's id and starts a type 2 request for its first items. All pages share one
            // list and one adapter, so the list shows whatever page was created most recently.
            list.clear();
            // The hidden chifan label carries the page's category id taken from lists; its
            // previous text is first used as the map key for list.
            RelativeLayout view = (RelativeLayout)mViewList.get(position);
            TextView chifan = (TextView)view.findViewById(R.id.chifan);
            chifan.setVisibility(View.GONE);
            map.put(chifan.getText(),list);
            chifan.setText(""+lists.get(position));
            // An empty id skips the request, and an id that is not a whole number makes
            // Integer.parseInt throw here. Because catid and start are overwritten, later pull
            // refresh and load-more act on the category of the page created last, which may be a
            // neighbour of the visible one.
            if(!"".equals(chifan.getText())){
                catid = Integer.parseInt(""+chifan.getText());
                start = 0;
                initValue(2);
            }

            // initValue(2) has just replaced adapter, so this page's list view gets the new
            // adapter over the cleared list.
            listView = (RefreshListView)view.findViewById(R.id.list_view);

            listView.setAdapter(adapter);
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            container.addView(view);//添加页卡
            return view;
        }

        /**** * 删除页卡 */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in mViewList, so a later instantiateItem adds the same instance
            // again.
            container.removeView(mViewList.get(position));//删除页卡
        }

        /**** *这个方法用来显示Tab上的名字 */
        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the "title|id" label built in init().
            return mTitleList.get(position);
        }
    }
}
