/*
 * Shows the user's favorites in a ListView with pull-to-refresh and load-more paging of 10 rows
 * per request. Both paths call init_value with a start/count/userkey query. Mode 1 stores the
 * response in datasObject, caches it in preferences and posts message 257, whose handler clears
 * the shared list and rebuilds it through initData. Mode 2 parses the page itself, appends it to
 * the same list on the UI thread, then posts 258 to redraw. The scroll listener tracks the last
 * visible position, so reaching the footer while idle asks for the next page. Failures and a
 * missing network post 259, which hides the footer and stops the refresh spinner.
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
import com.solleza.greenindfair.userinfo.adapter.ShouCangListAdapter;
import com.solleza.greenindfair.userinfo.bean.ShouCangBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收藏
public class ShouCangListActivity extends AppCompatActivity implements AbsListView.OnScrollListener{
    private TextView title;
    private ListView list_view;
    private List<ShouCangBean> list = new ArrayList<ShouCangBean>();
    ShouCangListAdapter adapter = null;
    private ImageView share;
    private View footerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Position of the last visible row, as last reported by onScroll. It counts the footer row
     * too.
     */
    private int visibleLastIndex;

    /**
     * Offset of the next page to request. Load-more advances it by count, and a refresh resets it
     * to 0.
     */
    private int start = 0;
    private int count = 10;

    /**
     * Handler message codes. 257 rebuilds the whole list from datasObject, and 258 only redraws
     * after a page was appended. The literal 259 used elsewhere marks a failure or no network.
     */
    private int refresh = 257;//刷新收藏列表
    private int onLoad = 258;//刷新收藏列表

    /**
     * Holds the latest first-page response, and initData reads its "lists" array.
     */
    private JSONObject datasObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang_list);
        initView();
        list_view=(ListView)findViewById(R.id.list_view);
        share=(ImageView)findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);
        // The footer is inflated with no parent and added before setAdapter, which older Android
        // versions require for footer views.
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView);
        list_view.setOnScrollListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner is turned on before the first request because message 257 only applies data
        // while refreshing; otherwise the first page would never show.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                    // Pulling to refresh goes back to the first page, so a later load-more
                    // continues from offset 10.
                    start = 0;
                    count = 10;
                    String parmsStr = "start=" + start + "&count=" + count + "&userkey=" + PreferenceUtil.getString("userKey", "");
                    String url = Api.getUrl(Api.user_favorite_list, parmsStr);
                    init_value(url,1);
                } else {
                    handler.sendEmptyMessage(259);
                }
            }
        });
        if (NetUtil.isNetworkAvailable()) {
            String parmsStr = "start=" + start + "&count=" + count + "&userkey=" + PreferenceUtil.getString("userKey", "");
            String url = Api.getUrl(Api.user_favorite_list, parmsStr);
            init_value(url,1);
        } else {
            handler.sendEmptyMessage(259);
        }

        // Seeds datasObject from the first-page response cached under the API key. If the cached
        // text is not valid JSON, the exception is printed and datasObject keeps its current
        // value.
        String userMessageCache = PreferenceUtil.getString(Api.user_favorite_list, "");
        try {
            datasObject = new JSONObject(userMessageCache);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is given the same list instance that initData and load-more fill, so
        // notifying it is enough to redraw.
        adapter = new ShouCangListAdapter(this,list,this);
        list_view.setAdapter(adapter);
    }
    public void initView(){
        title=(TextView)findViewById(R.id.title);
        title.setText("收藏");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
    }
    /**
     * Appends one bean per entry of datasObject's "lists" array to list; callers clear the list
     * first. An entry that getJSONObject rejects is printed and skipped while the rest continue.
     * Absent fields become empty strings through optString.
     */
    public void initData(){
        JSONArray jSONArray = datasObject.optJSONArray("lists");
        for (int i=0;i<jSONArray.length();i++){
            try {
                JSONObject localObject = jSONArray.getJSONObject(i);
                ShouCangBean viewbean = new ShouCangBean();
                viewbean.setJsonObject(localObject);

                viewbean.setId(localObject.optString("contentid"));
                viewbean.setAddtime(localObject.optString("addtime"));
                viewbean.setImage(localObject.optString("image"));
                viewbean.setTitle(localObject.optString("title"));
                viewbean.setModule(localObject.optString("module"));
                viewbean.setTypes(localObject.optString("types"));
                viewbean.setUrl(localObject.optString("url"));
                list.add(viewbean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits ten seconds, then posts 257. That only changes the list if the spinner is still on at
     * that moment.
     */
    class LoadDataThread extends Thread {
        public void run() {
            try {
                sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(refresh);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 10 rows loaded, the footer sits at position 10. When the last visible
        // position is 10 and scrolling has stopped, the next page is requested with start 10.
        if (adapter.getCount() == visibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                // The offset moves forward before the request, so the pages asked for run 0, 10,
                // 20 and so on. It moves back if the request fails.
                start = start + count;//每次加10
                String parmsStr = "start=" + start + "&count=" + count + "&userkey=" + PreferenceUtil.getString("userKey", "");
                String url = Api.getUrl(Api.user_favorite_list, parmsStr);
                init_value(url,2);
            }
        } else {
            // Any other scroll state shows the footer again.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 3 with 8 visible rows gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
    /**
     * Created on the main thread, so it runs these messages there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {//刷新
                case 257:
                    // A response that arrives after the spinner has stopped is dropped, and the
                    // list is left unchanged.
                    if (swipeRefresh.isRefreshing()) {
                        list.clear();
                        // The first notify reports the emptied list before initData refills it;
                        // the second shows the refilled rows.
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
                    break;
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
            }
        }
    };
    private void init_value(String url,int mode) {
        Log.e("-=-本地头条请1111求地址=", url);
        // Remembers the offset this request used. Example: a load-more sent with start 10 fails
        // while start is still 10, so start drops back to 0. If a refresh has reset start to 0
        // meanwhile, it is left alone.
        final int sent = start;
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-111=", "初始化成功"+data.toString());
                // Mode 1 replaces the first page; any other mode appends a page.
                if (mode==1){
                    Message msg = new Message();
                    Bundle datas = new Bundle();
                    datas.putString("datas","0");
                    datasObject = data;
                    msg.what = 10;
                    msg.setData(datas);
                    // Overwrites the preference cache that onCreate reads on the next launch.
                    PreferenceUtil.putString(Api.user_favorite_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);//刷新第一页数据
                }else {
                    // Parsed the same way as initData, but into a separate list so rows are only
                    // added on the UI thread.
                    JSONArray jSONArray = data.optJSONArray("lists");
                    final List<ShouCangBean> loaded = new ArrayList<ShouCangBean>();
                    for (int i=0;i<jSONArray.length();i++){
                        try {
                            JSONObject localObject = jSONArray.getJSONObject(i);
                            ShouCangBean viewbean = new ShouCangBean();
                            viewbean.setJsonObject(localObject);

                            viewbean.setId(localObject.optString("contentid"));
                            viewbean.setAddtime(localObject.optString("addtime"));
                            viewbean.setImage(localObject.optString("image"));
                            viewbean.setTitle(localObject.optString("title"));
                            viewbean.setModule(localObject.optString("module"));
                            viewbean.setTypes(localObject.optString("types"));
                            viewbean.setUrl(localObject.optString("url"));
                            loaded.add(viewbean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The rows are added on the UI thread. The adapter gets the same list
                    // instance, and the 258 message then redraws it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(loaded);
                            adapter.setData(list);
                            handler.sendEmptyMessage(onLoad);//刷新第X页数据
                        }
                    });
                }
            }

            @Override
            public void onFailure(int error_code, final String msg) {
                showToast(msg);
                // A failed load-more moves the offset back, unless a refresh has reset it since.
                if (mode != 1 && start == sent) {
                    start = sent - count;
                }
                // Stops the spinner, so a refresh started by pulling ends even when the request
                // fails.
                handler.sendEmptyMessage(259);
            }
        });
    }
    /**
     * Posts the toast to the UI thread so it can be called from the request callback.
     */
    private void showToast(final String str) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShouCangListActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
