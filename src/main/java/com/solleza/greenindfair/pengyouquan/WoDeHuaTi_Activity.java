/*
 * Shows the current user's own circle posts in a paged list with pull-to-refresh, load-more at the
 * footer and local delete on long press. Every request goes through init_value: mode 1 replaces
 * the list and caches the raw JSON under Api.user_circle_list, mode 2 appends the next page. Both
 * modes end by posting to handler, which redraws, hides the footer and toggles the empty view.
 * start and loadingMore hold the paging state shared by the scroll listener, the callbacks and the
 * handler. The first successful refresh also fetches the circle categories once into preferences,
 * where QuanZiListActivity reads them.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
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

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.PengYouAdapter_mine;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WoDeHuaTi_Activity extends Activity implements AbsListView.OnScrollListener {

    PengYouAdapter_mine adapter = null;
    private TextView title;
    private JSONObject datasObject = null;
    /**
     * Offset of the next page sent as "start"; moves in steps of count and is reset to 0 on a
     * pull.
     */
    private int start = 0;
    private int count = 10;
    private String[] IMG = null;
    private ListView list_view = null;
    /**
     * True until a category request succeeds, so the handler asks for categories only until one
     * arrives.
     */
    private boolean status = true;
    private List<HuDongBean> list = new ArrayList<HuDongBean>();
    Intent it = null;

    private View footerView;
    private ImageView back;
    private ImageView q_publish;
    private PopupWindow pop;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    private int onLoad = 0x102;
    private int refresh = 0x101;
    /**
     * Last visible row position, written by onScroll and compared with the adapter size in
     * onScrollStateChanged.
     */
    private int visibleLastIndex;
    /**
     * Blocks a second load-more while one is in flight; cleared by handler case 0x102 or by a
     * failed mode-2 request.
     */
    private boolean loadingMore = false;
    private ImageView share_image;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoliao);
        back = (ImageView)findViewById(R.id.back);
        q_publish = (ImageView)findViewById(R.id.q_publish);
        list_view = (ListView) findViewById(R.id.list_view);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // 设置下拉刷新进度条样式：
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner is turned on before the first request because handler case 0x101 applies
        // mode-1 data only while the spinner is showing; with it off, the first page would be
        // dropped.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the offset to 0 and reloads page one in replace mode; offline it
                // only stops the spinner.
                if(NetUtil.isNetworkAvailable()){
                    start = 0;
                    // userKey and username come from preferences and are sent empty when absent.
                    String param = "start=" + start + "&count=" + count + "&userkey="+PreferenceUtil.getString("userKey", "")+"&username="+PreferenceUtil.getString("username", "");
                    String url = "";
                    try {
                        url = Api.getUrl(Api.user_circle_list, param);
                        Api.eLog("-=-=-url=-=PengYou_FenLei_Activity", url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(url,1);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        if(NetUtil.isNetworkAvailable()){
            String param = "start=" + start + "&count=" + count + "&userkey="+PreferenceUtil.getString("userKey", "")+"&username="+PreferenceUtil.getString("username", "");
            String url = "";
            try {
                url = Api.getUrl(Api.user_circle_list, param);
                Api.eLog("-=-=-url=-=PengYou_FenLei_Activity", url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(url,1);
        }

        it = getIntent();


        q_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShouCang shoucang=new ShouCang();
                if(shoucang.ToLogin(WoDeHuaTi_Activity.this)){
                    Intent it=new Intent();
                    it.setClass(WoDeHuaTi_Activity.this, Q_Publish_ShipinActivity.class);
                    startActivity(it);
                }

            }
        });

        //点击返回
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WoDeHuaTi_Activity.this.finish();
            }
        });
        String playurl=it.getStringExtra("playurl");
        // The playurl extra is written to preferences unless it equals the empty string.
        if(!"".equals(playurl)){
            PreferenceUtil.putString("playurl", playurl);
        }
        title = (TextView) findViewById(R.id.title);
        share_image = (ImageView)findViewById(R.id.share);
        list_view.setOnScrollListener(this);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        title.setText(it.getStringExtra("title"));
        share_image.setBackgroundResource(R.drawable.kong);
        String param = "start=" + start + "&count=" + count + "&userkey="+PreferenceUtil.getString("userKey", "")+"&username="+PreferenceUtil.getString("username", "");
        String url = "";
        try {
            url = Api.getUrl(Api.user_circle_list, param);
            Api.eLog("-=-=-url=-=PengYou_FenLei_Activity", url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Online, page one is requested again in replace mode; offline, the list is filled from
        // the last cached mode-1 response and the spinner is stopped here, since no handler
        // message will arrive.
        if (NetUtil.isNetworkAvailable()) {

            init_value(url,1);
        } else {

            String datas = PreferenceUtil.getString(Api.user_circle_list, "");
            if (datas != "") {
                try {
                    datasObject = new JSONObject(datas);
                    init_list(datasObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

        }

        // Created after the offline branch may already have filled list, so cached rows show at
        // once; online rows arrive later through handler.
        adapter =new PengYouAdapter_mine(this, list,WoDeHuaTi_Activity.this);
        list_view.setAdapter(adapter);
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Positions from list.size() up belong to the footer row, so a long press there is
                // ignored.
                if (position >= list.size()) {
                    return false;
                }
                Api.eLog("=-=-=-=", "d-d--d-d");
                AlertDialog.Builder builder = new AlertDialog.Builder(WoDeHuaTi_Activity.this);
                builder.setMessage("确定删除?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                // Removes the post only from the in-memory list; no request is
                                // sent, so the next refresh brings it back if the server still has
                                // it.
                                if (list.remove(position) != null){
                                    System.out.println("success");
                                }else{
                                    System.out.println("failed");

                                }
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getBaseContext(), "删除列表项",Toast.LENGTH_SHORT).show();

                            }
                        });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {


                            }
                        });
                builder.create().show();

                return true;
            }
        });

    }
    //监听滑动到底部加载更多的
    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        Api.eLog("-=-=", visibleLastIndex + "-=-=" + adapter.getCount() + "-=-" + "scrollState=" + arg1);
        // Fires when the footer row is the last one visible and scrolling has stopped; for
        // example, with 10 posts the footer is row 10, so first=3 and visible=8 give
        // visibleLastIndex 10, equal to getCount() 10.
        if (adapter.getCount() == visibleLastIndex && arg1 == SCROLL_STATE_IDLE && !loadingMore) {
            if (NetUtil.isNetworkAvailable()) {

                // The offset moves forward before the request, e.g. 0 to 10, and onFailure moves
                // it back for mode 2.
                start += count;
                String param = "start=" + start + "&count=" + count + "&userkey="+PreferenceUtil.getString("userKey", "")+"&username="+PreferenceUtil.getString("username", "");
                String url = "";
                try {
                    url = Api.getUrl(Api.user_circle_list, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set before the request so further idle events cannot start a duplicate page
                // while it is in flight.
                loadingMore = true;
                init_value(url,2);
            }
        } else {
            // Any scroll event that does not start a load shows the footer.
            footerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

        // firstVisibleItem plus visibleItemCount minus 1 gives the last visible position, e.g. 3 +
        // 8 - 1 = 10.
        visibleLastIndex = arg1 + arg2 - 1; // 计数包括顶部和底部，所以需要减1

    }


    private void init_value_quanzi(final String url) {
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject t) {
                // The stored category JSON is what QuanZiListActivity parses for its list.
                PreferenceUtil.putString(Api.circle_category, t.toString());
                // Only a success clears the flag, so after a failure the next refresh tries again.
                status = false;

            }

            @Override
            public void onFailure(final int statusCode, final String error_msg) {
                WoDeHuaTi_Activity.this.showToast(error_msg);
                Api.eLog("-=-=-=-", "我是 error");
            }
        });

    }
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, giving a full-width,
        // content-high panel; the transparent background with outside-touchable lets a tap outside
        // dismiss it.
        pop = new PopupWindow(bottomView, -1, -2);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity while the panel is open; the dismiss listener
        // sets it back to 1.0.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });


        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//直接显示在下方并置底

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album:
                        Intent it=new Intent();
                        it.setClass(WoDeHuaTi_Activity.this,Q_PublishActivity.class);
                        startActivity(it);
                        break;
                    case R.id.tv_camera:
                        Intent it2=new Intent();
                        it2.setClass(WoDeHuaTi_Activity.this,Q_Publish_ShipinActivity.class);
                        startActivity(it2);
                        break;
                    case R.id.tv_cancel:

                        break;
                }
                // Every button, cancel included, closes the panel after acting.
                closePopupWindow();
            }
        };

        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);

    }
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Cleared so a later call does nothing until showPop builds a new window.
            pop = null;
        }
    }
    private void init_value(final String url,final int mode) {
        Api.eLog("-=-=-=-url", "我是 jinlai " + url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject t) {
                // Replace mode leaves parsing to handler case 0x101, which clears the list first;
                // append mode parses at once so the new page joins the existing rows.
                if(mode == 1){
                    datasObject = t;
                    PreferenceUtil.putString(Api.user_circle_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                }else{
                    init_list(t);
                    adapter.setData(list);
                    datasObject = t;
                    handler.sendEmptyMessage(onLoad);
                }

            }

            @Override
            public void onFailure(int statusCode, final String error_msg) {
                // Undoes the offset advance and frees the load-more guard so the same page can be
                // requested again.
                if (mode == 2) {
                    start -= count;
                    loadingMore = false;
                }
                // Message 259 stops the spinner, hides the footer and updates the empty view in
                // either mode.
                handler.sendEmptyMessage(259);
                WoDeHuaTi_Activity.this.showToast(error_msg);
                Api.eLog("-=-=-=-", "我是 error");
            }
        });

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0x101:
                    // Data is applied only while the spinner shows, which both the initial
                    // setRefreshing(true) and a user pull guarantee.
                    if (swipeRefresh.isRefreshing()) {
                        list.clear();
                        init_list(datasObject);
                        adapter.setData(list);
                        // The category request starts only after the first page is applied and
                        // only while status is still true.
                        if(status == true && NetUtil.isNetworkAvailable()){
                            try {
                                String quanzi_url = Api.getUrl(Api.circle_category);
                                init_value_quanzi(quanzi_url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // The empty placeholder shows only when the adapter has no rows after the
                        // rebuild.
                        findViewById(R.id.tv_listview_empty).setVisibility(adapter.getCount()==0?View.VISIBLE:View.GONE);
                    }
                    break;
                case 0x102:
                    // Clearing the guard here, once the page is in the list, lets the next bottom
                    // reach load another page.
                    loadingMore = false;
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    findViewById(R.id.tv_listview_empty).setVisibility(adapter.getCount()==0?View.VISIBLE:View.GONE);
                    break;
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    findViewById(R.id.tv_listview_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(WoDeHuaTi_Activity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void init_list(JSONObject jsonObject) {
        // Returns early when "lists" is missing; otherwise it appends to list without clearing it,
        // so replace callers must clear first.
        JSONArray jsonArray = jsonObject.optJSONArray("lists");
        if (jsonArray == null) {
            return;
        }
        Api.eLog("content1", jsonArray.toString());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject countJson;
            try {
                countJson = jsonArray.getJSONObject(i);
                HuDongBean comment = new HuDongBean();
                comment.setId(countJson.optString("id"));
                comment.setTitle(countJson.optString("title"));
                comment.setContent(countJson.optString("content"));
                comment.setImgurl(countJson.optString("imgurl"));
                comment.setUserphoto(countJson.optString("userphoto"));
                comment.setTime(countJson.optString("time"));

                comment.setIstop(countJson.optString("isTop"));
                // optInt returns 0 when the key is absent or not numeric; a bad entry is logged
                // and skipped, and the loop goes on.
                comment.setIsavdert(countJson.optInt("isavdert"));

                comment.setIsFollow(countJson.optString("isFollow"));
                comment.setCount_guanzhu(countJson.optString("count_guanzhu"));
                comment.setIsguanzhu(countJson.optString("isguanzhu"));

                comment.setCount_zan(countJson.optString("praiseCount"));
                comment.setCount_shoucang(countJson.optString("favoritesCount"));
                comment.setCount_pinglun(countJson.optString("commentCount"));
                comment.setCount_shangjin(countJson.optString("count_shangjin"));

                comment.setIsFavorite(countJson.optString("isfavorite"));

                comment.setAuthor(countJson.optString("author"));
                comment.setIsZhuBo(countJson.optInt("isZhubo"));

                comment.setUrl(countJson.optString("url"));
                comment.setCates(countJson.optString("cates"));
                comment.setUserids(countJson.optString("userids"));

                comment.setUserMoneyReward(countJson.optString("userMoneyReward"));//赞赏的count
                comment.setIsVideo(countJson.optString("isVideo"));
                comment.setVideourl(countJson.optString("videourl"));
                comment.setType(countJson.optString("type"));
                comment.setUserId(countJson.optString("userid"));

                list.add(comment);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
