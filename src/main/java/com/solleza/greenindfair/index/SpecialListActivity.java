/*
 * Shows one ViewPager page and tab per special-topic category. onCreate sets up the views and
 * calls initValue(1), which requests the category list when the network is available. On success
 * the response is stored in datasObject and a message is sent to myHandler, which hides the
 * progress bar and runs initData on the main thread. initData builds a FirstZtFragment for the
 * first category and an OrtherZtFragment for each later one, binds them to the pager and labels
 * the tabs. The chosen category id is shared with the fragments through the "catid" preference and
 * OrtherZtFragment.change. A failure shows the error message as a toast and hides the progress
 * bar.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.index.fragment.FirstZtFragment;
import com.solleza.greenindfair.index.fragment.OrtherZtFragment;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialListActivity extends AppCompatActivity {
    private List<Fragment> list_fragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MyViewPagerPerson myViewPagerPerson;
    MyHandler myHandler;
    private String catid = "1856";
    private ProgressBar progressBar;
    private int start = 0;
    private int count = 20;
    OrtherZtFragment of = null;
    private List<titleBean> titleBeanList;
    private TextView title;
    private ImageView share_image;
    private JSONObject datasObject = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainx);
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView) findViewById(R.id.share);
        // Clears the "catid_in" preference each time the screen opens.
        PreferenceUtil.putString("catid_in", "");
        of = new OrtherZtFragment();
        title.setText("专题");
        String str = getIntent().getStringExtra("title");
        // A null or empty "title" extra keeps the default heading set just above.
        if(!"".equals(str) && str != null){
            title.setText(str);
        }
        share_image.setBackgroundResource(R.drawable.kong);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Created on the main thread with the no-argument constructor, so it uses the main looper.
        // It must exist before initValue queues the request whose callback sends to it.
        myHandler = new MyHandler();

        initValue(1);
    }

    private void initValue(int type){
        String request_Url = "";
        try {
            // If building the URL throws, request_Url stays empty and is still passed on when the
            // network is up.
            request_Url = Api.getUrl(Api.special_category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 有网络时请求分类数据
        if(NetUtil.isNetworkAvailable()){
            init_value(request_Url, type);
        }
    }
    public void initData() {
        JSONArray array = datasObject.optJSONArray("category");
        // optString returns an empty string when "shareUrl" is missing, so a missing or empty
        // value shows the blank share image.
        if("".equals(datasObject.optString("shareUrl"))){
            share_image.setBackgroundResource(R.drawable.kong);
        }else{
            share_image.setBackgroundResource(R.drawable.fenxiang);
        }
        // With no "category" array nothing is built and the pager stays without an adapter.
        if(array == null) return;
        titleBeanList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (i == 0) {
                    // 当选择专题的时候ID
                    PreferenceUtil.putString("catid", obj.optString("id"));
                    list_fragment.add(new FirstZtFragment());
                    titleBean titleBeanOne = new titleBean();
                    titleBeanOne.setId(""+catid);
                    titleBeanOne.setId(obj.optString("id"));
                    titleBeanOne.setTitle(obj.optString("title"));
                    titleBeanList.add(titleBeanOne);
                } else {
                    list_fragment.add(new OrtherZtFragment());
                    titleBean title = new titleBean();
                    title.setId(obj.optString("id"));
                    title.setTitle(obj.optString("title"));
                    titleBeanList.add(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed category entry stops the build entirely, so the pager is never set
                // up.
                return;
            }
        }
        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);
        viewPager.setAdapter(myViewPagerPerson);
        // Keeps every page alive; for example, 5 categories give a limit of 4.
        viewPager.setOffscreenPageLimit(list_fragment.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per page. Index i in titleBeanList matches fragment i
        // because the loop above adds both together.
        for (int i = 0; i < list_fragment.size(); i++) {
            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override

            public void onTabSelected(TabLayout.Tab tab) {

                String chooseId = titleBeanList.get(tab.getPosition()).getTitle();
                Log.e("-=-=-=", titleBeanList.get(tab.getPosition()).getTitle() + "---"
                        + titleBeanList.get(tab.getPosition()).getId());
                // The selected category id is written to the preference before
                // OrtherZtFragment.change is told about it.
                PreferenceUtil.putString("catid", titleBeanList.get(tab.getPosition()).getId());
                OrtherZtFragment.change(titleBeanList.get(tab.getPosition()).getId());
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
     * Any message triggers a full build from datasObject, whatever its what code or data bundle
     * holds.
     */
    class MyHandler extends Handler {

        public MyHandler() {

        }
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            Bundle data = msg.getData();
            initData();
        }
    }
    private void init_value(String url, final int type){
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功");
                // Only type 1 responses are handled, and initValue is called here only with 1.
                if(type == 1){
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    // A null data object becomes an empty one, so initData finds no categories.
                    datasObject = data != null ? data : new JSONObject();
                    if (data != null) PreferenceUtil.putString(Api.special_category, data.toString());
                    String datas = PreferenceUtil.getString(Api.special_category, "");
                    message.what = 0x10;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Called on the OkHttp thread; showToast moves the work to the UI thread.
                showToast(errMsg);
            }
        });
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
