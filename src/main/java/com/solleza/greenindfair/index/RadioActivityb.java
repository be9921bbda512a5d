/*
 * Plays the media URL passed in the launching intent in a FullVideoView and fills the rest of the
 * screen from a detail JSON fetched by TCIndexMgr or read back from a preference cache. The
 * activity is its own listener for the play and fullscreen check boxes, the seek bar, player
 * events and mHandler, so playback state flows through onCheckedChanged and handleMessage. Network
 * callbacks store their JSON in fields (datasObject, comment_detail, pinglun) and then post a
 * message to one of the inner handlers, which updates the views. onCreate must set video_url
 * before initView, and initView must create the handlers before initValue starts the detail
 * request.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.format.DateFormat;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.index.fragment.FirstJMDFragment;
import com.solleza.greenindfair.index.fragment.OrtherFragment;
import com.solleza.greenindfair.index.fragment.OrtherJMDFragment;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.FormatUtil;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for both check boxes, the seek bar, the media player's
 * prepared and error events, and the Callback of mHandler, so each callback below switches on the
 * view id or message code.
 */
public class RadioActivityb extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener, Handler.Callback,
        SeekBar.OnSeekBarChangeListener {

    private CachedImageView background_radio;
    private FrameLayout video_container;
    private LinearLayout bottem_controller;
    /**
     * Filled from the "play_url" extra in onCreate before initView hands it to setVideoPath.
     */
    private String video_url = "";
    private FullVideoView mFullVideoView;
    private CheckBox pause_play;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout title_line,chat;
    private List<titleBean> titleBeanList;
    private List<Fragment> list_fragment;
    private MyViewPagerPerson myViewPagerPerson;
    private CheckBox full_screen_controller;
    private TextView commentcount, duration, curent_position, play_count, pdname,commentcount1;
    /**
     * Message code for the one-second progress loop; each handled tick schedules the next, so a
     * single chain runs until removeMessages stops it.
     */
    public static final int UPDATE_PROGRESS = 1;
    private SeekBar progress_ctroller;
    /**
     * Set both by the fullscreen check box and by onConfigurationChanged; onTouchEvent only
     * handles swipes while it is true, and onBackPressed uses it to decide between leaving
     * fullscreen and closing.
     */
    private boolean isLandscape;
    /**
     * Constructed with the activity as Callback, so its messages are handled by handleMessage
     * below on the thread that builds the activity.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Message code that hides the play button and bottom bar; sent 3 s after setup and after each
     * touch on the video container.
     */
    public static final int PAUSE_AUTO_DISAPPEAR = 2;
    /**
     * Message code that hides bright_display; sent 1 s after a landscape swipe ends.
     */
    public static final int BRIGHTNESS_DISPLAY_DISAPPEAR = 3;
    private SeekBar bright_display;
    private ImageView shoucang, imageView_back,shoucang_imagea,play_image;
    /**
     * Start point of the current swipe step, updated on DOWN, UP and after each horizontal seek
     * step.
     */
    private float laxt_y;
    private float laxt_x;
    private RelativeLayout pinglin_list;
    /**
     * Detail JSON from the network or from the cached preference; stays null until one of them
     * succeeds, and initData returns early while it is null.
     */
    private JSONObject datasObject = null;
    /**
     * Portrait height of the video container, saved on entering fullscreen and written back on
     * leaving it.
     */
    private int mHeight;
    private LinearLayout shoucang_linea, pinglin_line,pinglin_linea;
    private Button fabiao;
    /**
     * Content id from the "pId" extra; sent with the detail, favorite and comment requests and
     * passed to the comment list screen.
     */
    private String pId = "";
    private EditText et,eta;
    /**
     * Query string for the detail request, built by initValue.
     */
    String ad = "";
    MyHandler myHandler;
    /**
     * Last responses from the comment and comment-detail requests; the callback stores each one
     * before posting its message, and the what 20 branch of MyHandler_pinglun reads
     * comment_detail.
     */
    JSONObject pinglun, comment_detail;
    /**
     * This field has the same name as its class; in an expression such as
     * MyHandler_ShouCang.sendMessage, Java resolves the name to the field. It is only assigned in
     * initView, so favorite callbacks need initView to have run.
     */
    MyHandler_ShouCang MyHandler_ShouCang;
    /**
     * Built with the activity object itself, unlike myHandler and MyHandler_ShouCang, which are
     * created in initView.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();

    public SeekBar getBright_display() {
        return bright_display;
    }

    /**
     * Binds every view, installs listeners and gives the video view its path. It has to run after
     * setContentView and after video_url is set, and it creates myHandler and MyHandler_ShouCang,
     * which initValue and shoucang post to.
     */
    private void initView() {
        commentcount1 = (TextView) findViewById(R.id.commentcount1);
        shoucang_imagea = (ImageView) findViewById(R.id.shoucang_imagea);
        pinglin_line = (LinearLayout) findViewById(R.id.pinglun_line);
        pinglin_linea = (LinearLayout) findViewById(R.id.pingluna_line);
        pinglin_list = (RelativeLayout) findViewById(R.id.pinglin_list);
        play_image = (ImageView) findViewById(R.id.play_image);
        et = (EditText) findViewById(R.id.pinlun_et);
        eta = (EditText) findViewById(R.id.pinlun_eta);
        fabiao = (Button) findViewById(R.id.fabiao);
        shoucang_linea = (LinearLayout) findViewById(R.id.shoucang_linea);
        bright_display = (SeekBar) findViewById(R.id.brightness_display);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        myHandler = new MyHandler();
        MyHandler_ShouCang = new MyHandler_ShouCang();
        background_radio = (CachedImageView) findViewById(R.id.background_radio);
        mFullVideoView = (FullVideoView) findViewById(R.id.videoView);
        shoucang = (ImageView) findViewById(R.id.shoucang);
        chat = (LinearLayout)findViewById(R.id.chat);
        pdname = (TextView) findViewById(R.id.pdname);
        title_line = (LinearLayout) findViewById(R.id.title_lin);
        play_count = (TextView) findViewById(R.id.play_count);
        curent_position = (TextView) findViewById(R.id.current_position);
        duration = (TextView) findViewById(R.id.duration);
        commentcount = (TextView) findViewById(R.id.commentcount);
        pause_play = (CheckBox) findViewById(R.id.pause_play);
        pause_play.setOnCheckedChangeListener(this);
        full_screen_controller = (CheckBox) findViewById(R.id.full_screen_controller);
        full_screen_controller.setOnCheckedChangeListener(this);
        // The fullscreen box is hidden, so users cannot tap it; its listener still runs when code
        // changes its checked state, as onBackPressed does.
        full_screen_controller.setVisibility(View.GONE);
        progress_ctroller = (SeekBar) findViewById(R.id.progress_controller);
        progress_ctroller.setOnSeekBarChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<Fragment>();

        // Loading starts here; onPrepared is called once the source is ready, and onError takes
        // any failure.
        mFullVideoView.setVideoPath(video_url);
        mFullVideoView.setOnPreparedListener(this);
        mFullVideoView.setOnErrorListener(this);
        bottem_controller = (LinearLayout) findViewById(R.id.bottem_controller);
        video_container = (FrameLayout) findViewById(R.id.video_container);
        // A press on the video shows the play button and bottom bar again and schedules them to
        // hide after 3 s. Returning false leaves the touch unconsumed.
        video_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pause_play.setVisibility(View.VISIBLE);
                    bottem_controller.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);
                }
                return false;
            }
        });
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shoucang = "";
                // No stored username means a guest, who is sent to ShouCang.ToLogin instead of
                // making a request.
                if ("".equals(PreferenceUtil.getString("username", ""))) {
                    new ShouCang().ToLogin(RadioActivityb.this);
                } else {
                    String userkey = PreferenceUtil.getString("userKey", "");
                    // For example, pId "42" gives "contentid=42&module=RADIO&userkey=" followed by
                    // the stored key; the URL from Api.getUrl goes to shoucang(), whose callback
                    // updates the icons.
                    String shoc = "contentid=" + pId + "&module=RADIO&userkey=" + userkey;
                    try {
                        shoucang = Api.getUrl(Api.user_favorite, shoc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shoucang(shoucang);
                }
            }
        });
        // First auto-hide of the controls, 3 s after the screen is built.
        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);
    }
    /**
     * Checking pause_play runs onCheckedChanged, which also calls start, swaps the icon to pause
     * and begins the progress loop; start is then called again on the next line.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Api.eLog("flag", "onBackPressed: +10000000000000000");
        pause_play.setChecked(true);
        mFullVideoView.start();

    }
    private long last_time = 0;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Api.eLog("flag", "onBackPressed: +9999999999999999999:" + buttonView.getId());
        switch (buttonView.getId()) {
            case R.id.pause_play:
                    // Playing queues the first progress tick after 1 s; pausing removes any
                    // pending tick, so the seek bar stops polling while paused.
                    if (isChecked) {
                        mFullVideoView.start();
                        pause_play.setBackgroundResource(R.drawable.icon_word_pause);
                        mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                    } else {
                        mFullVideoView.pause();
                        pause_play.setBackgroundResource(R.drawable.icon_word_play);
                        mHandler.removeMessages(UPDATE_PROGRESS);
                    }
                break;
            case R.id.full_screen_controller:
                // The container's current height is stored in mHeight before its layout height
                // becomes MATCH_PARENT, so the else branch can put it back.
                if (isChecked) {//转入全屏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mHeight = video_container.getHeight();
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    isLandscape = true;
                    video_container.setLayoutParams(layoutParams);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Leaving fullscreen restores the saved portrait height and clears the
                    // window's fullscreen flag.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = mHeight;
                    isLandscape = false;
                    video_container.setLayoutParams(layoutParams);

                }
                break;
        }

    }

    /**
     * Returning true reports the error as handled, so the player does not go on to its completion
     * listener, and no message is shown.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return true;
    }

    /**
     * Runs every message sent to mHandler and returns true, marking each one as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_PROGRESS:
                int d = mFullVideoView.getDuration();
                //播放时间
                if (progress_ctroller.getMax() == 100) {
                    progress_ctroller.setMax(d);
                }
                CharSequence total_time = DateFormat.format("mm:ss", d);
                int progess = mFullVideoView.getCurrentPosition();
                // DateFormat turns the millisecond value into minutes and seconds, so a position
                // of 90000 shows as 01:30.
                CharSequence format = DateFormat.format("mm:ss", progess);
                curent_position.setText(format);
                progress_ctroller.setProgress(progess);
                // Schedules the next tick; the chain only ends when UPDATE_PROGRESS messages are
                // removed on pause or in onDestroy.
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        Api.eLog("flag", "onBackPressed: +777777777777777777");
        if (fromUser) {
            mFullVideoView.seekTo(i);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Api.eLog("flag", "onBackPressed: +66666666666666666");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Api.eLog("flag", "onBackPressed: +55555555555555555");
    }

    /**
     * When an orientation change is delivered here, isLandscape follows the real orientation, so
     * turning the device alone also switches on the swipe gestures.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Api.eLog("flag", "onBackPressed: +4444444444444444444444444");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE :
                //横屏时隐藏评论栏和标题栏，竖屏时恢复显示
                chat.setVisibility(View.GONE);
                title_line.setVisibility(View.GONE);
                isLandscape = true;
                break;

            case Configuration.ORIENTATION_PORTRAIT :
                chat.setVisibility(View.VISIBLE);
                title_line.setVisibility(View.VISIBLE);
                isLandscape = false;
                break;
        }
    }

    /**
     * Order matters: the extras are read first because initView passes video_url to the video
     * view, and initView runs before initValue because it creates the handler the detail result is
     * posted to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Intent intent = getIntent();
        // These extra keys, including "palyCount" as spelled, must match the ones the launching
        // code puts.
        String playurl = intent.getStringExtra("play_url");
        String playCount = intent.getStringExtra("palyCount");
        pId = intent.getStringExtra("pId");
        video_url = playurl;
        //初始化控件
        initView();
        play_count.setText(playCount + "次播放");
        //请求初始化网络数据
        initValue(1);
        // With no input type, et acts only as a tap target; its focus listener below moves typing
        // to eta.
        et.setInputType(InputType.TYPE_NULL);
        shoucang_linea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouCang sc = new ShouCang();
                // The lower favorite control goes through ShouCang.OnShouCang with the lower icon
                // and module "RADIO", instead of through shoucang() like the top icon.
                sc.OnShouCang(pId, RadioActivityb.this, shoucang_imagea, "RADIO");
            }
        });
        pinglin_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment list for this item, passing the content id, a title and the
                // module name "RADIO".
                Intent li = new Intent();
                li.putExtra("id", pId);
                li.putExtra("cat_title", "评论");
                li.putExtra("model", "RADIO");
                li.setClass(RadioActivityb.this, PingLunListActivity.class);
                startActivity(li);
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When et gains focus and Api.isLogin passes, the collapsed bar is swapped for the
                // edit bar and the draft is copied into eta. Focus and the keyboard are requested
                // 500 ms later, after the swapped views have been laid out.
                if (b) {
                    if (Api.isLogin(RadioActivityb.this, RadioActivityb.this)) {
                        pinglin_line.setVisibility(View.GONE);
                        pinglin_linea.setVisibility(View.VISIBLE);
                        eta.setText(et.getText().toString());
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eta.requestFocus();
                                eta.setFocusable(true);
                                eta.setFocusableInTouchMode(true);
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                                        showSoftInput(eta, 0);
                            }
                        }, 500);
                    } else {
                        // Guest branch: the keyboard is hidden first, and the delayed runnable
                        // then leaves et unfocusable until onResume.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                et.requestFocus();
                                // For guests, et loses focusability inside the runnable. onResume
                                // restores it, so taps after returning fire this listener again.
                                et.setFocusable(false);
                                et.setFocusableInTouchMode(false);
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                                        showSoftInput(et, 0);
                            }
                        }, 500);
                    }
                }
            }
        });
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String log = eta.getText().toString();
                // Only non-empty text is posted. The URL carries the content id, username and user
                // key, while the text itself goes in the request body built by pinglun().
                if (!"".equals(log) && log != null) {
                    String p = "contentid=" + pId + "&module=RADIO&username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                    String pinglun = Api.getUrl(Api.comment_create, p);
                    pinglun(pinglun, log);
                } else {
                    Toast.makeText(RadioActivityb.this, "评论不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        eta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When eta loses focus, the bar collapses back to et and the draft is copied over,
                // so typed text survives the swap.
                if (!b) {
                    pinglin_line.setVisibility(View.VISIBLE);
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                }
            }
        });
        findViewById(R.id.backa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Handles the results of the comment requests. A what of 10 follows a successful post, 20
     * follows a comment-detail response, and any other code, such as the 30 sent on a detail
     * failure, changes nothing.
     */
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {
        }

        public MyHandler_pinglun(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // After a post, the keyboard is hidden, the collapsed bar returns, the count text
                // is passed to FormatUtil.Wan with true, and et is cleared.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(eta.getWindowToken(), 0);
                pinglin_line.setVisibility(View.VISIBLE);
                String count = commentcount.getText().toString();
                commentcount.setText(FormatUtil.Wan(count, commentcount, true));
                pinglin_linea.setVisibility(View.GONE);
                et.setText("");
            }
            if (msg.what == 20) {
                // Reads the comment_detail stored by the callback just before it sent this
                // message. An isfavorite above 0 marks both icons as favorited, and play_image is
                // shown.
                int co = comment_detail.optInt("commentCount");
                int isfavorite = comment_detail.optInt("isfavorite");
                play_image.setVisibility(View.VISIBLE);
                if (isfavorite > 0) {
                    shoucang.setBackgroundResource(R.drawable.yishoucang);
                    shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
                }
                commentcount.setText(FormatUtil.Wan("" + comment_detail.optInt("commentCount"), commentcount, false));
            }
        }
    }

    // Hides the user key when a request URL is written to the log
    private static String maskKey(String url) {
        // The pattern replaces everything from "userkey=" up to the next ampersand:
        // "a?userkey=abc&id=5" becomes "a?userkey=***&id=5". A null URL stays null.
        return url == null ? null : url.replaceAll("userkey=[^&]*", "userkey=***");
    }

    /**
     * Posts the comment text as the body "content=" plus the text, to the URL that carries the
     * ids. Success stores the response, shows a toast and sends what 10. Failure only shows the
     * server message, so the edit bar stays open with its text.
     */
    private void pinglun(String url, String log) {
        Api.eLog("-=-=", "初始化评论成功" + maskKey(url) + ":" + log);
        String body = "content=" + log;
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject mdata) {
                Message msg = new Message();
                pinglun = mdata;
                msg.what = 10;
                showToast("发布成功!");
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Message ms = new Message();
                showToast(msg);
            }
        }, body);
    }

    /**
     * Receives the outcome of shoucang() and sets both favorite icons to match.
     */
    class MyHandler_ShouCang extends Handler {
        public MyHandler_ShouCang() {
        }

        public MyHandler_ShouCang(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 10 shows the favorited icon and what 20 shows the plain icon. A failed
            // favorite request sends 30, which leaves the icon as it is.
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
     * Any message, whatever its what code or bundle, makes it call initData on the handler's
     * thread.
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
            Bundle data = msg.getData();
            initData();
        }
    }

    /**
     * Builds the header and the program tabs from datasObject. It reads commentcount, catename,
     * image, isfavorite and the program array, and it is called only through myHandler.
     */
    public void initData() {
        // When offline with no cached detail, initValue still sends the message while datasObject
        // is null, so there is nothing to show.
        if (datasObject == null) {
            return;
        }
        commentcount1.setText(datasObject.optString("commentcount")+"评论");
        // commentcount must be a decimal integer string here, since parseInt throws on anything
        // else, including the empty string optString returns for a missing key.
        int i = Integer.parseInt(datasObject.optString("commentcount"));
        commentcount.setText(FormatUtil.Wan("" + i, commentcount, false));
        try {
            // getString throws when catename is missing, and the catch then also skips loading the
            // background image on the next line.
            pdname.setText(datasObject.getString("catename"));
            background_radio.setCachedImg(datasObject.optString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the exact value 1 marks the icons as favorited; any other value leaves them as they
        // are.
        if (1 == datasObject.optInt("isfavorite")) {
            shoucang.setBackgroundResource(R.drawable.yishoucang);
            shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
        }
        // Each element of program becomes one page (the first a FirstJMDFragment, the rest
        // OrtherJMDFragment), and each key inside an element becomes one title. For example,
        // [{"A":…},{"B":…}] gives two pages titled A and B.
        JSONArray program = datasObject.optJSONArray("program");
        titleBeanList = new ArrayList<titleBean>();
        try {
            // A missing program array or an empty one throws here; the catch returns before any
            // adapter is set, so no tabs appear.
            JSONObject jsonObject = program.getJSONObject(0);
            list_fragment.add(new FirstJMDFragment());
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                System.out.println("key: " + key + ",value:" + value);
                Api.eLog("keykeykey===","key: " + key + "value:" + value);
                // Written once per key, so after the loop jiemu_id holds the last key iterated
                // from the first element.
                PreferenceUtil.putString("jiemu_id",key);
                titleBean bean = new titleBean();
                bean.setId(key);
                bean.setTitle(key);
                titleBeanList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (int i1 = 1; i1 < program.length(); i1++) {
            try {
                JSONObject jsonObject = program.getJSONObject(i1);
                list_fragment.add(new OrtherJMDFragment());
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    System.out.println("key: " + key + ",value:" + value);
                    titleBean bean = new titleBean();
                    bean.setId(key);
                    bean.setTitle(key);
                    titleBeanList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failing element also returns early, leaving the pages added so far in
                // list_fragment with no adapter attached.
                return;
            }
        }
        Api.eLog("-=3-=-=-3-=3==-", list_fragment.size() + "==");
        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);
        viewPager.setAdapter(myViewPagerPerson);
        // Keeps every page alive. With a single page the limit is 0, which ViewPager raises to its
        // minimum of 1.
        viewPager.setOffscreenPageLimit(list_fragment.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
        // Tab j takes title j, so titles line up with pages only when each program element has
        // exactly one key; any extra titles are never shown.
        for (int j = 0; j < list_fragment.size(); j++) {
            tabLayout.getTabAt(j).setText(titleBeanList.get(j).getTitle());
        }
        // Registered after setupWithViewPager has already selected tab 0, so the first tab is
        // never reported here; the starting jiemu_id comes from the loop above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The stored id and the title are the same program key. Both preferences are
                // written before OrtherFragment.change is called and the pager moves to that page.
                String title = titleBeanList.get(tab.getPosition()).getTitle();
                PreferenceUtil.putString("jiemu_id",titleBeanList.get(tab.getPosition()).getId());
                PreferenceUtil.putInt("jiemu_position",tab.getPosition());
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

    /**
     * Sends the favorite request; a state of "1" means the item is now favorited (what 10), and
     * any other state means it was removed (what 20). Failure sends 30 and shows the server
     * message.
     */
    private void shoucang(String shoucang) {
        TCIndexMgr.getInstance().shoucang(shoucang, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject mdata) {
                Api.eLog("-=-=", "初始化成功11111" + mdata);
                String state = mdata.optString("state");
                Message msg = new Message();
                if ("1".equals(state)) {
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
                Message ms = new Message();
                ms.what = 30;
                MyHandler_ShouCang.sendMessage(ms);
                showToast(msg);
            }
        });
    }

    /**
     * Fetches the detail for initValue. In mode 1, which onCreate uses, the response becomes
     * datasObject, is cached as a string under Api.tv_detail for offline starts, and triggers
     * initData through myHandler. Any other mode parses content items but sends no message, so
     * nothing on screen changes.
     */
    private void init_value(String text, final int mode) {
        Api.eLog("-=-本地头条请求地址=", maskKey(text));
        TCIndexMgr.getInstance().init(text, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject mdata) {
                Api.eLog("-=-=", "初始化成功");
                if (mode == 1) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    datasObject = mdata;
                    PreferenceUtil.putString(Api.tv_detail, mdata.toString());
                    String s = PreferenceUtil.getString(Api.tv_detail, "");
                    msg.what = 10;
                    msg.setData(bundle);
                    myHandler.sendMessage(msg);
                } else {
                    JSONArray content = mdata.optJSONArray("content");
                    TouTiaoBean bean;
                    for (int i = 0; i < content.length(); i++) {
                        try {
                            JSONObject jsonObject = content.getJSONObject(i);
                            bean = new TouTiaoBean();
                            bean.setId(jsonObject.optString("id") + "");
                            bean.setTitle(jsonObject.optString("title") + "");
                            bean.setImgurl(jsonObject.optString("imgurl") + "");
                            bean.setUrl(jsonObject.optString("url") + "");
                            bean.setTime(jsonObject.optString("time"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "0");
                    msg.what = 10;
                    msg.setData(bundle);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only a toast appears; datasObject stays null and the screen keeps its
                // empty views.
                showToast(msg);
            }
        });
    }

    /**
     * Goes through runOnUiThread, so network callbacks can call it from any thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The query includes the user key only when one is stored: key "k1" and pId "42" give
     * "userkey=k1&id=42", otherwise "id=42". ad always contains an id, so the two-argument getUrl
     * is the one used.
     */
    private void initValue(final int mode) {
        if (!"".equals(PreferenceUtil.getString("userKey", ""))) {
            ad = "userkey=" + PreferenceUtil.getString("userKey", "") + "&id=" + pId;
        } else {
            ad = "id=" + pId;
        }
        String MORE_CONTENT = "";
        try {
            MORE_CONTENT = "".equals(ad) ? Api.getUrl(Api.radio_detail) :
                    Api.getUrl(Api.radio_detail, ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NetUtil.isNetworkAvailable()) {
            init_value(MORE_CONTENT, mode);
        } else {
            // Offline, the detail comes from the single Api.tv_detail cache, which holds the last
            // detail fetched whatever its pId. If nothing is cached or it fails to parse,
            // datasObject stays null and the message still goes out.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("datas", "0");
            String string = PreferenceUtil.getString(Api.tv_detail, "");
            if (string != "") {
                try {
                    datasObject = new JSONObject(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            msg.what = 10;
            msg.setData(data);
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Fetches comment details. Success stores them in comment_detail and sends what 20; failure
     * sends 30, which MyHandler_pinglun ignores.
     */
    private void comment_detail(String text) {
        Api.eLog("-=-c-=-=c-=-=c", text);
        TCIndexMgr.getInstance().init(text, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject mdata) {
                Api.eLog("-=-c-=-=c-=-=c", mdata.toString());
                Message msg = new Message();
                comment_detail = mdata;
                msg.what = 20;
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Message ms = new Message();
                ms.what = 30;
                MyHandler_pinglun.sendMessage(ms);
            }
        });
    }

    /**
     * t is negative for a leftward swipe and the result is clamped at 0. With width 1080, t of
     * -108 and a duration of 600000, the offset is -60000, so a position of 100000 becomes 40000.
     * The bar and label are set here because the progress loop may be stopped while paused.
     */
    private void backward(float t, int screen) {
        int totalp = mFullVideoView.getDuration();
        int curp = mFullVideoView.getCurrentPosition();
        Api.eLog("flag", "onBackPressed: +22222222222222222222222");
        int newCurp = (int) Math.max(0, curp + (t / screen) * totalp);
        mFullVideoView.seekTo(newCurp);
        progress_ctroller.setProgress(newCurp);
        curent_position.setText(DateFormat.format("mm:ss", newCurp));
    }

    /**
     * Mirror of backward, clamped at the duration: with width 1080, t of 54 and a duration of
     * 200000, the position moves ahead by 10000 ms.
     */
    private void forwa(float t, int screen) {
        int totalp = mFullVideoView.getDuration();
        int curp = mFullVideoView.getCurrentPosition();
        int newCurp = (int) Math.min(totalp, curp + (t / screen) * totalp);
        mFullVideoView.seekTo(newCurp);
        progress_ctroller.setProgress(newCurp);
        curent_position.setText(DateFormat.format("mm:ss", newCurp));
    }

    /**
     * Receives only touches that no view consumed, and acts on them only in landscape. A mostly
     * horizontal move of more than 10 px seeks in proportion to the screen width; a mostly
     * vertical move on the right half of the screen changes the volume. Lifting the finger
     * schedules bright_display to hide after 1 s.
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
                    // The start point is reset on DOWN and UP, and after each seek step, so each
                    // seek applies only the distance moved since the previous step.
                    float endx = event.getX();
                    float endy = event.getY();
                    if (Math.abs(endx - laxt_x) > Math.abs(endy - laxt_y)) {//水平方向
                        if (Math.abs(endx - laxt_x) > 10) {
                            int screenWidth = getResources().getDisplayMetrics().widthPixels;
                            float t = (endx - laxt_x);
                            // The outer check already requires more than 10 px of horizontal
                            // movement, so exactly one of these two branches runs.
                            if ((endx - laxt_x) > 10) {
                                forwa(t, screenWidth);
                            } else if ((endx - laxt_x) < -10) {
                                backward(t, screenWidth);
                            }
                            laxt_x = endx;
                            laxt_y = endy;
                        }
                    } else {//垂直方向
                        // The start point is not updated in this branch, so each MOVE passes
                        // AudioController the whole vertical distance since the gesture began; a
                        // downward move gives a positive t and turns the volume down.
                        if (Math.abs(endy - laxt_y) > 10) {
                            float t = endy - laxt_y;
                            int screenHeight = getResources().getDisplayMetrics().heightPixels;
                            int screenWidth = getResources().getDisplayMetrics().widthPixels;

                            // Integer division sets the split, e.g. a width of 1920 puts it at
                            // 960; vertical moves on the left half do nothing.
                            if (endx >= screenWidth / 2) {//右边控制音量
                                if ((endy - laxt_y) > 10) {//音量减
                                    Api.eLog("flag", "" + t);
                                    AudioController.turnDown(this, (t), screenHeight);
                                } else if ((endy - laxt_y) < -10) {//音量加
                                    Api.eLog("flag", "" + t);
                                    AudioController.turnup(this, t, screenHeight);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    mHandler.sendEmptyMessageDelayed(BRIGHTNESS_DISPLAY_DISAPPEAR, 1000);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A guest's tap leaves et unfocusable; it is made focusable again when the screen returns.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
    }

    /**
     * Removing UPDATE_PROGRESS ends the progress loop, so it stops polling the video view once the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Api.eLog("flag", "onBackPressed: +3333333333333333333");
        mHandler.removeMessages(UPDATE_PROGRESS);
    }

    @Override
    public void onBackPressed() {
        Api.eLog("flag", "onBackPressed: +aaaaaaaaaaaaaaaaaaaaaaaaaa");
        // In landscape, back unchecks the fullscreen box, whose listener restores portrait,
        // instead of closing the screen.
        if (isLandscape) {
            full_screen_controller.setChecked(false);
        } else {
            super.onBackPressed();
            finish();
        }

    }

}
