/*
 * Plays an on-demand video from the launching intent in a FullVideoView with custom controls, and
 * around it loads the video's details, a related list, and comment, favourite, like and share
 * actions. Network callbacks from TCIndexMgr pass their results by message code to three Handler
 * subclasses, which update the views. mHandler, with the activity as its callback, hides the
 * controls after a delay and runs a once-a-second progress loop. Posting a comment first uploads
 * any picked images through TCUploadHelper, collects their URLs in onUploadResult, then sends the
 * comment. initView must run early in onCreate, since later listeners use the views it assigns.
 */
package com.solleza.greenindfair.index;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.solleza.greenindfair.index.adapter.HuiKanListAdapter_;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.index.bean.titleBean;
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
 * The activity implements the player, checkbox, seek-bar and upload callbacks itself, so one
 * instance receives all of them; onCheckedChanged tells pause_play from full_screen_controller by
 * view id.
 */
public class HuiKanVideoActivity extends AppCompatActivity implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        CompoundButton.OnCheckedChangeListener,
        Handler.Callback,
        SeekBar.OnSeekBarChangeListener, TCUploadHelper.OnUploadListener {

    /**
     * Message codes for mHandler, handled in handleMessage: 1 refreshes progress and reposts
     * itself, 2 hides the pause button and bottom bar, 3 hides the brightness bar.
     */
    public static final int PAUSE_AUTO_DISAPPEAR = 2;
    public static final int UPDATE_PROGRESS = 1;
    public static final int BRIGHTNESS_DISPLAY_DISAPPEAR = 3;
    MyHandler_ShouCang MyHandler_ShouCang;

    /**
     * Related videos parsed from the detail's lists array in initData; the adapter is built over
     * this same list object, so entries are added in place and the adapter is then notified.
     */
    private List<dianShiBean> list = new ArrayList<>();
    HuiKanListAdapter_ adapter = null;
    private ImageView imageView_back;
    private ImageView shoucang;
    /**
     * Starts as the play_url extra and is given to the player in initView; MyHandler later
     * overwrites the field with the detail's playurl.
     */
    private String video_url = "";
    private FrameLayout video_container;

    private LinearLayout bottem_controller;
    private ListView list_view;

    private FullVideoView mFullVideoView;
    private CheckBox pause_play, full_screen_controller;
    private SeekBar progress_ctroller, bright_display;

    /**
     * Built with the activity as Handler.Callback on the thread that creates the activity, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(this);
    private GridImageAdapter adapter_;
    private LinearLayout biaoqing, pinglin_line, pinglin_linea, chat;
    private RelativeLayout nlq_chat_comment_pl;
    private LinearLayout title_line;

    private RelativeLayout pinglin_list;
    private TextView play_count, curent_position, duration, pdname, commentcount1, commentcount;

    private List<Fragment> list_fragment;
    private MyViewPagerPerson myViewPagerPerson;
    /**
     * Pointer position of the last gesture step in landscape; seek steps are measured from it, so
     * each ACTION_MOVE adds only the distance since the previous step.
     */
    private float laxt_x, laxt_y;
    //判断是否全屏，作用于点返回时判断按键之一点击返回切换到竖屏
    private boolean isLandscape;
    public boolean isFabu = false;
    /**
     * Container height saved just before the container is stretched for full screen, and put back
     * when full screen is left.
     */
    private int mHeight;
    //播放暂停图案
    private ImageView play_image;
    MyHandler myHandler;
    private TCUploadHelper mUploadHelper;
    private EditText et, eta;
    private ImageView shoucang_imagea;
    /**
     * Cap on picked comment images, passed both to the grid adapter and to the picture selector.
     */
    private int maxSelectNum = 3;
    private List<titleBean> titleBeanList;
    private RecyclerView recyclerView;
    /**
     * Images picked for the next comment; onActivityResult replaces it with a new list, and it is
     * cleared after a successful post.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * imagecount counts finished uploads for the current post and is compared with
     * selectList.size() to know when every image has been uploaded.
     */
    private int themeId, imagecount = 0;
    /**
     * Loading dialog shown while a comment is posted; showToast closes it and sets it back to
     * null.
     */
    LoadingDialog dialog = null;
    /**
     * Uploaded image URLs, each followed by a '|'; two uploads a and b give a|b|.
     */
    private String images = "";
    /**
     * Detail response kept by init_value and read by MyHandler, initData and the share click.
     */
    private JSONObject datasObject = null;
    private LinearLayout shoucang_linea;
    private Button fabiao;
    /**
     * Content id from the intent, used in every request and as the preference key for the posting
     * interval check.
     */
    private String pId = "";
    String ad = "";
    IconImageUtil iiu = new IconImageUtil();
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    JSONObject pinglun, comment_detail;
    String shareTitle = "", shareContent = "", shareImageC = "", shareUrl = "";
    private ImageView shareImage, zan_image;
    private long last_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_huikan);
        // The three extras drive the screen: the stream address, the play count shown before the
        // detail arrives, and the content id used by every request.
        Intent _intent = getIntent();
        String play_url = _intent.getStringExtra("play_url");
        String palyCount = _intent.getStringExtra("palyCount");
        pId = _intent.getStringExtra("pId");
        video_url = play_url;
        // initView assigns the player and most views, so it must run before any listener below
        // touches them, such as zan_image.
        initView();
        mFullVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("--0-0-=089-0", "播放结束");
            }
        });
        play_count.setText(palyCount + "次播放");
        // The detail result reaches myHandler as a queued message, which is handled only after
        // onCreate returns, so the adapter and count views set up below exist when initData runs.
        initValue(1);

        adapter = new HuiKanListAdapter_(this, HuiKanVideoActivity.this, list);
        list_view.setAdapter(adapter);
        biaoqing = (LinearLayout) findViewById(R.id.biaoqing);
        commentcount1 = (TextView) findViewById(R.id.commentcount1);
        shoucang_imagea = (ImageView) findViewById(R.id.shoucang_imagea);
        pinglin_line = (LinearLayout) findViewById(R.id.pinglun_line);
        // Style shared by the gallery picker and the image preview.
        themeId = R.style.picture_default_style;
        //上传图片
        mUploadHelper = new TCUploadHelper(HuiKanVideoActivity.this, HuiKanVideoActivity.this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four-column grid of picked images; the adapter calls onAddPicClickListener from its add
        // slot, holds selectList and stops at maxSelectNum.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter_ = new GridImageAdapter(this, onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only media whose mapped type is 1 opens the full-screen preview of the whole
                // list at the tapped position; other types are ignored.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(HuiKanVideoActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });

        pinglin_linea = (LinearLayout) findViewById(R.id.pingluna_line);
        pinglin_list = (RelativeLayout) findViewById(R.id.pinglin_list);
        play_image = (ImageView) findViewById(R.id.play_image);
        et = (EditText) findViewById(R.id.pinlun_et);
        eta = (EditText) findViewById(R.id.pinlun_eta);
        fabiao = (Button) findViewById(R.id.fabiao);
        shoucang_linea = (LinearLayout) findViewById(R.id.shoucang_linea);
        String userkey = PreferenceUtil.getString("userKey", "");
        if (!"".equals(userkey)) {
            userkey = PreferenceUtil.getString("userKey", "");
        }
        // With TYPE_NULL, et opens no keyboard of its own; it acts as a collapsed trigger that
        // hands input over to eta on focus.
        et.setInputType(InputType.TYPE_NULL);
        // The lower favourite button delegates to ShouCang and passes both icons so they stay in
        // step.
        shoucang_linea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouCang shouCang = new ShouCang();
                shouCang.OnShouCang(pId, HuiKanVideoActivity.this, shoucang_imagea, "VOD", shoucang);
            }
        });
        // Opens the full comment list for this content with module VOD.
        pinglin_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", pId);
                intent.putExtra("cat_title", "评论");
                intent.putExtra("model", "VOD");
                intent.setClass(HuiKanVideoActivity.this, PingLunListActivity.class);
                startActivity(intent);
            }
        });
        // Only gaining focus matters here; losing focus is ignored.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A logged-in user gets the expanded bar with et's text copied into eta, and
                    // 500 ms later, after the visibility change, eta takes focus and shows the
                    // keyboard.
                    if (Api.isLogin(HuiKanVideoActivity.this, HuiKanVideoActivity.this)) {
                        // 获取焦点
                        pinglin_line.setVisibility(View.GONE);
                        pinglin_linea.setVisibility(View.VISIBLE);
                        eta.setText(et.getText().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eta.requestFocus();
                                eta.setFocusable(true);
                                eta.setFocusableInTouchMode(true);
                                InputMethodManager inputManager = (InputMethodManager) HuiKanVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(eta, 0);
                            }
                        }, 500);
                    } else {
                        // 未登录
                        InputMethodManager inputmanger = (InputMethodManager) HuiKanVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // For a guest, the keyboard is hidden and, 500 ms later, et is made
                        // unfocusable so it does not keep the focus.
                        inputmanger.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                et.requestFocus();
                                et.setFocusable(false);
                                et.setFocusableInTouchMode(false);
                                InputMethodManager inputManager = (InputMethodManager) HuiKanVideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(et, 0);
                            }
                        }, 500);

                    }
                }
            }
        });
        // The expression picker writes into the expanded input eta.
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) findViewById(R.id.pinlun_eta);
                int rsource = 1;
                iiu.createExpressionDialog(editText, rsource, HuiKanVideoActivity.this, 0);
            }
        });
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting is throttled per content: the gap in whole seconds since the time stored
                // under pId must exceed 10. With a stored 100 and a current 105 the gap is 5, and
                // the toast asks to wait 5 more seconds; with nothing stored, the default 0 lets
                // the post through.
                int times = (int) (System.currentTimeMillis() / 1000);
                int last_time = PreferenceUtil.getInt(pId, 0);
                int jiange = times - last_time;
                int check_time = 10;
                if (jiange > check_time) {
                    isFabu = true;
                    String content = eta.getText().toString();
                    // Empty text is rejected before anything is uploaded or sent.
                    if ("".equals(content) || content == null) {
                        Toast.makeText(HuiKanVideoActivity.this, "评论不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        dialog = new LoadingDialog(HuiKanVideoActivity.this, "发布中...");
                        dialog.show();
                        isFabu = true;
                        // With images, each one is uploaded first, and onUploadResult sends the
                        // comment once the success count reaches the number picked; the counters
                        // are reset here so every press starts from zero.
                        if (selectList.size() > 0) {
                            imagecount = 0;
                            images = "";
                            for (int i = 0; i < selectList.size(); i++) {
                                LocalMedia media = selectList.get(i);
                                String coverPath = media.getPath();
                                mUploadHelper.uploadCover(coverPath, "comment", false);
                            }
                        } else {
                            // Without images the comment goes out at once, with the stored user
                            // name and key identifying the poster.
                            String ad = "contentid=" + pId + "&module=VOD&username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                            String url = Api.getUrl(Api.comment_create, ad);
                            // The text is form-encoded here because pinglun puts it after content=
                            // unchanged.
                            pinglun(url, encodeForm(content));
                        }
                    }

                } else {
                    Toast.makeText(HuiKanVideoActivity.this, "请在" + (check_time - jiange) + "秒后发布！", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Tapping eta hides the expression panel nlq_chat_comment_pl.
        eta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("-=-=-", "ddddddddddd");
                RelativeLayout nlq_chat_comment_pl = (RelativeLayout) findViewById(R.id.nlq_chat_comment_pl);
                nlq_chat_comment_pl.setVisibility(View.GONE);
            }
        });
        eta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving eta folds back to the collapsed bar, hides the expression panel and
                // copies the text back into et, passing it through iiu.setTextSpan.
                if (!hasFocus) {
                    pinglin_line.setVisibility(View.VISIBLE);
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                    nlq_chat_comment_pl.setVisibility(View.GONE);
                    pinglin_line.setVisibility(View.VISIBLE);
                    RelativeLayout nlq_chat_comment_pl = (RelativeLayout) findViewById(R.id.nlq_chat_comment_pl);
                    nlq_chat_comment_pl.setVisibility(View.GONE);
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                    iiu.setTextSpan(et, eta.getText().toString(), HuiKanVideoActivity.this);
                }
            }
        });
        // Likes this content; on success, message 40 stops the button from taking further clicks.
        zan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ad = "contentid=" + pId + "&module=VOD";
                String url = Api.getUrl(Api.praise, ad);
                zan(url);
            }
        });
        // A second back control that closes the screen directly, unlike the system back key, which
        // first leaves full screen.
        findViewById(R.id.backa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the like request; success posts message 40 to MyHandler_pinglun, which turns the icon
     * red, and failure only shows the server message.
     */
    private void zan(String url) {
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Message ms = new Message();
                ms.what = 40;
                MyHandler_pinglun.sendMessage(ms);
            }

            @Override
            public void onFailure(int code, final String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initValue(int types) {
        // A logged-in user's key is sent along with the id, for example userkey=k&id=5; guests
        // send only id=5.
        if (!"".equals(PreferenceUtil.getString("userKey", ""))) {
            ad = "userkey=" + PreferenceUtil.getString("userKey", "") + "&id=" + pId;
            
        } else {
            ad = "id=" + pId;
        }
        
        String url = "";
        try {
            if ("".equals(ad)) {
                url = Api.getUrl(Api.video_detail);
                
            } else {
                url = Api.getUrl(Api.video_detail, ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network nothing is requested, and the screen keeps the values from the intent.
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, types);
        }
    }

    /**
     * Gives other classes the brightness bar; in this class it is only hidden, by message 3 after
     * a landscape gesture ends.
     */
    public SeekBar getBright_display() {
        return bright_display;
    }

    private void initView() {
        bright_display = (SeekBar) findViewById(R.id.brightness_display);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        list_view = (ListView) findViewById(R.id.list_view);
        // The handlers are created here on the main thread, so their messages are handled there.
        myHandler = new MyHandler();
        MyHandler_ShouCang = new MyHandler_ShouCang();
        mFullVideoView = (FullVideoView) findViewById(R.id.videoView);
        shoucang = (ImageView) findViewById(R.id.shoucang);
        zan_image = (ImageView) findViewById(R.id.sharea);
        chat = (LinearLayout) findViewById(R.id.chat);
        nlq_chat_comment_pl = (RelativeLayout) findViewById(R.id.nlq_chat_comment_pl);
        title_line = (LinearLayout) findViewById(R.id.title_lin);
        play_count = (TextView) findViewById(R.id.play_count);
        curent_position = (TextView) findViewById(R.id.current_position);
        duration = (TextView) findViewById(R.id.duration);
        commentcount = (TextView) findViewById(R.id.commentcount);
        pdname = (TextView) findViewById(R.id.pdname);
        pause_play = (CheckBox) findViewById(R.id.pause_play);
        // Both checkboxes report to onCheckedChanged, which tells them apart by id.
        pause_play.setOnCheckedChangeListener(this);
        full_screen_controller = (CheckBox) findViewById(R.id.full_screen_controller);
        full_screen_controller.setOnCheckedChangeListener(this);
        progress_ctroller = (SeekBar) findViewById(R.id.progress_controller);
        progress_ctroller.setOnSeekBarChangeListener(this);
        list_fragment = new ArrayList<>();
        // The path is set before the prepared listener; onPrepared later checks pause_play, and
        // that starts playback.
        mFullVideoView.setVideoPath(video_url);
        mFullVideoView.setOnPreparedListener(this);
        mFullVideoView.setOnErrorListener(this);
        bottem_controller = (LinearLayout) findViewById(R.id.bottem_controller);
        video_container = (FrameLayout) findViewById(R.id.video_container);
        // A press on the video shows the pause button and bottom bar and schedules message 2 to
        // hide them 3 s later; returning false lets the touch go on to other handlers.
        video_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pause_play.setVisibility(View.VISIBLE);
                    bottem_controller.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);
                }
                return false;
            }
        });
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Guests, detected by an empty stored user name, are sent to login; others toggle the
        // favourite through shoucang().
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_name = PreferenceUtil.getString("username", "");
                if ("".equals(user_name)) {
                    ShouCang shouCang = new ShouCang();
                    shouCang.ToLogin(HuiKanVideoActivity.this);
                } else {
                    String ad = "contentid=" + pId + "&module=VOD&userkey=" + PreferenceUtil.getString("userKey", "");
                    String url = "";
                    try {
                        url = Api.getUrl(Api.user_favorite, ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shoucang(url);
                }
            }
        });
        // The controls shown at start are also hidden after 3 s.
        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);
    }

    /**
     * Checking pause_play fires onCheckedChanged only if the box was unchecked, which starts the
     * video and the progress loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("flag", "onBackPressed: +10000000000000000");
        pause_play.setChecked(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && pause_play.isChecked()) {
            // Playback resumes when the window regains focus, such as on return from another
            // screen, unless the user paused it.
            mFullVideoView.start();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.e("flag", "onBackPressed: +9999999999999999999:" + buttonView.getId());
        switch (buttonView.getId()) {
            // Entering full screen saves the current height first, then stretches the container to
            // its parent and requests landscape; leaving requests portrait and restores the saved
            // height.
            case R.id.full_screen_controller:
                if (isChecked) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mHeight = video_container.getHeight();
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
                    isLandscape = true;
                    video_container.setLayoutParams(layoutParams);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = mHeight;
                    isLandscape = false;
                    video_container.setLayoutParams(layoutParams);
                }
                break;
            case R.id.pause_play:
                // Playing starts the 1 s progress loop; pausing removes its pending message, which
                // ends the loop because each run posts the next one.
                if (isChecked) {
                    mFullVideoView.start();
                    //CheckBox的背景选择器
                    pause_play.setBackgroundResource(R.drawable.icon_word_pause);
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                } else {
                    mFullVideoView.pause();
                    //CheckBox的背景选择器
                    pause_play.setBackgroundResource(R.drawable.icon_word_play);
                    //当暂停的时候停止线程操作
                    mHandler.removeMessages(UPDATE_PROGRESS);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PAUSE_AUTO_DISAPPEAR:
                /**
                 * 设置暂停按钮自动消失，和控制栏同时进行自动消失
                 */
                bottem_controller.setVisibility(View.GONE);
                pause_play.setVisibility(View.GONE);
                break;
            case UPDATE_PROGRESS:

                // Each run reads the duration and position in milliseconds and formats them as
                // mm:ss; 125000 gives 02:05, and any hour part is not shown.
                int duration_time = mFullVideoView.getDuration();
                // The max follows the current video's duration in milliseconds, so progress and
                // seekTo values share the same millisecond scale, also after switching videos.
                if (progress_ctroller.getMax() != duration_time) {
                    progress_ctroller.setMax(duration_time);
                }
                CharSequence textDUration = DateFormat.format("mm:ss", duration_time);
                duration.setText(textDUration);
                // The loading spinner is hidden on the first tick, since playback has begun by
                // then.
                findViewById(R.id.progressbar).setVisibility(View.GONE);
                int currentPosition = mFullVideoView.getCurrentPosition();
                CharSequence textCurrentPosition = DateFormat.format("mm:ss", currentPosition);
                curent_position.setText(textCurrentPosition);
                progress_ctroller.setProgress(currentPosition);
                // Reposting keeps the loop going until message 1 is removed on pause or in
                // onDestroy.
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                break;
            //控制器控制屏幕滑动时隐藏控制器
            case BRIGHTNESS_DISPLAY_DISAPPEAR:
                bright_display.setVisibility(View.GONE);
                break;
        }

        // Returning true marks every message as handled by this callback.
        return true;

    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns true so the player treats the error as handled; nothing is shown to the user
        // here.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("flag", "onBackPressed: +777777777777777777");
        // Only drags by the user seek; setProgress calls from the progress loop and the swipe
        // handlers arrive with fromUser false, so they do not seek again. Progress uses the same
        // millisecond scale as seekTo.
        if (fromUser) {
            mFullVideoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("flag", "onBackPressed: +66666666666666666");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("flag", "onBackPressed: +55555555555555555");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the comment bar, title bar and related list so the video fills the
        // screen; portrait brings them back, and isLandscape follows for back handling and swipes.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                pinglin_line.setVisibility(View.GONE);
                title_line.setVisibility(View.GONE);
                list_view.setVisibility(View.GONE);
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:

                pinglin_line.setVisibility(View.VISIBLE);
                title_line.setVisibility(View.VISIBLE);
                list_view.setVisibility(View.VISIBLE);
                isLandscape = false;

                break;
        }

    }

    @Override
    public void onBackPressed() {
        Log.e("flag", "onBackPressed: +aaaaaaaaaaaaaaaaaaaaaaaaaa");
        // In full screen, back first unchecks full_screen_controller, whose listener returns to
        // portrait; only in portrait does it close the screen.
        if (isLandscape) {
            full_screen_controller.setChecked(false);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 这里需要判断当前时横屏还是竖屏
         */
        if (isLandscape) {
            // Gestures are read only in landscape; the larger of the x and y moves since the last
            // step picks the action, and moves of 10 px or less are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float _currentX = event.getX();
                    float _currentY = event.getY();
                    float currentVale;
                    /**
                     * 指针当前位置坐标Y方向和开始坐标比较，将大的来来决定调节什么数值
                     * 判断是否是左右滑动的标准-->x方向 > y方向，判断是否上下移动的标准-->y方向 > x方向
                     */
                    if (Math.abs(_currentX - laxt_x) > Math.abs(_currentY - laxt_y)) {
                        //左右滑动才更改进度
                        if (Math.abs(_currentX - laxt_x) > 10) {
                            // A horizontal step seeks by the same share of the duration as its
                            // share of the screen width, and the step's end becomes the next start
                            // point.
                            int screenWidth = getResources().getDisplayMetrics().widthPixels;
                            if ((_currentX - laxt_x) > 10) {
                                currentVale = _currentX - laxt_x;
                                forwa(currentVale, screenWidth);
                            } else if ((_currentX - laxt_x) < -10) {
                                currentVale = _currentX - laxt_x;
                                backward(currentVale, screenWidth);
                            }
                            laxt_x = _currentX;
                            laxt_y = _currentY;
                        }
                    } else if (Math.abs(_currentY - laxt_y) > 10) {
                        // A vertical move on the right half changes the volume relative to the
                        // screen height, and the left half does nothing; laxt_y is not updated
                        // here, so value is the distance since the pointer went down or since the
                        // last horizontal step.
                        float value = _currentY - laxt_y;
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        //判断屏幕宽度的一半，右边：音量调整
                        int screenWidth = getResources().getDisplayMetrics().widthPixels / 2;
                        if (_currentX >= screenWidth) {
                            if ((_currentY - laxt_y) > 10) {
                                Log.e("flag", "" + value);
                                //正数，音量降低
                                AudioController.turnDown(this, value, screenHeight);
                            } else if ((_currentY - laxt_y) < -10) {
                                Log.e("flag", "" + value);
                                //负数，音量升高
                                AudioController.turnup(this, value, screenHeight);
                            }

                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the start point is reset and the brightness bar is hidden one
                    // second later.
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    mHandler.sendEmptyMessageDelayed(BRIGHTNESS_DISPLAY_DISAPPEAR, 1000);
                    break;
            }
        }

        // The event still goes on to the default handler.
        return super.onTouchEvent(event);
    }

    /**
     * 全屏模式下快进
     */
    private void forwa(float currentValue, int screenWidth) {
        // Example: on a 1080 px wide screen, a 54 px step with duration 600000 ms and position
        // 100000 ms gives 100000 + 0.05 × 600000 = 130000; the result is capped at the duration.
        int duration_time_for_fordward = mFullVideoView.getDuration();
        int currentPosition_for_fordward = mFullVideoView.getCurrentPosition();

        int Seek_toPosition_for_fordward = (int) Math.min(duration_time_for_fordward, currentPosition_for_fordward + (currentValue / screenWidth) * duration_time_for_fordward);
        mFullVideoView.seekTo(Seek_toPosition_for_fordward);
        progress_ctroller.setProgress(Seek_toPosition_for_fordward);
        curent_position.setText(DateFormat.format("mm:ss", Seek_toPosition_for_fordward));
    }

    /**
     * 全屏模式下快退
     */
    private void backward(float currentValue, int screenWidth) {
        // currentValue is negative here; a -108 px step on a 1080 px screen with duration 600000
        // ms moves 60000 ms back, so 100000 becomes 40000, and the result never goes below 0.
        int duration_time_for_backward = mFullVideoView.getDuration();
        int currentPosition_for_backward = mFullVideoView.getCurrentPosition();
        Log.e("flag", "onBackPressed: +22222222222222222222222");
        int Seek_toPosition_for_backword = (int) Math.max(0, currentPosition_for_backward + (currentValue / screenWidth) * duration_time_for_backward);
        mFullVideoView.seekTo(Seek_toPosition_for_backword);
        progress_ctroller.setProgress(Seek_toPosition_for_backword);
        curent_position.setText(DateFormat.format("mm:ss", Seek_toPosition_for_backword));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A guest's tap leaves et unfocusable; it is made focusable again when the screen returns.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
    }

    @Override
    protected void onDestroy() {
        // Removing message 1 stops the progress loop so no tick reads the player after
        // destruction.
        super.onDestroy();
        Log.e("flag", "onBackPressed: +3333333333333333333");
        mHandler.removeMessages(UPDATE_PROGRESS);
    }


    /**
     * 初始化数据
     */
    public void initData() {
    	// Runs from MyHandler after datasObject is set; commentcount must be a number, since a
    	// missing or non-numeric value makes parseInt throw.
    	commentcount1.setText(datasObject.optString("commentcount") + "评论");
        int commentcount_ = Integer.parseInt(datasObject.optString("commentcount"));
        shareImage = (ImageView) findViewById(R.id.shareImage);
        // The share fields are read at tap time from the detail held then.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share share_ = new Share();
                shareTitle = datasObject.optString("share_title");
                shareContent = datasObject.optString("share_content");
                shareImageC = datasObject.optString("share_image");
                shareUrl = datasObject.optString("share_url");
                share_.OnShare(HuiKanVideoActivity.this, shareImageC, shareUrl, shareTitle, shareContent, "video.detail", pId, shareImage);
            }
        });
        commentcount.setText(FormatUtil.Wan("" + commentcount_, commentcount, false));
        // Only an isfavorite of 1 marks both favourite icons; otherwise they keep their layout
        // icons.
        if (1 == datasObject.optInt("isfavorite")) {
            shoucang.setBackgroundResource(R.drawable.yishoucang);
            shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
        }
        // The lists array is required, since optJSONArray returns null when it is absent; each
        // entry becomes a dianShiBean, and an entry that fails to parse is skipped without
        // stopping the rest.
        JSONArray array = datasObject.optJSONArray("lists");
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                dianShiBean bean = new dianShiBean();
                bean.setId(obj.optString("id"));
                bean.setTitle(obj.optString("title"));
                bean.setImage(obj.optString("imageurl"));
                bean.setPlayurl(obj.optString("playurl"));
                bean.setTime(obj.optString("time"));

                list.add(bean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //通知列表更新数据
        adapter.notifyDataSetChanged();

    }

    class MyHandler_ShouCang extends Handler {

        public MyHandler_ShouCang() {
            super();
        }

        public MyHandler_ShouCang(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10 shows the favourited icon on both buttons and 20 the plain icon; a failed
            // request sends 30, which leaves the icons as they are.
            if (msg.what == 10) {
                shoucang.setBackgroundResource(R.drawable.yishoucang);
                shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
            } else if (msg.what == 20) {
                shoucang.setBackgroundResource(R.drawable.shoucang);
                shoucang_imagea.setBackgroundResource(R.drawable.shoucang);
            }
        }
    }

    /**
     * Toggles the favourite: a state of "1" from the server means it is now favourited (message 10
     * and a success toast), and any other state means it was removed (message 20).
     */
    private void shoucang(String url) {
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化11111成功" + data);

                String result = data.optString("state");

                Message ms = new Message();
                if ("1".equals(result)) {
                    ms.what = 10;
                    showToast("收藏成功!");
                } else {
                    showToast("已取消收藏!");
                    ms.what = 20;
                }
                MyHandler_ShouCang.sendMessage(ms);
            }

            @Override
            public void onFailure(int code, final String msg) {
                // On failure the icon is left as it is and the error message is shown.
                Message ms = new Message();
                ms.what = 30;
                MyHandler_ShouCang.sendMessage(ms);
                showToast(msg);
            }
        });
    }

    /**
     * 请求视频详情
     */
    private void init_value(String url, final int type) {
        Api.eLog("-=-本地头条请求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-=", "初始化成功" + data);
                // Only type 1 acts on success: the response becomes datasObject, is cached in
                // preferences under the Api.video_detail key, and message 10 goes to myHandler.
                if (type == 1) {
                    Message ms = new Message();
                    Bundle bundle = new Bundle();
                    String result = "0";
                    bundle.putString("datas", result);
                    datasObject = data;
                    PreferenceUtil.putString(Api.video_detail, data.toString());
                    PreferenceUtil.getString(Api.video_detail, "");
                    ms.what = 10;
                    ms.setData(bundle);
                    myHandler.sendMessage(ms);
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Runs the work on the UI thread, so any request callback can call it.
     */
    private void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An open loading dialog is closed with the first toast after posting, whether the
                // request succeeded or failed; the picked images go once the comment is posted.
                if (dialog != null) {
                    dialog.close();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),
                        content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Form-encodes as UTF-8, so "a b&c" becomes a+b%26c and cannot split the parameter string; on
     * UnsupportedEncodingException the raw text is returned.
     */
    private static String encodeForm(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * conent is already encoded and may carry an &images= part, giving for example
     * content=a+b&images=x|y|. On success the response is kept in pinglun and message 10 resets
     * the input; on failure only the message is shown, so the text and images stay for another
     * try.
     */
    private void pinglun(String url, String conent) {
        Api.eLog("-=-=", "初始化评论成功" + url + ":" + conent);
        String ad = "content=" + conent;
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {

                Message ms = new Message();
                pinglun = data;
                ms.what = 10;
                showToast("发布成功!");
                MyHandler_pinglun.sendMessage(ms);
            }

            @Override
            public void onFailure(int code, final String msg) {
                Message ms = new Message();
                showToast(msg);
            }
        }, ad);
    }

    /**
     * Loads the counts and favourite state for message 20 on MyHandler_pinglun; a failure sends
     * 30, which that handler ignores.
     */
    private void comment_detail(String url) {
        Log.e("-=-c-=-=c-=-1=ccc", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-c-=-=c-=-=ccc", data.toString());
                Message ms = new Message();
                comment_detail = data;
                ms.what = 20;
                MyHandler_pinglun.sendMessage(ms);
            }

            @Override
            public void onFailure(int code, final String msg) {
                Message ms = new Message();
                ms.what = 30;
                MyHandler_pinglun.sendMessage(ms);
            }
        });
    }

    class MyHandler_pinglun extends Handler {

        public MyHandler_pinglun() {
            super();
        }

        public MyHandler_pinglun(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10 means a comment was posted: hide the keyboard, restore the collapsed bar, bump
            // the shown count and clear the input and the picked images.
            if (msg.what == 10) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(eta.getWindowToken(), 0);
                pinglin_line.setVisibility(View.VISIBLE);
                String counts = commentcount.getText().toString();
                commentcount.setText(FormatUtil.Wan("" + counts, commentcount, true));
                pinglin_linea.setVisibility(View.GONE);
                et.setText("");
                selectList.clear();
                adapter_.notifyDataSetChanged();
            }
            if (msg.what == 20) {
                // Shows play_image, marks the favourite when isfavorite is above zero, and
                // replaces the count with commentCount through FormatUtil.Wan.
                int commentcount_ = comment_detail.optInt("commentCount");
                int isfavorite = comment_detail.optInt("isfavorite");
                play_image.setVisibility(View.VISIBLE);
                if (isfavorite > 0) {
                    shoucang.setBackgroundResource(R.drawable.yishoucang);
                    shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
                }
                commentcount.setText(FormatUtil.Wan("" + commentcount_, commentcount, false));
            } else if (msg.what == 40) {
                // A like can be sent only once per screen, since the button stops taking clicks.
                zan_image.setClickable(false);
                zan_image.setBackgroundResource(R.drawable.zan_red);
            }
        }
    }

    /**
     * Handles the detail result whatever the message code: it fills the play count and title,
     * takes the detail's playurl into video_url and builds the rest in initData.
     */
    class MyHandler extends Handler {

        public MyHandler() {
            super();
        }

        public MyHandler(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            play_count.setText(datasObject.optString("viewCounts") + "次播放");
            pdname.setText(datasObject.optString("title"));
            //变更界面内容

            video_url = datasObject.optString("playurl");
            initData();
        }
    }

    /**
     * Opens the gallery for images only, one to maxSelectNum, with camera and preview, starting
     * from the current picks; the result returns with request code 188.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            int selectMode = PictureConfig.MULTIPLE;
            PictureSelector.create(HuiKanVideoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(selectMode)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .glideOverride(160, 160)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .forResult(188);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 188 is handled; a cancelled pick keeps the previous
        // list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // The picker returns a new list object, so it is handed to the adapter again
                    // before notifying.
                    adapter_.setList(selectList);
                    for (int i = 0; i < selectList.size(); i++) {
                        String path = selectList.get(i).getPath();
                        Log.e("图片-----》", path);
                    }
                    adapter_.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onUploadResult(int code, String imageUrl) {
        // Code 0 is a successful upload; the comment is sent when the success count equals the
        // number picked, so with three picks the third success sends it.
        if (code == 0) {
            Glide.with(HuiKanVideoActivity.this);
            images += imageUrl + "|";
            imagecount++;
            if (selectList.size() == imagecount) {
                String content = eta.getText().toString();
                String ad = "contentid=" + pId + "&module=VOD&username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                String url = Api.getUrl(Api.comment_create, ad);
                pinglun(url, encodeForm(content) + "&images=" + images);
            }
        } else {
            // A failed upload closes the dialog and shows the code; the count then cannot reach
            // the number picked, so this attempt sends no comment until fabiao is pressed again.
            if (dialog != null) {
                dialog.close();
            }
            Toast.makeText(HuiKanVideoActivity.this, "上传失败，错误码 " + code, Toast.LENGTH_SHORT).show();
        }
    }
}
