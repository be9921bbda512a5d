/*
 * Shows a category screen whose tabs come from a content-list reply. onCreate sets the heading and
 * category id from the starting intent and calls initValue(1), which either requests the list
 * through TCIndexMgr or, without a network, reads the last reply cached in PreferenceUtil. Either
 * way the JSON ends up in datasObject, and a what=10 message to myHandler makes initData build one
 * fragment and one tab per entry of its "category" array. The first entry gets a FirstFragment and
 * later ones get an OrtherFragment. Tab taps store the chosen id and pass it to
 * OrtherFragment.change, and the share button reads its title, text, image and link from the same
 * datasObject.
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

//今日头条活动界面
public class TouTiaoActivity extends AppCompatActivity {

    private TextView title;
    /**
     * Titles and ids of the categories in tab order; the tab listener indexes it by tab position,
     * so entry i must match fragment i in list_fragment.
     */
    private List<titleBean>titleBeanList;
    /**
     * Created in onCreate with the no-argument constructor, so messages sent to it are handled on
     * the main thread.
     */
    MyHandler myHandler;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private MyViewPagerPerson myViewPagerPerson;
    private TabLayout tabLayout;
    private ImageView share_image;
    /**
     * One fragment per category, appended by initData in the same order as titleBeanList.
     */
    private List<Fragment> list_fragment;
    /**
     * Sent as cateid in the request; onCreate replaces it with the intent's id unless that id is
     * "0".
     */
    private String catid= "1856";                   //默认今日头条
    /**
     * This screen never changes start or count, so every request asks for start=0 and count=20.
     */
    private int start=0;
    private int count=20;
    /**
     * Last content-list reply, either fresh or parsed from the cache; it stays null until one
     * arrives, which both the share click and initData check.
     */
    private JSONObject datasObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainx);
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView)findViewById(R.id.share);
        PreferenceUtil.putString("catid_in","");
        of = new OrtherFragment();
        title.setText("本地头条");
       // The intent's title replaces the default heading only when it is present and not empty.
       final String name =getIntent().getStringExtra("title");
       if(!"".equals(name)&&null!=name){
           title.setText(name);
       }
       final String catidx = getIntent().getStringExtra("id");
        Log.e("-=-id=-=wosho:", "" + catidx);

        // Any id other than "0" replaces the default catid; "0" keeps 1856.
        if(!"0".equals(catidx)){
            catid =catidx;
        }
        share_image.setBackgroundResource(R.drawable.kong);
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a loaded reply with a non-empty shareUrl; otherwise the tap does
                // nothing.
                if(datasObject==null||"".equals(datasObject.optString("shareUrl")))return;
                Share share=new Share();
                String shareTitle = datasObject.optString("shareTitle");
                String shareContent = datasObject.optString("shareContent");
                String shareImage = datasObject.optString("shareImage");
                String shareUrl = datasObject.optString("shareUrl");
                // The intent's id, not the resolved catid, is passed to the share call.
                share.OnShare(TouTiaoActivity.this,shareImage,shareUrl,shareTitle,shareContent, "live.detail",catidx,share_image);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        viewPager= (ViewPager) findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        myHandler= new MyHandler();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Type 1 asks for the category list whose reply builds the tabs.
        initValue(1);

    }

    /**
     * Builds the query, e.g. start=0&count=20&cateid=1856 with the defaults, and goes to the
     * network when one is available. Without one, the reply cached under Api.contentList is parsed
     * instead and myHandler is signalled even if nothing was cached; initData then finds
     * datasObject null, and only the progress bar is hidden.
     */
    private void initValue(final int type) {                    //逻辑事件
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
            myHandler.sendMessage(message);
        }
    }

    //页面逻辑处理
    public void initData(){

        if(datasObject==null) return;
        JSONArray catelist = datasObject.optJSONArray("category");
        // The share icon becomes the visible drawable only when the reply carries a shareUrl,
        // matching the check in the share click handler.
        if("".equals(datasObject.optString("shareUrl"))){                    //菜单分享按钮图标
            share_image.setBackgroundResource(R.drawable.kong);
        }else{
            share_image.setBackgroundResource(R.drawable.fenxiang);
        }
        // Without a category array the tabs are not built, although the share icon has already
        // been updated.
        if(catelist==null) return;

        titleBeanList = new ArrayList<>();

        for (int i = 0; i < catelist.length(); i++) {                               //类别
            try {
                JSONObject obj = catelist.getJSONObject(i);
                if(i==0){                                               //拿到第一个id就为catid;
                    // The first category's id becomes the stored "catid" before any tab is tapped.
                    PreferenceUtil.putString("catid",obj.optString("id"));
                    list_fragment.add(new FirstFragment());
                    titleBean titleBean = new titleBean();
                    titleBean.setId(catid+"");
                    titleBean.setId(obj.optString("id"));
                    titleBean.setTitle(obj.optString("title"));
                    titleBeanList.add(titleBean);
                }else {
                    list_fragment.add(new OrtherFragment());            //第一条数据显示头条其他显示列表
                    titleBean titleBean = new titleBean();
                    titleBean.setId(obj.optString("id"));               //新闻类别id，通过id查询新闻列表
                    titleBean.setTitle(obj.optString("title"));
                    titleBeanList.add(titleBean);
                }
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

         }


        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);
        viewPager.setAdapter(myViewPagerPerson);
        // A limit of size - 1 keeps every page alive, e.g. 5 categories give a limit of 4; with
        // one category the value 0 is below ViewPager's minimum and is treated as 1.
        viewPager.setOffscreenPageLimit(list_fragment.size() - 1);
        // setupWithViewPager creates one tab per page, so getTabAt(i) exists for each i, and its
        // label is then replaced with the category title.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < list_fragment.size(); i++) {
            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }

        //点击事件 缓存处理
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String title = titleBeanList.get(tab.getPosition()).getTitle();
                Log.e("-=-=-=", "" + titleBeanList.get(tab.getPosition()).getTitle() + "---" + titleBeanList.get(tab.getPosition()).getId());
                // Records the tapped category's id and passes it to the static
                // OrtherFragment.change before the pager switches page.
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

    //加载数据
    private void init_value(String url, final int type) {
        Api.eLog("-=-本地头条请求地址=",url);
        // For type 1 the reply is cached under Api.contentList, which is what lets the offline
        // path in initValue rebuild the same tabs, and it is then passed through myHandler instead
        // of being used in the callback.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject datas) {
                Api.eLog("-=-=","初始化成功");
                if(type==1) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("datas", "0");
                    datasObject = datas;
                    PreferenceUtil.putString(Api.contentList,datasObject.toString());
                    String lxtt = PreferenceUtil.getString(Api.contentList,"");
                    message.what = 10;
                    message.setData(data);
                    myHandler.sendMessage(message);
                }else{
                    JSONArray toutiao = datas.optJSONArray("content");
                    for (int i = 0; i < toutiao.length(); i++) {
                        try {
                            JSONObject obj = toutiao.getJSONObject(i);
                            TouTiaoBean bean = new TouTiaoBean();
                            bean.setId(obj.optString("id"));
                            bean.setTitle(obj.optString("title"));
                            bean.setImgurl(obj.optString("imgurl"));
                            bean.setUrl(obj.optString("url"));
                            bean.setTime(obj.optString("time"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putString("datas", "0");
                    message.what=10;
                    message.setData(data);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // A failed request shows the error and hides the spinner, and no tabs are built.
                showToast(error) ;
            }
        });
    }


    /**
     * Posts to the UI thread with runOnUiThread, so it can be called from the request callback.
     */
    private void showToast(final String s){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Every message, whatever its what or data, hides the spinner and calls initData.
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
            initData();
        }
    }

    OrtherFragment of = null;
}
