/*
 * Shows a host's profile page: a header with avatar, name and follower, topic and reward counts,
 * above a paged list of that host's posts or, once the replay tab is chosen, replay videos.
 * Requests go through TCIndexMgr. Their callbacks parse JSON into the shared tcList and send
 * message codes to handler, for the list, or to quanzi_Handler, for the header, and those handlers
 * update the views. Paging is held in start and count: pull-to-refresh and tab switches reset
 * start to 0, and scrolling to the footer adds count and fetches the next page. url_all and
 * isHuiKan must change together, since the first picks the endpoint and the second picks which
 * JSON keys init_list reads.
 */
package com.solleza.greenindfair.pengyouquan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solleza.greenindfair.index.adapter.ZhuBoJiaAdapter;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.userinfo.fenSiListActivity;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own scroll listener, so onScroll can record the last visible row and
 * onScrollStateChanged can fetch the next page when scrolling stops at the end.
 */
public class ZhuBoDetailActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    /**
     * progressBar and progressbar are both looked up from R.id.progressbar, so they refer to the
     * same view; handler hides it through one name and QuanZi_Handler through the other.
     */
    private ProgressBar progressBar;
    LayoutInflater inflater1;
    private PopupWindow pop;
    private ProgressBar progressbar;

    /**
     * False for the posts tab and true for the replay tab; init_list reads it at parse time to
     * choose the JSON array and field names.
     */
    private boolean isHuiKan = false;
    /**
     * Endpoint for the current tab, either circle_list or live_list; it is also the PreferenceUtil
     * key under which a refreshed page's raw JSON is cached.
     */
    private String url_all;
    private JSONObject datasObject = null;
    private JSONObject zhubo_object;
    /**
     * Accumulates every parsed item across pages; refreshes and tab switches clear it, load-more
     * appends to it, and each update hands the whole list to the adapter.
     */
    private ArrayList<HuDongBean> tcList;
    /**
     * Paging offset and page size sent as start and count; start grows by count on each load-more,
     * e.g. 0, then 10, then 20.
     */
    private int start = 0;
    private int count = 10;
    private String zhuboId;
    private ZhuBoJiaAdapter mVideoListViewAdapter;
    private ListView mVideoListView;
    private SwipeRefreshLayout swipeRefresh;
    private View mEmptyView;
    private TextView title;
    private ImageView share_image;
    private CachedImageView touxiang;
    private TextView dongtai;
    private TextView huikan;
    private TextView name;
    private TextView guanzhu;
    private TextView huaiti;
    private TextView shangjin;
    private ImageView q_publish;

    /**
     * These stay empty until init_value_zhubo succeeds, so sharing before the header loads passes
     * empty strings to Share.
     */
    String shareTitle = "";
    String shareContent = "";
    String shareImage = "";
    String shareUrl = "";
    /**
     * Null until the header message is handled; while it is null the avatar click does nothing.
     */
    private String touxiangImage;
    private List<QuanZiBean> quanziDatas;
    QuanZi_Handler quanzi_Handler;
    private ImageView back;

    /**
     * Replaces the adapter contents with result on the UI thread, then shows the empty view when
     * the adapter has no items and stops the refresh spinner. Passing an empty list, as the tab
     * handlers do, blanks the list at once, before any new data arrives.
     */
    private void onRefreshVideoList(final int retCode, final ArrayList<HuDongBean> result, final boolean refresh,
            final ZhuBoJiaAdapter adapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0) {
                    adapter.clear();
                    if (result != null) {
                        adapter.setData(result);
                        adapter.addAll((ArrayList<HuDongBean>) result.clone());
                    }
                    if (refresh) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(ZhuBoDetailActivity.this, "刷新列表失败", Toast.LENGTH_LONG).show();
                }
                mEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Written by onScroll and compared with the adapter count in onScrollStateChanged.
     */
    private int visibleLastIndex;
    private View footerView;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The ListView holds a header row and a footer row besides the adapter's items. With 10
        // items there are 12 rows, so when the footer (row 11) is visible onScroll gives 12 - 2 =
        // 10, which equals the adapter count, and an idle scroll then loads the next page.
        if (mVideoListViewAdapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                // The offset advances before the request; init_value moves it back by count if
                // this load fails and nothing has reset it in the meantime.
                start = start + count;
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=" + 3;
                String url = "";
                try {
                    url = Api.getUrl(url_all, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Load type 2 appends the parsed page to tcList and then sends onLoad (258).
                init_value(url, 2);
            }
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
    }

    /**
     * Created as a field on the main thread, so its messages run there, and the network callbacks
     * reach the list views only through it. Code 257 follows a refresh, 258 a load-more or tab
     * reload, and 259 any failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    // Acts only while the pull-to-refresh spinner is showing, so a 257 that
                    // arrives after the spinner has stopped leaves the list unchanged.
                    if (swipeRefresh.isRefreshing()) {
                        onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                        progressbar.setVisibility(View.GONE);
                        mVideoListViewAdapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;

                case 258:
                    Api.eLog("0-0-0-", "tcList=====:" + tcList.size());
                    // tcList already holds every page loaded so far, so the adapter is refilled
                    // with the full list rather than with the new page alone.
                    onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                    mVideoListViewAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    break;
                case 259:
                    // Hides all loading indicators whichever request failed, and leaves the list
                    // as it was.
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Message codes that handler's switch matches for the two success paths.
     */
    private int refresh = 257;
    private int onLoad = 258;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhubojia_detail);
        // Starts on the posts tab, which matches the initial false value of isHuiKan.
        url_all = Api.circle_list;
        inflater1 = LayoutInflater.from(this); // 布局填充器，用来插入布局文件(XML)
        back = (ImageView) findViewById(R.id.back);
        // The host id passed by the caller; it goes into every list and detail URL and is handed
        // on to the follower list screen.
        zhuboId = getIntent().getStringExtra("zhuboId");
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView) findViewById(R.id.share);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tcList = new ArrayList<>();

        mVideoListView = (ListView) findViewById(R.id.list_view);
        // The footer and header are both added before setAdapter is called further down, which
        // older Android versions require.
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        mVideoListView.addFooterView(footerView);
        mVideoListView.setOnScrollListener(this);// 添加滚动监听
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Restarts paging from the first page. Load type 1 clears tcList before parsing,
                // so the refreshed page replaces the list, and the header details are fetched
                // again as well.
                start = 0;
                count = 10;
                String url_quanzi = "";
                String url_zhubo_detail = "";
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=" + 3;
                try {
                    url_quanzi = Api.getUrl(url_all, params);
                    url_zhubo_detail = Api.getUrl(Api.user_compere_detail, "zhuboid=" + zhuboId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (NetUtil.isNetworkAvailable()) {
                    init_value(url_quanzi, 1);
                    init_value_zhubo(url_zhubo_detail);
                }
            }
        });
        q_publish = (ImageView) findViewById(R.id.q_publish);
        q_publish.setVisibility(View.VISIBLE);
        View layout = inflater1.inflate(R.layout.zhubo_header, null);
        mVideoListView.addHeaderView(layout);
        huikan = (TextView) layout.findViewById(R.id.huikan);
        dongtai = (TextView) layout.findViewById(R.id.dongtai);
        touxiang = (CachedImageView) layout.findViewById(R.id.zhubo_header);
        name = (TextView) layout.findViewById(R.id.zhubo_name);
        guanzhu = (TextView) layout.findViewById(R.id.guanzhu);
        huaiti = (TextView) layout.findViewById(R.id.huati);
        shangjin = (TextView) layout.findViewById(R.id.shangjin);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        title.setText("主播＋");
        // Built here on the main thread, so header updates sent from init_value_zhubo run there.
        quanzi_Handler = new QuanZi_Handler();
        quanziDatas = new ArrayList<>();
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ZhuBoDetailActivity.this, fenSiListActivity.class);
                intent.putExtra("zhuboId", zhuboId);
                startActivity(intent);
            }
        });
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share share = new Share();
                share.OnShare(ZhuBoDetailActivity.this, shareImage, shareUrl, shareTitle, shareContent, "zhubo.index",
                        zhuboId, share_image);
            }
        });
        huikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the replay tab. The flag, endpoint, paging and list are reset
                // together, so the next parsed page uses the replay field names and starts from
                // offset 0.
                isHuiKan = true;
                url_all = Api.live_list;
                huikan.setTextSize(22);
                huikan.setTextColor(Color.parseColor("#269ef5"));
                dongtai.setTextSize(18);
                dongtai.setTextColor(ContextCompat.getColor(ZhuBoDetailActivity.this, R.color.bar_grey));
                start = 0;
                count = 10;
                tcList.clear();
                // Pushes the now empty tcList to the adapter so the posts disappear before the
                // replay page arrives.
                onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=" + 3;
                Api.getUrl(url_all, params);
                if (NetUtil.isNetworkAvailable()) {
                    // reloadLiveList uses load type 2, so the result arrives as message 258, which
                    // does not depend on the refresh spinner.
                    reloadLiveList();
                }
            }
        });
        dongtai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the replay tab handler, switching back to posts and the circle_list
                // endpoint.
                isHuiKan = false;
                url_all = Api.circle_list;
                dongtai.setTextSize(24);
                dongtai.setTextColor(Color.parseColor("#269ef5"));// 蓝
                huikan.setTextSize(18);
                huikan.setTextColor(ContextCompat.getColor(ZhuBoDetailActivity.this, R.color.bar_grey));
                start = 0;
                count = 10;
                tcList.clear();
                Api.eLog("tcListtcList", tcList.size() + "");
                onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=" + 3;
                Api.getUrl(url_all, params);
                if (NetUtil.isNetworkAvailable()) {
                    reloadLiveList();
                }
            }
        });
        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview works only after the header details have loaded and set
                // touxiangImage.
                if (touxiangImage != null) {
                    final List<LocalMedia> previewMedias = new ArrayList<>();
                    LocalMedia previewMedia1 = new LocalMedia();
                    previewMedia1.setPath(touxiangImage);
                    previewMedias.add(previewMedia1);
                    PictureSelector.create(ZhuBoDetailActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(0, previewMedias);
                }
            }
        });
        q_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the video publishing screen only when ShouCang().ToLogin returns true for
                // this activity.
                if (new ShouCang().ToLogin(ZhuBoDetailActivity.this)) {
                    Intent intent = new Intent();
                    intent.setClass(ZhuBoDetailActivity.this, Q_Publish_ShipinActivity.class);
                    startActivity(intent);
                }
            }
        });
        String url_zhubo_detail = "";
        try {
            String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=" + 3;
            Api.getUrl(url_all, params);
            // Only the host detail URL is kept here; the first list page is requested later by
            // refreshListView.
            url_zhubo_detail = Api.getUrl(Api.user_compere_detail, "zhuboid=" + zhuboId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts empty and receives shangjin, the header's reward text view.
        mVideoListViewAdapter = new ZhuBoJiaAdapter(this, this, new ArrayList<HuDongBean>(), shangjin);
        mEmptyView = findViewById(R.id.tv_listview_empty);
        // Shows the empty view until the first page arrives.
        mEmptyView.setVisibility(mVideoListViewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        mVideoListView.setAdapter(mVideoListViewAdapter);

        if (NetUtil.isNetworkAvailable()) {
            init_value_zhubo(url_zhubo_detail);
        }
        refreshListView();
    }

    /**
     * Shows a bottom popup with album, camera and cancel choices and dims the window to half
     * opacity while it is open; the dismiss listener restores full opacity.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);//点击外部关闭
        pop.setFocusable(true);//设置焦点

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        Intent intent = new Intent();
                        intent.setClass(ZhuBoDetailActivity.this, Q_PublishActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_camera:
                        Intent intent1 = new Intent();
                        intent1.setClass(ZhuBoDetailActivity.this, Q_Publish_ShipinActivity.class);
                        startActivity(intent1);
                        break;
                    case R.id.tv_cancel:
                        break;
                }
                // Every choice, cancel included, closes the popup after its action, and closing it
                // runs the dismiss listener that restores the window's opacity.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(clickListener);
        mCamera.setOnClickListener(clickListener);
        mCancel.setOnClickListener(clickListener);
    }

    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Dropping the reference means a later showPop builds a new popup.
            pop = null;
        }
    }

    /**
     * 刷新直播列表
     */
    private void refreshListView() {
        // Posting to the refresh layout runs the load on the main thread after the current UI
        // work. The list is emptied first because reloadLiveList appends to it.
        swipeRefresh.post(new Runnable() {

            @Override
            public void run() {
                Api.eLog("-=-=", "刷新直播列表");
                tcList.clear();
                reloadLiveList();
            }

        });
    }

    /**
     * 加载直播列表
     */
    private void reloadLiveList() {
        // Requests the page at the current start for the current tab; callers reset start to 0
        // first, and nothing happens without a network.
        if (NetUtil.isNetworkAvailable()) {
            String params = "start=" + start + "&count=" + count + "&zhuboid=" + zhuboId + "&state=" + 3;
            String url = "";
            try {
                url = Api.getUrl(url_all, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url, 2);
        }
    }

    private void init_value(String url, final int loadType) {
        Api.eLog("-=-=url：", url + "");
        // Captures the offset this request was built for. For example, a load-more sent with start
        // 10 that fails while start is still 10 sets start back to 0, so the next scroll retries
        // offset 10.
        final int sent = start;
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                Api.eLog("-=-=", "初始化成功");
                // Type 1 is pull-to-refresh: the list is rebuilt from this page alone and the raw
                // response is cached under the current endpoint. Any other type appends the page.
                if (loadType == 1) {
                    tcList.clear();
                    datasObject = dataObj;
                    init_list(dataObj);
                    PreferenceUtil.putString(url_all, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {
                    init_list(dataObj);
                    handler.sendEmptyMessage(onLoad);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
                // A failed load-more moves the offset back, unless a refresh or tab switch has
                // reset it meanwhile (reloadLiveList sends start=0 and is not rolled back).
                if (loadType == 2 && sent >= count && start == sent) {
                    start = sent - count;
                }
                handler.sendEmptyMessage(259);
            }
        });
    }

    private void init_value_zhubo(String url) {
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                // Keeps the response for QuanZi_Handler, which reads the name, avatar and counts
                // from it when message 10 arrives.
                zhubo_object = dataObj;

                shareTitle = zhubo_object.optString("shareTitle");
                shareContent = zhubo_object.optString("shareContent");
                shareImage = zhubo_object.optString("shareImage");
                shareUrl = zhubo_object.optString("shareUrl");

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                msg.what = 10;
                msg.setData(bundle);
                quanzi_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
                // A header failure also sends 259, which clears the list's loading indicators.
                handler.sendEmptyMessage(259);
            }
        });
    }

    private void showToast(final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Turns one response page into HuDongBean items appended to tcList. Replays come from the
     * lists array with avatar, nickname, create_time and frontcover; posts come from the content
     * array with userphoto, author, time and imgurl; the remaining fields use the same keys for
     * both. A missing array yields no items, and an element that throws is skipped while the rest
     * are still added.
     */
    private void init_list(JSONObject tcDatas) {
        JSONArray array_tc = null;
        if (isHuiKan) {
            array_tc = tcDatas.optJSONArray("lists");
        } else {
            array_tc = tcDatas.optJSONArray("content");
        }

        for (int i = 0; array_tc != null && i < array_tc.length(); i++) {
            try {
                JSONObject obj = array_tc.getJSONObject(i);
                HuDongBean bean = new HuDongBean();
                if (isHuiKan) {
                    array_tc = tcDatas.optJSONArray("lists");
                    bean.setUserphoto(obj.optString("avatar"));
                    bean.setAuthor(obj.optString("nickname"));
                    bean.setTime(obj.optString("create_time"));
                    // Replays use the cover image both as the video image and as imgurl, and every
                    // replay is flagged as a video.
                    bean.setVideo_image(obj.optString("frontcover"));
                    bean.setImgurl(obj.optString("frontcover"));
                    bean.setIsVideo("1");
                    bean.setisHuiKan(true);
                } else {
                    array_tc = tcDatas.optJSONArray("content");
                    bean.setUserphoto(obj.optString("userphoto"));
                    bean.setAuthor(obj.optString("author"));
                    bean.setTime(obj.optString("time"));
                    bean.setImgurl(obj.optString("imgurl"));
                    bean.setIsVideo(obj.optString("isVideo"));
                    bean.setisHuiKan(false);
                }
                bean.setId(obj.optString("id"));
                bean.setTitle(obj.optString("title"));
                bean.setContent(obj.optString("content"));
                bean.setIsavdert(obj.optInt("isavdert"));
                bean.setType(obj.optString("type"));
                bean.setIstop(obj.optString("isTop"));
                bean.setIsFollow(obj.optString("isFollow"));
                bean.setCount_guanzhu(obj.optString("count_guanzhu"));
                bean.setIsguanzhu(obj.optString("isguanzhu"));
                bean.setCount_zan(obj.optString("praiseCount"));
                bean.setCount_shoucang(obj.optString("favoritesCount"));
                bean.setCount_pinglun(obj.optString("commentCount"));
                bean.setCount_shangjin(obj.optString("count_shangjin"));
                bean.setIsZhubo(obj.optString("isZhubo"));
                bean.setIsZhubo("1");
                bean.setUrl(obj.optString("url"));
                bean.setCates(obj.optString("cates"));
                bean.setUserids(obj.optString("userids"));
                bean.setUserMoneyReward(obj.optString("userMoneyReward"));
                bean.setUserId(obj.optString("userid"));
                bean.setVideourl(obj.optString("videourl"));
                // The raw JSON object is kept on the bean alongside the copied fields.
                bean.setLiveObject(obj);
                tcList.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Fills the header views from zhubo_object; message 10 is the only code it acts on.
     */
    class QuanZi_Handler extends Handler {
        public QuanZi_Handler() {
            super();
        }

        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    progressBar.setVisibility(View.GONE);
                    name.setText(zhubo_object.optString("nickname"));
                    touxiang.setCachedImg(zhubo_object.optString("useravatar"),
                            R.drawable.kong, true);
                    // Storing the avatar URL here is what enables the full-screen preview when the
                    // avatar is clicked.
                    touxiangImage = zhubo_object.optString("useravatar");
                    guanzhu.setText("粉丝数：" + zhubo_object.optString("followCount"));
                    huaiti.setText("话题数：" + zhubo_object.optString("circleCount"));
                    shangjin.setText("赏金：" + zhubo_object.optString("userMoneyReward"));
                    break;
                default:
                    break;
            }
        }
    }
}
