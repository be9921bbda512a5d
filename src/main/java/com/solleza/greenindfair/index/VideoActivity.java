/*
 * Plays a video stream with custom controls and lets the viewer like, favourite, share and comment
 * on it. onCreate reads the intent extras, wires every view in initView, then loads detail JSON in
 * initValue. That JSON comes from the network, or from a copy cached in preferences when offline.
 * Network results reach the UI through three inner Handler subclasses, which update counts, tabs
 * and favourite icons. mHandler drives the once-a-second progress loop and auto-hides the
 * controls. A comment with images is only sent from onUploadResult, after every selected image has
 * uploaded successfully.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.common.utils.TCUploadHelper;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.index.fragment.FirstJMDFragment;
import com.solleza.greenindfair.index.fragment.OrtherFragment;
import com.solleza.greenindfair.index.fragment.OrtherJMDFragment;
import com.solleza.greenindfair.pengyouquan.adapter.GridImageAdapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.FormatUtil;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for player preparation and errors, the play and full-screen
 * check boxes, the seek bar, mHandler's messages and image-upload results.
 */
public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener, Handler.Callback, SeekBar.OnSeekBarChangeListener, TCUploadHelper.OnUploadListener {

    /**
     * What codes mHandler accepts: UPDATE_PROGRESS re-posts itself every second while playing;
     * PAUSE_AUTO_DISAPPEAR hides the controls; BRIGHTNESS_DISPLAY_DISAPPEAR hides bright_display
     * one second after a landscape swipe ends.
     */
    public static final int UPDATE_PROGRESS = 1;
    public static final int PAUSE_AUTO_DISAPPEAR = 2;
    public static final int BRIGHTNESS_DISPLAY_DISAPPEAR = 3;

    private FullVideoView mFullVideoView;
    private SeekBar bright_display;
    private TextView curent_position, duration,play_count, commentcount,commentcount1,textview_gb1,textview_gb2;
    private SeekBar progress_ctroller;

    private CheckBox pause_play, full_screen_controller;

    private LinearLayout bottem_controller;
    private FrameLayout video_container;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> list_fragment;
    private MyViewPagerPerson myViewPagerPerson;
    private List<titleBean> titleBeanList;
    private
    ImageView shoucang,share_image,play_image,shoucang_image,shoucang_imagea;
    private LinearLayout pinglin_line,chat,biaoqing;
    private LinearLayout  title_line,shoucang_linea;
    /**
     * Starts as the play_url extra; initData replaces it when the detail JSON carries a different
     * non-empty playurl.
     */
    private String video_url = "";
    /**
     * Portrait height of video_container, saved when full screen starts so leaving full screen can
     * restore it.
     */
    private int mHeight;
    /**
     * Kept in step by both the full-screen toggle and onConfigurationChanged; it gates swipe
     * gestures and decides what the back key does.
     */
    private boolean isLandscape;
    /**
     * Anchor of the current swipe, set on touch down and up, and moved after each accepted
     * horizontal seek step so the next step measures only the new movement.
     */
    private float laxt_x;
    private float laxt_y;
    private RelativeLayout nlq_chat_comment_pl,pinglin_list;
    public boolean isFabu = false;
    private int themeId;
    private ProgressBar progressbar;
    private TCUploadHelper mUploadHelper;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter_;
    /**
     * Upper limit shared by the image grid adapter and the picker, so at most 3 images go with a
     * comment.
     */
    private int maxSelectNum = 3;
    private LinearLayout pinglin_linea;
    private ImageView zan_image;

    /**
     * Images chosen for the next comment. onActivityResult replaces this list, and a successful
     * post clears it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * imagecount and images collect successful upload results for one post attempt; the post
     * button resets both before uploading.
     */
    private int imagecount = 0;
    LoadingDialog dialog = null;
    private String images = "";
    JSONObject pinglun;
    JSONObject comment_detail;
    /**
     * Receives comment-posted (10), comment-detail (20) and like (40) results. It is created with
     * the activity on the main thread, so its handling runs there.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    private EditText et,eta;
    private Button fabiao;
    private TextView pdname;
    /**
     * Passing this activity as the Callback routes mHandler's messages to handleMessage(Message)
     * below.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Detail JSON from the network or the preference cache; initData runs only while it is
     * non-null.
     */
    private JSONObject datasObject = null;
    IconImageUtil iiu = new IconImageUtil();
    MyHandler myHandler;
    /**
     * Program id from the extras. It goes into every request, and the post button reads the last
     * post time stored under it.
     */
    private String pId = "";
    private long last_time = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // video_url is set before initView because initView hands it to the video view. initView
        // must also run before initValue, which uses myHandler and biaoqing assigned there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Intent intent = getIntent();
        String play_url = intent.getStringExtra("play_url");
        String palyCount = intent.getStringExtra("palyCount");
        pId = intent.getStringExtra("pId");
        video_url = play_url;
        initView();

        play_count.setText(palyCount + "次播放");

        pdname.setText(intent.getStringExtra("title"));
        initValue(1);

    }


    /**
     * When the window regains focus and the play box is still checked, playback is restarted, e.g.
     * after a dialog or another screen covered it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && pause_play.isChecked()) {
            mFullVideoView.start();

        }
    }

    /**
     * Builds the detail query: userkey and id when a userKey is stored, otherwise only id. Online,
     * it fetches; offline, it posts message 10 to myHandler with whatever the cache yields.
     */
    private void initValue(int flag) {


        if(!"".equals(PreferenceUtil.getString("userKey", ""))){
            ad = "userkey="+PreferenceUtil.getString("userKey", "")+"&id="+ pId;
        }else{
            ad = "id="+ pId;
        }
        String url="";
        try {


            url ="".equals(ad)?Api.getUrl(Api.tv_detail):Api.getUrl(Api.tv_detail, ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a network, init_value fetches and caches. Without one, the JSON cached under
        // Api.tv_detail by a past successful fetch is used.
        if (NetUtil.isNetworkAvailable()) {
            init_value(url,flag);
        } else {

            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("datas", "0");

            String data = PreferenceUtil.getString(Api.tv_detail, "");
            // An empty or unparsable cache leaves datasObject null, so myHandler only hides the
            // progress bar and initData is skipped.
            if (data != "") {
                try {
                    datasObject = new JSONObject(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            msg.what = 10;
            msg.setData(b);
            myHandler.sendMessage(msg);
        }
        // The emoji button opens the expression dialog aimed at eta, the expanded comment box, not
        // at et.
        biaoqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iiu.createExpressionDialog((EditText) findViewById(R.id.pinlun_eta), 1, VideoActivity.this, 0);
            }
        });
    }
    public SeekBar getBright_display() {
        return bright_display;
    }
    /**
     * Looks up all views and attaches their listeners, then schedules the first auto-hide. Besides
     * onCreate, handlers created here (myHandler, MyHandler_ShouCang) are needed by the loading
     * and favourite code.
     */
    private void initView() {
        commentcount1=(TextView) findViewById(R.id.commentcount1);
        shoucang_image=(ImageView) findViewById(R.id.shoucang_image);
        shoucang_imagea=(ImageView) findViewById(R.id.shoucang_imagea);
        textview_gb1=(TextView) findViewById(R.id.textview_gb1);
        textview_gb2=(TextView) findViewById(R.id.textview_gb2);
        share_image=(ImageView) findViewById(R.id.share_image);
        nlq_chat_comment_pl = (RelativeLayout) findViewById(R.id.nlq_chat_comment_pl);
        pinglin_line=(LinearLayout) findViewById(R.id.pinglun_line);
        themeId = R.style.picture_default_style;
        // Upload results come back to this activity's onUploadResult.
        mUploadHelper = new TCUploadHelper(this, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four-column grid of selected images. The adapter holds the selectList reference, so
        // replacing that list later also needs adapter_.setList.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(VideoActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter_ = new GridImageAdapter(VideoActivity.this, onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);

        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only items whose type maps to 1 open the full-screen preview; other types do
                // nothing on tap.
                if (selectList.size() > 0) {
                    int pictureType = PictureMimeType.pictureToVideo(selectList.get(position).getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(VideoActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // Stays visible until myHandler gets its first message from initValue or init_value.
        progressbar.setVisibility(View.VISIBLE);
        zan_image = (ImageView) findViewById(R.id.sharea);
        pinglin_linea=(LinearLayout) findViewById(R.id.pingluna_line);
        pinglin_list=(RelativeLayout) findViewById(R.id.pinglin_list);
        play_image=(ImageView) findViewById(R.id.play_image);
        et=(EditText) findViewById(R.id.pinlun_et);
        eta=(EditText) findViewById(R.id.pinlun_eta);
        biaoqing=(LinearLayout) findViewById(R.id.biaoqing);
        fabiao = (Button) findViewById(R.id.fabiao);
        shoucang_linea=(LinearLayout) findViewById(R.id.shoucang_linea);
        bright_display = (SeekBar) findViewById(R.id.brightness_display);
        imageView_back=(ImageView) findViewById(R.id.imageView_back);
        myHandler = new MyHandler();
        MyHandler_ShouCang = new MyHandler_ShouCang();
        mFullVideoView = (FullVideoView) findViewById(R.id.videoView);
        shoucang = (ImageView) findViewById(R.id.shoucang);
        chat=(LinearLayout) findViewById(R.id.chat);
        title_line=(LinearLayout) findViewById(R.id.title_lin);
        play_count = (TextView) findViewById(R.id.play_count);
        curent_position = (TextView) findViewById(R.id.current_position);
        duration = (TextView) findViewById(R.id.duration);
        commentcount = (TextView) findViewById(R.id.commentcount);
        pause_play = (CheckBox) findViewById(R.id.pause_play);
        pause_play.setOnCheckedChangeListener(this);
        full_screen_controller = (CheckBox) findViewById(R.id.full_screen_controller);
        full_screen_controller.setOnCheckedChangeListener(this);
        progress_ctroller = (SeekBar) findViewById(R.id.progress_controller);
        progress_ctroller.setOnSeekBarChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<Fragment>();
        mFullVideoView.setVideoPath(video_url);
        mFullVideoView.setOnPreparedListener(this);
        mFullVideoView.setOnErrorListener(this);
        pdname = (TextView) findViewById(R.id.pdname);

        bottem_controller = (LinearLayout) findViewById(R.id.bottem_controller);
        video_container = (FrameLayout) findViewById(R.id.video_container);
        // Switches channel by starting a fresh VideoActivity with fixed extras and finishing this
        // one. The new instance loads its own detail for the new pId.
        textview_gb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VideoActivity.this, VideoActivity.class);
                String    play_url = "http://play.live.example/live/sqzhpd.m3u8?txSecret=YOUR_TX_SECRET&txTime=5D20C57F";
                intent.putExtra("play_url", play_url);
                intent.putExtra("palyCount","148.6万");
                intent.putExtra("pId","10000");
                VideoActivity.this.startActivity(intent);
                finish();
            }
        });
        textview_gb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VideoActivity.this, VideoActivity.class);
                String play_url = "http://play.live.example/live/sqggpd.m3u8?txSecret=YOUR_TX_SECRET&txTime=5D20C57F";
                intent.putExtra("play_url", play_url);
                intent.putExtra("palyCount", "148.6万");
                intent.putExtra("pId","10001");
                VideoActivity.this.startActivity(intent);
                finish();
            }
        });
        // A touch-down on the video shows the play box and bottom bar and schedules their hiding
        // after 3 s. Returning false leaves the touch unconsumed here.
        video_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == 0) {
                    pause_play.setVisibility(View.VISIBLE);

                    bottem_controller.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);
                }
                return false;
            }
        });
        findViewById(R.id.backa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sends a like for this program. On success MyHandler_pinglun gets 40, which disables the
        // button and turns it red.
        zan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ad = "contentid="+pId+"&module=TV";
                String url = Api.getUrl(Api.praise, ad);
                zan(url);
            }
        });
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Favouriting needs a stored username; otherwise the login flow starts. The server's state
        // decides which icon MyHandler_ShouCang shows.
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ad = "";
                if (!"".equals(PreferenceUtil.getString("username", ""))) {
                    ad = "contentid="+pId+"&module=TV&userkey="+PreferenceUtil.getString("userKey", "");

                    String url ="";
                    try {
                        url = Api.getUrl(Api.user_favorite, ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shoucang(url);

                } else {
                    new ShouCang().ToLogin(VideoActivity.this);
                }

            }
        });
        // Hides the controls 3 s after startup even if the user never touches the video.
        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);

        // et only stands in for the real input box: with no input type its focus listener hands
        // the text over to eta.
        et.setInputType(InputType.TYPE_NULL); //关闭软键盘
        shoucang_linea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ShouCang().OnShouCang(pId, VideoActivity.this,shoucang_imagea,"TV",shoucang);

            }
        });

        // Opens the comment list for this program, with the model set to TV.
        pinglin_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", pId);
                intent.putExtra("cat_title","评论");
                intent.putExtra("model","TV");
                intent.setClass(VideoActivity.this, PingLunListActivity.class);
                startActivity(intent);
            }
        });
        // On focus, a guest gets the keyboard hidden and, 500 ms later, et is made unfocusable. A
        // logged-in user gets the expanded bar instead, with et's text copied into eta.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!Api.isLogin(VideoActivity.this, VideoActivity.this)) {
                        InputMethodManager imm =
                                (InputMethodManager) VideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                et.requestFocus();
                                et.setFocusable(false);
                                et.setFocusableInTouchMode(false);
                                InputMethodManager inputManager = (InputMethodManager) VideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(et, 0);
                            }

                        }, 500);
                    } else {
                        pinglin_line.setVisibility(View.GONE);
                        pinglin_linea.setVisibility(View.VISIBLE);
                        eta.setText(et.getText().toString());
                        // Focus and the keyboard for eta are requested 500 ms later, after the
                        // switch to the expanded bar has been applied.
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                eta.requestFocus();
                                eta.setFocusable(true);
                                eta.setFocusableInTouchMode(true);
                                InputMethodManager inputManager = (InputMethodManager) VideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(eta, 0);
                            }

                        }, 500);
                    }
                }
            }
        });

        // Rate limit in whole seconds since the epoch, against an int read under key pId (0 if
        // absent). Example: oldtime 100, newtime 105 gives 5, which is not above 10, so the toast
        // asks to wait 10 - 5 = 5 s.
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newtime = (int) (System.currentTimeMillis() / 1000);
                int oldtime = PreferenceUtil.getInt(pId, 0);
                if ((newtime - oldtime) > 10) {
                    isFabu = true;
                    String textpinglun = eta.getText().toString();
                    // Empty text is refused even when images are selected.
                    if ("".equals(textpinglun)) {
                        Toast.makeText(VideoActivity.this, "评论不能为空", Toast.LENGTH_LONG).show();
                    } else if (textpinglun != null) {

                        dialog = new LoadingDialog(VideoActivity.this, "发布中...");
                        dialog.show();
                        isFabu = true;
                        // Each selected image is uploaded; the comment itself is sent from
                        // onUploadResult once all uploads have succeeded. The counters are reset
                        // so results from an earlier attempt are not counted.
                        if (selectList.size() > 0) {
                            imagecount = 0;
                            images = "";
                            for (int i = 0; i < selectList.size(); i++) {
                                LocalMedia media = selectList.get(i);
                                mUploadHelper.uploadCover(media.getPath(), "comment", false);
                            }
                        } else {

                            // Text-only post: ids and user fields go in the query, while pinglun
                            // passes the text as a separate content parameter.
                            String ad = "contentid="+pId+"&module=TV&username="+PreferenceUtil.getString("username", "")+"&userkey="+PreferenceUtil.getString("userKey", "");

                            String url = Api.getUrl(Api.comment_create, ad);
                            pinglun(url, textpinglun);

                        }
                    }

                } else {
                    Toast.makeText(VideoActivity.this, "请在" + (10 - (newtime - oldtime)) + "秒后发布！", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Tapping the expanded box hides the nlq_chat_comment_pl panel.
        eta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.nlq_chat_comment_pl).setVisibility(View.GONE);
            }
        });

        // When eta loses focus, the layout collapses back to et, the text is copied back and
        // rendered with spans by setTextSpan.
        eta.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pinglin_line.setVisibility(View.VISIBLE);
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                    nlq_chat_comment_pl.setVisibility(View.GONE);
                    pinglin_line.setVisibility(View.VISIBLE);
                    nlq_chat_comment_pl.setVisibility(View.GONE);
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                    iiu.setTextSpan(et, eta.getText().toString(), VideoActivity.this);
                }
            }
        });

        findViewById(R.id.backa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Checking the play box fires onCheckedChanged, which starts playback and the progress loop,
     * so preparation leads straight into autoplay. CompoundButton only notifies on a real change,
     * so this does nothing if the box is already checked.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Log.e("flag", "onBackPressed: +10000000000000000");
        pause_play.setChecked(true);
    }

    /**
     * The play box starts or pauses the video and starts or stops the once-a-second progress loop.
     * The full-screen box switches window flags, orientation and container height.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("flag", "onBackPressed: +9999999999999999999:" +buttonView.getId());
        switch (buttonView.getId()) {
            case R.id.pause_play:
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
                if (isChecked) {
                    //进入全屏模式
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // The height is read before layout params change to MATCH_PARENT, so the
                    // portrait size is what gets saved for the restore below.
                    mHeight = video_container.getHeight();
                    ViewGroup.LayoutParams layoutParams = video_container.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    isLandscape = true;
                    video_container.setLayoutParams(layoutParams);
                } else {
                    //进入非全屏模式
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
     * On each UPDATE_PROGRESS tick the seek bar is updated in milliseconds. Its max begins at the
     * default 100 and is replaced by the video duration on the first tick. Returning true marks
     * every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_PROGRESS:
                int total_duration = mFullVideoView.getDuration();
                if (progress_ctroller.getMax() == 100) {
                    progress_ctroller.setMax(total_duration);
                }
                //获取视频总时长
                CharSequence time = DateFormat.format("mm:ss", total_duration);
                //获取视频当前播放的时间
                int current_duration = mFullVideoView.getCurrentPosition();
                CharSequence current_time = DateFormat.format("mm:ss", current_duration);
                curent_position.setText(current_time);
                // setProgress from code reports fromUser false, so onProgressChanged does not seek
                // again and the loop causes no feedback.
                progress_ctroller.setProgress(current_duration);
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("flag", "onBackPressed: +777777777777777777");
        // Only drags by the user seek the video, to the bar's value in milliseconds.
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

    /**
     * Returning true tells MediaPlayer the error was handled, so the OnCompletionListener is not
     * called for it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Sends the like request through TCIndexMgr.init. Success posts 40 to MyHandler_pinglun;
     * failure only shows the server message.
     */
    private void zan(String urls) {
        Api.eLog("-=-本地头条请求地址=", urls);
        final TCIndexMgr mTCIndexMgr = TCIndexMgr.getInstance();
        mTCIndexMgr.init(urls, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Message msg = new Message();
                msg.what = 40;
                MyHandler_pinglun.sendMessage(msg);

            }

            @Override
            public void onFailure(int code, final String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * In landscape, the comment bar and title bar are hidden, and shown again in portrait.
     * isLandscape follows the real orientation, including rotations the toggle did not cause.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("flag", "onBackPressed: +4444444444444444444444444");
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                pinglin_line.setVisibility(View.GONE);
                title_line.setVisibility(View.GONE);
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                pinglin_line.setVisibility(View.VISIBLE);
                title_line.setVisibility(View.VISIBLE);
                isLandscape = false;
                break;
        }

    }

    /**
     * In landscape, back first unchecks the full-screen box, which runs the portrait branch of
     * onCheckedChanged, instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {


        Log.e("flag", "onBackPressed: +aaaaaaaaaaaaaaaaaaaaaaaaaa");
        if (isLandscape) {
            full_screen_controller.setChecked(false);
        } else {
            super.onBackPressed();
            finish();

        }
    }

    /**
     * Gestures only work in landscape. A move that is mostly horizontal and longer than 10 px
     * seeks in proportion to the screen width. A mostly vertical move on the right half of the
     * screen changes the volume, passing the delta and the screen height.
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
                    float new_x = event.getX();
                    float new_y = event.getY();
                    // Example: width 1920, move +96 px, duration 600000 ms gives forwa a step of
                    // 96 / 1920 * 600000 = +30000 ms.
                    if (Math.abs(new_x - laxt_x) > Math.abs(new_y - laxt_y)) {
                        if (Math.abs(new_x - laxt_x) > 10) {
                            int screen_width = getResources().getDisplayMetrics().widthPixels;
                            float physical_x = (new_x - laxt_x);
                            if (new_x - laxt_x > 10) {
                                forwa(physical_x, screen_width);
                            } else if (new_x - laxt_x < -10) {
                                backward(physical_x, screen_width);
                            }
                            laxt_x = new_x;
                            laxt_y = new_y;

                        }
                    } else {

                        if (Math.abs(new_y - laxt_y) > 10) {
                            float physical_y = (new_y - laxt_y);
                            int heigth_screen = getResources().getDisplayMetrics().heightPixels;
                            // x at or beyond half the screen width counts as the right half;
                            // vertical moves on the left half are ignored.
                            if (!(new_x < getResources().getDisplayMetrics().widthPixels / 2)) {
                                // 切换音量

                                if (new_y - laxt_y > 10) {
                                    Log.e("flag", "" + physical_y);
                                    AudioController.turnDown(this, physical_y, heigth_screen);
                                } else if (new_y - laxt_y < -10) {
                                    Log.e("flag", "" + physical_y);
                                    AudioController.turnup(this, physical_y, heigth_screen);
                                }

                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    // One second after the finger lifts, the brightness bar is hidden.
                    mHandler.sendEmptyMessageDelayed(BRIGHTNESS_DISPLAY_DISAPPEAR, 1000);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * physical_x is negative here, so the position moves back and is clamped at 0. Example:
     * current 10000 ms with a -30000 ms step gives max(0, -20000) = 0. The seek bar and time label
     * are moved along with it.
     */
    private void backward(float physical_x, int screen_width) {
        int max_duration = mFullVideoView.getDuration();
        int current_duration = mFullVideoView.getCurrentPosition();
        Log.e("flag", "onBackPressed: +22222222222222222222222");
        int modify_duration = (int) Math.max(0, current_duration + (physical_x / screen_width * max_duration));
        mFullVideoView.seekTo(modify_duration);
        progress_ctroller.setProgress(modify_duration);
        curent_position.setText(DateFormat.format("mm:ss", modify_duration));
    }

    /**
     * Mirror of backward for positive movement, clamped at the duration. Example: current 590000
     * ms plus 30000 ms with a 600000 ms duration gives 600000.
     */
    private void forwa(float physical_x, int screen_width) {
        int max_duration = mFullVideoView.getDuration();
        int current_duration = mFullVideoView.getCurrentPosition();
        int modify_duration = (int) Math.min(max_duration, current_duration + (physical_x / screen_width * max_duration));
        mFullVideoView.seekTo(modify_duration);
        progress_ctroller.setProgress(modify_duration);
        curent_position.setText(DateFormat.format("mm:ss", modify_duration));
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
        // Removing pending UPDATE_PROGRESS messages stops the self-re-posting loop once the
        // activity is gone.
        super.onDestroy();

Log.e("flag", "onBackPressed: +3333333333333333333");

        mHandler.removeMessages(UPDATE_PROGRESS);
    }
    MyHandler_ShouCang MyHandler_ShouCang;

    private ImageView imageView_back;
    /**
     * Fills the screen from datasObject. The video path changes only when the server URL is
     * non-empty and different, and playback is started whenever a URL is present.
     */
    public void initData() {
        commentcount1.setText(datasObject.optString("commentcount")+"评论");
        pdname.setText(datasObject.optString("catename"));
        if(!"".equals(datasObject.optString("playurl"))){
            if (!datasObject.optString("playurl").equals(video_url)) {
                video_url = datasObject.optString("playurl");
                mFullVideoView.setVideoPath(video_url);
            }
            mFullVideoView.start();
        }


        // commentcount must be a decimal integer string here; otherwise Integer.parseInt throws
        // NumberFormatException.
        int commentcounts1 = Integer.parseInt(datasObject.optString("commentcount"));
        commentcount.setText(FormatUtil.Wan("" + commentcounts1, commentcount,false));
        // The share fields are read from datasObject when the share icon is tapped, not when
        // initData runs.
        share_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Share share = new Share();
                shareTitle = datasObject.optString("shareTitle");
                shareContent = datasObject.optString("shareContent");
                shareImage = datasObject.optString("shareImage");
                shareUrl = datasObject.optString("shareUrl");

                share.OnShare(VideoActivity.this, shareImage, shareUrl, shareTitle, shareContent,
                        "tv.detail", pId,share_image);
            }
        });
        play_count.setText(datasObject.optString("viewCounts") + "次播放");
        // Only isfavorite equal to 1 switches both icons to favourited; any other value leaves
        // them as they are.
        if (1 == datasObject.optInt("isfavorite")) {
            shoucang.setBackgroundResource(R.drawable.yishoucang);
            shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
        }
        JSONArray program = datasObject.optJSONArray("program");

        // Each object in program adds one fragment: the first a FirstJMDFragment, the rest
        // OrtherJMDFragment. Every key of every object becomes a titleBean whose id and title are
        // the key.
        if (program != null) {
            titleBeanList = new ArrayList<titleBean>();
            try {
                JSONObject jsonObject = program.getJSONObject(0);
                list_fragment.add(new FirstJMDFragment());

                Iterator<?> it = jsonObject.keys();
                while (it.hasNext()) {
                    // 获得key
                    String key = (String) it.next();
                    String value = jsonObject.getString(key);
                    System.out.println("key: " + key + ",value:" + value);
                    Log.e("keykeykey===", "key: " + key + "value:" + value);
                    // jiemu_id is rewritten for each key of the first object, so the last key
                    // iterated is what remains stored.
                    PreferenceUtil.putString("jiemu_id", key);
                    titleBean tb = new titleBean();
                    tb.setId(key);
                    tb.setTitle(key);
                    titleBeanList.add(tb);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            for (int j = 1; j < program.length(); j++) {
                try {
                    JSONObject jsonObject = program.getJSONObject(j);
                    list_fragment.add(new OrtherJMDFragment());
                    Iterator<?> it = jsonObject.keys();
                    while (it.hasNext()) {
                        // 获得key
                        String key = (String) it.next();
                        String value = jsonObject.getString(key);
                        System.out.println("key: " + key + ",value:" + value);
                        titleBean tb = new titleBean();
                        tb.setId(key);
                        tb.setTitle(key);

                        titleBeanList.add(tb);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            Log.e("-=3-=-=-3-=3==-", list_fragment.size() + "==");
        }
        // Tab titles are matched to tabs by index in titleBeanList. The offscreen limit of size -
        // 1 keeps all pages alive; with 3 fragments it is 2.
        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);
        viewPager.setAdapter(myViewPagerPerson);
        viewPager.setOffscreenPageLimit(list_fragment.size() - 1);

        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < list_fragment.size(); i++) {

            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }
        // Selecting a tab stores its id and position in preferences, tells OrtherFragment.change
        // the id, then moves the pager to that page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                titleBeanList.get(tab.getPosition()).getTitle();
                PreferenceUtil.putString("jiemu_id", titleBeanList.get(tab.getPosition()).getId());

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
     * Toggles the favourite on the server. State "1" sends 10 (favourited icons); any other state
     * sends 20 (normal icons). Failure sends 30, which MyHandler_ShouCang ignores, and shows the
     * server message.
     */
    private void shoucang(String urls) {
        TCIndexMgr mTCIndexMgr = TCIndexMgr.getInstance();
        mTCIndexMgr.shoucang(urls, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject data) {
                String state = data.optString("state");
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
            public void onFailure(int code, final String msg) {
                Message msg0 = new Message();
                msg0.what = 30;
                MyHandler_ShouCang.sendMessage(msg0);

                showToast(msg);
            }
        });

    }
    /**
     * ad is rebuilt by initValue. The share fields are filled on each share tap.
     */
    String ad = "";
    String shareTitle = "";
    String shareContent = "";
    String shareImage = "";
    String shareUrl = "";
    /**
     * With flag 1 the response becomes datasObject and is cached under Api.tv_detail, which an
     * offline start later reads. Then message 10 makes myHandler call initData. Any other flag
     * reads the content array into TouTiaoBean objects.
     */
    private void init_value(String urls, final int flag) {
        Api.eLog("-=-本地头条请求地址=", Api.tv_detail);
        final TCIndexMgr mTCIndexMgr = TCIndexMgr.getInstance();
        mTCIndexMgr.init(urls, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功");
                if (flag == 1) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("datas", "0");
                    datasObject = data;

                    PreferenceUtil.putString(Api.tv_detail, data.toString());
                    PreferenceUtil.getString(Api.tv_detail, "");
                    msg.what = 10;
                    msg.setData(b);
                    myHandler.sendMessage(msg);
                } else {
                    JSONArray jsonArray = data.optJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            TouTiaoBean tb = new TouTiaoBean();
                            tb.setId(jo.optString("id"));
                            tb.setTitle(jo.optString("title"));
                            tb.setImgurl(jo.optString("imgurl"));
                            tb.setUrl(jo.optString("url"));
                            tb.setTime(jo.optString("time"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("datas", "0");
                    msg.what = 10;
                    msg.setData(b);

                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Every message hides the loading bar, whatever its code; initData runs only when detail data
     * exists.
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
            Bundle b = msg.getData();
            progressbar.setVisibility(View.GONE);
            if (datasObject != null) {
                initData();
            }
        }
    }


    /**
     * Applies favourite results to both favourite icons; codes other than 10 and 20 leave them
     * unchanged.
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
     * Runs on the UI thread, so callbacks from TCIndexMgr can call it. It closes the loading
     * dialog first, so a post ends with its dialog gone on success or failure.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != dialog) {
                    dialog.close();
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The text goes as the content parameter, third argument to TCIndexMgr.pinglun. When images
     * exist the caller appends them to that text. Example: "hi" with images "a|b|" gives
     * "content=hi&images=a|b|".
     */
    private void pinglun(String urls, String comment) {
        Api.eLog("-=-=", "初始化评论成功DDDDDDDDDDDDDDDDDDD" + ":" + comment);
        final TCIndexMgr mTCIndexMgr = TCIndexMgr.getInstance();
        String ad = "content=" + comment;
        mTCIndexMgr.pinglun(urls, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {

                Message msg = new Message();
                pinglun = data;
                msg.what = 10;
                showToast("发布成功!");
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, final String msg) {
                // Failure only shows the message; showToast also closes the loading dialog.
                Message msg0 = new Message();
                showToast(msg);
            }
        }, ad);

    }
    /**
     * Opens the image picker: images only, 1 to maxSelectNum picks, multiple selection, camera
     * allowed, current selectList preselected. Result code 188 is read in onActivityResult. As a
     * field initializer it is ready before initView hands it to the adapter.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(VideoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(2)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .glideOverride(160, 160)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .forResult(188);
        }
    };

    /**
     * Loads comment detail. Success stores it and sends 20; failure sends 30, which
     * MyHandler_pinglun does not act on.
     */
    private void comment_detail(String urls) {
        Log.e("-=-c-=-=c-=-=c", urls);
        final TCIndexMgr mTCIndexMgr = TCIndexMgr.getInstance();
        mTCIndexMgr.init(urls, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("-=-c-=-=c-=-=c", data.toString());
                Message msg = new Message();
                comment_detail = data;
                msg.what = 20;
                MyHandler_pinglun.sendMessage(msg);

            }

            @Override
            public void onFailure(int code, final String msg) {
                Message msg0 = new Message();
                msg0.what = 30;
                MyHandler_pinglun.sendMessage(msg0);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are read; a cancelled picker keeps the old selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case 188:
                    // The picker returns a new list, so it must be given to the adapter again; the
                    // adapter still holds the old reference.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter_.setList(selectList);
                    for (int i = 0; i < selectList.size(); i++) {
                        Log.e("图片-----》", selectList.get(i).getPath());
                    }
                    adapter_.notifyDataSetChanged();
                    break;
            }
        }
    }
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {

        }

        public MyHandler_pinglun(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After a post succeeds the keyboard is hidden, the bar collapses, and FormatUtil.Wan
            // gets the shown count with true, where the other calls pass false. The input and
            // selected images are cleared.
            if (msg.what == 10) {
                InputMethodManager imm =
                        (InputMethodManager) VideoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(eta.getWindowToken(), 0);
                pinglin_line.setVisibility(View.VISIBLE);
                String commentCount = commentcount.getText().toString();
                commentcount.setText(FormatUtil.Wan("" + commentCount, commentcount,true));
                pinglin_linea.setVisibility(View.GONE);
                et.setText("");
                selectList.clear();
                adapter_.notifyDataSetChanged();
            }
            // 20 updates the comment count and favourite icons from comment_detail and shows
            // play_image.
            if (msg.what == 20) {
                int comments = comment_detail.optInt("commentCount");
                int isFavorite = comment_detail.optInt("isfavorite");

                play_image.setVisibility(View.VISIBLE);

                if (isFavorite > 0) {
                    shoucang_image.setBackgroundResource(R.drawable.yishoucang);
                    shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
                }

                commentcount.setText(FormatUtil.Wan(""
                        + comment_detail.optInt("commentCount"),commentcount,false));
            }
            else {
                // 40 disables the like button after one like and shows the red icon.
                if (msg.what == 40) {

                    zan_image.setClickable(false);
                    zan_image.setBackgroundResource(R.drawable.zan_red);

                }

            }

        }
    }

    @Override
    public void onUploadResult(int code, String result) {
        // Code 0 is a success. Results are joined with a trailing "|" and counted; the comment is
        // sent once the count equals the number of selected images. Example: 3 images give
        // "r1|r2|r3|", posted with the third result.
        if (code == 0) {
            Glide.with(this);
            images += result + "|";
            imagecount++;
            if (selectList.size() == imagecount) {
                String comment = eta.getText().toString();
                String ad = "contentid="+pId+"&module=TV&username="+PreferenceUtil.getString("username", "")+"&userkey="+PreferenceUtil.getString("userKey", "");
                String url = Api.getUrl(Api.comment_create, ad);
                pinglun(url, comment + "&images=" + images);
            }
        } else {
            // A failed upload closes the dialog and shows its code. imagecount then stays below
            // the list size, so this attempt posts no comment.
            if (dialog != null) {
                dialog.close();
            }
            Toast.makeText(VideoActivity.this, "上传失败，错误码 " + code, Toast.LENGTH_SHORT).show();
        }
    }
}
