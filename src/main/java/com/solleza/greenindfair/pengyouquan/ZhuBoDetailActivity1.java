/*
 * Shows one host's profile header and a paged list of that host's posts or replays. onCreate reads
 * the host id, wires the header tabs and buttons, then starts two requests: the list page and the
 * host's profile. If the device is offline it loads the list from cached JSON instead. The request
 * callbacks fill shared fields and the shared list, then send message 10 to a Handler, which
 * updates views. MyHandler attaches the adapter and refresh listener, xiaLa only redraws after a
 * load-more, and QuanZi_Handler fills the header. url_all and isHuiKan together pick the endpoint,
 * the JSON key parsed and the cache key, so they must change together.
 */
package com.solleza.greenindfair.pengyouquan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.ZhuBoJiaAdapter;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;
import com.solleza.greenindfair.util.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhuBoDetailActivity1 extends AppCompatActivity {
    /**
     * Endpoint for the current tab: circle_list for posts, live_list for replays. It is also the
     * PreferenceUtil key that a list response is cached under, so each tab keeps its own cached
     * page.
     */
    private String url_all ;
    private String zhuboId;
    private ImageView back;
    private JSONObject zhubo_object;
    private String touxiangImage;
    private TextView title, huikan, dongtai,name,guanzhu,huaiti,shangjin;
    /**
     * Read by init_list at parse time to choose both the array key and the field mapping, so it
     * must be set before a request is sent.
     */
    private boolean isHuiKan = false;
    private CachedImageView touxiang;
    private ImageView share_image,q_publish;
    ZhuBoJiaAdapter adapter = null;
    /**
     * Last list response; init_list logs it, so every caller assigns it before calling init_list.
     */
    private JSONObject datasObject = null;
    MyHandler myHandler;
    QuanZi_Handler quanzi_Handler;
    /**
     * Paging window sent as start/count; start moves by count on load-more, e.g. 0, 10, 20.
     */
    private int start = 0, count = 10;
    LayoutInflater inflater1;
    String shareTitle = "", shareContent = "";
    String shareImage = "", shareUrl = "";
    private RefreshListView listView = null;
    /**
     * Rows shared with the adapter; cleared only when a first page arrives, and appended to on
     * load-more.
     */
    private List<HuDongBean> list = new ArrayList<HuDongBean>();
    private List<QuanZiBean> quanziDatas;//全部数据
    private ProgressBar progressBar;
    xiaLa xiaLa;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengyou);
        // The posts tab is the default; the offline branch below reads the cache under this key.
        url_all = Api.circle_list;
        inflater1 = LayoutInflater.from(this);
        back = findViewById(R.id.back);
        zhuboId = getIntent().getStringExtra("zhuboId");
        title = findViewById(R.id.title);
        share_image = findViewById(R.id.share);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.pyListView);
        q_publish = findViewById(R.id.q_publish);
        q_publish.setVisibility(View.GONE);
        listView = findViewById(R.id.pyListView);
        // The host header is a list header view, so it scrolls with the rows; the tab and count
        // views are looked up inside it rather than in the activity layout.
        View   view = inflater1.inflate(R.layout.zhubo_header,null);
        listView.addHeaderView(view);
        huikan = view.findViewById(R.id.huikan);
        dongtai = view.findViewById(R.id.dongtai);
        touxiang = view.findViewById(R.id.zhubo_header);
        name = view.findViewById(R.id.zhubo_name);
        guanzhu = view.findViewById(R.id.guanzhu);
        huaiti = view.findViewById(R.id.huati);
        shangjin = view.findViewById(R.id.shangjin);
        // No adapter yet; MyHandler's init() attaches the real one once the first page or cached
        // data is ready.
        listView.setAdapter(null);
        progressBar = findViewById(R.id.progressbar);
        title.setText("主播＋");
        myHandler = new MyHandler();
        quanzi_Handler = new QuanZi_Handler();
        quanziDatas = new ArrayList<>();
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share share = new Share();
                share.OnShare(ZhuBoDetailActivity1.this, shareImage, shareUrl, shareTitle, shareContent, "zhubo.index", zhuboId, share_image);
            }
        });
        // Switches to the replays tab: it sets mode and endpoint first, highlights this tab,
        // resets paging and requests a first page that replaces the list.
        huikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHuiKan = true;
                url_all = Api.live_list;

                huikan.setTextSize(22f);
                huikan.setTextColor(Color.parseColor("#269ef5"));
                dongtai.setTextSize(18f);
                dongtai.setTextColor(getResources().getColor(R.color.bar_grey));
                // Reset so a switch from a scrolled tab does not ask the new endpoint for a later
                // page.
                start = 0;
                count = 10;
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId+"&state=3";
                String url = Api.getUrl(url_all, params);
                if (NetUtil.isNetworkAvailable()) {
                    init_value(url, 1);
                }
            }
        });
        // Mirror of the replays tab: back to posts mode and circle_list, also reset to page one.
        dongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHuiKan = false;
                url_all = Api.circle_list;

                dongtai.setTextSize(24f);
                dongtai.setTextColor(Color.parseColor("#269ef5"));
                huikan.setTextSize(18f);
                huikan.setTextColor(getResources().getColor(R.color.bar_grey));
                start = 0;
                count = 10;
                String params0 = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId+"&state=3";
                String url = Api.getUrl(url_all, params0);
                if (NetUtil.isNetworkAvailable()) {
                    init_value(url, 1);
                }
            }
        });
        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar URL is known only after QuanZi_Handler has run, so tapping earlier
                // does nothing.
                if (touxiangImage != null) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia localM = new LocalMedia();
                    localM.setPath(touxiangImage);
                    selectList.add(localM);
                    PictureSelector.create(ZhuBoDetailActivity1.this).themeStyle(R.style.picture_default_style).openExternalPreview(0, selectList);
                }
            }
        });
        q_publish.setOnClickListener(new View.OnClickListener() {//点击发话题
            @Override
            public void onClick(View v) {
                // An empty stored username is treated as logged out and sends the user to log in
                // instead of opening the publish screen.
                if ("".equals(PreferenceUtil.getString("username", ""))) {
                    new ShouCang().ToLogin(ZhuBoDetailActivity1.this);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ZhuBoDetailActivity1.this, Q_PublishActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The first request uses start=0, count=10 and the posts endpoint set above; state=3 is
        // sent with every list request in this class.
        String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId+"&state=3";
        String url = "";
        String url2 = "";//url2为 用户详情
        try {
            url = Api.getUrl(url_all, params);
            url2 = Api.getUrl(Api.user_compere_detail, "zhuboid=" + zhuboId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Online, the list and the profile load independently; either may finish first because
        // each updates different views through its own Handler.
        if (NetUtil.isNetworkAvailable()) {//有网
            init_value(url, 1);
            init_value_zhubo(url2);
        } else {//无网
            // Offline, no request is made. Message 10 still goes to MyHandler so the progress bar
            // hides and the list is set up. The cached JSON fills datasObject and the rows.
            Message m = new Message();
            Bundle b = new Bundle();
            b.putString("datas", "0");
            //缓存获取
            String hhh = PreferenceUtil.getString(url_all, "");
            if (hhh != "") {
                try {
                    // The cached text is the full earlier response, so it parses the same way as a
                    // live one and fills list before the handler runs.
                    datasObject = new JSONObject(hhh);
                    init_list(datasObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            m.what = 10;
            m.setData(b);
            progressBar.setVisibility(View.GONE);
            myHandler.sendMessage(m);
        }
        xiaLa = new xiaLa();
        // The adapter is created after the requests start. This works because Handler messages are
        // delivered only after onCreate returns on the main thread, so init() sees a non-null
        // adapter. shangjin is passed in along with the rows.
        this.adapter = new ZhuBoJiaAdapter(this, ZhuBoDetailActivity1.this, list, shangjin);

    }

    /**
     * Runs on every first-page result, so it reattaches the adapter and listener each time. It
     * hands the current rows to the adapter and ends any refresh spinner.
     */
    private void init() {
        listView.setAdapter(adapter);
        listView.setLoadIcon(R.drawable.my_refresh_icon);
        listView.setLoadTip("上拉加载哦");
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        listView.completeRefresh();

        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefreshing() {
                Api.eLog("-=-=00===", "90-80-90");
                // A pull-down refresh always restarts at page one and uses mode 1, which clears
                // the list.
                start = 0;
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId+"&state=3";
                String url = "";
                try {
                    url = Api.getUrl(url_all, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 1);

            }

            @Override
            public void onLoadRefreshing() {
                Api.eLog("-=-=00===", "90-8111111110-90");
                // Advances one page, e.g. start 10 with count 10 asks for rows 10 to 19; the
                // failure path in init_value moves it back.
                start = start + count;
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId+"&state=3";
                String url = "";
                try {
                    url = Api.getUrl(url_all, params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 2);
            }
        });
    }
    /**
     * xx selects the mode: 1 replaces the rows and goes through MyHandler (full init), anything
     * else appends and only redraws through xiaLa. The callback changes data; view work is passed
     * through Handlers created on the main thread.
     */
    private void init_value(String url, final int xx) {
            Api.eLog("-=-=url：", "" + url);
            TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (xx == 1) {
                        // Cleared inside the callback, just before parsing, so rows stay on screen
                        // until the new page arrives.
                        list.clear();
                        Message m = new Message();
                        Bundle b = new Bundle();
                        b.putString("datas", "0");

                        datasObject = data;
                        m.what = 10;
                        m.setData(b);
                        // Saves the first page so a later offline start can show it; MyHandler
                        // writes the same value again.
                        PreferenceUtil.putString(url_all, datasObject.toString());
                        init_list(data);
                        myHandler.sendMessage(m);
                    } else {
                        // Load-more appends to the same list; nothing removes duplicates if the
                        // server's pages overlap.
                        init_list(data);
                        adapter.setData(list);
                        Message m = new Message();
                        Bundle b = new Bundle();
                        b.putString("datas", "0");
                        datasObject = data;
                        m.what = 10;
                        m.setData(b);
                        xiaLa.sendMessage(m);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                    // Undoes the start+count step from onLoadRefreshing so the next pull-up asks
                    // for the same page again, e.g. 10 goes back to 0. A failed first page leaves
                    // start alone.
                    if (xx != 1) {
                        start = start - count;
                    }
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString("datas", "0");
                    m.what = 10;
                    m.setData(b);
                    // Sent even on failure so the list's loading state is closed.
                    xiaLa.sendMessage(m);
                    Api.eLog("-=-=-=-","我是 error");
                }
            });
    }

    /**
     * Fetches the host profile once. It keeps the whole object for the header and copies the share
     * fields used by the share button.
     */
    private void init_value_zhubo(String url) {
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                zhubo_object = data;
                Api.eLog("-=-=4-=4-=4", "" + String.valueOf(zhubo_object));
                // optString returns an empty string for a missing key, so absent share fields do
                // not throw.
                shareTitle = zhubo_object.optString("shareTitle");
                shareContent = zhubo_object.optString("shareContent");
                shareImage = zhubo_object.optString("shareImage");
                shareUrl = zhubo_object.optString("shareUrl");

                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("datas", "0");
                m.what = 10;
                m.setData(b);
                // Only the Handler touches the header views; this callback just stores data.
                quanzi_Handler.sendMessage(m);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * runOnUiThread lets the callbacks show messages whatever thread they run on.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ZhuBoDetailActivity1.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Parses one response page into beans and appends them to list without clearing. A missing
     * array, for example a replay response read in posts mode, adds nothing and returns.
     */
    private void init_list(JSONObject data) {
        JSONArray array;
        if (isHuiKan) {//请求影音数据
            array = data.optJSONArray("lists");
        } else {//请求动态数据
            array = data.optJSONArray("content");
        }
        if (array == null) {
            return;
        }
        Api.eLog("-=-=-=-url", "" + datasObject.toString());
        Api.eLog("content1",array.toString());
        // Replays and posts use different JSON names for avatar, author and time. Replays use
        // frontcover as both video image and image URL and are always marked as video. The shared
        // fields after the branch are read from the same names in both modes.
        for (int c = 0; c < array.length(); c++) {
            try {
                JSONObject object = array.getJSONObject(c);
                HuDongBean bean = new HuDongBean();
                if (isHuiKan) {//请求影音数据
                    array = data.optJSONArray("lists");
                    bean.setUserphoto(object.optString("avatar"));
                    bean.setAuthor(object.optString("nickname"));
                    bean.setTime(object.optString("create_time"));
                    bean.setVideo_image(object.optString("frontcover"));
                    bean.setImgurl(object.optString("frontcover"));
                    bean.setIsVideo("1");
                    bean.setisHuiKan(true);

                } else {//请求动态数据
                    array = data.optJSONArray("content");
                    bean.setUserphoto(object.optString("userphoto"));
                    bean.setAuthor(object.optString("author"));
                    bean.setTime(object.optString("time"));
                    bean.setImgurl(object.optString("imgurl"));
                    bean.setIsVideo(object.optString("isVideo"));
                    bean.setisHuiKan(false);
                }
                bean.setId(object.optString("id"));
                bean.setTitle(object.optString("title"));
                bean.setContent(object.optString("content"));
                bean.setIsavdert(object.optInt("isavdert"));
                bean.setType(object.optString("type"));
                bean.setIstop(object.optString("isTop"));
                bean.setIsFollow(object.optString("isFollow"));
                bean.setCount_guanzhu(object.optString("count_guanzhu"));
                bean.setIsguanzhu(object.optString("isguanzhu"));
                bean.setCount_zan(object.optString("praiseCount"));
                bean.setCount_shoucang(object.optString("count_shoucang"));
                bean.setCount_pinglun(object.optString("commentCount"));
                bean.setCount_shangjin(object.optString("count_shangjin"));
                bean.setIsZhubo(object.optString("isZhubo"));
                bean.setIsZhubo("1");
                bean.setUrl(object.optString("url"));
                bean.setCates(object.optString("cates"));
                bean.setUserids(object.optString("userids"));
                bean.setUserMoneyReward(object.optString("userMoneyReward"));
                bean.setUserId(object.optString("userid"));
                bean.setVideourl(object.optString("videourl"));
                // The full JSON row is kept on the bean, so the adapter can read keys not copied
                // above.
                bean.setLiveObject(object);
                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 上拉加载的handler
     */
    class xiaLa extends Handler{
        /**
         * The no-argument constructor binds to the looper of the creating thread. All three
         * handlers are created in onCreate, so their handleMessage runs on the main thread.
         */
        public xiaLa() {
        }

        public xiaLa(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only redraws and stops the pull-up spinner; the rows were already appended by the
            // callback.
            adapter.notifyDataSetChanged();
            listView.completeRefresh();
        }
    }


    /*
     * handler用于接受消息，
     * */
    class QuanZi_Handler extends Handler {
        /**
         * Bound to the main looper in the same way, since it is built in onCreate.
         */
        public  QuanZi_Handler() {
        }

        public QuanZi_Handler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            int what = msg.what;

            switch (what) {
                case 10://主播信息
                    progressBar.setVisibility(View.GONE);
                    // zhubo_object is set before this message is sent, so it is non-null here.
                    // Counts are shown as raw strings from the response.
                    name.setText(zhubo_object.optString("nickname"));
                    touxiang.setCachedImg(zhubo_object.optString("useravatar"), R.drawable.kong, true);
                    touxiangImage = zhubo_object.optString("useravatar");
                    guanzhu.setText("粉丝数："+zhubo_object.optString("followCount"));
                    huaiti.setText("话题数："+zhubo_object.optString("circleCount"));
                    shangjin.setText("赏金："+zhubo_object.optString("userMoneyReward"));
                    break;

            }
        }

    }
    /**
     * Handles every first-page result, including the offline start. It hides the progress bar,
     * then init() attaches the adapter and listener.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            msg.getData();
            // Must run before notifyDataSetChanged below, because this is where the adapter is
            // attached and given the rows.
            init();
            Api.eLog("-=-lai wo zhe li ", "wo bu qu ");
            // offline without cached data leaves datasObject null
            if (datasObject != null) {
                PreferenceUtil.putString(url_all, datasObject.toString());
                Api.eLog("shuju",PreferenceUtil.getString(url_all,null));
            }
            adapter.notifyDataSetChanged();
            listView.completeRefresh();
        }
    }

}
