/*
 * Shows the TV catch-up screen: on creation it requests the video category list, then builds one
 * pager page and one tab per category. The reply from TCIndexMgr is stored in datasObject and
 * passed to MyHandler on the main thread. Message 257 runs initData, which creates the fragments,
 * the pager adapter and the tab titles; message 258 only hides the progress bar. Choosing a tab
 * saves the category id and position in preferences and passes the id to OrtherFragment.change
 * before switching pages. The header's search icon opens SearchShiPinActivity.
 */
package com.solleza.greenindfair.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.index.fragment.FirstHuiKanFragment;
import com.solleza.greenindfair.index.fragment.OrtherFragment;
import com.solleza.greenindfair.index.fragment.OrtherHuiKanFragment;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiPinActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    /**
     * Pages in tab order: position 0 holds a FirstHuiKanFragment and later positions hold
     * OrtherHuiKanFragment instances.
     */
    private List<Fragment> list_fragment;
    private ViewPager viewPager;

    private MyViewPagerPerson myViewPagerPerson;


    /**
     * Id and title for each tab, at the same positions as list_fragment; initData creates it when
     * it reads the first category.
     */
    private List<titleBean> titleBeanList;
    private TextView title;

    MyHandler myHandler;
    ProgressBar progressBar;
    /**
     * Last category reply, or an empty object if the reply was null; read by initData.
     */
    private JSONObject datasObject = null;

    private ImageView share;
    String ad = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipin);
        init();
        event();
        // init must run first, so the handler and progress bar exist before the reply is handled.
        initValue(1);

    }

    private void init() {
        tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager); //可滑动的fragment
        title = (TextView) findViewById(R.id.title);

        share = (ImageView) findViewById(R.id.share);
        // The header's share button is reused as a search button that opens the video search
        // screen.
        share.setBackgroundResource(R.drawable.search);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShiPinActivity.this, SearchShiPinActivity.class);
                startActivity(intent);
            }
        });

        title.setText("电视回看");

        // Created here on the main thread, so the no-argument Handler constructor binds it to the
        // main looper, and initData runs there.
        myHandler = new MyHandler();

        list_fragment = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Builds the category URL and starts the request only when the network is available; otherwise
     * no request is made and the handler is never called.
     */
    private void initValue(int type) {

        String urlData = "";

        try {
            urlData = Api.getUrl(Api.video_category);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (NetUtil.isNetworkAvailable()) {
            init_value(urlData, type);
        }

    }

    private void init_value(String urlData, final int loadType) {
        Api.eLog("-=-本地头条请求地址=", urlData);
        TCIndexMgr.getInstance().init(urlData, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功");
                if (loadType == 1) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    // A null reply becomes an empty object, so initData finds no category array
                    // and returns without building tabs.
                    datasObject = data != null ? data : new JSONObject();

                    // The raw reply is cached in preferences under the Api.video_category key.
                    if (data != null) PreferenceUtil.putString(Api.video_category, data.toString());
                    message.what = 257;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                } else {

                    JSONArray array = data.optJSONArray("content");

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject o = array.getJSONObject(i);

                            TouTiaoBean t = new TouTiaoBean();
                            t.setId(o.optString("id"));
                            t.setTitle(o.optString("title"));
                            t.setImgurl(o.optString("imgurl"));
                            t.setUrl(o.optString("url"));
                            t.setTime(o.optString("time"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    message.what = 257;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // Message 258 hides the progress bar after the toast is posted.
                myHandler.sendEmptyMessage(258);

            }
        });
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ShiPinActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Every message hides the progress bar first; message 257 then builds the tabs.
     */
    class MyHandler extends Handler {
        public MyHandler() {}

        public MyHandler(Looper L) {
            super(L);
        }

        // 子类必须重写此方法,接收数据
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            // 此处可以更新UI
            switch (msg.what){
                case 257:
                    initData();
                    break;
                case 258:
                    progressBar.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /*
    * 根据分类数据初始化标签页
    * */
    public void initData() {

        // Builds the tabs from the stored category array, or returns without changes if the array
        // is missing.
        JSONArray array = datasObject.optJSONArray("category");
        if (array == null) {
            return;
        }


        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject o = array.getJSONObject(i);
                // The first category gets a FirstHuiKanFragment and starts a new title list; each
                // later one gets an OrtherHuiKanFragment. This keeps fragments and titles at
                // matching positions.
                if (i == 0) {
                    list_fragment.add(new FirstHuiKanFragment());
                    titleBeanList = new ArrayList<>();
                    titleBean titleB = new titleBean();
                    titleB.setId(o.optString("id"));
                    titleB.setTitle(o.optString("title"));
                    titleBeanList.add(titleB);

                } else {
                    list_fragment.add(new OrtherHuiKanFragment());
                    titleBean titleB = new titleBean();
                    titleB.setId(o.optString("id"));
                    titleB.setTitle(o.optString("title"));
                    titleBeanList.add(titleB);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A bad category item ends the method before the adapter is set, so no tabs are
                // shown.
                return;
            }
        }

        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);
        viewPager.setAdapter(myViewPagerPerson);
        // Keeps every page loaded: with 5 categories the limit is 4. ViewPager raises any limit
        // below 1, as with a single category, to 1.
        viewPager.setOffscreenPageLimit(list_fragment.size() - 1);
        // setupWithViewPager creates the tabs from the adapter. The loop below then replaces each
        // tab's text with the category title at the same position, which relies on there being one
        // tab per fragment.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < list_fragment.size(); i++) {
            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                //OnTabSelectedListener监听TabLayout选中
                String id = titleBeanList.get(tab.getPosition()).getTitle();
                // The selected category's id and position are saved first, the id is then passed
                // to OrtherFragment.change, and the pager moves to the tab's page last.
                PreferenceUtil.putString("jiemu_id", titleBeanList.get(tab.getPosition()).getId());
                PreferenceUtil.putInt("jiemu_position", tab.getPosition());
                OrtherFragment.change(titleBeanList.get(tab.getPosition()).getId());
                viewPager.setCurrentItem((tab.getPosition()));
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }


    private void event() {

    }


}
