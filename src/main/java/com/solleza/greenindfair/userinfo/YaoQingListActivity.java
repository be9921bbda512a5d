/*
 * Shows the signed-in user's invited users in a ListView, with pull-to-refresh for the first page
 * and load-more when the list is scrolled to its footer. Every request goes through init_value,
 * which asks TCIndexMgr for a page of Api.user_invite_list using the stored userKey and username.
 * A first-page response replaces datasObject and is rebuilt into list by initData through message
 * 257, while a later page is appended on the UI thread and shown through 258. Failures and a
 * missing network send 259, which hides the footer and stops the refresh spinner. The paging
 * offset start is shared by the scroll listener and the request callback.
 */
package com.solleza.greenindfair.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.userinfo.adapter.myYaoQingAdapter;
import com.solleza.greenindfair.userinfo.bean.MyYaoQingBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我邀请的用户
 */


public class YaoQingListActivity extends AppCompatActivity implements AbsListView.OnScrollListener{
    private TextView title;
    private ImageView share;
    private JSONObject advjsonObject;
    private TextView yaoqingcount;
    private SwipeRefreshLayout swipeRefresh;
    private ListView list_view;
    /**
     * Backing rows shared with the adapter; a refresh clears and refills it, and a load-more
     * appends to it.
     */
    private List<MyYaoQingBean> list=new ArrayList<>();
    myYaoQingAdapter adapter=null;
    /**
     * start is the row offset sent with each request and count is the page size, so pages are
     * asked for at 0, 10, 20 and so on.
     */
    private int start=0;
    private int count=10;
    /**
     * refresh (257) and onLoad (258) are message codes handled by handler; 259 is used literally
     * for failure.
     */
    private int refresh=0X101;
    private int onLoad=0X102;
    private View footerView;
    /**
     * Last first-page response; initData reads the total and the lists array from it.
     */
    private JSONObject datasObject=null;
    /**
     * Position of the last visible row, footer included, kept by onScroll for the load-more check.
     */
    private int visibleLastIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytaoqing_list);

        // initView must run before the swipeRefresh calls below, because it is where that view is
        // looked up.
        initView();
        list_view=findViewById(R.id.list_view);
        yaoqingcount=findViewById(R.id.yaoqingcount);
        share=findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView); // 添加底部视图  必须在setAdapter前
        list_view.setOnScrollListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Starts with the spinner on, since message 257 only rebuilds the list while the layout
        // reports it is refreshing.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    // A refresh resets the offset so the first page is fetched again and replaces
                    // the list.
                    start=0;
                    String type = "start="+start+"&count="+count+"&userkey="+PreferenceUtil.getString("userKey", "")+"&username="+PreferenceUtil.getString("username", "");
                    String datasUrl = Api.getUrl(Api.user_invite_list, type);
                   init_value(datasUrl,1);
                } else {
                    handler.sendEmptyMessage(259);
                }
            }
        });
        if (NetUtil.isNetworkAvailable()) {
            String type = "start="+start+"&count="+count+"&userkey="+PreferenceUtil.getString("userKey", "")+"&username="+PreferenceUtil.getString("username", "");
            String datasUrl = Api.getUrl(Api.user_invite_list, type);
          init_value(datasUrl,1);
        } else {
            handler.sendEmptyMessage(259);
        }
        // Parses a cached JSON string from preferences into datasObject; if parsing fails the
        // exception is printed and datasObject keeps its value.
        String string = PreferenceUtil.getString(Api.video_list, "");
        try {
            datasObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is set after the request has started; handler was created on the main
        // thread, so its 257 or 258 handling only runs after onCreate returns, when adapter is
        // already assigned.
        adapter=new myYaoQingAdapter(this,list);
        list_view.setAdapter(adapter);
    }

    public void initView() {
        title=(TextView)findViewById(R.id.title);
        title.setText("我邀请的用户");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YaoQingListActivity.this.finish();
            }
        });
        swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
    }
    /**
     * Fills list from datasObject: shows total as the invited count and turns each entry of the
     * lists array into a MyYaoQingBean. An entry that throws is printed and skipped, so list can
     * be shorter than the array. It expects lists to be present in the response.
     */
    public void initData(){
        yaoqingcount.setText("我邀请了"+datasObject.optInt("total")+"人");
        JSONArray jsonArray = datasObject.optJSONArray("lists");
        for (int i=0; i<jsonArray.length(); i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyYaoQingBean listBean=new MyYaoQingBean();
                listBean.setNickname(jsonObject.optString("nickname"));
                listBean.setTotal(jsonObject.optInt("total"));
                listBean.setUsername(jsonObject.optString("username"));
                listBean.setAddtime(jsonObject.optString("addtime"));
                listBean.setAvatar(jsonObject.optString("avatar"));
                list.add(listBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more fires only when scrolling stops with the last visible position equal to
        // adapter.getCount(). If the adapter counts N rows, the footer sits at position N; for
        // example, with 10 rows, first visible 3 and 8 visible, the last visible position is 3+8-1
        // = 10.
        if (adapter.getCount()==visibleLastIndex&&scrollState==SCROLL_STATE_IDLE) {
            //加载更多
            if (NetUtil.isNetworkAvailable()) {
                // The offset is advanced before the request and is rolled back if the request
                // fails, so a failed page is asked for again on the next load-more.
                start+=count;
                String type = "start="+start+"&count="+count+"&userkey="+PreferenceUtil.getString("userKey", "")+"&username="+PreferenceUtil.getString("username", "");
                String datasUrl = Api.getUrl(Api.user_invite_list, type);
              init_value(datasUrl,2);
            }
        }else{
            //显示下拉刷新
            footerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //当前可见的item的位置加上当前可见item的总数-1  即为当前屏幕最后一个item的位置
        visibleLastIndex = firstVisibleItem + visibleItemCount -1;
    }
    /**
     * Starts an asynchronous request for url. A loadType of 1 replaces the list with the response,
     * and any other value appends its rows.
     */
    private void init_value(String url, final int loadType){
        Log.e("-=-本地头条请1111求地址=",url);
        // Records the offset this request was sent with, so onFailure can tell whether a refresh
        // has changed start since. For example, a load-more sent at 10 that fails rolls start back
        // to 0, but if a refresh has already set start to 0, start is left alone.
        final int sent=start;
        TCIndexMgr mgr=TCIndexMgr.getInstance();
        mgr.init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject datas) {
                Api.eLog("-=-111=",
                        "初始化成功" + datas.toString());
                if(loadType==1) {//刷新
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "" + 0);
                    // The response is stored for initData and cached under the list's key before
                    // 257 rebuilds the rows on the handler's thread.
                    datasObject = datas;
                    msg.what = 10;
                    msg.setData(bundle);
                    PreferenceUtil.putString(Api.user_invite_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                }else{
                    // Rows are parsed into a local buffer, so list itself is only changed inside
                    // the runnable on the UI thread.
                    JSONArray jsonArray = datas.optJSONArray("lists");
                    final List<MyYaoQingBean> loaded=new ArrayList<>();
                    for (int i=0; i<jsonArray.length(); i++){
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MyYaoQingBean listBean=new MyYaoQingBean();
                            listBean.setNickname(jsonObject.optString("nickname"));
                            listBean.setTotal(jsonObject.optInt("total"));
                            listBean.setUsername(jsonObject.optString("username"));
                            listBean.setAddtime(jsonObject.optString("addtime"));
                            listBean.setAvatar(jsonObject.optString("avatar"));
                            loaded.add(listBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The rows are added to list on the UI thread, and the adapter is then
                    // notified in the 258 case.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(loaded);
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // A failed load-more moves the offset back, unless a refresh has reset it since.
                if(loadType!=1&&start==sent){
                    start=sent-count;
                }
                // 259 hides the footer and stops the spinner for both refresh and load-more
                // failures.
                handler.sendEmptyMessage(259);
            }
        });
    }
    /**
     * Posts to the UI thread, so it can be called from the request callback whatever thread that
     * runs on.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(YaoQingListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 22:
                    if(advjsonObject!=null) {
                        try {
                            JSONArray advList = advjsonObject.getJSONArray("lists");
                            JSONObject jsonObject1 = advList.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 257:
                    // The rebuild only happens while the spinner is on; a 257 that arrives after
                    // it was stopped leaves the rows as they are.
                    if(swipeRefresh.isRefreshing()) {
                        // Clearing before initData makes the list hold just the new first page,
                        // dropping any pages appended by load-more.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 258:
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break ;
                // Also sent when the network is unavailable, so the spinner turned on in onCreate
                // does not stay on.
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break ;
                default:
                    break;
            }

        }

    };

}
