/*
 * Shows one user's personal homepage: a header with avatar, nickname and topic count, followed by
 * a paged list of that user's circle posts. onCreate wires the views, then starts a user-detail
 * request and a first list page. Network results come back through TCIndexMgr callbacks, are
 * parsed by init_list into the shared tcList, and are passed to one of two Handlers that update
 * the views on the main thread. Pulling down reloads from offset 0, while scrolling to the footer
 * fetches the next page at start + count. The xialaFalg flag, shared by the scroll listener and
 * the handler, decides whether further pages may be requested.
 */
package com.solleza.greenindfair.pengyouquan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.PersonalHomepageAdapter;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class PersonalHomepageActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private ImageView back;
    /**
     * Nothing in this class sets this to true, so init_list always reads the "content" array and
     * its field names.
     */
    private boolean isHuiKan = false;
    private String zhuboId;
    private String userIds;
    private ImageView share_image;
    /**
     * Holds the last response from a pull-down refresh; its JSON text is also cached in
     * PreferenceUtil under the list URL.
     */
    private JSONObject datasObject = null;
    private PersonalHomepageAdapter mVideoListViewAdapter;
    /**
     * Every bean loaded so far: refreshes clear it, further pages append to it, and each handler
     * message pushes the whole list into the adapter.
     */
    private ArrayList<HuDongBean> tcList;
    // 滚动的最后一个index
    private int visibleLastIndex;
    private TextView textView2;
    private ListView mVideoListView;
    private ProgressBar progressbar;
    //刷新控件
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Offset of the newest requested page; it grows by count on each scroll load and returns to 0
     * on pull-down.
     */
    private int start = 0;
    private int count = 10;
    private View footerView;
    private PopupWindow pop;
    private View mEmptyView;
    /**
     * Gates paging: the scroll listener requests more only while this is true. A short page or any
     * failure sets it false, and a pull-down refresh sets it back to true.
     */
    private boolean xialaFalg = true;
    private ImageView q_publish;
    /**
     * The share fields stay empty until the user-detail response arrives; the share button does
     * nothing while shareUrl is empty.
     */
    String shareTitle = "";
    String shareContent = "";
    String shareImage = "";
    String shareUrl = "";
    private TextView title;
    private TextView name;
    private TextView huaiti;
    private CachedImageView touxiang;
    private ProgressBar progressBar;
    /**
     * Avatar path used for the full-screen preview. It is set only from the first list item in
     * init_list, so tapping the avatar before a list page is parsed does nothing.
     */
    private String touxiangImage;
    /**
     * Created during construction on the main thread, so its messages run on the main looper; the
     * what codes are 257 for refresh, 258 for a page load and 259 for failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //下拉刷新
                case 257:
                    // A refresh result is applied only while the spinner still shows; if the
                    // spinner was already stopped, message 257 changes nothing.
                    if (swipeRefresh.isRefreshing()) {
                        textView2.setText("正在玩命加载中...");
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        // Re-enables paging, which an earlier short page or failure may have
                        // turned off.
                        xialaFalg = true;
                        // Because this runs on the main thread, runOnUiThread runs the update at
                        // once, so the adapter already holds tcList when the lines below run.
                        onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                        progressbar.setVisibility(View.GONE);
                        mVideoListViewAdapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        Api.eLog("0-111-", "tcList=====:" + tcList.size());

                        // A refreshed first page of fewer than 10 rows means there is nothing
                        // further; for example, 6 rows shows the no-more text instead of the
                        // spinner.
                        if (tcList.size() < 10) {
                            footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                            textView2.setText(R.string.no_more_content);
                        }
                    }
                    break;
                //上啦加载
                case 258:
                    // Handles both the first load and each further page. More pages are assumed
                    // only if the list filled the requested window: with start 10 and count 10, 17
                    // total rows is below 20, so paging stops, while 20 rows keeps the footer
                    // spinner.
                    Api.eLog("0-0-0-", "tcList=====:" + tcList.size());
                    onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                    mVideoListViewAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    //显示判断有没有更多数据了
                    if (tcList.size() < start + count) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        textView2.setText(R.string.no_more_content);
                        xialaFalg = false;
                    } else {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }


                    break;

                // Sent by the failure callback of either request; it stops the refresh spinner and
                // turns paging off, so a failed user-detail call also stops further pages.
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    xialaFalg = false;
                    footerView.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // With no rows the footer is hidden; otherwise it stays visible with the
                    // no-more text.
                    if (tcList.size() <= 0) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                        textView2.setText(R.string.no_more_content);
                    }

                    break;
            }
        }
    };
    /**
     * The what codes that init_value sends for its two modes; failures use the literal 259.
     */
    private int refresh = 257;
    private int onLoad = 258;
    private String url_all;
    LayoutInflater inflater1;
    /**
     * Handles user-detail results posted from user_detail.
     */
    QuanZi_Handler quanzi_Handler;
    /**
     * Written by the user-detail callback and read by QuanZi_Handler when message 40 arrives.
     */
    private JSONObject userDetailJsonObject = null;
    /**
     * 刷新列表显示
     */
    private void onRefreshVideoList(final int retCode, final ArrayList<HuDongBean> result, final boolean refresh, final PersonalHomepageAdapter adapter) {
        // Callers pass retCode 0, so each call empties the adapter and rebuilds it from the full
        // list instead of appending to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0) {
                    adapter.clear();
                    if (result != null) {
                        adapter.setData(result);
                        // clone gives a shallow copy: the ArrayList is new but holds the same
                        // HuDongBean objects.
                        @SuppressWarnings("unchecked")
                        ArrayList<HuDongBean> copy = (ArrayList<HuDongBean>) result.clone();
                        adapter.addAll(copy);
                    }
                    // 分页加载不能刷新
                    if (refresh) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(PersonalHomepageActivity.this, "刷新列表失败", Toast.LENGTH_LONG).show();
                }


                // The empty view follows the adapter count after the rebuild, and the refresh
                // spinner is stopped whichever branch ran.
                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
       // Once a short page or a failure has cleared the flag, reaching the end does nothing until
       // the next pull-down.
       if(xialaFalg){
           // visibleLastIndex equals the adapter count only when the footer row is on screen, and
           // the request waits until scrolling has stopped.
           if (mVideoListViewAdapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
               if (NetUtil.isNetworkAvailable()) {
                   //拼数据
                   start += count;
                   // start is advanced before the request is built, so from 0 with count 10 the
                   // next request asks for start=10&count=10.
                   String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=3";

                   String url = "";
                   try {
                       //列表路径
                       url = Api.getUrl(url_all, params);

                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   // Mode 2 appends the parsed rows to tcList and replies with message 258.
                   init_value(url, 2);
               }
           } else {
               // Any other state change, such as the start of a scroll, just keeps the footer
               // shown.
               footerView.setVisibility(View.VISIBLE);
           }
       }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list holds one header row and one footer row around the adapter rows, so subtracting
        // 2 maps the visible range to an adapter count. Example: 10 posts give 12 rows; with rows
        // 2 to 11 visible, 2 + 10 - 2 = 10, which matches getCount() once the footer shows.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail);
        url_all = Api.circle_list;
        inflater1 = LayoutInflater.from(this);

        back = (ImageView) findViewById(R.id.back);
        // zhuboId selects whose posts the list shows, while userIds selects whose profile the
        // header shows; both come from the launching Intent.
        zhuboId = getIntent().getStringExtra("zhuboId");
        userIds = getIntent().getStringExtra("userids");
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView) findViewById(R.id.share);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tcList = new ArrayList<HuDongBean>();
        //列表展示
        mVideoListView = (ListView) findViewById(R.id.list_view);
        //设置加载更多的布局
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        // The footer row shows either a loading spinner or the no-more text, and the handler
        // switches between them.
        mVideoListView.addFooterView(footerView);
        //拿到加载更多没数据的TextView
        textView2 = (TextView) footerView.findViewById(R.id.textView2);
        mVideoListView.setOnScrollListener(this);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String url = "";
                // Pull-down always restarts at offset 0 with a page size of 10, and mode 1 clears
                // tcList before parsing.
                start = 0;
                count = 10;
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=3";
                try {
                    //列表路径
                    url = Api.getUrl(url_all, params);
                    //用户详情路径
                    String params2 = "zhuboid=" + zhuboId;
                    Api.getUrl(Api.user_compere_detail, params2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (NetUtil.isNetworkAvailable()) {
                    init_value(url, 1);
                }
            }
        });
        q_publish= (ImageView) findViewById(R.id.q_publish);
        q_publish.setVisibility(View.VISIBLE);
        View head_view = inflater1.inflate(R.layout.personalhomepage_header, null);
        // The header is added before setAdapter below, and the ListView places it and the footer
        // around the adapter rows.
        mVideoListView.addHeaderView(head_view);

        touxiang = (CachedImageView) head_view.findViewById(R.id.personalhomepage);
        name = (TextView) head_view.findViewById(R.id.personal_name);
        huaiti = (TextView) head_view.findViewById(R.id.personal_huati);
        // This looks up the same R.id.progressbar view as progressbar above, so both fields hide
        // the same view.
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        //标题
        title.setText("个人主页");
        quanzi_Handler=new QuanZi_Handler();

        // The share button starts with a blank background; message 40 sets the share icon as its
        // image once a share URL is known.
        share_image.setBackgroundResource(R.drawable.kong);

        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享点击事件
                //点击之后，跳转到分享界面
                if (!"".equals(shareUrl)) {
                    Share share = new Share();
                    share.OnShare(PersonalHomepageActivity.this, shareImage, shareUrl, shareTitle, shareContent,"user.detail",zhuboId,share_image);
                }
            }
        });

        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 图片预览
                if(touxiangImage!=null) {
                    // Wraps the avatar path in a one-item LocalMedia list so PictureSelector can
                    // preview it from index 0.
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia localMedia=new LocalMedia();
                    localMedia.setPath(touxiangImage);
                    selectList.add(localMedia);
                    PictureSelector.create(PersonalHomepageActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(0, selectList);

                }
            }
        });
        q_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择摄像

                if (new ShouCang().ToLogin(PersonalHomepageActivity.this)) {

                    // The publish screen opens only when ShouCang.ToLogin returns true.
                    Intent intent =new Intent();
                    intent.setClass(PersonalHomepageActivity.this,Q_Publish_ShipinActivity.class);
                    startActivity(intent);

                }

            }
        });
        //用户详情
        //用户昵称及简介
        String params = "userids=" + userIds;
        String urls = "";
        try {
            urls = Api.getUrl(Api.user_detail, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts empty and gets rows only through onRefreshVideoList.
        mVideoListViewAdapter = new PersonalHomepageAdapter(PersonalHomepageActivity.this, this, new ArrayList<HuDongBean>());
        mEmptyView = findViewById(R.id.tv_listview_empty);
        mEmptyView.setVisibility(mVideoListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        mVideoListView.setAdapter(mVideoListViewAdapter);
        //加载数据
        if (NetUtil.isNetworkAvailable()) {
            // The profile request needs network; without it the header stays unfilled, while the
            // list request below checks the network again on its own.
            user_detail(urls);
        }
        // Runs after the adapter is set, so the first page result has a list to fill.
        refreshListView();
    }

    /**
     * 主播弹窗（录视频和 录音）
     */
    private void showPop() {
        // Bottom popup with two publish choices and a cancel item; the window is dimmed to half
        // opacity while it shows, and the dismiss listener restores it.
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the popup spans the
        // width and fits the height of its content.
        pop = new PopupWindow(bottomView, -1, -2);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        // Being focusable and outside-touchable lets a tap outside dismiss the popup, which also
        // runs the opacity restore.
        pop.setFocusable(true);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;//设置窗口不透明度
        getWindow().setAttributes(params);
        //弹窗关闭时恢复窗口不透明度
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


        // One listener serves all three items. Album opens Q_PublishActivity, camera opens
        // Q_Publish_ShipinActivity, cancel opens nothing, and every click then closes the popup.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        //录音
                        Intent intent =new Intent();
                        intent.setClass(PersonalHomepageActivity.this,Q_PublishActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_camera:
                        Intent intent1 =new Intent();
                        intent1.setClass(PersonalHomepageActivity.this,Q_Publish_ShipinActivity.class);
                        startActivity(intent1);
                        break;
                }

                //关闭
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    public void closePopupWindow() {
        // Clearing pop makes a second call do nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * 刷新列表
     */
    private void refreshListView() {
        // Posting through swipeRefresh defers the first load to a later pass of the main message
        // queue instead of running it inside onCreate. tcList is cleared, and the current start (0
        // on first launch) is requested in mode 2.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                Api.eLog("-=-=","刷新直播列表");
                //刷新数据表
                tcList.clear();
                reloadLiveList();
            }
        });
    }

    /**
     * 刷新或者加载列表
     */
    private void reloadLiveList() {

        // Builds the list URL from the current start and count without changing them, and sends it
        // in mode 2 so the result is appended and applied as a page load.
        if (NetUtil.isNetworkAvailable()) {
            //拼数据
            String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=3";

            String url = "";
            try {
                //列表路径
                url = Api.getUrl(url_all, params);

            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url, 2);
        }
    }

    //发起网络请求
    private void init_value(String url, final int mode) {
        //访问网络
        Api.eLog("-=-=url：",""+url);
        // Both modes parse into tcList. Mode 1 clears it first and reports with message 257; any
        // other mode appends and reports with 258.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject userInfoObject) {
                Api.eLog("-=-=","初始化成功");
                if (mode == 1) {

                    tcList.clear();
                    datasObject = userInfoObject;
                    //解析数据
                    init_list(userInfoObject);
                    // The response text is stored with the list URL constant as its key.
                    PreferenceUtil.putString(url_all, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {
                    //解析数据
                    init_list(userInfoObject);
                    handler.sendEmptyMessage(onLoad);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
                // A failure reports through the same 259 path whatever the mode.
                handler.sendEmptyMessage(259);

            }
        });
    }
    /**
     * 用户详情
     */
    private void user_detail(String url) {
        Api.eLog("-=-=url:","-=-="+url);
        // Uses the same TCIndexMgr as the list request. The result is stored in
        // userDetailJsonObject and announced to QuanZi_Handler as message 40, whose handler reads
        // the stored object rather than the bundle.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject userInfoObject) {
                userDetailJsonObject=userInfoObject;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                message.what = 40;
                message.setData(bundle);
                quanzi_Handler.sendMessage(message);

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast( errMsg);
                handler.sendEmptyMessage(259);

            }
        });
    }


    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 解析数据
     *
     * @param jsons
     */
    private void init_list(JSONObject jsons) {
        // Reads an array of posts, builds one HuDongBean per element and appends it to tcList; it
        // never clears tcList itself.
        JSONArray dataArray = null;
        if (isHuiKan) {
            dataArray = jsons.optJSONArray("lists");
        } else {
            dataArray = jsons.optJSONArray("content");
        }
        // A response without the array adds nothing and leaves the avatar untouched.
        if (dataArray == null) {
            return;
        }
        dataArray.length();
        String userPhoto = "";
        Boolean IsUserPhoto = false;
        // Each element is parsed in its own try, so an element that fails is skipped and the loop
        // goes on.
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = null;
            try {

                obj = dataArray.getJSONObject(i);
                HuDongBean huDongBean = new HuDongBean();
                if(isHuiKan){
                    //录播数据
                    dataArray=jsons.optJSONArray("lists");
                    huDongBean.setUserphoto(obj.optString("avatar"));//头像
                    huDongBean.setAuthor(obj.optString("nickname"));//昵称
                    huDongBean.setTime(obj.optString("create_time"));//录播文件生成时间
                    huDongBean.setVideo_image(obj.optString("frontcover"));//录播封面
                    huDongBean.setImgurl(obj.optString("frontcover"));//录播封面
                    huDongBean.setIsVideo("1");//是否录播
                    huDongBean.setisHuiKan(true);//是否录播
                }else{
                    dataArray=jsons.optJSONArray("content");
                    huDongBean.setUserphoto(obj.optString("userphoto"));//直播列表头像
                    huDongBean.setAuthor(obj.optString("author"));//昵称
                    huDongBean.setTime(obj.optString("time"));//时间
                    huDongBean.setImgurl(obj.optString("imgurl"));//封面
                    huDongBean.setIsVideo(obj.optString("isVideo"));//是否录播
                    huDongBean.setisHuiKan(false);//是否录播
                }
                // Only the first item supplies the header avatar path.
                if(IsUserPhoto.equals(false)) {
                    obj.optString("author");//昵称
                    userPhoto = obj.optString("userphoto");//直播用户头像
                    IsUserPhoto = true;
                }

                // optString and optInt return defaults for missing keys instead of throwing, so
                // absent fields never cause an item to be skipped.
                huDongBean.setId(obj.optString("id"));///标识ID
                huDongBean.setTitle(obj.optString("title"));//标题
                huDongBean.setContent(obj.optString("content"));
                huDongBean.setIsavdert(obj.optInt("isavdert"));
                huDongBean.setType(obj.optString("type"));
                huDongBean.setIstop(obj.optString("isTop"));
                huDongBean.setIsFollow(obj.optString("isFollow"));
                huDongBean.setCount_zan(obj.optString("praiseCount"));
                huDongBean.setCount_shoucang(obj.optString("favoritesCount"));
                huDongBean.setCount_pinglun(obj.optString("commentCount"));
                huDongBean.setIsZhubo(obj.optString("isZhubo"));
                huDongBean.setIsZhubo("1");//是主播
                huDongBean.setUrl(obj.optString("url"));
                huDongBean.setCates(obj.optString("cates"));
                huDongBean.setUserids(obj.optString("userids"));
                huDongBean.setUserMoneyReward(obj.optString("userMoneyReward"));
                huDongBean.setUserId(obj.optString("userid"));
                huDongBean.setVideourl(obj.optString("videourl"));
                //将整个直播item对象传进去，方便处理
                huDongBean.setLiveObject(obj);

                tcList.add(huDongBean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The header avatar and the preview path come from the first parsed item; when user detail
        // also arrives, whichever of this and message 40 runs later decides the avatar shown.
        touxiang.setCachedImg(userPhoto, R.drawable.kong, true);
        touxiangImage=userPhoto;

    }


    /**
     * Non-static inner Handler built in onCreate on the main thread, so it runs there and can
     * update the header and share views directly.
     */
    class QuanZi_Handler extends Handler {
        public QuanZi_Handler() {
            super();
        }

        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);

            switch (msg.what) {
                case 40://用户详情数据
                    // A null object means no detail response has been stored yet, so nothing
                    // changes.
                    if (userDetailJsonObject != null) {
                        shareTitle = userDetailJsonObject.optString("shareTitle");
                        shareContent = userDetailJsonObject.optString("shareContent");
                        shareImage = userDetailJsonObject.optString("shareImage");
                        shareUrl = userDetailJsonObject.optString("shareUrl");
                        // The share icon is set only with a non-empty share URL, which matches the
                        // click guard on the share button.
                        if(!"".equals(shareUrl)){
                            share_image.setImageResource(R.drawable.fenxiang);
                        }
                        touxiang.setCachedImg(userDetailJsonObject.optString("useravatar"), R.drawable.kong, true);//头像
                        name.setText(userDetailJsonObject.optString("nickname"));
                        huaiti.setText("话题："+userDetailJsonObject.optString("circleCount"));
                    }
                    break;
                // Hides the view that both progress bar fields refer to.
                case 10:
                    progressBar.setVisibility(View.GONE);
                    break;


            }
        }
    }

}
