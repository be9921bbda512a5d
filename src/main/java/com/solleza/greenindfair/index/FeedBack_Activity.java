/*
 * Shows a screen where the user types feedback and sends it, above a list of earlier feedback
 * entries loaded page by page. Requests go through TCIndexMgr. Its callbacks parse the JSON
 * "lists" array into FeedBack_Bean objects in the shared list, then post a message code to the
 * Handler, which refreshes the adapter and hides the footer and refresh spinner. Pull-to-refresh
 * and the first load reset paging to start 0. Stopping the scroll at the footer asks for the next
 * page, and the start offset is rolled back if that request fails.
 */
package com.solleza.greenindfair.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.FeedBack_Adapter;
import com.solleza.greenindfair.index.bean.FeedBack_Bean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own ListView's scrolling, so the two scroll callbacks below drive the load-more
 * paging.
 */
public class FeedBack_Activity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private static final String TAG = FeedBack_Activity.class.getSimpleName();

    private TextView title;


    private EditText feedback_content;

    private TextView zishucount;

    private Button tijiao;

    private ProgressBar progressbar;// 加载中  进度圈

    private SwipeRefreshLayout swipeRefresh;// 下拉刷新栏

    private ImageView share;// 分享按钮

    private ListView list_view; // 这个是list列表布局

    String id;


    /**
     * Backing data for the adapter. Refresh and load-more both add into this one instance, so the
     * adapter and the callbacks share the same entries.
     */
    private List<FeedBack_Bean> list=new ArrayList<>();
    FeedBack_Adapter adapter = null;



    private View feedBackView;// 这个是 加载更多 的那个布局

    JSONObject pinglun;


    /**
     * Set on every onScroll as first visible position plus visible count minus one. Because the
     * footer is part of the ListView, this equals adapter.getCount() exactly when the footer is
     * the last visible row.
     */
    private int visibleLastIndex;// 当前 屏幕的 item 最后一个

    /**
     * Holds the raw response of the latest first-page request. The refresh branch of the Handler
     * reads it through initData, so it must be assigned before that message is sent.
     */
    private JSONObject datasObject = null; // 解析json数据

    /**
     * Paging offset sent as "start". With count 10 it goes 0, 10, 20 as pages load, and it steps
     * back one page when a load-more request fails.
     */
    private int start = 0; // 源数据 开始条数

    private int count = 10;// 源数据 每页条数

    /**
     * These values must match the case labels 0x101 and 0x102 in the Handler. Failure uses the
     * literal 0x103.
     */
    private int refresh = 0x101;// 下拉刷新

    private int onLoad = 0x102;// 加载更多


    /**
     * Created without an explicit Looper while the activity is built, so messages run on the
     * thread that constructed the activity. The callbacks use it to move list and spinner updates
     * there.
     */
    private Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                // 如果  是下拉刷新 数据

                case 0x101:

                    // Clearing before initData turns a refresh into a full replacement of the
                    // list, not an append to the current pages.
                    list.clear();

                    adapter.notifyDataSetChanged();

                    initData();

                    adapter.setData(list);

                    adapter.notifyDataSetChanged();

                    feedBackView.setVisibility(View.GONE);

                    swipeRefresh.setRefreshing(false);

                    break;


                // 如果是  加载更多数据的

                case 0x102:

                    // The load-more callback has already appended the beans to the list, so only a
                    // redraw and hiding the footer are left.
                    adapter.notifyDataSetChanged();

                    feedBackView.setVisibility(View.GONE);

                    break;

                // 如果是  网络请求失败

                case 0x103:

                    // On failure nothing in the list changes. Only the loading indicators are
                    // stopped, so the user can pull or scroll again.
                    feedBackView.setVisibility(View.GONE);

                    swipeRefresh.setRefreshing(false);

                    break;

                default:

                    break;

            }

        }

    };

    /**
     * Rebuilds beans from datasObject, the first-page response, and adds them to the list in array
     * order.
     */
    private void initData() {
        JSONArray itemArr = datasObject.optJSONArray("lists");

        for (int i = 0; i < itemArr.length(); i++) {

            Log.e("-=-=-=","xxxx");

            try {

                // An element that is not a JSON object throws here and is skipped with a stack
                // trace, while the remaining elements are still added.
                JSONObject obj = itemArr.getJSONObject(i);

                FeedBack_Bean bean = new FeedBack_Bean();

                bean.setId(obj.optString("id"));

                bean.setName(obj.optString("name"));
                bean.setContent(obj.optString("content"));

                bean.setAddtime(obj.optString("addtime"));

                bean.setIs_system(obj.optInt("is_system"));

                list.add(bean);
            } catch (Exception e) {

               e.printStackTrace();

            }

        }

    }
    /**
     * Loads the next page only when scrolling has stopped with the footer as the last visible row.
     * For example, with 10 items the footer sits at position 10, so visibleLastIndex 10 equals
     * getCount() 10 and the next page is requested. Any other state change only makes the footer
     * visible.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果是自动加载，可以在这里放置异步加载数据的代码
        if (adapter.getCount() == visibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            // 网络判断

            if (NetUtil.isNetworkAvailable()) {

                // The offset is advanced before the request is sent. The failure callback
                // subtracts count again, so a failed page is asked for again on the next scroll,
                // for example start 10 falls back to 0.
                start += count;

                String params = "start=" + start + "&count=" + count + "&userkey="+PreferenceUtil.getString("userKey",  "");

                String loadApi = Api.getUrl(Api.user_feedback_list, params);

                init_value(loadApi, 2);// 这里 是 获取 根据传递的url  异步 获取数据
            }

        } else {

            feedBackView.setVisibility(View.VISIBLE); // 滚动条滚动显示 进度圈

        }

    }

    /**

     * scrollState有三种状态，分别是SCROLL_STATE_FLING,SCROLL_STATE_IDLE,SCROLL_STATE_TOUCH_SCROLL。

     * SCROLL_STATE_FLING是有惯性的滑动，SCROLL_STATE_IDLE是静止状态，SCROLL_STATE_TOUCH_SCRO是接触后滑动。

     */

    /**

     * 滚动的时候一直调用。第一个可见的条目  visibleItemCount当前屏幕一共 显示 几个条目。totalItemCount 一共显示条目

     */

    @Override

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // 记录当前 屏幕最后可见的 item

        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * Mode 1 means first page or refresh: the whole response is kept and the list is replaced
     * through the Handler. Any other mode appends the parsed items directly and asks the Handler
     * only to redraw.
     */
    private void init_value(final String url, final int mode) {


        Log.e("-=-本地头条请1111求地址=",url);


        {
            TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

                @Override

                public void onSuccess(JSONObject data) {

                    Api.eLog("-=-111=","初始化成功"+data.toString());

                    if (mode == 1) {

                        Message mesg = new Message();

                        Bundle bundle = new Bundle();

                        bundle.putString("datas", "0");

                        datasObject = data;

                        mesg.what = 10;

                        mesg.setData(bundle);

                        // Saves the raw first-page JSON in preferences under the feedback-list API
                        // key.
                        PreferenceUtil.putString(Api.user_feedback_list, datasObject.toString());// 存储 在本地

                        handler.sendEmptyMessage(refresh);

                    } else {

                        // Uses the same field mapping as initData, but reads the fresh response
                        // and appends to the list that is already shown.
                        JSONArray itemArr = data.optJSONArray("lists");

                        for (int i = 0; i < itemArr.length(); i++) {

                            try {

                                JSONObject obj = itemArr.getJSONObject(i);

                                FeedBack_Bean bean = new FeedBack_Bean();

                                bean.setId(obj.optString("id"));

                                bean.setName(obj.optString("name"));
                                bean.setContent(obj.optString("content"));

                                bean.setAddtime(obj.optString("addtime"));

                                bean.setIs_system(obj.optInt("is_system"));



                                list.add(bean);

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }



                        adapter.setData(list);

                        handler.sendEmptyMessage(onLoad);

                    }

                }



                @Override

                public void onFailure(int code, String message) {

                    showToast(message);

                    // A refresh already set start to 0, so only load-more requests undo their
                    // offset step.
                    if (mode != 1) {
                        start -= count;
                    }

                    handler.sendEmptyMessage(0X103);

                }

            });
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        swipeRefresh= (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        title = (TextView) findViewById(R.id.title);
        zishucount=(TextView)findViewById(R.id.zishucount);
        tijiao=(Button)findViewById(R.id.tijiao);
        feedback_content=(EditText)findViewById(R.id.feedback_content);
        feedback_content.setHint("谢谢提出意见与建议，我们的进步离不开您的支持。（200字以内）");
        // Updates the counter on each edit, for example 35 typed characters show "35/200". The
        // counter only displays the length; the text itself is not cut here.
        feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content=feedback_content.getText()+"";
                zishucount.setText(content.length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        progressbar=(ProgressBar)findViewById(R.id.progressbar);
        list_view = (ListView) findViewById(R.id.list_view);
        // Inflated with no parent and added later as the ListView footer. The Handler and the
        // scroll listener toggle its visibility to show load-more progress.
        feedBackView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        Intent intentsy=getIntent();
        intentsy.getStringExtra("title");

        title.setText("意见反馈");
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner is shown at once because the first page is requested further down in
        // onCreate. The Handler clears it on success or failure.
        swipeRefresh.setRefreshing(true);
//刷新加载监听
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 网络判断

                if (NetUtil.isNetworkAvailable()) {

                    // A refresh returns to the first page with the default page size, so a later
                    // load-more continues from offset 10.
                    start = 0;

                    count = 10; // 当用户 进行刷新的时候  把这个设置为默认值

                    String params = "start=" + start + "&count=" + count + "&userkey="+ PreferenceUtil.getString("userKey",  "");

                    final String loadApi = Api.getUrl(Api.user_feedback_list, params);
                    init_value(loadApi, 1);// 这里 是 获取 根据传递的url  异步 获取数据
                }
            }
        });
        list_view.addFooterView(feedBackView);// 在 listveiw 上添加 加载更多 那个 视图footView

        list_view.setOnScrollListener(this);
        share = (ImageView) findViewById(R.id.share);

        Intent intent = getIntent();

        id=getIntent().getStringExtra("id");
        share.setBackgroundResource(R.drawable.kong);
        findViewById(R.id.back).setOnClickListener(v->finish());


        intent.getStringExtra("url");
        String mtitles = intent.getStringExtra("title");

        id = intent.getStringExtra("id");

        // A non-empty "title" extra replaces the default heading set above.
        if (mtitles != null && !"".equals(mtitles)) {
           title.setText(mtitles);
        }


        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed text is checked, so input made only of spaces counts as empty and gets
                // the toast.
                String feedcontext=feedback_content.getText().toString().trim();
                if(feedcontext!=null&&!"".equals(feedcontext)){
                    String params = "username=" + PreferenceUtil.getString("username",  "") + "&userkey="+ PreferenceUtil.getString("userKey",  "");
                    // The progress bar is shown and the button disabled until the request fails or
                    // the screen closes, so a second tap cannot send the same feedback twice.
                    progressbar.setVisibility(View.VISIBLE);
                    tijiao.setClickable(false);
                    final String url = Api.getUrl(Api.user_feedback, params);
                    // The content is URL-encoded and passed apart from the URL, whose query
                    // carries only username and userkey.
                    String feedpra="content="+URLEncoder.encode(feedcontext);
                    tijiao(url,feedpra);
                }else{
                    Toast.makeText(FeedBack_Activity.this,"反馈内容不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first page is loaded only when the network is available. Otherwise the list stays
        // empty until the user pulls to refresh.
        if (NetUtil.isNetworkAvailable()) {
            String params = "start=" + start + "&count=" + count + "&userkey="+PreferenceUtil.getString("userKey",  "");

            final String loadApi = Api.getUrl(Api.user_feedback_list, params);

            init_value(loadApi, 1);// 这里 是 获取 根据传递的url  异步 获取数据
        }
        adapter = new FeedBack_Adapter(this,list, this);

        list_view.setAdapter(adapter);

    }

    public void initView() {

    }
    /**
     * Sends the feedback. On success it shows a toast and closes the screen. On failure it
     * restores the progress bar and button on the UI thread and shows the server message.
     */
    private void tijiao(String url,String feedpra){
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {

                showToast("反馈成功！");
                FeedBack_Activity.this.finish();
            }

            @Override
            public void onFailure(int code, String message) {

                runOnUiThread(new Runnable() {

                    @Override

                    public void run() {
                        progressbar.setVisibility(View.GONE);
                        tijiao.setClickable(true);
                    }

                });


                showToast(message);
            }
        },feedpra);
    }
    /**
     * Posts through runOnUiThread, so the request callbacks can call it whichever thread they run
     * on.
     */
    private void showToast (String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FeedBack_Activity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
