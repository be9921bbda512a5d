/*
 * Shows a tabbed list of categories for one category id. onCreate reads a title and an id from the
 * intent, then initValue builds a content-list request. When the network is available it goes
 * through TCIndexMgr; otherwise it reloads the last response cached in preferences. Both paths set
 * datasObject and send message 10 to MyHandler, whose handleMessage hides the progress bar and
 * calls initData. initData builds one fragment and one titleBean per entry of "category", links
 * them to the ViewPager and TabLayout, and on each tab selection stores that tab's id under
 * "catid" and passes it to OrtherFragment.change. The share button reads the same datasObject.
 */
package com.solleza.greenindfair.index;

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
import com.solleza.greenindfair.index.fragment.FirstFragment;
import com.solleza.greenindfair.index.fragment.OrtherFragment;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuoDongXiuActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> list_fragment;                           //定义要装fragment的列表
    private List<titleBean> titleBeanList;
    private TextView title;
    private ImageView share_image;

    private MyViewPagerPerson myViewPagerPerson;
    MyHandler myHandler;
    private ProgressBar progressBar;
    /**
     * Sent as the cateid parameter and replaced in onCreate by the intent's "id" unless that is
     * "0"; a missing extra is null, which is not "0", so catid then becomes null and the request
     * carries cateid=null.
     */
    private String catid = "3303";
    /**
     * start and count are not changed here, so each request asks for the first 20 items.
     */
    private int start = 0;
    private int count = 20;
    OrtherFragment of = null;
    /**
     * Parsed response shared by initData and the share button; it stays null until the network or
     * cache path sets it.
     */
    private JSONObject datasObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainx);
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView) findViewById(R.id.share);
        PreferenceUtil.putString("catid_in", "");
        of = new OrtherFragment();
        title.setText("活动秀");

        String titlex = getIntent().getStringExtra("title");
        // A null or empty title keeps the default text set above.
        if (!"".equals(titlex) && titlex != null) {
            title.setText(titlex);
        }
        final String catidx = getIntent().getStringExtra("id");
        Api.eLog("-=-id=-=wosho:", catidx + "");
        if (!"0".equals(catidx)) {
            catid = catidx;
        }
        // Starts with the kong image; initData switches to fenxiang once a response with a
        // non-empty shareUrl is loaded.
        share_image.setBackgroundResource(R.drawable.kong);
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // optString returns "" for a missing key, so a response without shareUrl counts as
                // having nothing to share and the click does nothing.
                if (datasObject != null && !"".equals(datasObject.optString("shareUrl"))) {
                    Share share = new Share();
                    String shareTitle = datasObject.optString("shareTitle");
                    String shareContent = datasObject.optString("shareContent");
                    String shareImage = datasObject.optString("shareImage");
                    String shareUrl = datasObject.optString("shareUrl");
                    share.OnShare(HuoDongXiuActivity.this, shareImage, shareUrl, shareTitle, shareContent, "live.detail", catidx, share_image);
                }
            }
        });


        tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        myHandler = new MyHandler();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuoDongXiuActivity.this.finish();
            }
        });
        // Passing 1 selects the onSuccess branch that keeps the whole response and triggers
        // initData.
        initValue(1);

    }

    private void initValue(int i) {

        String url = "";

        // With the defaults this gives start=0&count=20&cateid=3303.
        final String params = "start=" + start + "&count=" + count + "&cateid=" + catid;


        // If getUrl throws, url stays "" and is still passed to init_value.
        try {
            url = Api.getUrl(Api.contentLists, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, i);
        } else {
            progressBar.setVisibility(View.GONE);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("datas", "0");
            String contentLists = PreferenceUtil.getString(Api.contentLists, "");
            if (contentLists != "") {
                try {
                    datasObject = new JSONObject(contentLists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same message as the online path; the handler does not look at what or the bundle.
            message.what = 10;
            message.setData(bundle);
            myHandler.sendMessage(message);
        }
    }

    public void initData() {

        // datasObject is null when offline with no usable cache, so the screen is left without
        // tabs.
        if (datasObject == null) {
            return;
        }
        JSONArray jsonArray = datasObject.optJSONArray("category");
        // The share icon is updated before the category check, so it reflects shareUrl even when
        // there are no categories.
        if ("".equals(datasObject.optString("shareUrl"))) {
            share_image.setBackgroundResource(R.drawable.kong);
        } else {
            share_image.setBackgroundResource(R.drawable.fenxiang);
        }
        if (jsonArray == null) {
            return;
        }
        titleBeanList = new ArrayList<>();
        // Each pass adds one fragment and one titleBean, keeping list_fragment and titleBeanList
        // index-aligned for the tab loop below.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                // Only the first category gets a FirstFragment, and its id is stored as "catid"
                // before any tab is selected.
                if (i == 0) {
                    PreferenceUtil.putString("catid", jsonObject1.optString("id"));
                    list_fragment.add(new FirstFragment());

                    titleBean t = new titleBean();
                    t.setId(catid + "");
                    t.setId(jsonObject1.optString("id"));
                    t.setTitle(jsonObject1.optString("title"));
                    titleBeanList.add(t);
                } else {
                    list_fragment.add(new OrtherFragment());
                    titleBean t = new titleBean();
                    t.setId(jsonObject1.optString("id"));
                    t.setTitle(jsonObject1.optString("title"));
                    titleBeanList.add(t);
                }


            } catch (Exception ex) {
                // One unreadable entry ends setup before the adapter is set, so no tabs are shown;
                // fragments already added stay in list_fragment.
                ex.printStackTrace();
                return;
            }
        }

        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);
        viewPager.setAdapter(myViewPagerPerson);
        //设置fragment的数量为集合fragmentList的数量
        viewPager.setOffscreenPageLimit(list_fragment.size() - 1);
        //tablayout和viewpager关联
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per page, so getTabAt(i) exists for each fragment and
        // is titled from the titleBean at the same index.
        for (int i = 0; i < list_fragment.size(); i++) {
            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                titleBeanList.get(tab.getPosition()).getTitle();
                Api.eLog("-=-=-=", titleBeanList.get(tab.getPosition()).getTitle() + "---" + titleBeanList.get(tab.getPosition()).getId());
                // The id is stored and passed to OrtherFragment before the page is switched.
                PreferenceUtil.putString("catid", titleBeanList.get(tab.getPosition()).getId());
                OrtherFragment.change(titleBeanList.get(tab.getPosition()).getId());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * i selects how the result is used: 1 caches and shows the full response, any other value
     * reads its "content" array.
     */
    private void init_value(String url, final int i) {
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject obj) {
                Api.eLog("-=-=", "初始化成功");
                if (i == 1) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = obj;
                    // Cached so the offline path in initValue can rebuild the tabs later.
                    PreferenceUtil.putString(Api.contentLists, obj.toString());
                    PreferenceUtil.getString(Api.contentLists, "");
                    message.what = 10;
                    message.setData(bundle);
                    // Handing the result to myHandler runs initData on the thread that created the
                    // handler in onCreate.
                    myHandler.sendMessage(message);
                } else {
                    // Each "content" entry is read into a TouTiaoBean; an entry that can't be read
                    // is logged and skipped.
                    JSONArray jsonArray = obj.optJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = jsonArray.getJSONObject(i);
                            TouTiaoBean touTiaoBean = new TouTiaoBean();
                            touTiaoBean.setId(jsonObject.optString("id"));
                            touTiaoBean.setTitle(jsonObject.optString("title"));
                            touTiaoBean.setImgurl(jsonObject.optString("imgurl"));
                            Api.eLog("-=-头条图片地址=", jsonObject.optString("imgurl"));
                            touTiaoBean.setUrl(jsonObject.optString("url"));
                            touTiaoBean.setTime(jsonObject.optString("time"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    message.what = 10;
                    message.setData(bundle);
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                // showToast also hides the progress bar, so a failed request does not leave the
                // spinner showing.
                showToast(msg);
                Api.eLog("-=-=", "初始化失败");
            }
        });
    }

    /**
     * runOnUiThread lets the network callback call this from any thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inner class so it can reach progressBar and initData; the no-argument constructor binds it
     * to the looper of the thread that creates it.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            Bundle b = msg.getData();
            initData();
        }
    }
}
