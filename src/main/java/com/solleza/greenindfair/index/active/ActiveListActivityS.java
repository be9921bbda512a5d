/*
 * Shows a pull-to-refresh list of activity entries fetched page by page from the active_list
 * endpoint, and caches the latest first page as JSON in preferences so it can be shown offline.
 * onCreate builds the first URL and then either requests it through TCIndexMgr or parses the
 * cached JSON. The callback in init_value fills the shared list through init_list, then posts to
 * MyHandler for a first page or to xiaLa for a later page. Both handlers are created in onCreate,
 * so they redraw on the main thread. The start offset and list are shared by every path: a
 * first-page load clears the list before adding entries, and a later page appends to it.
 */
package com.solleza.greenindfair.index.active;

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
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.ActiveAdapter;
import com.solleza.greenindfair.pengyouquan.Q_PublishActivity;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ActvieListBean;
import com.solleza.greenindfair.util.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveListActivityS extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ImageView back;
    private TextView title;
    ActiveAdapter adapter = null;
    private ImageView share_image;
    LayoutInflater inflater1;
    MyHandler myHandler;
    private JSONObject datasObject = null;

    private ProgressBar progressBar;
    /**
     * Offset of the last requested page; pull-up advances it and pull-down resets it to 0.
     */
    private int start = 0;
    /**
     * Page size: each pull-up moves start forward by this amount, so successive requests use
     * start=0, 10, 20 with count=10.
     */
    private int count = 10;// 获取条数
    private RefreshListView listView = null;
    /**
     * Backing data handed to the adapter. It is cleared only on a mode-1 success and otherwise
     * appended to, so entries keep the order in which pages arrive.
     */
    private List<ActvieListBean> list = new ArrayList<ActvieListBean>();
    xiaLa xiaLa;
    private ImageView q_publish;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengyou);
        inflater1 = LayoutInflater.from(ActiveListActivityS.this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActiveListActivityS.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView) findViewById(R.id.share);
        listView = (RefreshListView) findViewById(R.id.pyListView);
        q_publish = (ImageView) findViewById(R.id.q_publish);
        q_publish.setVisibility(View.GONE);
        listView = (RefreshListView) findViewById(R.id.pyListView);
        // The list has no adapter until MyHandler calls init after the first data, or the cached
        // data, is ready.
        listView.setAdapter(null);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        title.setText("活动秀");
        myHandler = new MyHandler();

        share_image.setBackgroundResource(R.drawable.kong);

        q_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActiveListActivityS.this, Q_PublishActivity.class);
                ActiveListActivityS.this.startActivity(intent);
            }
        });

        // 第一次进行请求数据

        String str = "start=" + start + "&count=" + count;
        String url = "";
        try {
            // If getUrl throws, the exception is only logged, and url stays empty and is still
            // passed on below.
            url = Api.getUrl(Api.active_list, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline start falls back to the cached JSON, filling datasObject and the list from it.
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, 1);
        } else {
            Message m = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("datas", "0");

            String jsonStr2 = PreferenceUtil.getString(Api.active_list, "");
            if (jsonStr2 != "") {
                try {
                    datasObject = new JSONObject(jsonStr2);
                    init_list(datasObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            m.what = 10;
            m.setData(bundle);
            progressBar.setVisibility(View.GONE);
            // sendMessage only queues the message, so MyHandler runs after onCreate returns, by
            // which point adapter has been created. init then binds whatever the cache supplied,
            // or an empty list.
            myHandler.sendMessage(m);
        }
        xiaLa = new xiaLa();
        // The adapter wraps the same list instance that init_list fills, so entries added later
        // appear once the adapter is notified.
        adapter = new ActiveAdapter(ActiveListActivityS.this, list);

    }

    /**
     * 绑定数据
     */
    private void init() {
        // MyHandler calls this on every first-page result and on the offline start, so the
        // adapter, load tip and refresh listener are attached again each time.
        listView.setAdapter(adapter);
        listView.setLoadIcon(R.drawable.my_refresh_icon);
        listView.setLoadTip("上拉加载哦");
        // 赋值
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        listView.completeRefresh();
        // 如果有头部和底部刷新控件，请设置刷新回调，重写结合APP需求;
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefreshing() {
                // Pull-down always restarts at offset 0 and uses mode 1, so the success path
                // clears the list before adding the fresh first page.
                start = 0;
                String str = "start=" + start + "&count=" + count;
                String url = "";
                try {
                    url = Api.getUrl(Api.active_list, str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 1);
            }

            @Override
            public void onLoadRefreshing() {
                // Pull-up moves the offset forward one page before building the URL, e.g. from 10
                // to 20 when count is 10. Mode 2 then appends without clearing.
                start = start + count;
                String str = "start=" + start + "&count=" + count;
                String url = "";
                try {
                    url = Api.getUrl(Api.active_list, str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 2);
            }
        });
    }

    /**
     * 请求网路，初始化数据
     *
     * @param url
     */
    private void init_value(String url, final int xx) {

        // xx selects the result path: 1 replaces the list and caches the response, and any other
        // value appends the page. In both cases the redraw is handed to a handler.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject data) {
                if (xx == 1) {
                    // Clearing before init_list makes a reloaded first page replace what was shown
                    // rather than duplicate it.
                    list.clear();
                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = data;
                    m.what = 10;
                    m.setData(bundle);
                    // The raw first-page response is cached under the same key that the offline
                    // branch of onCreate reads back.
                    PreferenceUtil.putString(Api.active_list, datasObject.toString());
                    init_list(data);
                    myHandler.sendMessage(m);
                } else {

                    init_list(data);
                    adapter.setData(list);

                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = data;
                    m.what = 10;
                    m.setData(bundle);
                    // xiaLa only notifies the adapter and ends the refresh; it does not rebind
                    // through init.
                    xiaLa.sendMessage(m);
                }

            }

            @Override
            public void onFailure(int errorCode, final String msg) {
                // On failure the message is shown through the UI thread, and xiaLa is posted so
                // the pull indicator is dismissed while the list keeps its current entries.
                showToast(msg);
                Message m = new Message();
                m.what = 20;
                xiaLa.sendMessage(m);
            }

        });
    }

    private void showToast(final String msg) {
        // runOnUiThread lets a callback on any thread show the toast.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ActiveListActivityS.this, msg, 0).show();
            }
        });
    }

    private void init_list(JSONObject data) {
        // Each element of the lists array becomes one ActvieListBean. An element that fails to
        // convert is logged and skipped, so the remaining elements still load.
        JSONArray js = data.optJSONArray("lists");

        for (int i = 0; i < js.length(); i++) {
            try {
                JSONObject jj = js.getJSONObject(i);
                ActvieListBean l = new ActvieListBean(jj);
                list.add(l);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Created in onCreate and therefore bound to the main looper. It handles both the first-page
     * result and the offline start.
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
            Bundle data = msg.getData();
            init();
            Log.e("-=-lai wo zhe li ", "wo bu qu ");
            // 无网络且无缓存时没有数据可保存
            if (datasObject != null) {
                // Writes datasObject back under the active_list key, then reads it again only to
                // log it.
                PreferenceUtil.putString(Api.active_list, datasObject.toString());
                String jsonStr = PreferenceUtil.getString(Api.active_list, null);
                Log.e("shuju", jsonStr);
            }
            adapter.notifyDataSetChanged();
            listView.completeRefresh();
        }
    }

    /**
     * Handles later pages and failures by notifying the adapter and ending the refresh state,
     * without touching the adapter binding.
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

    // 此页面无有效动作
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
