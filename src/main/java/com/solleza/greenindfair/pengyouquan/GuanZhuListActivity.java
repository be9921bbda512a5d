/*
 * Shows the accounts the user follows, under a title taken from the "title" extra. zhubo fetches
 * up to 100 entries through TCIndexMgr. On success it caches the raw JSON in preferences under the
 * Api.user_follow_list key and sends message 20, so QuanZi_Handler rebuilds the list from that
 * cache in setDatas. On failure it shows a toast and sends message 30 to hide the progress bar.
 * Pull-to-refresh and scrolling never reload; they only hide the footer and stop the refresh
 * spinner.
 */
package com.solleza.greenindfair.pengyouquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.pengyouquan.adapter.GuanZhuAdapter;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanZhuListActivity extends AppCompatActivity implements  AbsListView.OnScrollListener {

    private ListView list_view;
    private View footerView;//上拉加载的布局
    private TextView title;
    GuanZhuAdapter adapter = null;

    private JSONObject datasObject = null;
    private List<ProductListBean> quanziDatas;
    private SwipeRefreshLayout swipeRefresh;

    private ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // initView must run first, because it finds swipeRefresh, which the refresh listener below
        // uses.
        initView();
        list_view = (ListView) findViewById(R.id.list_view);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);


        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer view stays in the list for good; later code only hides it.
        list_view.addFooterView(footerView);

        // 获取关注列表
        quanzi_Handler = new QuanZi_Handler();
        title = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        String strTitle = intent.getStringExtra("title");
        // A title extra that is the empty string falls back to the default title.
        if(!"".equals(strTitle)){
            title.setText(strTitle);
        }else {
            title.setText("主播＋");
        }
        String userkey = PreferenceUtil.getString("userKey","");
        // With a stored userkey the request asks for entries 0 to 99 with the user's credentials.
        // Without one, the bare endpoint URL is used.
        if(!"".equals(userkey)&&userkey!=null){
            String url = "start=" + 0 + "&count=" + 100 + "&userkey=" + userkey + "&username=" + PreferenceUtil.getString("username", "");
            zhubo(Api.getUrl(Api.user_follow_list, url));
        }else {
            zhubo(Api.getUrl(Api.user_follow_list));
        }
        // Starts empty; setDatas replaces it with a fresh list on each successful load.
        quanziDatas = new ArrayList<>();
        findViewById(R.id.share).setBackgroundResource(R.drawable.kong);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list_view.setOnScrollListener(this);
        //下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only clears the spinner and the footer; no new request is made.
                footerView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds the list from the JSON that zhubo cached in preferences, not from the callback
     * data. Each entry of "lists" is mapped to a ProductListBean, for example nickname to the name
     * and useravatar to the image URL, and a new adapter is set on every call.
     */
    private void setDatas() {
        String userInfo = PreferenceUtil.getString(Api.user_follow_list, "");
        if (userInfo != "") {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                // A response without "lists" returns null here, which leaves the list empty.
                JSONArray jsonArray = jsonObject.optJSONArray("lists");
                quanziDatas = new ArrayList<>();
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    ProductListBean bean = new ProductListBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setProName(jsonObject.optString("nickname"));
                    bean.setImgUrl(jsonObject.optString("useravatar"));
                    bean.setFollowCount(jsonObject.optInt("followCount"));
                    bean.setIsFollow(jsonObject.optInt("isFollow"));
                    bean.setIntro(jsonObject.optString("intro"));
                    bean.setRankImageUrl(jsonObject.optString("rankImageUrl"));
                    bean.setCircleCounts(jsonObject.optString("circleCounts"));
                    bean.setTodayIsUpdate(jsonObject.optString("todayIsUpdate"));
                    quanziDatas.add(bean);
                }
            } catch (JSONException e) {
                // A malformed entry ends the loop, but the entries read before it are still shown.
                e.printStackTrace();
            }
        }
        adapter = new GuanZhuAdapter(GuanZhuListActivity.this, quanziDatas);
        list_view.setAdapter(adapter);
    }

    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll callback hides the footer and stops the spinner, so scrolling never
        // triggers a load-more.
        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }
    /**
     * Runs on the UI thread because the fetch callback may call it; it also stops the spinner and
     * hides the footer.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                footerView.setVisibility(View.GONE);
                Toast.makeText(GuanZhuListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void zhubo(String zhuboUrl) {
        progressbar.setVisibility(View.VISIBLE);
        Api.eLog("-=-url-=-=",zhuboUrl);
        TCIndexMgr.getInstance().init(zhuboUrl , new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The response is cached before message 20 is sent, because setDatas reads it back
                // from preferences.
                PreferenceUtil.putString(Api.user_follow_list, data.toString());
                Message msg = new Message();
                Bundle bundleList = new Bundle();
                // The handler does not read the "datas" value; only what selects its branch.
                bundleList.putString("datas", "0");
                msg.what = 20;
                msg.setData(bundleList);
                quanzi_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                Message ms = new Message();
                Bundle bundleList = new Bundle();
                bundleList.putString("datas", "0");
                ms.what = 30;
                ms.setData(bundleList);
                quanzi_Handler.sendMessage(ms);
            }
        });
    }

    /**
     * Created in onCreate before zhubo runs, because the fetch callbacks post to it. Built with
     * the no-argument constructor on the main thread, so it handles messages on the main looper.
     */
    QuanZi_Handler quanzi_Handler = null;

    class QuanZi_Handler extends Handler {

        public QuanZi_Handler() {
        }

        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            switch (msgs.what) {
                case 20:
                    progressbar.setVisibility(View.GONE);
                    setDatas();
                    break;
                case 30:
                    progressbar.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    break;
                // 0x100 + 1 is 257. This branch refreshes the current adapter, so setDatas must
                // already have created it.
                case 0x100 + 1:
                    //在这里刷新列表数据，和底部加载布局的隐藏
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    }
}
