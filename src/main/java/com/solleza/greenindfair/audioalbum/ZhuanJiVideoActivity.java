/*
 * Plays one video of an album, lets the user step through the album's other entries, and handles
 * comments, likes and album favoriting around the player. Startup reads the entry's idx from the
 * launching Intent. initValue builds an album_detail request. init_value stores the JSON reply in
 * datasObject and posts to myHandler, which starts playback on the UI thread and calls initData to
 * fill the episode list. When a video ends, the completion listener moves Idx to the next list
 * entry and repeats that same request. Network callbacks never touch views directly; they post
 * codes to one of three Handler subclasses or go through showToast.
 */
package com.solleza.greenindfair.audioalbum;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.common.utils.TCUploadHelper;
import com.solleza.greenindfair.index.AudioController;
import com.solleza.greenindfair.index.FullVideoView;
import com.solleza.greenindfair.index.PingLunListActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.pengyouquan.adapter.GridImageAdapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.FormatUtil;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for the player, both CheckBoxes, the progress SeekBar and
 * upload results, and it is the Handler.Callback behind mHandler, so playback state and UI timers
 * meet in this one object.
 */
public class ZhuanJiVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener, Handler.Callback, SeekBar.OnSeekBarChangeListener, TCUploadHelper.OnUploadListener {

    /**
     * Message codes handled by handleMessage through mHandler; they are separate from the
     * 10/20/30/40 codes used by the inner Handler classes, which have their own queues.
     */
    public static final int UPDATE_PROGRESS = 1;
    /**
     * Sent 3000 ms after a touch on the video or after initView to hide the play button and bottom
     * bar again.
     */
    public static final int PAUSE_AUTO_DISAPPEAR = 2;
    /**
     * Sent 1000 ms after a landscape touch ends to hide the brightness SeekBar.
     */
    public static final int BRIGHTNESS_DISPLAY_DISAPPEAR = 3;
    /**
     * 页面内容
     */
    private FrameLayout video_container;
    private FullVideoView mFullVideoView;
    private LinearLayout bottem_controller;
    private LinearLayout pinglin_line;
    private ListView list_view;
    private LinearLayout title_line;//头布局

    /**
     * 评论框内容
     */
    private TextView curent_position, duration, commentcount,pdname, play_count;
    private CheckBox pause_play, full_screen_controller;
    private SeekBar progress_ctroller, bright_display;
    private LinearLayout pinglin_linea, biaoqing, chat;
    private RelativeLayout pinglin_list;
    private RelativeLayout nlq_chat_comment_pl;
    private EditText et, eta;
    private TextView commentcount1;
    private Button fabiao;
    /**
     * Height of video_container just before entering full screen, restored when full screen is
     * left; it is 0 until the first time full screen is entered.
     */
    private int mHeight;
    /**
     * True while in full screen or landscape; it switches the back key to leaving full screen and
     * enables the swipe gestures in onTouchEvent.
     */
    private boolean isLandscape;
    /**
     * Built with the activity as callback on the thread running field initialisation, so every
     * UPDATE_PROGRESS, PAUSE_AUTO_DISAPPEAR and BRIGHTNESS_DISPLAY_DISAPPEAR message is handled on
     * the main thread.
     */
    private Handler mHandler = new Handler(this);                         //与主线程绑定
    private RecyclerView recyclerView;
    public boolean isFabu = false;
    /**
     * Upper limit on images attached to one comment, passed both to the picker and to the grid
     * adapter.
     */
    private int maxSelectNum = 3;
    /**
     * Images chosen for the next comment; onActivityResult replaces the reference, so the adapter
     * is handed the new list each time.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int themeId;
    /**
     * Counts successful uploads for the current post and is compared with selectList.size() to
     * know when every image has returned.
     */
    private int imagecount = 0;
    private TCUploadHelper mUploadHelper;
    LoadingDialog dialog = null;
    private GridImageAdapter adapter_;

    /**
     * Uploaded image results joined with a trailing "|" each; for two uploads "a" and "b" it
     * becomes "a|b|".
     */
    private String images = "";
    /*返回上一页*/
    private ImageView imageView_back;
    /*绑定Adapter*/
    ZhuanJiListAdapter_ adapter = null;
    /*获取传递过来的内容*/
    private String video_url = "";
    /**
     * Whole album_detail reply for the current entry; it is null until the first request succeeds,
     * and initData and MyHandler read from it.
     */
    private JSONObject datasObject = null;                              //顶部数据
    /**
     * Id of the current entry; starts as the Intent's pId and is replaced by the next entry's id
     * on completion. It is also the preference key for the posting delay and the id passed to
     * sharing.
     */
    private String pId = "";
    /**
     * Album id used for the user_favorite request; overwritten from albumInfo.id after each
     * successful load.
     */
    private String zhuanjiId = "";                              //顶部数据ID
    /**
     * Id of the single video from videoInfo.id, used as contentid for comments and praise and
     * passed to the comment list screen.
     */
    private String dantiaoId = "";                              //单条数据Id

    /*评论属性*/
    String ad = "";
    private ImageView play_image, shoucang, shareImage, zan_image, shoucang_imagea;
    IconImageUtil iiu = new IconImageUtil();
    MyHandler_ShouCang MyHandler_ShouCang;
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    /**
     * Last replies from comment_detail and comment creation, read by MyHandler_pinglun when it
     * handles the matching message.
     */
    JSONObject comment_detail, pinglun;
    String shareTitle = "", shareContent = "", shareImageC = "", shareUrl = "";
    String Idx = "";

    private long last_time = 0;

    /**
     * Startup order matters: initView must bind the views before play_count is set and before the
     * listeners below use zan_image, while the album request in initValue(1) runs in parallel and
     * fills list later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_huikan);
        /*得到传过来的Activity*/
        Intent intent = getIntent();
        String url = intent.getStringExtra("play_url");
        String count = intent.getStringExtra("palyCount");
        pId = intent.getStringExtra("pId");
        // Until the first reply arrives the album id is taken to be the entry id; init_value
        // replaces it with albumInfo.id.
        zhuanjiId = pId;
        Idx = intent.getStringExtra("idx");
        video_url = url;
        initView();
        // Auto-advance: on completion the current Idx is found in list and the entry after it is
        // loaded, so playback walks the album in list order.
        mFullVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Api.eLog("--0-0-=089-0", "播放结束"+list.size());
                if(list!=null){
                    // Example: with idx values ["a","b","c"] and Idx "b", the match is at i = 1, a
                    // becomes 2, and "c" is loaded. With Idx "c", a becomes 3, equal to the size,
                    // so only the finished toast is shown.
                    for (int i = 0; i <list.size() ; i++) {
                        Api.eLog("--0-0-=089-0", "播放结束"+i);
                        if(i==list.size()){
                            Toast.makeText(ZhuanJiVideoActivity.this, "此专辑播放完成", Toast.LENGTH_LONG).show();
                        }else {
                            dianShiBean dsb = list.get(i);
                            // Matching is on the idx string, so an Idx absent from the list, such
                            // as before initData has run, loads nothing and shows no toast.
                            if (Idx.equals(dsb.getIdx())) {
                                Api.eLog("--0-0-=089-0", "播放结束" + Idx);
                                int a=0;
                                a=i+1;
                                if (a != list.size()) {
                                    dsb = list.get(a);
                                    pId = dsb.getId();
                                    Idx = dsb.getIdx();
                                    // The spinner is shown until the first UPDATE_PROGRESS for the
                                    // new video hides it.
                                    findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                                    Toast.makeText(ZhuanJiVideoActivity.this, "下一集", Toast.LENGTH_LONG).show();
                                    // pId and Idx are updated first, so the request is built with
                                    // the next entry's idx; returning here stops the loop from
                                    // matching the updated Idx again.
                                    initValue(1);
                                    return;
                                } else {
                                    Toast.makeText(ZhuanJiVideoActivity.this, "此专辑播放完成", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Placeholder count from the Intent extra; MyHandler replaces it with viewCounts once the
        // reply arrives.
        play_count.setText(count+"次播放");
        initValue(1);
        // The adapter holds the same list instance that initData clears and refills, so
        // notifyDataSetChanged there is enough to redraw it.
        adapter = new ZhuanJiListAdapter_(this, this, list);
        list_view.setAdapter(adapter);

        biaoqing = (LinearLayout) this.findViewById(R.id.biaoqing);
        commentcount1 = (TextView) findViewById(R.id.commentcount1);
        shoucang_imagea = (ImageView) findViewById(R.id.shoucang_imagea);
        pinglin_line = (LinearLayout) findViewById(R.id.pinglun_line);                   //评论Line
        themeId = R.style.picture_default_style;
        mUploadHelper = new TCUploadHelper(this, this);

        /**
         *   图片选择数据
         */
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four columns for the grid of images attached to a comment.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter_ = new GridImageAdapter(this, onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);
        // Tapping an attached image opens a full-screen preview of the whole selection at that
        // position; only items whose pictureToVideo result is 1 react.
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    int pictureType = PictureMimeType.pictureToVideo(selectList.get(position).getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(ZhuanJiVideoActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });

        /*底部评论数据处理*/
        pinglin_linea = (LinearLayout) findViewById(R.id.pingluna_line);
        pinglin_list = (RelativeLayout) findViewById(R.id.pinglin_list);
        play_image = (ImageView) findViewById(R.id.play_image);
        et = (EditText) findViewById(R.id.pinlun_et);
        eta = (EditText) findViewById(R.id.pinlun_eta);
        fabiao = (Button) findViewById(R.id.fabiao);
        String ukey = PreferenceUtil.getString("userKey", "");
        Log.e("userKey:", ukey);
        if (!"".equals(ukey)) {
            String key = PreferenceUtil.getString("userKey", "");
        }
        // et never opens an editor itself; it only takes focus so the listener below can swap in
        // the full comment box.
        et.setInputType(InputType.TYPE_NULL);
        // Opens the full comment list for this video, keyed by dantiaoId with model VOD, so it
        // needs a successful load first to carry a real id.
        pinglin_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", dantiaoId);
                intent.putExtra("cat_title", "评论");
                intent.putExtra("model", "VOD");
                intent.setClass(ZhuanJiVideoActivity.this, PingLunListActivity.class);
                startActivity(intent);
            }
        });

        // When et gains focus and the user is logged in, the compact row is swapped for the
        // expanded box and its text copied into eta; otherwise the keyboard is hidden and et is
        // left unfocusable.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //非编辑状态
                    if (Api.isLogin(ZhuanJiVideoActivity.this, ZhuanJiVideoActivity.this)) {
                        pinglin_line.setVisibility(View.GONE);
                        pinglin_linea.setVisibility(View.VISIBLE);
                        eta.setText(et.getText().toString());
                        // The 500 ms delay lets the layout swap finish before eta takes focus and
                        // the keyboard is requested for it.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                eta.requestFocus();
                                eta.setFocusable(true);
                                eta.setFocusableInTouchMode(true);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(eta, 0);
                            }
                        }, 500);
                    } else {
                        InputMethodManager imma = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imma.hideSoftInputFromWindow(et.getWindowToken(), 0); //强制隐藏键盘
                        // When not logged in, focus is handed back to et with focus disabled;
                        // onResume makes it focusable again, so a tap after login raises focus
                        // change again.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                et.requestFocus();
                                et.setFocusable(false);
                                et.setFocusableInTouchMode(false);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(et, 0);
                            }
                        }, 500);
                    }
                }
            }
        });
        /**
         *小键盘表情事件
         */
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expression picker targeting eta, the expanded comment box.
                iiu.createExpressionDialog((EditText) findViewById(R.id.pinlun_eta), 1, ZhuanJiVideoActivity.this, 0);
            }
        });
        /**
         *点评发布事件
         */
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting is held back for 10 seconds since the time stored as an int under pId.
                // Example: stored 1000 and now 1005 give s = 5, so the toast asks to wait 10 − 5 =
                // 5 seconds. With nothing stored the default 0 makes s large and posting goes
                // ahead.
                int now_bd = (int) (System.currentTimeMillis() / 1000);
                int last_date = PreferenceUtil.getInt(pId, 0);
                int s = now_bd - last_date;
                if (s > 10) {
                    isFabu = true;
                    String text = eta.getText().toString();
                    // Empty text is rejected before anything is uploaded; attached images alone
                    // are not enough to post.
                    if (!"".equals(text) && text != null) {
                        dialog = new LoadingDialog(ZhuanJiVideoActivity.this, "发布中...");
                        dialog.show();
                        isFabu = true;
                        // With images the comment is not sent here; each image upload is started
                        // and onUploadResult sends the comment once every upload has succeeded.
                        if (selectList.size() > 0) {
                            // 每次发布重新统计已上传的图片
                            imagecount = 0;
                            images = "";
                            // Uploads run for all selected paths at once; results can arrive in
                            // any order, so only the count, not the order, decides when to post.
                            for (int i = 0; i < selectList.size(); i++) {
                                LocalMedia media = selectList.get(i);
                                mUploadHelper.uploadCover(media.getPath(), "comment", false);
                            }
                        } else {
                            // Without images the comment goes out directly, with URL-encoded text
                            // and the logged-in user's name and key in the query.
                            String key = PreferenceUtil.getString("username", "");
                            String cmd = "contentid=" + dantiaoId + "&module=VOD&username=" + key + "&userkey=" + PreferenceUtil.getString("userKey", "");
                            String url = Api.getUrl(Api.comment_create, cmd);
                            pinglun(url, encodeForm(text));
                        }

                    } else {
                        Toast.makeText(ZhuanJiVideoActivity.this, "评论不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    int ss = 10 - s;
                    Toast.makeText(ZhuanJiVideoActivity.this, "请在" + ss + "秒后发布！", Toast.LENGTH_LONG).show();
                }
            }
        });
        /**
         * 区域选择围起来的
         */
        eta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("-=-=-", "ddddddddddd");
                // A tap inside the expanded box hides the nlq_chat_comment_pl panel.
                findViewById(R.id.nlq_chat_comment_pl).setVisibility(View.GONE);

            }
        });
        /**
         *输入数据的EditText。
         */
        eta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the expanded box back into the compact row, copying the
                // typed text back to et and rendering it with setTextSpan so the compact row shows
                // the same draft.
                if (!hasFocus) {
                    pinglin_line.setVisibility(View.VISIBLE);        //评论列表展示
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                    nlq_chat_comment_pl.setVisibility(View.GONE);
                    pinglin_line.setVisibility(View.VISIBLE);        //评论列表展示
                    nlq_chat_comment_pl.setVisibility(View.GONE);
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                    iiu.setTextSpan(et, eta.getText().toString(), ZhuanJiVideoActivity.this);
                }
            }
        });
        /**
         * 点赞
         */
        zan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise is keyed by the single video id with module VOD; the click is ignored on
                // success by making the icon unclickable in MyHandler_pinglun.
                String cmd = "contentid=" + dantiaoId + "&module=VOD";
                String url = Api.getUrl(Api.praise, cmd);
                zan(url);
            }

        });
        // A second back control that closes the screen directly, regardless of full screen state.
        findViewById(R.id.backa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Sends a praise request; success only posts code 40 so the icon change runs on the UI thread,
     * failure shows the message through showToast.
     */
    private void zan(String url) {
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject indexData) {
                Message message = new Message();
                message.what = 40;
                MyHandler_pinglun.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Builds the album_detail query from the current Idx, adding userkey when one is stored so the
     * reply can reflect this user's favorite state. Example: key "k1" and Idx "5" give
     * "userkey=k1&videoidx=5".
     */
    private void initValue(int type) {
        String url = "";
        String key = "";
        if (!"".equals(PreferenceUtil.getString("userKey", ""))) {
            key = PreferenceUtil.getString("userKey", "");
            ad = "userkey=" + key + "&videoidx=" + Idx;
        } else {
            ad = "videoidx=" + Idx;
        }
        try {
            // Any exception while building the URL leaves url as "", and the request below is
            // still attempted with it.
            url = "".equals(ad) ? Api.getUrl(Api.album_detail) : Api.getUrl(Api.album_detail, ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no network nothing is requested and nothing is shown; the screen keeps whatever it
        // had.
        if (NetUtil.isNetworkAvailable()) //判断网络
            init_value(url, type);
    }

    public SeekBar getBright_display() {
        return bright_display;
    }

    /**
     * Binds the player views, wires the controls and creates myHandler and MyHandler_ShouCang; it
     * must run before anything posts to those handlers.
     */
    private void initView() {
        bright_display = (SeekBar) findViewById(R.id.brightness_display);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        list_view = (ListView) findViewById(R.id.list_view);
        // Created here on the main thread, so init_value's reply, posted from the network
        // callback, is handled on the UI thread.
        myHandler = new MyHandler();

        MyHandler_ShouCang = new MyHandler_ShouCang();
        mFullVideoView = (FullVideoView) findViewById(R.id.videoView);

        shoucang = (ImageView) findViewById(R.id.shoucang);
        zan_image = (ImageView) findViewById(R.id.sharea);
        chat = (LinearLayout) this.findViewById(R.id.chat);
        nlq_chat_comment_pl = (RelativeLayout) this.findViewById(R.id.nlq_chat_comment_pl);
        title_line = (LinearLayout) findViewById(R.id.title_lin);
        play_count = (TextView) findViewById(R.id.play_count);
        curent_position = (TextView) findViewById(R.id.current_position);
        duration = (TextView) findViewById(R.id.duration);
        commentcount = (TextView) findViewById(R.id.commentcount);
        pdname = (TextView) findViewById(R.id.pdname);
        pause_play = (CheckBox) findViewById(R.id.pause_play);
        pause_play.setOnCheckedChangeListener(this);

        full_screen_controller = (CheckBox) findViewById(R.id.full_screen_controller);
        full_screen_controller.setOnCheckedChangeListener(this);

        progress_ctroller = (SeekBar) findViewById(R.id.progress_controller);
        progress_ctroller.setOnSeekBarChangeListener(this);

        mFullVideoView.setOnPreparedListener(this);
        mFullVideoView.setOnErrorListener(this);
        bottem_controller = (LinearLayout) findViewById(R.id.bottem_controller);

        video_container = (FrameLayout) findViewById(R.id.video_container);
        // Any touch on the video shows the controls and schedules them to hide after 3 s. Earlier
        // hide messages are not removed, so a hide already queued can fire sooner.
        video_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pause_play.setVisibility(View.VISIBLE);
                        bottem_controller.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);
                        break;
                }
                // Returning false leaves the touch unconsumed, so other views and the activity can
                // still handle it.
                return false;
            }
        });
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a stored username the user is sent to log in; otherwise the album, not the
        // single video, is toggled through user_favorite.
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(PreferenceUtil.getString("username", ""))) {
                    ShouCang sc = new ShouCang();
                    sc.ToLogin(ZhuanJiVideoActivity.this);
                } else {
                    String url = "";
                    String cmd = "contentid=" + zhuanjiId + "&module=ALBUM&userkey=" + PreferenceUtil.getString("userKey", "");
                    try {
                        url = Api.getUrl(Api.user_favorite, cmd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shoucang(url);
                }
            }
        });
        // Hides the controls 3 s after the screen is built even if nobody touches the video.
        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);
    }

    /**
     * Checking pause_play fires onCheckedChanged, which starts playback and the 1 s progress loop;
     * if it is already checked no change event fires.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("flag", "onBackPressed: " +"+10000000000000000");
        pause_play.setChecked(true);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener and auto-advance is not triggered by an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Returning to the window resumes playback only when the play state is on, so a video
        // paused by the user stays paused.
        if (hasFocus && pause_play.isChecked())
            mFullVideoView.start();
    }

    /**
     * One handler for both CheckBoxes, told apart by view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("flag", "onBackPressed: " +"+9999999999999999999:"+buttonView.getId());
        switch (buttonView.getId()) {
            case R.id.pause_play:
                if (isChecked) {
                    mFullVideoView.start();
                    pause_play.setBackgroundResource(R.drawable.icon_word_pause);
                    // Starts the once-per-second progress loop; pausing removes pending updates so
                    // the loop stops until play is checked again.
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                } else {
                    mFullVideoView.pause();
                    pause_play.setBackgroundResource(R.drawable.icon_word_play);
                    mHandler.removeMessages(UPDATE_PROGRESS);
                }
                break;
            case R.id.full_screen_controller:
                if (isChecked) {
                    //全屏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // The current height is saved before it is replaced with MATCH_PARENT so
                    // leaving full screen can restore it.
                    mHeight = video_container.getHeight(); //保存视频容器的高
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    isLandscape = true;
                    video_container.setLayoutParams(layoutParams);
                } else {
                    //非全屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    // Restores the height saved on entry; if full screen was never entered this is
                    // 0.
                    layoutParams.height = mHeight;
                    isLandscape = false;
                    video_container.setLayoutParams(layoutParams);
                }
                break;
        }
    }

    /**
     * Handles mHandler's codes on the main thread and always returns true so no further handling
     * runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_PROGRESS:
                // Duration and position are in milliseconds; the SeekBar max is reset only when
                // the duration differs, such as after the next entry loads.
                int d = mFullVideoView.getDuration();      //获取总时长
                //将视频总时长取出来，并且付给进度条当做最大值
                if (progress_ctroller.getMax() != d) {
                    progress_ctroller.setMax(d);
                }
                // DateFormat treats the millisecond value as a time and prints only minutes and
                // seconds; 125000 ms shows "02:05".
                CharSequence du = DateFormat.format("mm:ss", d);
                duration.setText(du);

                // The first progress tick after playback starts hides the loading spinner.
                findViewById(R.id.progressbar).setVisibility(View.GONE);

                int p = mFullVideoView.getCurrentPosition();  //当前播放位置
                CharSequence cp = DateFormat.format("mm:ss", p);
                curent_position.setText(cp);

                progress_ctroller.setProgress(p);//进度条跟随播放位置
                // Reschedules itself, so the loop runs every second until pause or onDestroy
                // removes it.
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                break;
            case PAUSE_AUTO_DISAPPEAR:
                bottem_controller.setVisibility(View.GONE);
                pause_play.setVisibility(View.GONE);
                break;
            case BRIGHTNESS_DISPLAY_DISAPPEAR:
                bright_display.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * Only drags by the user seek; setProgress calls from the progress loop and the swipe gestures
     * report fromUser false and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("flag", "onBackPressed: " +"+777777777777777777");
        if (fromUser) {
            mFullVideoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("flag", "onBackPressed: " +"+66666666666666666");

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("flag", "onBackPressed: " +"+55555555555555555");

    }

    /**
     * Orientation changes are handled here, which implies the activity is not recreated on
     * rotation; landscape hides the comment row and title bar and portrait shows them again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //隐藏评论功能
                pinglin_line.setVisibility(View.GONE);
                title_line.setVisibility(View.GONE);
                //横屏
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                pinglin_line.setVisibility(View.VISIBLE);
                title_line.setVisibility(View.VISIBLE);
                isLandscape = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("flag", "onBackPressed: " +"+aaaaaaaaaaaaaaaaaaaaaaaaaa");
        // In full screen the back key unchecks the full-screen box, whose listener restores
        // portrait and the saved height, instead of closing the screen.
        if (isLandscape) {
            full_screen_controller.setChecked(false);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Swipe gestures apply only in landscape: a mostly horizontal move seeks and a mostly vertical
     * move on the right half of the screen changes volume.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLandscape) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float current_x = event.getX();
                    float current_y = event.getY();
                    // The larger of the two deltas decides the gesture, so a diagonal move is
                    // treated as only one of seek or volume.
                    if (Math.abs(current_x - laxt_x) > Math.abs(current_y - laxt_y)) {
                        //快进或者快退
                        if (Math.abs(current_x - laxt_x) > 10) {
                            int viewWidth = getResources().getDisplayMetrics().widthPixels;
                            // The 10 px dead zone ignores small jitters; a change exactly ±10
                            // passes the outer check but reaches neither branch.
                            float offsetX = current_x - laxt_x;
                            if (current_x - laxt_x > 10) {
                                forwa(offsetX, viewWidth);
                            } else if (current_x - laxt_x < -10) {
                                backward(offsetX, viewWidth);
                            }
                            // The start point moves after each seek, so the next seek uses only
                            // the movement since this event instead of the whole drag.
                            laxt_x = current_x;
                            laxt_y = current_y;
                        }
                    } else {
                        //表示调节音量
                        if (Math.abs(current_y - laxt_y) > 10) {
                            float offsetY = current_y - laxt_y;
                            int viewHeight = getResources().getDisplayMetrics().heightPixels;
                            /*只在屏幕右半边调节*/
                            if (!(current_x < (getResources().getDisplayMetrics().widthPixels / 2))) {
                                // Moving down lowers and moving up raises the volume, scaled by
                                // the screen height through AudioController.
                                if (current_y - laxt_y > 10) {
                                    Log.e("flag", "" + offsetY);
                                    AudioController.turnDown(this, offsetY, viewHeight);
                                } else if (current_y - laxt_y < -10) {
                                    Log.e("flag", "" + offsetY);
                                    AudioController.turnup(this, offsetY, viewHeight);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    // Schedules hiding of the brightness bar 1 s after the finger lifts.
                    mHandler.sendEmptyMessageDelayed(BRIGHTNESS_DISPLAY_DISAPPEAR, 1000);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Updated on down and up, and after each seek during a move, so each seek is measured from
     * the previous move event.
     */
    private float laxt_x;   //上次的 x 坐标
    private float laxt_y;  //上次的 y 坐标

    /**
     * Seeks back by the fraction of the screen width that was swiped, applied to the whole
     * duration. Example: width 1920, offsetX −96, duration 600000 give −0.05 × 600000 = −30000 ms,
     * and Math.max keeps the result at least 0.
     */
    private void backward(float offsetX, int viewWidth) {
        int d = mFullVideoView.getDuration();
        int p = mFullVideoView.getCurrentPosition();
        float offsetPosition = offsetX / viewWidth;
        Log.e("flag", "onBackPressed: " +"+22222222222222222222222");
        // offsetX is negative here, so adding it moves backwards.
        int pp = (int) Math.max(0, p + offsetPosition * d);
        mFullVideoView.seekTo(pp);
        progress_ctroller.setProgress(pp);
        curent_position.setText(DateFormat.format("mm:ss", pp));
    }


    /**
     * Forward counterpart of backward: a swipe of 96 px on a 1920 px screen over a 600000 ms video
     * moves 30000 ms ahead, capped at the duration by Math.min.
     */
    private void forwa(float offsetX, int viewWidth) {
        int d = mFullVideoView.getDuration();
        int p = mFullVideoView.getCurrentPosition();
        float offsetPosition = offsetX / viewWidth;
        int pp = (int) Math.min(d, p + offsetPosition * d);
        mFullVideoView.seekTo(pp);
        progress_ctroller.setProgress(pp);
        curent_position.setText(DateFormat.format("mm:ss", pp));
    }

    /**
     * Runs each time the screen comes back, such as after the login screen, so a new tap on et
     * raises its focus change again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A guest's tap leaves et unfocusable; it is made focusable again when the screen returns.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
    }

    /**
     * Removing pending progress messages stops the loop from using released views after the
     * activity is gone; other mHandler messages are left to fire.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("flag", "onBackPressed: " +"+3333333333333333333");
        mHandler.removeMessages(UPDATE_PROGRESS);
    }

    /**
     * ==============================================HTTP数据处理============================================
     */
    private List<dianShiBean> list = new ArrayList<dianShiBean>();

    //初始化顶部数据
    public void initData() {
        // Fills the album-level UI from datasObject; it runs from MyHandler, so datasObject is set
        // before it is called.
        commentcount1.setText(datasObject.optJSONObject("videoInfo").optString("commentcount") + "评论");      //设置评论数
        // parseInt needs commentcount to be a decimal integer string; an empty or non-numeric
        // value throws NumberFormatException here.
        int z = Integer.parseInt(datasObject.optJSONObject("videoInfo").optString("commentcount"));

        shareImage = (ImageView) this.findViewById(R.id.shareImage);
        // Share data is read from videoInfo when tapped, so it follows whichever entry was loaded
        // last.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.eLog("000d0d0d", "-c-c-c-c-");
                Share s = new Share();
                JSONObject videoInfo = datasObject.optJSONObject("videoInfo");
                shareTitle = videoInfo.optString("share_title");
                shareContent = videoInfo.optString("share_content");
                shareImageC = videoInfo.optString("share_image");
                shareUrl = videoInfo.optString("share_url");
                s.OnShare(ZhuanJiVideoActivity.this, shareImageC, shareUrl, shareTitle, shareContent, "video.detail", pId, shareImage);
            }
        });
        // FormatUtil.Wan formats the count for display; the false flag is the form used when
        // setting a value rather than incrementing it.
        commentcount.setText(FormatUtil.Wan("" + z, commentcount, false));
        // Only isfavorite equal to 1 shows the marked star; any other value, or a missing one,
        // shows the plain star.
        if (1 == datasObject.optInt("isfavorite")) {
            shoucang.setBackgroundResource(R.drawable.yishoucang);
            shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
        } else {
            shoucang.setBackgroundResource(R.drawable.wujiaoxing);
            shoucang_imagea.setBackgroundResource(R.drawable.wujiaoxing);
        }
        /*绑定列表数据*/
        JSONArray album = datasObject.optJSONArray("album");
        // The list is cleared and rebuilt on every load, including after auto-advance, so its
        // order always comes from the latest reply.
        list.clear();
        // An album entry that cannot be read as an object is skipped and the remaining entries are
        // still added; a missing album array throws on length().
        for (int i = 0; i < album.length(); i++) {
            try {
                JSONObject indexInfo = album.getJSONObject(i);
                dianShiBean item = new dianShiBean();
                item.setId(indexInfo.optString("id"));
                item.setTitle(indexInfo.optString("title"));
                item.setImage(indexInfo.optString("imageurl"));
                item.setPlayurl(indexInfo.optString("playurl"));
                item.setTime(indexInfo.optString("time"));
                item.setIdx(indexInfo.optString("idx"));
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on the UI thread because initData is called from MyHandler.
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the favorite state on the server and reflects the reply: state "1" posts code 10 for
     * the marked star, any other state posts 20 for the unmarked one.
     */
    private void shoucang(String url) {
        Api.eLog("-=-=", "初始化11111成功" + url);
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject indexData) {
                Api.eLog("-=-=", "初始化11111成功" + indexData);
                // The reply's state, not the current icon, decides which star is shown, so the
                // icon follows the server even after repeated taps.
                final String message = indexData.optString("state");
                Message msg = new Message();
                if ("1".equals(message)) {
                    msg.what = 10;
                    showToast("收藏成功!");
                } else {
                    showToast("已取消收藏!");
                    msg.what = 20;
                }
                MyHandler_ShouCang.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the star stays as it was.
                showToast(msg);
            }
        });
    }

    /**
     * Requests album detail; only type 1 is handled, for which the reply replaces datasObject and
     * the two ids and then goes to myHandler so player and views change on the UI thread.
     */
    private void init_value(String url, int type1) {
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject indexData) {
                final JSONObject data = indexData;
                Log.e("-=-=", "初始化成功" + data);
                // Other type values are fetched but their reply is dropped.
                if (type1 == 1) {
                    Message msg = new Message();
                    Bundle bs = new Bundle();
                    bs.putString("datas", "0");
                    datasObject = data;
                    // The ids come from albumInfo and videoInfo; a reply missing either object
                    // throws here before the message is sent.
                    zhuanjiId = data.optJSONObject("albumInfo").optString("id");
                    dantiaoId = data.optJSONObject("videoInfo").optString("id");
                    // The raw reply is cached in preferences under the Api.video_detail key.
                    PreferenceUtil.putString(Api.video_detail, data.toString());
                    msg.what = 10;
                    msg.setData(bs);
                    // The Bundle flag is attached, but MyHandler reads only datasObject.
                    myHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Runs on the UI thread so it can be called from network callbacks; it also closes the loading
     * dialog.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.close();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * URL-encodes comment text as UTF-8; "a b&c" becomes "a+b%26c", so an ampersand in the text
     * cannot split the form. UTF-8 is always supported, so the raw fallback is not expected to
     * run.
     */
    private static String encodeForm(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Posts a comment whose content is already encoded; on success it stores the reply in pinglun
     * and posts code 10 so the comment box resets on the UI thread.
     */
    private void pinglun(String url, String content) {
        Api.eLog("-=-=", "初始化评论成功" + url + ":" + content);
        TCIndexMgr tm = TCIndexMgr.getInstance();
        // When images were uploaded, content already carries "&images=...", so the form body gets
        // both fields.
        String cmd = "content=" + content;
        tm.pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Message msg = new Message();
                pinglun = data;
                msg.what = 10;
                showToast("发布成功!");
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Message message = new Message();
                showToast(msg);
            }
        }, cmd);

    }

    /**
     * Fetches comment details for a URL; success stores them and posts code 20, failure posts code
     * 30, which MyHandler_pinglun does not act on.
     */
    private void comment_detail(String url) {
        Log.e("-=-c-=-=c-=-1=ccc", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject indexData) {
                final JSONObject data = indexData;
                Log.e("-=-c-=-=c-=-=ccc", data.toString());
                Message msg = new Message();
                comment_detail = data;
                msg.what = 20;
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Message message = new Message();
                message.what = 30;
                MyHandler_pinglun.sendMessage(message);
            }
        });
    }

    /**
     * Only successful results from the image picker are handled; a cancelled picker leaves the
     * current selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // The adapter gets the new list object because selectList was just replaced,
                    // not changed in place.
                    adapter_.setList(selectList);
                    for (int i = 0; i < selectList.size(); i++) {
                        Log.e("图片-----》", selectList.get(i).getPath());
                    }
                    adapter_.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Opens the gallery for images only, with 1 to maxSelectNum picks, passing the current
     * selection so earlier picks stay chosen.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(ZhuanJiVideoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)// 主题选择
                    .maxSelectNum(maxSelectNum)// 可多选的数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击缩放效果
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }

    };

    /**
     * 图片上传回调
     */
    @Override
    public void onUploadResult(int errCode, String jsonStr) {
        // Called once per image upload; only code 0 counts as a success.
        if (errCode == 0) {
            Glide.with(this);
            // Each successful result is appended with a trailing "|"; with three images the
            // comment is sent when the third success arrives.
            images = images + jsonStr + "|";
            imagecount++;
            // Posting waits until every selected image has uploaded; the text is read from eta at
            // that moment, not when the button was pressed.
            if (selectList.size() == imagecount) {
                String text = eta.getText().toString();
                String cmd = "contentid=" + dantiaoId + "&module=VOD&username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                String url = Api.getUrl(Api.comment_create, cmd);
                pinglun(url, encodeForm(text) + "&images=" + images);
            }

        } else {
            // A failed upload never increments the count, so the comment is not sent; the
            // loading dialog is closed so the post can be tried again.
            if (dialog != null) {
                dialog.close();
                dialog = null;
            }
            Toast.makeText(this, "上传失败，错误码 " + errCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created in initView; handles the album_detail reply posted by init_value.
     */
    MyHandler myHandler;

    /**
     * Applies a loaded album_detail reply on the main thread: counts and title, the new play URL,
     * then the episode list through initData.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //参数值初始化结束
            play_count.setText(datasObject.optString("viewCounts") + "次播放");
            pdname.setText(datasObject.optString("title"));
            video_url = datasObject.optString("playurl");
            // Setting a new path and starting replaces the current video, which is how
            // auto-advance switches entries; pause_play is not changed here.
            mFullVideoView.setVideoPath(video_url);   //设值播放内容
            mFullVideoView.start();           //开始播放
            msg.getData();
            initData();
        }
    }

    /**
     * 评论提交处理
     */
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {
        }

        public MyHandler_pinglun(Looper l) {
            super(l);
        }

        /**
         * Code 10 resets the comment UI after a post, 20 applies comment_detail, and 40 marks the
         * praise icon; other codes change nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(eta.getWindowToken(), 0); //强制隐藏键盘
                pinglin_line.setVisibility(View.VISIBLE);        //评论列表展示
                String s = commentcount.getText().toString();
                // The displayed count is passed back with the true flag so FormatUtil.Wan can step
                // it up by the new comment without a reload.
                commentcount.setText(FormatUtil.Wan("" + s, commentcount, true));
                pinglin_linea.setVisibility(View.GONE);
                et.setText("");
                // Clearing the list in place keeps the adapter on the same list object, so the
                // grid empties for the next comment.
                selectList.clear();
                adapter_.notifyDataSetChanged();
            }
            if (msg.what == 20) {

                int commentCount;
                commentCount = comment_detail.optInt("commentCount");
                int isfavorite = comment_detail.optInt("isfavorite");
                play_image.setVisibility(View.VISIBLE);

                if (isfavorite > 0) {
                    shoucang.setBackgroundResource(R.drawable.yishoucang);
                    shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
                }
                commentcount.setText(FormatUtil.Wan("" + commentCount, commentcount, false));

            } else if (msg.what == 40) {
                // Once praised the icon stops taking clicks, so the request is not sent again from
                // this screen.
                zan_image.setClickable(false);
                zan_image.setBackgroundResource(R.drawable.zan_red);
            }
        }
    }

    /**
     * 收藏结果处理
     */
    class MyHandler_ShouCang extends Handler {
        public MyHandler_ShouCang() {
        }

        public MyHandler_ShouCang(Looper l) {
            super(l);
        }

        /**
         * Code 10 shows the marked star on both icons; any other code shows the unmarked shoucang
         * drawable.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                shoucang.setBackgroundResource(R.drawable.yishoucang);
                shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
            } else {
                shoucang.setBackgroundResource(R.drawable.shoucang);
                shoucang_imagea.setBackgroundResource(R.drawable.shoucang);
            }
        }
    }
}
