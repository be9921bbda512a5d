/*
 * Shows the paged comment list for one content id and module, and lets the user post comments and
 * replies, delete their own entries, praise a comment and preview its pictures. init_value fetches
 * pages through TCIndexMgr. A first page goes into datasObject and the preference cache, and the
 * 0x101 message then has initData rebuild list; later pages are parsed in the callback and
 * appended. Tapping a comment or reply in the adapter sets commentid, toUserId, success_hfb and
 * pingLunLinerLayout. The fabiao button then sends through pinglun, and MyHandler_pinglun either
 * reloads the first page or appends the reply under the chosen comment. The list instance is
 * shared by the activity and the adapter, and both change it.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.index.bean.HuiFuBean;
import com.solleza.greenindfair.index.bean.PingLunBean;
import com.solleza.greenindfair.pengyouquan.PersonalHomepageActivity;
import com.solleza.greenindfair.pengyouquan.ZhuBoDetailActivity;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener: onScroll records the last visible row and onScrollStateChanged
 * uses it to request the next page.
 */
public class PingLunListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private ListView list_view;
    /**
     * The same instance is handed to the adapter as mList, so clearing it, appending to it or
     * removing from it changes what the ListView shows after the next notifyDataSetChanged.
     */
    private List<PingLunBean> list = new ArrayList<PingLunBean>();
    PingLunListAdapter adapter = null;
    /**
     * Paging offset sent as start; onScrollStateChanged adds count to it each time, so successive
     * pages ask for start=0, 10, 20 and so on, and a refresh sets it back to 0.
     */
    private int start = 0;
    private int count = 10;
    /**
     * Message code that the activity handler's 0x101 case turns into a full rebuild of list from
     * datasObject.
     */
    private int refresh = 0x101;
    /**
     * Draft of the reply being written: the click handlers fill in its target and author, the send
     * button sets its content, and the post callback sets its id before MyHandler_pinglun reads
     * all of them.
     */
    private HuiFuBean success_hfb = new HuiFuBean();
    String catid = "";
    IconImageUtil iiu = new IconImageUtil();
    /**
     * Sent as the commentid parameter of every post; it stays "0" until a comment row or reply is
     * tapped, and then holds that comment's id.
     */
    private String commentid = "0";
    /**
     * Sent as touserid when posting; it is null until a row is tapped, and string concatenation
     * then writes the text null into the URL.
     */
    private String toUserId;
    private TextView title;
    private List<String> popupMenuItemList = new ArrayList<String>();
    String cat_title = "";
    private ImageView share;
    private LinearLayout pl_line, biaoqing;
    private EditText pinlun_eta;
    private Button fabiao;
    private GridView chat_gridview_icon_hf;//表情
    private String model;
    private RelativeLayout nlq_chat_comment_pl;
    LinearLayout pingLunLinerLayout;
    /**
     * Holds the JSON response of the last successful post; only its "commentid" is read.
     */
    JSONObject pinglun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupMenuItemList.add(getString(R.string.delete));
        PopupList popup = new PopupList(this);
        setContentView(R.layout.pinglun_list);

        // The content id, title and module all come from the launching intent; catid and model
        // become part of every list and post URL.
        catid = getIntent().getStringExtra("id");
        cat_title = getIntent().getStringExtra("cat_title");
        model = getIntent().getStringExtra("model");

        // A missing or empty module falls back to "AT", so the query strings below never carry
        // module=null.
        if ("".equals(model)||model==null) {
            model = "AT";
        }

        // initView must run first because it assigns swipeRefresh; the setColorSchemeResources
        // call below would otherwise dereference null.
        initView();
        list_view = (ListView) findViewById(R.id.list_view);
        share = (ImageView) findViewById(R.id.share);
        pl_line = (LinearLayout) findViewById(R.id.pingluna_line);//评论发表等
        biaoqing=(LinearLayout) findViewById(R.id.biaoqing);
        chat_gridview_icon_hf=(GridView) findViewById(R.id.chat_gridview_icon_hf);
        fabiao = (Button) findViewById(R.id.fabiao);
        nlq_chat_comment_pl= (RelativeLayout) findViewById(R.id.nlq_chat_comment_pl);
        // The expression button shows the panel under the input bar, removes the input bar's
        // padding and builds the expression dialog for the same edit text.
        biaoqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nlq_chat_comment_pl.setVisibility(View.VISIBLE);
                pl_line.setPadding(0,0,0,0);
                EditText et_sendmessage=(EditText)findViewById(R.id.pinlun_eta);
                iiu.createExpressionDialog(et_sendmessage, 1, PingLunListActivity.this,0);

            }
        });
        // The focus listener, the click listener and the adapter all use this reference, so it has
        // to be set before any of them.
        pinlun_eta = (EditText) findViewById(R.id.pinlun_eta);

        share.setBackgroundResource(R.drawable.kong);


        // The footer is added before the adapter is set below, because older ListView versions
        // only accept footers before setAdapter. Its visibility shows whether a page load is
        // running.
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView);
        list_view.setOnScrollListener(this);

        // The spinner is switched on at once because the 0x101 handler rebuilds the list only
        // while isRefreshing() is true; without it the first page would be fetched but never
        // shown.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setRefreshing(true);
        // Pull to refresh resets paging to the first ten comments and requests them in mode 1,
        // which replaces list. When there is no network no request is made.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Api.eLog("ddd", "2-=2-=2-2=");
                if (NetUtil.isNetworkAvailable()) {
                    start = 0;
                    count = 10;
                    // Example query: start=0&count=10&contentid=<catid>&module=AT.
                    String varName = "start=" + start + "&count=" + count + "&contentid=" + catid + "&module=" + model;
                    String getUserCircleListUrl = "";
                    try {
                        getUserCircleListUrl = Api.getUrl(Api.comment_lists, varName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init_value(getUserCircleListUrl, 1);
                }

            }
        });

        // The first load uses the same mode-1 path as a refresh, so its result also replaces
        // datasObject and the cache.
        if (NetUtil.isNetworkAvailable()) {
            String varName = "start=" + start + "&count=" + count + "&contentid=" + catid + "&module=" + model;
            String getUserCircleListUrl = "";
            try {
                getUserCircleListUrl = Api.getUrl(Api.comment_lists, varName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value(getUserCircleListUrl, 1);
        }
        // Last cached first-page JSON under the Api.comment_lists key. An empty string makes the
        // JSONObject constructor throw, so datasObject then stays null.
        String configCollectList = PreferenceUtil.getString(Api.comment_lists, "");
        try {
            datasObject = new JSONObject(configCollectList);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Offline no request is sent: show the cached page, or just stop the spinner without one.
        if (!NetUtil.isNetworkAvailable()) {
            // The cached page is only drawn because the spinner is still on from above, which lets
            // the 0x101 case pass its isRefreshing check.
            handler.sendEmptyMessage(datasObject != null ? refresh : 259);
        }
        // The send button needs trimmed content of 1 to 200 characters. The target and author go
        // into the URL, and the text goes separately in the request parameters as
        // content=<URL-encoded text>.
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the Editable into a String; the length check uses the trimmed
                // text, but the untrimmed text is sent.
                String content = pinlun_eta.getText() + "";
                if (content.trim().length() > 0) {
                    // Example: 201 non-blank characters go to the else branch and show the length
                    // toast; nothing is sent.
                    if (content.trim().length() <= 200) {

                        String catListUrl = Api.getUrl(Api.comment_create, "contentid=" + catid + "&touserid=" + toUserId + "&commentid=" + commentid + "&module=" + model + "&username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", ""));
                        String conentEN = null;
                        conentEN = URLEncoder.encode(pinlun_eta.getText() + "");
                        String params="content="+conentEN;
                        pinglun(catListUrl,params);
                        // MyHandler_pinglun later reads this content to build the reply row, so it
                        // must hold the text that was sent, not whatever is typed after.
                        success_hfb.setContent(pinlun_eta.getText() + "");
                        Log.e("-=-=-=", "kalkdla:" + pinlun_eta.getText());

                    } else {
                        Toast.makeText(PingLunListActivity.this, "评论字数不能超过200字", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(PingLunListActivity.this, "请输入评论内容", Toast.LENGTH_LONG).show();
                }
            }
        });
        pinlun_eta
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Gaining focus hides the expression panel so the keyboard and the panel
                        // are never shown together.
                        if (hasFocus) {
                            nlq_chat_comment_pl.setVisibility(View.GONE);
                            Log.e("-=-=-=", "kalkdla:" + hasFocus);

                        } else {
                            Log.e("-=-=-=", "kalkdla:" + hasFocus);
                        }

                    }
                });

        //点击编辑影藏
        pinlun_eta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click also hides the panel because a field that already has focus gets no
                // new focus event when it is tapped again.
                nlq_chat_comment_pl.setVisibility(View.GONE);
            }
        });

        // The adapter gets the input bar, title, edit text and send button so that tapping a row
        // can aim the shared input at it.
        adapter = new PingLunListAdapter(list, pl_line, title, pinlun_eta, fabiao);
        list_view.setAdapter(adapter);
        // Returning false lets the ListView still scroll and deliver item clicks; the listener
        // only closes a keyboard that openOrCloseKeyboard(true) opened.
        list_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // openKeyBo is cleared before the call as well as inside it, so one touch
                        // closes the keyboard only once.
                        if (openKeyBo == true) {
                            openKeyBo = false;
                            openOrCloseKeyboard(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }
                return false;
            }
        });
    }
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {  //判断得到的焦点控件是否包含EditText

            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                openOrCloseKeyboard(false);
                // 否则隐藏键盘
                return true;
            }
        }

        return false;
    }

    /**
     * Wires the title and back button and looks up swipeRefresh. onCreate relies on swipeRefresh
     * being set here before its first use.
     */
    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(cat_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

    }

    /**
     * The most recent first-page JSON, from the network in init_value or from the preference cache
     * in onCreate; initData reads it.
     */
    private JSONObject datasObject = null;

    /**
     * Parses datasObject's "lists" array and appends one PingLunBean per entry to list. The 0x101
     * handler clears list before calling it, so the result replaces the previous rows. Each entry
     * is parsed inside its own try, so a malformed entry is skipped and the rest are kept.
     */
    public void initData() {
        JSONObject obj = datasObject;
        // If datasObject is null, this method throws. Without a "lists" array nothing is added.
        JSONArray array = obj.optJSONArray("lists");
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject Menu = array.getJSONObject(i);
                PingLunBean tmpinfo = new PingLunBean();
                tmpinfo.setId(Menu.optString("id"));
                // optInt gives 0 and optString gives "" for missing keys, so a bean never holds a
                // null from these fields.
                tmpinfo.setState(Menu.optInt("state"));
                tmpinfo.setAddtime(Menu.optString("addtime"));
                tmpinfo.setContent(Menu.optString("content"));
                tmpinfo.setPraiseCount(Menu.optString("praiseCount"));
                tmpinfo.setUserphoto(Menu.optString("userphoto"));
                tmpinfo.setUserid(Menu.optString("userid"));
                tmpinfo.setUname(Menu.optString("uname"));
                tmpinfo.setImages(Menu.optString("images"));
                // Like the paging path in init_value, this path copies "images", so thumbnails
                // appear for comments from every page.
                tmpinfo.setIsZhubo(Menu.optInt("isZhubo"));//1表示主播
                tmpinfo.setUserids(Menu.optString("userids"));
                // Replies become HuiFuBean entries; a missing or empty "reply" array leaves an
                // empty list, and getView relies on that because it calls getHfList().size()
                // without a null check.
                JSONArray lists_true = Menu.optJSONArray("reply");
                List<HuiFuBean> hflists = new ArrayList<HuiFuBean>();
                if (lists_true != null && lists_true.length() > 0) {
                    for (int j = 0; j < lists_true.length(); j++) {
                        HuiFuBean hfb = new HuiFuBean();
                        JSONObject tmp_ly = lists_true.getJSONObject(j);
                        hfb.setId(tmp_ly.optString("id"));
                        hfb.setUserid(tmp_ly.optString("userid"));
                        hfb.setUname(tmp_ly.optString("uname"));
                        hfb.setTouserid(tmp_ly.optString("touserid"));
                        hfb.setTouname(tmp_ly.optString("touname"));
                        hfb.setContent(tmp_ly.optString("content"));
                        hfb.setAddtime(tmp_ly.optString("addtime"));
                        hfb.setAddtimes(tmp_ly.optString("addtimes"));
                        hflists.add(hfb);
                    }
                }
                tmpinfo.setHfList(hflists);


                // Added straight to the shared list; this runs inside the 0x101 handler on the
                // main thread, between two notifyDataSetChanged calls.
                list.add(tmpinfo);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    private View footerView;
    private SwipeRefreshLayout swipeRefresh;


    /**
     * listview中最后一项的index
     */
    private int visibleLastIndex;

    /**
     * The footer counts as a row, so with 10 comments the footer has index 10. When it is the last
     * visible row and scrolling stops, visibleLastIndex 10 equals getCount() 10 and the next page
     * is requested. Otherwise the footer is made visible.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter.getCount() == visibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (NetUtil.isNetworkAvailable()) {
                // The offset is advanced before the request, so with count 10 the second page asks
                // for start=10. If there is no network nothing is sent, yet start is not advanced
                // either.
                start += count;
                String varName = "start=" + start + "&count=" + count + "&contentid=" + catid + "&module=" + model;
                String getUserCircleListUrl = "";
                try {
                    getUserCircleListUrl = Api.getUrl(Api.comment_lists, varName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(getUserCircleListUrl, 2);
            }


        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible row 5 and 6 visible rows give last index 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    int rootViewVisibleHeight;

    /**
     * xx == 1 stores the response, caches it, and lets the 0x101 handler rebuild the list on the
     * main thread. Any other value parses the page in the callback and appends it on the UI thread.
     */
    private void init_value(final String url, final int xx) {
        // Both modes share this request path; only what happens to the response differs.
        final TCIndexMgr init = TCIndexMgr.getInstance();
        init.init(url, new TCIndexMgr.Callback() {
            public void onSuccess(JSONObject dict) {
                Log.e("-=-=", "初始化成功" + url);
                // In mode 1 the rebuild is left to the 0x101 handler, so list is cleared and
                // refilled on the main thread in one step.
                if (xx == 1) {
                    Message message = new Message();
                    Bundle userBundle = new Bundle();
                    userBundle.putString("datas", "0");
                    // datasObject must be set before posting refresh, because initData reads it in
                    // the handler. A reply without data counts as an empty page and is not cached.
                    datasObject = dict != null ? dict : new JSONObject();
                    message.what = 10;

                    message.setData(userBundle);
                    // Only a non-null reply is written to the cache; onCreate reads it back when
                    // offline.
                    if (dict != null) PreferenceUtil.putString(Api.comment_lists, dict.toString());
                    handler.sendEmptyMessage(refresh);
                } else {

                    JSONObject obj = dict;
                    JSONArray array = obj.optJSONArray("lists");
                    // Each page is collected into a local list and only added to the shared list
                    // inside runOnUiThread, so the adapter's data changes only on the main thread.
                    final List<PingLunBean> page = new ArrayList<PingLunBean>();
                    // Each entry is parsed the same way as in initData, including its replies, and
                    // a failing entry is skipped.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject Menu = array.getJSONObject(i);
                            PingLunBean tmpinfo = new PingLunBean();
                            tmpinfo.setId(Menu.optString("id"));
                            tmpinfo.setState(Menu.optInt("state"));
                            tmpinfo.setAddtime(Menu.optString("addtime"));
                            tmpinfo.setContent(Menu.optString("content"));
                            tmpinfo.setPraiseCount(Menu.optString("praiseCount"));
                            tmpinfo.setUserphoto(Menu.optString("userphoto"));
                            tmpinfo.setUserid(Menu.optString("userid"));
                            tmpinfo.setUname(Menu.optString("uname"));
                            tmpinfo.setImages(Menu.optString("images"));
                            tmpinfo.setIsZhubo(Menu.optInt("isZhubo"));
                            tmpinfo.setUserids(Menu.optString("userids"));
                            JSONArray lists_true = Menu.optJSONArray("reply");
                            List<HuiFuBean> hflists = new ArrayList<HuiFuBean>();
                            if (lists_true != null && lists_true.length() > 0) {
                                for (int j = 0; j < lists_true.length(); j++) {
                                    HuiFuBean hfb = new HuiFuBean();
                                    JSONObject tmp_ly = lists_true.getJSONObject(j);
                                    hfb.setId(tmp_ly.optString("id"));
                                    hfb.setUserid(tmp_ly.optString("userid"));
                                    hfb.setUname(tmp_ly.optString("uname"));
                                    hfb.setTouserid(tmp_ly.optString("touserid"));
                                    hfb.setTouname(tmp_ly.optString("touname"));
                                    hfb.setContent(tmp_ly.optString("content"));
                                    hfb.setAddtime(tmp_ly.optString("addtime"));
                                    hfb.setAddtimes(tmp_ly.optString("addtimes"));
                                    hflists.add(hfb);
                                }
                            }
                            tmpinfo.setHfList(hflists);

                            page.add(tmpinfo);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    // Re-assigns the same list instance; the new rows are added and shown on the
                    // UI thread below.
                    adapter.setData(list);
                    // The 0x102 case hides the footer and notifies the adapter; the rows
                    // themselves are added by the runnable below.
                    handler.sendEmptyMessage(onLoad);

                    PingLunListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appending keeps earlier pages; an empty page adds nothing but still
                            // hides the no-content view.
                            list.addAll(page);
                            adapter.notifyDataSetChanged();
                            findViewById(R.id.nocontent).setVisibility(View.GONE);

                        }
                    });
                }
            }

            // On failure the no-content view is shown only if nothing is listed yet, so a failed
            // later page leaves the earlier pages on screen; 259 then stops the spinner and hides
            // the footer.
            public void onFailure(int code, String error) {

                PingLunListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() == 0) {
                            findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                        }
                    }
                });
                handler.sendEmptyMessage(259);
            }
        });
    }

    /**
     * Message code for the 0x102 case: notify the adapter and hide the footer after a later page.
     */
    private int onLoad = 0x102;
    /**
     * True after openOrCloseKeyboard(true) and false after it is called with false; the list's
     * touch listener reads it.
     */
    private boolean openKeyBo = false;
    /**
     * Created while the activity is being built on the main thread, so its messages run on that
     * thread and may touch views. 0x101 rebuilds from datasObject, 0x102 ends a page load, 259
     * ends a load of any kind, and 0x104 confirms a delete.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x101:

                    // A 0x101 message that arrives while the spinner is off is ignored; every path
                    // that sends one either sets or keeps setRefreshing(true) first.
                    if (swipeRefresh.isRefreshing()) {
                        // Clearing and notifying before initData keeps the adapter's count
                        // matching list while it is being refilled.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();

                        adapter.notifyDataSetChanged();
                        // Hiding the footer and stopping the spinner last makes the next pull to
                        // refresh or first-page request start from a clean state.
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 0x102:
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                // Ends a load without changing data; used for failures and for the offline start
                // with no cache.
                case 259:
                    footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    break;
                // Shows the confirmation toast after a delete request succeeds; the row has
                // already been removed locally.
                case 0x104:
                    Toast.makeText(PingLunListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Binds each PingLunBean to an activity_pinglun_item row, together with its reply lines and
     * thumbnails. It works on the activity's list through mList and on the activity's shared input
     * bar through the constructor arguments. Row clicks write the reply target into the activity's
     * fields.
     */
    class PingLunListAdapter extends BaseAdapter {
        /**
         * The same list instance as the activity's list, so removals here and appends there are
         * seen by both.
         */
        private List<PingLunBean> mList;
        private LayoutInflater mInflater;
        private TextView tview;
        private EditText pinlun_eta;
        private LinearLayout pl_line;
        private Button fabiao;
        private IconImageUtil iiu = null;
        private int mLastDiff = 0;
        private LruCache<String, SpannableStringBuilder> spanCache = new LruCache<String, SpannableStringBuilder>(8);
        /**
         * These row views are overwritten on each getView call, so they refer to the last row
         * bound. The praise click looks them up again from its own row before calling zan.
         */
        private TextView praiseCount;
        private LinearLayout pinglin_tupian_line;
        private LinearLayout zan_image_line;
        private ImageView zan_image;
        /**
         * Shared by the three thumbnail click handlers; each click clears it and refills it from
         * the tapped comment's images.
         */
        private List<LocalMedia> selectList = new ArrayList<>();//图片集合
        private boolean huifuOrpinglun;


        public PingLunListAdapter(List<PingLunBean> list, LinearLayout pl_line, TextView tview, EditText pinlun_eta, Button fabiao) {
            mList = list;
            this.tview = tview;
            this.pinlun_eta = pinlun_eta;
            this.pl_line = pl_line;
            this.fabiao = fabiao;
            mInflater = LayoutInflater.from(PingLunListActivity.this);
            selectList = new ArrayList<>();
            iiu = new IconImageUtil();
        }

        /**
         * Only swaps the reference; the caller must still call notifyDataSetChanged.
         */
        public void setData(List<PingLunBean> list) {
            mList = list;

        }

        @Override
        public int getCount() {

            // The footer is not counted here; the ListView adds it, which is why the last row
            // index can equal this count.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id; nothing relies on stable ids.
            return position;
        }

        /**
         * Rows are recycled, so everything that may differ between comments is reset here:
         * thumbnails are hidden, the delete button is shown or hidden, and the reply container is
         * emptied before it is refilled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView;
            if (convertView == null) {
                resultView = mInflater.inflate(R.layout.activity_pinglun_item, null);
            } else {
                resultView = convertView;
                Log.e("info", "有缓存，不需要重新生成" + position);
            }

            TextView uname = (TextView) resultView.findViewById(R.id.uname);
            TextView content = (TextView) resultView.findViewById(R.id.content);//评论内容
            pinglin_tupian_line = (LinearLayout) resultView.findViewById(R.id.pinglin_tupian_line);
            CachedImageView tu1 = (CachedImageView) resultView.findViewById(R.id.tu1);//三张图片
            CachedImageView tu2 = (CachedImageView) resultView.findViewById(R.id.tu2);
            CachedImageView tu3 = (CachedImageView) resultView.findViewById(R.id.tu3);
            TextView addtime = (TextView) resultView.findViewById(R.id.addtime);
            praiseCount = (TextView) resultView.findViewById(R.id.praiseCount);
            CachedImageView userphoto = (CachedImageView) resultView.findViewById(R.id.userphoto);
            LinearLayout toutiao_lin = (LinearLayout) resultView.findViewById(R.id.toutiao_lin);
            LinearLayout pinglun_line = (LinearLayout) resultView.findViewById(R.id.pinglun_line);
            zan_image_line = (LinearLayout) resultView.findViewById(R.id.zan_image_line);
            // Thumbnails start hidden so that a recycled row does not keep images from the comment
            // it showed before.
            tu1.setVisibility(View.GONE);
            tu2.setVisibility(View.GONE);
            tu3.setVisibility(View.GONE);
             zan_image = (ImageView) resultView.findViewById(R.id.zan_image);

            final PingLunBean bean = mList.get(position);
            uname.setText(bean.getUname());
            // The delete button appears only on comments whose userid matches the stored "userid".
            if (bean.getUserid().equals(PreferenceUtil.getString("userid", ""))) {
                resultView.findViewById(R.id.guanbi).setVisibility(View.VISIBLE);
                resultView.findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // On confirm, the comment is removed from the list at the position
                        // captured when the row was bound and the adapter is notified right away,
                        // without waiting for the delete request to finish.
                        new AlertDialog.Builder(PingLunListActivity.this).setMessage("确定要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The remove request takes the comment id as cid.
                                String params = "cid=" + bean.getId();
                                String list_bp_url = Api.getUrl(Api.user_comment_remove, params);
                                mList.remove(position);
                                delete(list_bp_url);

                                PingLunListAdapter.this.notifyDataSetChanged();
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
                    }
                });
            } else {
                resultView.findViewById(R.id.guanbi).setVisibility(View.GONE);
            }
            // The comment text is set through iiu.setTextSpan rather than setText.
            iiu.setTextSpan(content, bean.getContent(), PingLunListActivity.this);
            final LinearLayout mainLinerLayout = (LinearLayout) resultView.findViewById(R.id.pinglunId);
            addtime.setText(bean.getAddtime());
            praiseCount.setText(bean.getPraiseCount());
            userphoto.setCachedImg(bean.getUserphoto(), R.drawable.face, true);
            // If isZhubo is 1, the avatar opens ZhuBoDetailActivity with the user id as zhuboId.
            // Otherwise it opens PersonalHomepageActivity only when userids is non-empty, passing
            // both values; an empty userids makes the tap do nothing.
            userphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIsZhubo() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("zhuboId", bean.getUserid());
                        intent.setClass(PingLunListActivity.this, ZhuBoDetailActivity.class);
                        startActivity(intent);

                    } else {
                        if (!"".equals(bean.getUserids())) {
                            Intent intent = new Intent();
                            intent.putExtra("zhuboId", bean.getUserid());
                            intent.putExtra("userids", bean.getUserids());
                            intent.setClass(PingLunListActivity.this, PersonalHomepageActivity.class);
                            startActivity(intent);
                        }

                    }
                }
            });
            // A final copy of the row so that the click handler below can look up this row's own
            // views.
            final View view=resultView;
            zan_image_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The views are looked up again from this row because the adapter fields point
                    // at whichever row was bound last. zan() sends them with its 257 message.
                    zan_image = (ImageView) view.findViewById(R.id.zan_image);
                    praiseCount = (TextView) view.findViewById(R.id.praiseCount);
                    String contentid = "contentid=" + bean.getId() + "&module=COMMENT";
                    String list_zan_url = Api.getUrl(Api.praise, contentid);
                    // The tapped line stops taking clicks at once, so repeated taps send one
                    // praise request; the 257 handler later also disables the icon.
                    v.setClickable(false);

                    zan(list_zan_url);

                }
            });

            // Tapping the comment body aims the input bar at this comment: the new draft targets
            // its author, commentid becomes its id, and pingLunLinerLayout becomes its reply
            // container. Because touserid is set, the posted reply is appended under this row
            // instead of reloading the page.
            pinglun_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh HuiFuBean drops the id and content left over from an earlier post.
                    success_hfb = new HuiFuBean();
                    pingLunLinerLayout = mainLinerLayout;
                    commentid = bean.getId();
                    toUserId = bean.getUserid();
                    success_hfb.setTouname(bean.getUname());
                    success_hfb.setTouserid(bean.getUserid());
                    success_hfb.setUserid(PreferenceUtil.getString("userid", ""));
                    success_hfb.setUname(PreferenceUtil.getString("nickName", ""));
                    pinlun_eta.setHint("回复" + bean.getUname());
                    huifuOrpinglun = false;
                    openOrCloseKeyboard(true);

                }
            });

            // Images are joined with "|", and split takes a regex, so the bar is escaped. Only the
            // first three are shown: "a|b|c|d" shows a, b and c.
            final String images = bean.getImages();
            if (!"".equals(images) && images != null) {
                String[] img = images.split("\\|");

                for (int i = 0; i < img.length; i++) {
                    if (i == 0) {
                        pinglin_tupian_line.setVisibility(View.VISIBLE);
                        tu1.setVisibility(View.VISIBLE);
                        tu1.setCachedImg(img[0]);
                    }
                    if (i == 1) {
                        tu2.setVisibility(View.VISIBLE);
                        tu2.setCachedImg(img[1]);
                    }
                    if (i == 2) {
                        tu3.setVisibility(View.VISIBLE);
                        tu3.setCachedImg(img[2]);
                    }
                }
            }
            // Each thumbnail builds a preview list of up to three images, drops the last seven
            // characters of each path, and opens the external preview at its own index. A path of
            // 20 characters becomes its first 13; a path of seven characters or fewer becomes "".
            tu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectList.clear();
                    //选中的媒体
                    String images = bean.getImages();
                    if (!"".equals(images)) {
                        String[] img = images.split("\\|");

                        for (int i = 0; i < img.length; i++) {
                            if (i == 0) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                // The strict comparison means a path of exactly seven characters
                                // also gives "".
                                if (7 < img[0].length()) {
                                    s = img[0].substring(0, img[0].length() - 7);
                                }
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                Log.e("-=-path-=", s);
                                localMedia.setPosition(0);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                            if (i == 1) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[1].length()) {
                                    s = img[1].substring(0, img[1].length() - 7);
                                }
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                Log.e("-=-path-=", s);
                                localMedia.setPosition(1);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                            if (i == 2) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[2].length()) {
                                    s = img[2].substring(0, img[2].length() - 7);
                                }
                                Log.e("-=-path-=", s);
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                localMedia.setPosition(2);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                        }
                    }


                    // Index 0 opens the preview on the first image; tu2 and tu3 use 1 and 2.
                    PictureSelector.create(PingLunListActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(0, selectList);
                }
            });
            // Same list building as tu1; the preview opens at index 1.
            tu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectList.clear();
                    //选中的媒体
                    String images = bean.getImages();
                    if (!"".equals(images)) {
                        String[] img = images.split("\\|");

                        for (int i = 0; i < img.length; i++) {
                            if (i == 0) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[0].length()) {
                                    s = img[0].substring(0, img[0].length() - 7);
                                }
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                Log.e("-=-path-=", s);
                                localMedia.setPosition(0);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                            if (i == 1) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[1].length()) {
                                    s = img[1].substring(0, img[1].length() - 7);
                                }
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                Log.e("-=-path-=", s);
                                localMedia.setPosition(1);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                            if (i == 2) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[2].length()) {
                                    s = img[2].substring(0, img[2].length() - 7);
                                }
                                Log.e("-=-path-=", s);
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                localMedia.setPosition(2);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                        }
                    }


                    PictureSelector.create(PingLunListActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(1, selectList);
                }
            });
            // Same list building as tu1; the preview opens at index 2.
            tu3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectList.clear();
                    //选中的媒体
                    String images = bean.getImages();
                    if (!"".equals(images)) {
                        String[] img = images.split("\\|");

                        for (int i = 0; i < img.length; i++) {
                            if (i == 0) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[0].length()) {
                                    s = img[0].substring(0, img[0].length() - 7);
                                }
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                Log.e("-=-path-=", s);
                                localMedia.setPosition(0);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                            if (i == 1) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[1].length()) {
                                    s = img[1].substring(0, img[1].length() - 7);
                                }
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                Log.e("-=-path-=", s);
                                localMedia.setPosition(1);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                            if (i == 2) {
                                LocalMedia localMedia = new LocalMedia();
                                String s = "";
                                if (7 < img[2].length()) {
                                    s = img[2].substring(0, img[2].length() - 7);
                                }
                                Log.e("-=-path-=", s);
                                localMedia.setCompressPath(s);
                                localMedia.setPath(s);
                                localMedia.setPosition(2);//获取当前资源的位置
                                selectList.add(localMedia);
                            }
                        }
                    }


                    PictureSelector.create(PingLunListActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(2, selectList);
                }
            });


            // The reply container of a recycled row still holds the last comment's reply lines, so
            // removeAllViews must come before the new lines are added.
            List<HuiFuBean> hfbList = new ArrayList<HuiFuBean>();
            hfbList = bean.getHfList();
            mainLinerLayout.removeAllViews();
            if (bean.getHfList().size() > 0) {
                for (int k = 0; k < hfbList.size(); k++) {
                    TextView chatContent = new TextView(PingLunListActivity.this);
                    final HuiFuBean hfb = hfbList.get(k);
                    // When a reply's target is its own author it shows as "name:content";
                    // otherwise it shows "uname回复touname:content" and both names are passed to
                    // setTextSpan.
                    if (hfbList.get(k).getTouserid().equals(hfbList.get(k).getUserid())) {
                        String name = hfbList.get(k).getUname();
                        iiu.setTextSpan(chatContent, name + ":" + hfbList.get(k).getContent(), PingLunListActivity.this, name, "");
                    } else {
                        String name = hfbList.get(k).getUname() + "回复" + hfbList.get(k).getTouname();
                        iiu.setTextSpan(chatContent, name + ":" + hfbList.get(k).getContent(), PingLunListActivity.this, hfbList.get(k).getUname(), hfbList.get(k).getTouname());
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so these margins do not scale with screen density.
                    params.setMargins(5, 10, 5, 10);
                    chatContent.setGravity(Gravity.CENTER_VERTICAL);
                    chatContent.setBackgroundResource(R.drawable.button_b_l);
                    chatContent.setLayoutParams(params);
                    final TextView text_pl = chatContent;//整体评论textview
                    // Tapping a reply keeps commentid at the parent comment's id and sets the
                    // target to the reply's author. Unlike the comment tap, it reuses the current
                    // success_hfb. A reply written by the current user opens a delete
                    // confirmation; any other reply opens the keyboard.
                    chatContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("-=-=-=cccc", hfb.getTouserid());
                            huifuOrpinglun = true;
                            pingLunLinerLayout = mainLinerLayout;
                            toUserId = hfb.getUserid();
                            commentid = bean.getId();
                            success_hfb.setTouname(hfb.getUname());
                            success_hfb.setTouserid(hfb.getUserid());
                            success_hfb.setUserid(PreferenceUtil.getString("userid", ""));
                            success_hfb.setUname(PreferenceUtil.getString("nickName", ""));
                            pinlun_eta.setHint("回复" + hfb.getUname());
                            Log.e("-=-=qqqq-=cccc", bean.getUserid() + "-=-=" + PreferenceUtil.getString("userid", ""));
                            //判断评论是否自己的
                            if (hfb.getUserid().equals(PreferenceUtil.getString("userid", ""))) {
                                Log.e("-=-=qqqq-=cc2cc", bean.getUserid() + "-=-=" + PreferenceUtil.getString("userid", ""));

                                // The keyboard is closed before the dialog so the dialog is not
                                // covered.
                                openOrCloseKeyboard(false);
                                new AlertDialog.Builder(PingLunListActivity.this).setMessage("确定要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String params = "cid=" + hfb.getId();
                                        String list_bp_url = Api.getUrl(Api.user_comment_remove, params);
                                        delete(list_bp_url);
                                        // Only the view is removed; the HuiFuBean stays in the
                                        // comment's reply list, so rebinding this row shows the
                                        // reply again until the list is reloaded.
                                        mainLinerLayout.removeView(text_pl);
                                    }

                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();

                                Log.e("-=-=-=cccc", bean.getUserid() + "-=-=" + PreferenceUtil.getString("userid", ""));
                            } else {
                                openOrCloseKeyboard(true);
                            }
                        }
                    });
                    // Each reply line is a new TextView, so the container's children match the
                    // reply list in order.
                    mainLinerLayout.addView(chatContent);
                }

            }
            return resultView;
        }

        private void tiao(String varsString, String count, String id) {
            final String s_url1 = varsString;
            final String shu_count = count;
            final String shu_id = id;
            Intent intent = new Intent();
            intent.setClass(PingLunListActivity.this, HuiKanVideoActivity.class);
            intent.putExtra("play_url", s_url1);
            intent.putExtra("palyCount", shu_count);
            intent.putExtra("pId", shu_id);
            PingLunListActivity.this.startActivity(intent);
        }

        /**
         * Sends the Api.praise request for one comment. The row's icon and counter are captured
         * now and sent with the 257 message, so the handler updates that row even if other rows
         * are bound before the reply comes back. A failure changes nothing.
         */
        private void zan(String tuijian_list_url) {
            Api.eLog("-=-本地头条请求地址=", tuijian_list_url);

            final String url = tuijian_list_url;
            // Index 0 is the icon and index 1 is the count text; the 257 handler reads them in
            // this order.
            final View[] row = {zan_image, praiseCount};
            final TCIndexMgr init = TCIndexMgr.getInstance();
            init.init(tuijian_list_url, new TCIndexMgr.Callback() {
                public void onSuccess(JSONObject dict) {
                    handler.sendMessage(handler.obtainMessage(257, row));
                }

                public void onFailure(int code, String error) {
                }
            });
        }

        /**
         * The adapter's own handler, also created on the main thread. Its 257 has the same value
         * as the activity's refresh code, but the two handlers never receive each other's
         * messages.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 257) {
                    // Updates the row that came with the message. An empty count counts as zero;
                    // other non-integer text makes parseInt throw. It adds 1 locally and does not
                    // use the server's count.
                    View[] row = (View[]) msg.obj;
                    TextView praiseCount = (TextView) row[1];
                    String text = praiseCount.getText().toString();
                    // Example: "12" becomes 13 and "" becomes 1.
                    int num = ("".equals(text) ? 0 : Integer.parseInt(text)) + 1;
                    praiseCount.setText(num + "");
                    // The icon stops taking clicks and its background changes, so the praised
                    // state shows at once.
                    row[0].setClickable(false);
                    row[0].setBackgroundResource(R.drawable.zan_red);
                }
            }
        };
    }

    /**
     * 打开或关闭软键盘
     */
    public void openOrCloseKeyboard(boolean flag) {
        // With true it shows the input bar, focuses the edit text, hides the expression panel and
        // asks for the keyboard. With false it hides the keyboard, the input bar and the panel and
        // rebuilds the expression dialog. openKeyBo records which way it was called last.
        if (flag) {
            openKeyBo = true;
            pl_line.setVisibility(View.VISIBLE);

            // The edit text is focused first because showSoftInput only takes effect for the view
            // that has input focus.
            pinlun_eta.requestFocus();//立刻获取到焦点
            nlq_chat_comment_pl.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(pinlun_eta, 0);
        } else {
            openKeyBo = false;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the edit text's window token, so it works whichever view currently has
            // focus.
            imm.hideSoftInputFromWindow(pinlun_eta.getWindowToken(), 0);

            pl_line.setVisibility(View.GONE);
            nlq_chat_comment_pl.setVisibility(View.GONE);
            EditText et_sendmessage = (EditText) findViewById(R.id.pinlun_eta);
            // The expression dialog for the edit text is created again each time the input bar is
            // closed.
            iiu.createExpressionDialog(et_sendmessage, 1, PingLunListActivity.this, 0);

        }
    }

    /**
     * Posts the toast to the main thread, so network callbacks can call it.
     */
    private void showToast(final String msg) {
        PingLunListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PingLunListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Created on the main thread with the no-argument constructor, so its messages run there and
     * it may edit views.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    final TCIndexMgr TCInitMgr = TCIndexMgr.getInstance();

    /**
     * Posts a comment or reply with the URL from the send button and the content parameters. On
     * success it stores the response, copies "commentid" into success_hfb as the new reply's id,
     * shows a toast and sends message 10 to MyHandler_pinglun. On failure nothing happens and the
     * text stays in the input.
     */
    private void pinglun(String url, String p) {
        Api.eLog("-=-=", "初始化评论成功" + url + ":" + p);
        TCInitMgr.pinglun(url, new TCIndexMgr.Callback() {
            public void onSuccess(JSONObject dict) {
                Message message = new Message();
                pinglun = dict;
                message.what = 10;
                Log.e("-=-=", "评论成功" + pinglun);
                long unixTime = System.currentTimeMillis() / 1000L;
                // The id is stored before message 10 is sent, so the handler can capture it for a
                // later delete of this reply.
                success_hfb.setId(pinglun.optString("commentid"));
                showToast("发布成功!");
                MyHandler_pinglun.sendMessage(message);
            }

            public void onFailure(int code, String error) {
                Message message = new Message();
            }


        }, p);

    }

    /**
     * Shows the result of a successful post. A post with no reply target reloads the first page;
     * any other post appends a reply line under the comment chosen by the last row tap.
     */
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {

        }

        public MyHandler_pinglun(Looper L) {
            super(L);
        }

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 10) {
                // The id and container are copied now because later taps replace success_hfb's
                // fields and pingLunLinerLayout, while the delete for this line must use the
                // values it was posted with.
                final TextView text_pl = new TextView(PingLunListActivity.this);
                final String replyId = success_hfb.getId();
                final LinearLayout replyRow = pingLunLinerLayout;
                // The input is cleared in both branches, after a comment and after a reply.
                pinlun_eta.setText("");
                if (success_hfb.getTouserid() == null) { // a comment on the item, no reply target: the first page reloads with it
                    start = 0;
                    // The spinner is turned on before the request because the 0x101 rebuild only
                    // runs while refreshing.
                    swipeRefresh.setRefreshing(true);
                    init_value(Api.getUrl(Api.comment_lists, "start=0&count=" + count + "&contentid=" + catid + "&module=" + model), 1);
                    return;
                }
                // The display format is the same as for replies bound in getView: "name:content"
                // for a self-targeted reply, "name回复target:content" otherwise.
                if (success_hfb.getTouserid().equals(success_hfb.getUserid())) {
                    String name = success_hfb.getUname();
                    iiu.setTextSpan(text_pl, name + ":" + success_hfb.getContent(), PingLunListActivity.this, name, "");
                } else {
                    String name = success_hfb.getUname() + "回复" + success_hfb.getTouname();
                    iiu.setTextSpan(text_pl, name + ":" + success_hfb.getContent(), PingLunListActivity.this, success_hfb.getUname(), success_hfb.getTouname());
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 10, 5, 10);
                text_pl.setGravity(Gravity.CENTER_VERTICAL);
                text_pl.setBackgroundResource(R.drawable.button_b_l);
                text_pl.setLayoutParams(params);
                // Tapping the new line asks for delete confirmation when the check below matches
                // the current user and opens the keyboard otherwise.
                text_pl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // The ownership check reads the shared success_hfb when it is clicked;
                            // the id deleted and the row it leaves are captured when this view
                            // was added.
                            if (success_hfb.getUserid().equals(PreferenceUtil.getString("userid", ""))) {
                            openOrCloseKeyboard(false);
                            new AlertDialog.Builder(PingLunListActivity.this).setMessage("确定要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String params = "cid=" + replyId;
                                    String list_bp_url = Api.getUrl(Api.user_comment_remove, params);
                                    delete(list_bp_url);
                                    // Only the view is removed; the reply is not in any
                                    // PingLunBean, so it disappears from the list after the next
                                    // reload.
                                    replyRow.removeView(text_pl);
                                }

                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        } else {
                            openOrCloseKeyboard(true);
                        }
                    }
                });
                // pingLunLinerLayout is the row that the reply click picked.
                pingLunLinerLayout.addView(text_pl);
                // The keyboard and input bar are closed once the line has been added.
                openOrCloseKeyboard(false);
            }
            if (msg.what == 20) {

            }
        }
    }

    /**
     * Sends the remove URL through TCIndexMgr and, on success, has the activity handler show the
     * confirmation toast; callers have already removed the row or line on screen.
     */
    private void delete(String params) {
        Api.eLog("-=-本地头条请求地址=", params);
        TCIndexMgr init = TCIndexMgr.getInstance();
        init.init(params, new TCIndexMgr.Callback() {
            public void onSuccess(JSONObject dict) {
                handler.sendEmptyMessage(0x104);
            }

            public void onFailure(int code, String error) {
            }

        });
    }

    /**
     * Registers a global layout listener on the given layout. After each layout pass it logs the
     * keyboard height: the root height minus the visible window frame, minus the status bar height
     * read through reflection. The listener is never removed, so it logs on every layout pass.
     */
    public static void showOrHeddinKeyBord(final Context context, LinearLayout layout, Activity activity) {
        //最外层布局
        final View myLayout = activity.getWindow().getDecorView();
        final LinearLayout parentLayout = layout;

        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int statusBarHeight;

            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(localRect);
                // Example: a root view 1920 pixels high with a visible frame 1100 pixels high
                // gives a difference of 820.
                int differ = myLayout.getRootView().getHeight() - (localRect.bottom - localRect.top);
                // The value reset here is replaced whenever the reflection below succeeds, so the
                // reset only changes the logged value when that lookup throws.
                if (differ > 100) {
                    statusBarHeight = 0;
                }
                try {
                    // Reads the status_bar_height field of the platform's internal dimen resource
                    // class; any failure is caught and the previous statusBarHeight is kept.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    // The field holds a resource id, not a size; getDimensionPixelSize turns it
                    // into pixels for this context's display.
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(x);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Example: a difference of 820 and a status bar of 60 pixels log 760.
                Log.e("键盘", "keyboard height(单位像素) = " + (differ - statusBarHeight));
            }
        });
    }
}
