/*
 * Shows a feed of posts for one circle (catid), loaded page by page through start and count, under
 * a header that holds a pager of circle tiles and a pager of hosts. TCIndexMgr requests return
 * JSON, and their callbacks parse it into tcList or quanziDatas and post message codes to one of
 * two handlers; those handlers push the list into the BaoLiaoAdapter and set the footer. The first
 * time the fragment becomes visible for a circle it requests the categories, and that response
 * picks the first category, posts header message 10, starts the host request (message 20) and then
 * loads the first page of posts. Pull-to-refresh, circle tile clicks and scrolling to the bottom
 * all go through init_value, in mode 1 (replace) or mode 2 (append), and they share start, catid,
 * tcList and xialaFalg as state.
 */
package com.solleza.greenindfair.pengyouquan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.BaoLiaoAdapter;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.MyGridView_ZhuBo_Adapter;
import com.solleza.greenindfair.util.MyViewPagerAdapter;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own scroll listener for the post list, so onScroll and onScrollStateChanged
 * see every scroll of that list.
 */
public class PengYouFragment extends Fragment implements AbsListView.OnScrollListener {

    private static final String TAG = "PengYouActivity";
    //直播房间
    private ListView mVideoListView;
    /**
     * The adapter starts with an empty list and only gets rows through onRefreshVideoList, which
     * replaces its contents from tcList.
     */
    private BaoLiaoAdapter mVideoListViewAdapter;
    private ImageView cricle_share;
    /**
     * Footer row under the list. Its text and progress bar show either loading or the
     * no_more_content message, and the handler cases switch between them.
     */
    private View footerView;
    private TextView textView2;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Gate for load-more: while false, reaching the bottom sends no request. A failure with code
     * 201 clears it, and a successful refresh (0x101) sets it again.
     */
    private boolean xialaFalg = true;
    /**
     * Message code posted after an append (mode 2) succeeds; the handler's case 0x102 matches this
     * value.
     */
    private int onLoad = 0x102; //"加载更多成功"
    private long mLastClickTime = 0;
    /**
     * Set from preferences on each visibility change, from the first category after the category
     * request, and from a tapped circle tile; every post request sends it as cateid.
     */
    String catid = ""; //圈子ID 取分组的第一个 并切换对应列表
    /**
     * Share data copied from a refresh response. The share icon does nothing while shareUrl stays
     * empty.
     */
    String shareTitle = "", shareContent = "", shareImage = "", shareUrl = "";
    private ImageView q_publish;
    /**
     * Bottom popup created by showPop; closePopupWindow dismisses it and drops the reference.
     */
    private PopupWindow pop;
    private View mEmptyView;
    private ProgressBar progressbar;
    /**
     * Working list of posts that init_list appends to. Only mode 1 and circle switches clear it,
     * so it holds every page loaded since the last reset, not just the newest one.
     */
    private ArrayList<HuDongBean> tcList;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next page is requested only when scrolling stops with the footer as the last visible
        // row, which is when visibleLastIndex equals the adapter count (see onScroll).
        Api.eLog("-=-=", visibleLastIndex + "-=-=" + mVideoListViewAdapter.getCount() + "-=-scrollState=" + scrollState);
        if (xialaFalg) {
            if ((mVideoListViewAdapter.getCount() == visibleLastIndex) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (NetUtil.isNetworkAvailable()) {
                    // The offset advances before the request is sent and is rolled back if the
                    // request fails. Pull-to-refresh resets it to 0.
                    start += count;
                    // Example: with count 10, the third page is requested as start=20&count=10.
                    String init_params = "start=" + start + "&count=" + count + "&cateid=" + catid;
                    String url = "";
                    try {
                        url = Api.getUrl(Api.circle_list, init_params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Mode 2 appends the parsed items to tcList and ends in message 0x102; on
                    // failure the offset is rolled back.
                    init_value(url, 2); //2 向下滑动时加载更多
                }
            } else {
                // Any other state change while load-more is allowed, such as a touch scroll
                // starting, shows the footer with its current text.
                footerView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String init_params = "";
        catid = PreferenceUtil.getString("catid", "");
        if (isVisibleToUser) {
            // Users whose role_live_chat preference is yes get no publish button; onCreateView
            // repeats the same check for the first layout.
            if ("yes".equals(PreferenceUtil.getString("role_live_chat", ""))) {
                if (q_publish != null) q_publish.setVisibility(View.GONE);
            } else {
                if (q_publish != null) q_publish.setVisibility(View.VISIBLE);
            }

            if (NetUtil.isNetworkAvailable()) {
                String catid_in = PreferenceUtil.getString("catid_in", "");
                Api.eLog("-=-=1123-=", "-=-=-=" + catid + "---" + catid_in);

                // 已加载过的圈子不再重复请求
                if (!("," + catid_in).contains("," + catid + ",")) {
                    // catid_in is a comma-terminated list of ids already requested, and the
                    // leading comma makes the match whole-id only. Example: catid 7 with an empty
                    // catid_in gives "," which lacks ",7,", so 7 is requested and "7," is stored.
                    // On the next visit ",7," is found and the request is skipped, and id 17 would
                    // never match ",7,".
                    catid_in = catid_in + catid + ",";
                    PreferenceUtil.putString("catid_in", catid_in);
                    init_params = "start=" + start + "&count=" + count + "&cateid=" + catid;
                    String url = "";
                    try {
                        // The category request reuses the post list's start and count as its
                        // paging parameters.
                        url = Api.getUrl(Api.circle_category, init_params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //刷新圈子列表数据
                    init_value_quanzi(url);
                }

            }

        }
    }

    /**
     * Offset of the next page of posts. Pull-to-refresh and circle clicks reset it to 0, load-more
     * advances it, and a failed append rolls it back.
     */
    private int start = 0;
    /**
     * Page size sent with each request; the load-more offset moves by this amount.
     */
    private int count = 10;
    /**
     * Message code posted after a replace (mode 1) succeeds; the handler's case 0x101 matches it.
     */
    private int refresh = 0x101; //"刷新成功"

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting 2 removes one for the last index and one for the footer row. Example: once
        // message 10 has added the header, 10 posts sit at positions 1 to 10 and the footer at 11.
        // With first visible 5 and 7 rows visible the value is 5+7-2 = 10, equal to the adapter
        // count, which onScrollStateChanged takes as the bottom.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 2;

    }


    /**
     * Written by onScroll on every scroll and read by onScrollStateChanged.
     */
    private int visibleLastIndex;
    /**
     * Inflater used by quanzi_init for the circle pages; setDatas declares its own local inflater
     * with the same name.
     */
    LayoutInflater inflater1;

    /**
     * Only logs whether catid contains the stored catid_in string; it changes no state.
     */
    public static void change(String catid) {
        Api.eLog("catid", catid + !catid.contains(PreferenceUtil.getString("catid_in", "")));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views and listeners, then starts the first load. The header with both pagers
        // is not added here; message 10 adds it once the category data arrives.
        View v = inflater.inflate(R.layout.baoliao, container, false);
        tcList = new ArrayList<>();
        quanziPagerList = new ArrayList<>();
        cricle_share = (ImageView) v.findViewById(R.id.cricle_share);
        progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
        v.findViewById(R.id.main_head).setVisibility(View.VISIBLE);
        //直播列表swiperefresh
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        q_publish = (ImageView) v.findViewById(R.id.q_publish);
        quanziDatas = new ArrayList<>();

        // The handler must exist before any category or host response arrives, because those
        // callbacks post messages 10 and 20 to it.
        quanzi_Handler = new QuanZi_Handler();
        inflater1 = LayoutInflater.from(PengYouFragment.this.getContext());


        //分享 事件
        cricle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareUrl stays empty until a refresh response carries one, so taps before that
                // are ignored.
                if (!"".equals(shareUrl)) {
                    Share share = new Share();
                    share.OnShare(getActivity(), shareImage, shareUrl, shareTitle, shareContent, "circle.list", catid);
                }
            }
        });
        //下拉刷新
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (NetUtil.isNetworkAvailable()) {

                            // Refresh restarts from the first page in mode 1, which clears tcList
                            // and replaces the adapter contents.
                            start = 0;
                            String init_params = "start=" + start + "&count=" + count + "&cateid=" + catid;
                            String url = "";
                            try {
                                url = Api.getUrl(Api.circle_list, init_params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            init_value(url, 1);//参数1表示刷新时进行哪些操作
                        }
                    }
                });
        //发布头条
        q_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToLogin decides whether the user may go on, and only then is the video publish
                // screen opened.
                if (new ShouCang().ToLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(PengYouFragment.this.getContext(), Q_Publish_ShipinActivity.class);
                    PengYouFragment.this.startActivity(intent);
                }

            }
        });
        //视频列表
        mVideoListViewAdapter = new BaoLiaoAdapter(PengYouFragment.this.getActivity(), new ArrayList<HuDongBean>(), PengYouFragment.this.getContext());
        v.findViewById(R.id.back).setVisibility(View.GONE);
        v.findViewById(R.id.share).setBackgroundResource(R.drawable.kong);
        ((TextView) v.findViewById(R.id.title)).setText("朋友圈");
        mVideoListView = (ListView) v.findViewById(R.id.list_view);

        mVideoListView.setAdapter(mVideoListViewAdapter);
        // The footer starts with loading text; the handler swaps it for no_more_content when a
        // page comes back short.
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        mVideoListView.addFooterView(footerView);
        textView2 = (TextView) footerView.findViewById(R.id.textView2);
        textView2.setText("正在玩命加载中...");
        // The fragment itself receives scroll events, which feed visibleLastIndex and the
        // load-more check.
        mVideoListView.setOnScrollListener(this);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mEmptyView = v.findViewById(R.id.tv_listview_empty);
        // Starts the first load through a posted runnable, after the list has been set up.
        refreshListView();
        if ("yes".equals(PreferenceUtil.getString("role_live_chat", ""))) {
            q_publish.setVisibility(View.GONE);
        } else {
            q_publish.setVisibility(View.VISIBLE);
        }
        textView2.setText("正在玩命加载中...");
        return v;
    }

    private void showPop() {

        // Opens a bottom sheet with album, camera and cancel entries and dims the activity window
        // to half alpha until the sheet is dismissed.
        View view = View.inflate(getContext(), R.layout.layout_bottom_dialog, null);
        TextView album = (TextView) view.findViewById(R.id.tv_album);
        TextView camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        //显示PopupWindow
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置PopupWindow的背景，
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置PopupWindow是否能响应外部点击事件
        pop.setOutsideTouchable(true);
        //设置PopupWindow是否能响应点击事件
        pop.setFocusable(true);

        // The dimming changes the host window's attributes, so the dismiss listener has to set
        // alpha back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // getActivity() is read again here. If the popup is dismissed after the fragment
                // detaches, this returns null and there is no window to restore.
                if (getActivity() == null) {
                    return;
                }
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        pop.setAnimationStyle(R.style.main_menu_photo_anim);

        // Anchored to the decor view at the bottom edge, with no offset.
        pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album opens the text and image publish screen and camera opens the video one.
                // Cancel matches no case, and all three close the popup afterwards.
                switch (v.getId()) {
                    case R.id.tv_album:
                        Intent intent = new Intent();
                        intent.setClass(PengYouFragment.this.getContext(), Q_PublishActivity.class);
                        PengYouFragment.this.startActivity(intent);
                        break;
                    case R.id.tv_camera:
                        Intent video = new Intent();
                        video.setClass(PengYouFragment.this.getContext(), Q_Publish_ShipinActivity.class);
                        PengYouFragment.this.startActivity(video);
                        break;
                }
                closePopupWindow();
            }
        };

        album.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

    }

    /**
     * Does nothing when no popup is showing. Clearing the field after dismiss makes a second call
     * a no-op.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Circle categories from the last category response. That response clears and refills the
     * list, and every circle page adapter shares it.
     */
    private List<QuanZiBean> quanziDatas; //圈子数据源
    private List<View> quanziPagerList; //圈子分页视图集合
    /**
     * Found in the header while message 10 is handled; null before that.
     */
    private ViewPager quanziPager; //GridView作为ViewPager的View

    private int quanzi_totalPage;
    /**
     * Circle tiles per page; together with the data size it sets the number of pager pages.
     */
    private int quanzi_mPageSize = 8;
    //初始
    private void quanzi_init() {

        //总页数=总数/每页数量，并取整
        quanzi_totalPage = (int) Math.ceil(quanziDatas.size() * 1.0 / quanzi_mPageSize);
        Api.eLog("quanziDatas.size()", quanziDatas.size() + "");
        // Example: 19 circles at 8 per page give ceil(2.375) = 3 pages, and zero circles give 0
        // pages and an empty pager.
        for (int i = 0; i < quanzi_totalPage; i++) {
            //每个页面都是inflate出一个新实例
            GridView gridView = (GridView) inflater1.inflate(R.layout.quanzi_gridview_layout, quanziPager, false);
            // Each page's adapter gets the whole list plus its page index and page size. The click
            // listener switches the post list to the tapped circle.
            gridView.setAdapter(new QuanZiGridViewAdapter(PengYouFragment.this.getContext(), quanziDatas, i, quanzi_mPageSize, onQuanZiClickListener));
            //每个页面的GridView集合
            quanziPagerList.add(gridView);
        }

        //设置ViewPager适配器
        MyViewPagerAdapter quanzi_myViewPagerAdapter = new MyViewPagerAdapter(quanziPagerList);
        // quanziPagerList is not cleared here, so pages are appended to whatever it already holds
        // before the adapter is built from it.
        quanziPager.setAdapter(quanzi_myViewPagerAdapter);

    }

    //数据源
    private List<ProductListBean> listDatas;
    private List<View> viewPagerList;
    /**
     * Host pager found in the header while message 10 is handled.
     */
    private ViewPager viewPager;
    //总的页数
    private int totalPage;
    //每页显示的数量  圈子8 主播4
    private int mPageSize = 4;

    //当前页
    private int currentPage;
    private String[] proName = null;
    private String[] IMG = null;
    /**
     * Response from the last mode-1 request. The 0x101 case reads the share fields from it, and it
     * is set just before that message is sent.
     */
    private JSONObject datasObject = null;
    QuanZi_Handler quanzi_Handler;

    //数据初始
    private void setDatas() {
        // Rebuilds the host pager from the host list that zhubo cached, four hosts per page, and
        // hooks both header pagers so a sideways drag does not start pull-to-refresh. It relies on
        // message 10 having set quanziPager and viewPager.
        String object = PreferenceUtil.getString(Api.user_compere_list, "");
        Api.eLog("-=-=object-=", object);
        if (object != "") {
            try {
                JSONObject jsonObject = new JSONObject(object);
                // Each entry of lists becomes one ProductListBean holding the id, nickname, avatar
                // and follow count.
                JSONArray jsonArray = jsonObject.optJSONArray("lists");
                proName = new String[jsonArray.length()];
                IMG = new String[jsonArray.length()];
                listDatas = new ArrayList<ProductListBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ProductListBean productList = new ProductListBean();
                    productList.setId(jsonObject1.optString("id"));
                    productList.setProName(jsonObject1.optString("nickname"));
                    productList.setImgUrl(jsonObject1.optString("useravatar"));
                    productList.setFollowCount(jsonObject1.optInt("followCount"));
                    listDatas.add(productList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        final LayoutInflater inflater1 = LayoutInflater.from(this.getContext());
        //总页数=总数/每页数量，并取整
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
        // Example: 10 hosts at 4 per page give ceil(2.5) = 3 pages.
        viewPagerList = new ArrayList<View>();
        GridView gridView;
        for (int i = 0; i < totalPage; i++) {
            //每个页面都是inflate出一个新实例
            gridView = (GridView) inflater1.inflate(R.layout.gridview_layout, viewPager, false);
            gridView.setAdapter(new MyGridView_ZhuBo_Adapter(this.getContext(), listDatas, i, mPageSize));
            //每个页面的GridView集合
            viewPagerList.add(gridView);
        }

        // Both pager listeners do the same work: they record currentPage, disable swipeRefresh
        // when a drag starts and enable it again once the pager settles, so a horizontal swipe in
        // the header is not read as a pull-down.
        quanziPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //这里记录当前的view page
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    swipeRefresh.setEnabled(false);
                } else if (ViewPager.SCROLL_STATE_SETTLING == state) {
                    swipeRefresh.setEnabled(true);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //这里记录当前的view page
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    swipeRefresh.setEnabled(false);
                } else if (ViewPager.SCROLL_STATE_SETTLING == state) {
                    swipeRefresh.setEnabled(true);
                }
            }
        });
        //设置ViewPager适配器
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(viewPagerList);
        viewPager.setAdapter(myViewPagerAdapter);
    }

    //用handler解决主线程到其他线程的通信
    class QuanZi_Handler extends Handler {


        /**
         * The no-argument constructor binds to the looper of the calling thread, and onCreateView
         * creates this handler, so its messages run on that thread.
         */
        public QuanZi_Handler() {

        }

        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            // Message 10 builds the header and message 20 fills the host pager. The category
            // callback sends 10 before it starts the host request that later sends 20, so on this
            // one queue 10 is handled first and the pagers exist when setDatas runs.
            switch (msg.what) {
                case 10:
                    View mouse = LayoutInflater.from(PengYouFragment.this.getContext()).inflate(R.layout.pengyou_header, null, false);
                    // The header is added each time message 10 arrives. It holds both pagers and
                    // shifts list positions by one, which the onScroll index relies on.
                    mVideoListView.addHeaderView(mouse);
                    viewPager = (ViewPager) mouse.findViewById(R.id.viewPager);
                    quanziPager = (ViewPager) mouse.findViewById(R.id.quanziPager);
                    quanzi_init();
                    break;
                case 20:
                    setDatas();
                    break;
            }
        }
    }

    //切换圈子：圈子格子被点时，按该圈子重新加载列表
    private QuanZiGridViewAdapter.OnQuanZiClickListener onQuanZiClickListener = new QuanZiGridViewAdapter.OnQuanZiClickListener() {
        @Override
        public void onQuanZiClick(QuanZiBean bean) {
            // Switching circles empties tcList and pushes the empty list to the adapter at once,
            // so the old circle's posts vanish while the progress bar shows. The new posts arrive
            // through message 0x101.
            progressbar.setVisibility(View.VISIBLE);
            tcList.clear();

            onRefreshVideoList(0,
                    tcList,
                    true,
                    mVideoListViewAdapter);


            catid = bean.getId();
            // The new circle is requested from the first page.
            start = 0;
            String init_params = "start=" + start + "&count=" + count + "&cateid=" + catid;
            String url = "";
            try {
                url = Api.getUrl(Api.circle_list, init_params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url, 1); //请求列表


        }
    };

    /**
     * Receives the results of post requests: 0x101 after a replace, 0x102 after an append and
     * 0x103 after a failed request. Every case first hides the centre progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressbar.setVisibility(View.GONE);
            switch (msg.what) {
                // Re-enables load-more, copies tcList into the adapter, reads the share fields
                // from datasObject and picks the footer state.
                case 0x101:

                    textView2.setText("正在玩命加载中...");
                    footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    xialaFalg = true;
                    mVideoListViewAdapter.notifyDataSetChanged();
                    Api.eLog("0-0-0-=============", "tcList:" + tcList.size());
                    onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);

                    progressbar.setVisibility(View.GONE);

                    // The share icon is shown when isShare is 1. The four share fields are
                    // replaced only when shareUrl is non-empty, so an empty one keeps the earlier
                    // values.
                    if (datasObject.optInt("isShare") == 1 && datasObject.optString("shareUrl") != null) {
                        cricle_share.setVisibility(View.VISIBLE); //显示分享
                        if (!"".equals(datasObject.optString("shareUrl"))) {
                            shareTitle = datasObject.optString("shareTitle");
                            shareContent = datasObject.optString("shareContent");
                            shareImage = datasObject.optString("shareImage");
                            shareUrl = datasObject.optString("shareUrl");
                        }

                    }

                    mVideoListViewAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // A first page with fewer than 10 posts means there is nothing more to load.
                    // Example: 7 posts show no_more_content without a spinner, while 10 or more
                    // hide the footer.
                    if (tcList.size() < 10) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        textView2.setText(R.string.no_more_content);
                    } else {
                        footerView.setVisibility(View.GONE);
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                    break;
                // Copies the grown tcList into the adapter after a load-more.
                case 0x102:

                    Api.eLog("0-0-0-", "tcList=====:" + tcList.size());

                    onRefreshVideoList(0, tcList, true, mVideoListViewAdapter);
                    footerView.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    // tcList holds every page since the last reset, so it is compared with start +
                    // count. Example: start 10, count 10 and 15 posts give 15 < 20, so the end was
                    // reached, while 20 posts keep loading possible.
                    if (tcList.size() < start + count) {
                        footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        textView2.setText(R.string.no_more_content);
                    } else {

                        footerView.setVisibility(View.GONE);
                        footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                    break;
                // Stops any refresh spinner and hides the footer after a failed request.
                case 0x103:
                    Api.eLog("-=-本地头条请求地址1=", "111");
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    break;
            }
        }
    };
    private void refreshListView() {
        // 进入时自动刷新列表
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
     * 开始直播返回消息
     */
    public static final int START_LIVE_PLAY = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A START_LIVE_PLAY result with any non-zero result code reloads the current page in
        // append mode; other request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (START_LIVE_PLAY == requestCode) {
            if (0 != resultCode) {
                try {
                    reloadLiveList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 刷新列表
     */
    private void reloadLiveList() {
        // Requests the page at the current start for the current circle in mode 2, so its items
        // are appended to tcList rather than replacing it. Nothing is sent without a network.
        if (NetUtil.isNetworkAvailable()) {
            String init_params = "start=" + start + "&count=" + count + "&cateid=" + catid;
            String url = "";
            try {
                url = Api.getUrl(Api.circle_list, init_params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url, 2);//更新直播列表数据
        }
    }

    /**
     * 更新直播列表
     *
     * @param retCode
     * @param result
     */
    private void onRefreshVideoList(final int retCode, final ArrayList<HuDongBean> result, final boolean clearLast, final BaoLiaoAdapter adapter) {
        // Returns without doing anything when the fragment is detached, since there is no activity
        // thread to post to.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // On code 0 the adapter is cleared and refilled: setData gets the list itself and
                // addAll gets a shallow copy from clone. Any other code shows the failure toast
                // instead.
                if (retCode == 0) {
                    adapter.clear();
                    if (result != null) {
                        adapter.setData(result);
                        adapter.addAll((ArrayList<HuDongBean>) result.clone());
                    }

                    if (clearLast) {
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    Toast.makeText(getActivity(), "刷新列表失败", Toast.LENGTH_LONG).show();
                }
                // The refresh spinner stops in both branches.
                swipeRefresh.setRefreshing(false);
            }
        });
    }


    /*
     *初始化
     */
    private void init_value(String url, final int num) {
        // Sends one post request. Mode 1 replaces tcList with the response's content and posts
        // 0x101, and any other mode appends and posts 0x102. Only mode 1 keeps the response in
        // datasObject and caches it under Api.video_list.
        Api.eLog("-=-本地头条请求地址1=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功");
                if (num == 1) {
                    tcList.clear();
                    JSONArray cates = data.optJSONArray("content");
                    init_list(cates);

                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("datas", "0");

                    datasObject = data;
                    msg.what = 10;

                    msg.setData(b);
                    PreferenceUtil.putString(Api.video_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                } else {
                    JSONArray cates = data.optJSONArray("content");
                    init_list(cates);

                    handler.sendEmptyMessage(onLoad);
                }
            }

            @Override
            public void onFailure(int code, final String msg) {


                // Only an append past the first page is undone, so start never drops below zero.
                // Example: a failed load-more at start 20 with count 10 sets start back to 10, and
                // the next scroll to the bottom asks for 20 again.
                if (num == 2 && start >= count) {
                    start -= count;
                }

                // Sent before the detached check, so the handler still resets the footer and
                // spinner.
                handler.sendEmptyMessage(0x103);

                if (getActivity() == null) {
                    return;
                }

                // Code 201 stops further load-more until the next 0x101 sets xialaFalg again.
                if (code == 201) { //下接加载完毕
                    xialaFalg = false;
                    // A detached fragment has already returned above, so getActivity() is set here.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                            textView2.setText(R.string.no_more_content);

                        }
                    });

                }
                // With nothing in the adapter the footer is hidden. When code 201 also applies,
                // this runnable is posted after the 201 one, so an empty list ends with the footer
                // hidden.
                if (mVideoListViewAdapter.getCount() <= 0) {


                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setVisibility(View.GONE);
                            footerView.setVisibility(View.GONE);

                        }
                    });
                }


            }
        });
    }

    //数据源
    private void init_list(JSONArray cates) {
        // Appends one HuDongBean per entry of content to tcList without clearing it. An entry that
        // throws while being read is skipped and the rest still load, and isTop is stored as its
        // int value in text form.
        for (int n = 0; n < cates.length(); n++) {
            try {
                JSONObject aa = cates.getJSONObject(n);
                HuDongBean a = new HuDongBean();
                a.setId(aa.optString("id"));
                a.setTitle(aa.optString("title"));
                a.setContent(aa.optString("content"));
                a.setImgurl(aa.optString("imgurl"));
                a.setUserphoto(aa.optString("userphoto"));
                a.setTime(aa.optString("time"));
                a.setIstop(aa.optInt("isTop") + "");
                a.setIsavdert(aa.optInt("isavdert"));
                a.setIsFollow(aa.optString("isFollow"));
                a.setIsFavorite(aa.optString("isfavorite"));

                a.setType(aa.optString("type"));
                a.setCount_guanzhu(aa.optString("count_guanzhu"));
                a.setIsguanzhu(aa.optString("isguanzhu"));
                a.setCount_zan(aa.optString("praiseCount"));
                a.setCount_shoucang(aa.optString("favoritesCount"));
                a.setIsFavorite(aa.optString("isfavorite"));
                a.setCount_pinglun(aa.optString("commentCount"));
                a.setCount_shangjin(aa.optString("count_shangjin"));
                a.setAuthor(aa.optString("author"));
                a.setIsZhubo(aa.optString("isZhubo"));
                a.setUrl(aa.optString("url"));
                a.setCates(aa.optString("cates"));
                a.setUserids(aa.optString("userids"));
                a.setUserMoneyReward(aa.optString("userMoneyReward"));

                //视频、聊天室参数
                a.setIsVideo(aa.optString("isVideo"));
                a.setVideourl(aa.optString("videourl"));
                a.setUserId(aa.optString("userid"));
                a.setIsavdert(aa.optInt("isavdert"));

                a.setType(aa.optString("type"));
                tcList.add(a);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     *初始化
     */
    private void init_value_quanzi(String url) {

        // Loads the circle categories, caches them under Api.circle_category, refills quanziDatas
        // and makes the first category the current catid. It then chains three steps: message 10
        // for the header, the host request, and a mode-1 post request for that first circle. A
        // failure only logs, so this path then loads no header and no list.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {

                PreferenceUtil.putString(Api.circle_category, data.toString());

                Api.eLog("-=-xxxurl=", url);
                quanziDatas.clear();
                JSONArray cates = data.optJSONArray("category");
                for (int n = 0; n < cates.length(); n++) {
                    QuanZiBean updateShop = new QuanZiBean();
                    try {

                        JSONObject aa = cates.getJSONObject(n);
                        updateShop.setId(aa.optString("id"));
                        // Only the first entry sets catid, overriding the value read from
                        // preferences.
                        if (n == 0) {
                            catid = aa.optString("id");
                        }
                        // The color field is stored through setCount.
                        updateShop.setCount(aa.optString("color"));
                        updateShop.setTitle(aa.optString("title"));
                        updateShop.setImgUrl(aa.optString("image"));
                        updateShop.setPlayurl(aa.optString("playurl"));

                        Api.eLog("-=-=-=", quanziDatas.size() + aa.optString("title"));
                        quanziDatas.add(updateShop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据
                b.putString("datas", "0");
                msg.what = 10;

                msg.setData(b);
                quanzi_Handler.sendMessage(msg);
                // The hosts' row of that header: message 20 fills it from the cached host list.
                zhubo(Api.getUrl(Api.user_compere_list));


                //请求第一个圈子的列表
                String init_params = "start=" + start + "&count=" + count + "&cateid=" + catid;
                String url2 = "";
                try {
                    url2 = Api.getUrl(Api.circle_list, init_params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first circle's posts go through mode 1, so they replace tcList and end in
                // message 0x101.
                init_value(url2, 1);

            }

            @Override
            public void onFailure(int code, String msg) {
                Api.eLog("-=-=-=-", "我是 error");
            }
        });
    }

    // 获取主播数据
    private void zhubo(String url) {
        // Fetches the host list and caches it under Api.user_compere_list before posting 20,
        // because setDatas reads the list from preferences and not from this response. A failure
        // shows its message as a toast.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject object) {
                PreferenceUtil.putString(Api.user_compere_list, object.toString());
                quanzi_Handler.sendEmptyMessage(20);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void showToast(final String msg) {
        // Skips the toast when the fragment is detached, and otherwise posts it to the activity's
        // UI thread so callbacks can call it from any thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PengYouFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }



}
