/*
 * Opens the album-list screen. It empties catid_in and requests the category list through
 * init_value; once the response or the cached copy is ready, MyHandler calls initData on the main
 * thread. initData stores the first category's id under catid, builds one AlbumFragment for it and
 * gives the ViewPager a MyViewPagerPerson adapter with the tab bar hidden. The other categories
 * get a title in titleBeanList but no page. With no network, the response cached under
 * Api.album_list is used instead.
 */
package com.solleza.greenindfair.audioalbum;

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
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListActivity extends AppCompatActivity {
    private  MyViewPagerPerson myViewPagerPerson;
    private TabLayout  tabLayout;    //标题
    private ViewPager  viewPager;    //页卡内容
    private List<Fragment> list_fragment;                       //定义要装fragment的列表

    private TextView title;//标题
    private ImageView share_image;
    private String catid="1856";
    private ProgressBar progressBar;
    private int start = 0;
    private int count = 20;
    AlbumFragment of=null;
    private JSONObject datasObject = null;
    MyHandler myHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainx);

       title = findViewById(R.id.title);
        share_image = findViewById(R.id.share);
        // Emptying catid_in here lets every category fragment treat its category as not yet
        // loaded.
        PreferenceUtil.putString("catid_in","");
        of=new AlbumFragment();
        title.setText("音频专集");
        String titles = getIntent().getStringExtra("title");
        // A missing or empty title extra keeps the default title.
        if(!"".equals(titles)&&titles!=null){
            title.setText(titles);
        }

        share_image.setBackgroundResource(R.drawable.kong);

        tabLayout =  findViewById(R.id.fragment_one_tablayout);
        viewPager =  findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<>();
        progressBar =  findViewById(R.id.progressbar);


        myHandler = new MyHandler();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initValue(1);
    }
    private void initValue(int types) {
        String url = "";
        // The request carries no cateid; initData reads its lists entries as categories with an id
        // and a title.
        String param = "start=" + start + "&count=" + count ;
        try {
            url = Api.getUrl(Api.album_list, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, the cached response is parsed and MyHandler is triggered just as it would be
        // after a successful request.
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, types);
        } else {
            progressBar.setVisibility(View.GONE);
            Message message = new Message();
            Bundle bb = new Bundle();
            bb.putString("datas", "0");
            String datas = PreferenceUtil.getString(Api.album_list, "");
            // A reference test on strings, so cached data is parsed even when it is empty;
            // datasObject then stays null and initData returns early.
            if (datas != "") {
                try {
                    datasObject = new JSONObject(datas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // MyHandler ignores both what and the bundle, so any message it receives runs
            // initData.
            message.what = 10;
            message.setData(bb);
            myHandler.sendMessage(message);
        }

    }
    public void initData() {

        // Without data the screen stays empty. Without a lists array only the share icon is
        // updated.
        if (datasObject == null) {
            return;
        }
        JSONArray jsonArray = datasObject.optJSONArray("lists");
        // An empty or missing shareUrl shows the blank image; any other value shows the share
        // icon.
        if("".equals(datasObject.optString("shareUrl"))){
            share_image.setBackgroundResource(R.drawable.kong);
        }else {
            share_image.setBackgroundResource(R.drawable.fenxiang);
        }
        if(jsonArray==null){
            return;
        }
        titleBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(i==0){
                    // Written before the fragment is built, because AlbumFragment reads catid when
                    // it is constructed and again in onCreateView.
                    PreferenceUtil.putString("catid",jsonObject.optString("id"));
                    list_fragment.add(new AlbumFragment());
                    titleBean sbs= new titleBean();
                    sbs.setId(""+catid);
                    sbs.setId(jsonObject.optString("id"));
                    sbs.setTitle(jsonObject.optString("title"));
                    titleBeanList.add(sbs);
                }else {
                    titleBean sbs= new titleBean();
                    sbs.setId(jsonObject.optString("id"));
                    sbs.setTitle(jsonObject.optString("title"));
                    titleBeanList.add(sbs);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failing entry stops initData before the pager is set up.
                return;
            }

        }
        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);     //创建适配器
        viewPager.setAdapter(myViewPagerPerson);        //显示适配器
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // The tab bar is hidden, and the single page is shown without it.
        tabLayout.setVisibility(View.GONE);
        // 只有第一个分类建了页面
        for (int i = 0; i < Math.min(1, titleBeanList.size()); i++) {
            // The loop runs only for index 0 because only the first category has a fragment, and
            // not at all when the list has no entries.
            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }
    }
    /**
     * Built in onCreate with the no-argument constructor, so it runs on the main looper and may
     * update views.
     */
    class MyHandler extends Handler {

        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            // 此处可以更新UI
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            msg.getData();
            initData();
        }
    }



    private void init_value(final String requestString , final int types) { // 异步请求数据
        Api.eLog("-=-本地头条请求地址=",requestString);
        TCIndexMgr.getInstance().init(requestString ,new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject datas) {
                Api.eLog("-=-=","初始化成功");
                // Only type 1 is handled; any other type ignores a successful response.
                if (types == 1) {
                    Message message = new Message();
                    Bundle bb = new Bundle();
                    bb.putString("datas", "0");
                    // Used without a null check, so a successful callback has to deliver a
                    // non-null object.
                    datasObject = datas;
                    // AlbumFragment also writes a category's first page under this key, so the
                    // cache holds whichever response was stored last.
                    PreferenceUtil.putString(Api.album_list, datas.toString());
                    PreferenceUtil.getString(Api.album_list,"");
                    message.what = 10;
                    message.setData(bb);
                    myHandler.sendMessage(message);
                }

            }
            @Override
            public void onFailure(int errorCode, String failMessage) {
                // showToast also hides the progress bar, so a failure still clears the loading
                // state.
                showToast(failMessage);
            }
        });
    }
    private List<titleBean> titleBeanList;
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(),
                        msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
