/*
 * Runs the detail screen for one radio channel, whose play URL, play count and content id (pId)
 * come from the launching intent. initView builds the views and the three handlers first;
 * initValue then loads the channel detail over the network, or from the cached copy when offline,
 * and either way posts message 10 to MyHandler. MyHandler renders the detail through initData
 * (name, image, counts, favourite state, one tab per program entry) and starts and binds
 * FloatViewService, whose connection shows the floating player. Network callbacks for favourites,
 * praise and comments pass their outcome as Message codes to MyHandler_ShouCang or
 * MyHandler_pinglun, which change the views. Posting a comment first uploads any picked images
 * through TCUploadHelper, and onUploadResult sends the comment once every image has succeeded.
 */
package com.solleza.greenindfair.index;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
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
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.baiduspack.SpackUtil;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.common.utils.TCUploadHelper;
import com.solleza.greenindfair.floatview.FloatViewService;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.index.fragment.FirstJMDFragment;
import com.solleza.greenindfair.index.fragment.OrtherFragment;
import com.solleza.greenindfair.index.fragment.OrtherJMDFragment;
import com.solleza.greenindfair.pengyouquan.MyService;
import com.solleza.greenindfair.pengyouquan.adapter.GridImageAdapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.FormatUtil;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;
import com.solleza.greenindfair.util.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces at once. The MediaPlayer callbacks and the progress SeekBar
 * callbacks only log, and onError only reports the error as handled.
 */
public class RadioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener, Handler.Callback, SeekBar.OnSeekBarChangeListener, TCUploadHelper.OnUploadListener {

    /**
     * The field shares its name with its type. In an expression such as
     * MyHandler_ShouCang.sendMessage(msg), Java resolves the simple name to this variable rather
     * than to the class, so those calls reach the instance created in initView.
     */
    MyHandler_ShouCang MyHandler_ShouCang;
    private LinearLayout chat, shoucang_linea, biaoqing, pinglin_linea, pinglin_line,title_line;
    private ImageView shoucang, share_image, shoucang_imagea, pause_play, imageView_back, zan_image, play_image;
    private CachedImageView background_radio;
    private TextView pdname, commentcount, play_count, curent_position, duration, commentcount1;
    private CheckBox full_screen_controller;
    private SeekBar progress_ctroller, bright_display;
    private FrameLayout video_container;
    private String video_url = "";
    private List<Fragment> list_fragment;
    private ViewPager viewPager;
    private LinearLayout bottem_controller;
    /**
     * Set by the full-screen toggle and by onConfigurationChanged. It controls whether
     * onTouchEvent reads swipe gestures and whether onBackPressed leaves full screen instead of
     * closing the screen.
     */
    private boolean isLandscape;
    private TabLayout tabLayout;
    /**
     * Touch start point, written only on ACTION_DOWN and ACTION_UP. During a move, each delta is
     * therefore measured from where the finger went down, not from the previous move event.
     */
    private float laxt_x, laxt_y;
    /**
     * Intent for MyService, created at the end of onCreate. pause_play starts and stops the
     * service with it, and onServiceConnected hands it to the floating view.
     */
    Intent intent;
    private FloatViewService mFloatViewService;
    /**
     * Stays null until MyHandler handles message 10. The channel buttons unbind only when it is
     * set, and each message 10 replaces it with a new connection.
     */
    ServiceConnection mServiceConnection = null;
    /**
     * Height of video_container saved just before full screen sets it to MATCH_PARENT, so that
     * leaving full screen can put the old height back.
     */
    private int mHeight;
    MyHandler myHandler;
    private MyViewPagerPerson myViewPagerPerson;
    /**
     * Message codes for mHandler, handled in this activity's handleMessage. They are separate from
     * the numeric codes used by the three inner handler classes.
     */
    public static final int UPDATE_PROGRESS = 1;
    public static final int PAUSE_AUTO_DISAPPEAR = 2;
    public static final int BRIGHTNESS_DISPLAY_DISAPPEAR = 3;
    /**
     * Built with this activity as its Handler.Callback, so delayed messages such as
     * PAUSE_AUTO_DISAPPEAR arrive in handleMessage below.
     */
    private Handler mHandler = new Handler(this);
    public boolean isFabu=false;
    private RecyclerView recyclerView;
    /**
     * Caps both the grid adapter and the picker at three images per comment.
     */
    private int maxSelectNum=3;
    private int themeId;
    /**
     * Images picked for the next comment. onActivityResult replaces the list object and hands the
     * new one to adapter_. A successful post clears it in place.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private TCUploadHelper mUploadHelper;
    /**
     * imagecount counts successful uploads and images joins their paths as "a|b|". fabiao resets
     * both before a post that has images, and onUploadResult compares the count with
     * selectList.size().
     */
    private int imagecount=0;
    LoadingDialog dialog = null;
    private String images="";
    private Button fabiao;
    private EditText et, eta;
    /**
     * Channel detail JSON. It is null until init_value succeeds or the offline cache parses, and
     * initData returns early while it is null.
     */
    private JSONObject datasObject = null;
    /**
     * Content id for this channel. It is sent with every request and is also the preference key
     * that the post throttle reads.
     */
    private String pId = "";
    private RelativeLayout nlq_chat_comment_pl, pinglin_list;
    String ad = "";
    private ProgressBar progressbar;
    String shareTitle = "";
    String shareContent = "";
    String shareImage = "";
    String shareUrl = "";
    private TextView textView_gb1, textView_gb2, textView_gb3;
    /**
     * True while playback counts as running. It starts true, and pause_play flips it each time it
     * is tapped, storing it under "playStatus".
     */
    private boolean status = true;

    Intent it = null;
    /**
     * Receives 10 after a comment is posted, 20 after comment_detail succeeds and 40 after a
     * praise succeeds.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    /**
     * Renders expression spans into et and eta when their text is copied across, and opens the
     * expression picker dialog.
     */
    IconImageUtil iiu = new IconImageUtil();

    private GridImageAdapter adapter_;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_view);
        Intent intent = getIntent();
        // pId must be present in the intent, because the button highlight below calls equals on
        // it.
        String play_url = intent.getStringExtra("play_url");
        String palyCount = intent.getStringExtra("palyCount");
        pId = intent.getStringExtra("pId");
        video_url = play_url;
        // The launch URL is stored under "playurl". init_value later overwrites it with the
        // detail's own playurl when the network load succeeds.
        PreferenceUtil.putString("playurl", play_url);
        // Must run before initValue and the listener setup. It assigns every view and creates
        // myHandler, which the offline path of initValue sends to straight away.
        initView();
        play_count.setText(palyCount + "次播放");
        initValue(1);
        // et is only a tap target in the collapsed bar. With TYPE_NULL the soft keyboard does not
        // type into it, and real typing happens in eta after the focus swap below.
        et.setInputType(InputType.TYPE_NULL);

        // The favourite toggle in the comment bar is delegated to ShouCang with pId, module
        // "RADIO" and both favourite icons.
        shoucang_linea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouCang shouCang = new ShouCang();
                shouCang.OnShouCang(pId, RadioActivity.this, shoucang_imagea, "RADIO", shoucang);
            }
        });

        // Opens the full comment list for this channel under the "RADIO" model.
        pinglin_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", pId);
                intent.putExtra("cat_title", "评论");
                intent.putExtra("model", "RADIO");
                intent.setClass(RadioActivity.this, PingLunListActivity.class);
                startActivity(intent);
            }
        });

        // Switches channel by relaunching this activity with new extras and finishing the current
        // one. The float service binding is released first so it does not outlive the finished
        // activity.
        textView_gb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceConnection != null) {
                    unbindService(mServiceConnection);
                }
                Intent intent1 = new Intent();
                intent1.setClass(RadioActivity.this, RadioActivity.class);
                intent1.putExtra("play_url", "http://stream.radio.example/live/fm1019.m3u8");
                intent1.putExtra("palyCount", "126万");
                intent1.putExtra("pId", "10002");
                startActivity(intent1);
                finish();
            }
        });


        // Highlights the button for the current channel: 10002 is textView_gb2 and 10000 is
        // textView_gb1. Any other id, 10001 included, highlights textView_gb3.
        if (pId.equals("10002")) {
            textView_gb2.setBackgroundResource(R.drawable.fense_bg);
        } else if (pId.equals("10000")) {
            textView_gb1.setBackgroundResource(R.drawable.fense_bg);
        } else {
            textView_gb3.setBackgroundResource(R.drawable.fense_bg);
        }

        // Same relaunch as textView_gb2 but for pId 10000.
        textView_gb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceConnection != null) {
                    unbindService(mServiceConnection);
                }
                Intent intent1 = new Intent();
                intent1.setClass(RadioActivity.this, RadioActivity.class);
                intent1.putExtra("play_url", "http://stream.radio.example/live/fm921.m3u8");
                intent1.putExtra("palyCount", "126万");
                intent1.putExtra("pId", "10000");
                startActivity(intent1);
                finish();
            }
        });

        // Same relaunch for pId 10001, the channel highlighted by the else branch above.
        textView_gb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceConnection != null) {
                    unbindService(mServiceConnection);
                }
                Intent intent1 = new Intent();
                intent1.setClass(RadioActivity.this, RadioActivity.class);
                intent1.putExtra("play_url", "http://stream.radio.example/live/fm1055.m3u8");
                intent1.putExtra("palyCount", "126万");
                intent1.putExtra("pId", "10001");
                startActivity(intent1);
                finish();
            }
        });
        // When et gains focus, a logged-in user gets the expanded bar: the text and spans are
        // copied into eta, and 500 ms later, after the visibility swap, focus and the keyboard
        // move to eta.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    boolean islogin=Api.isLogin(RadioActivity.this,RadioActivity.this);
                    if(islogin){
                        pinglin_line.setVisibility(View.GONE);
                        pinglin_linea.setVisibility(View.VISIBLE);
                        eta.setText(et.getText().toString());
                        iiu.setTextSpan(eta, et.getText().toString(),RadioActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eta.requestFocus();
                                eta.setFocusable(true);
                                eta.setFocusableInTouchMode(true);
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(eta, 0);
                            }
                        }, 500);
                    }else{
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
                        // Guest branch: the keyboard is hidden, then et is made unfocusable after
                        // the delay so it cannot take focus again while the screen stays in front.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                et.requestFocus();
                                et.setFocusable(false);
                                et.setFocusableInTouchMode(false);
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
                            }
                        }, 500);
                    }
                }
            }
        });
        // Opens the expression picker on R.id.pinlun_eta, which is the same view as eta.
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iiu.createExpressionDialog((EditText) findViewById(R.id.pinlun_eta),1,RadioActivity.this,0);
            }
        });

        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments can only be posted once every 10 seconds per content id
                long nowTime=PreferenceUtil.getInt(pId,0);
                // Both times are in seconds. With a stored value of 1000 and a current time of
                // 1004, the difference is 4, s is 6 and the toast asks the user to wait 6 seconds.
                // A difference of exactly 10 is still refused, and a missing key reads as 0, which
                // always passes.
                long cTime=System.currentTimeMillis()/1000;
                int s= (int) (10-(cTime-nowTime));
                if((cTime-nowTime)>10){
                    isFabu=true;
                    String pl=eta.getText().toString();
                    // An empty eta only shows a toast. No dialog opens and no request is sent.
                    if("".equals(pl)||pl==null){
                        Toast.makeText(RadioActivity.this,"评论不能为空",Toast.LENGTH_LONG).show();
                    }else{
                        // The dialog stays open until showToast runs after the request finishes or
                        // an upload fails, since both close it.
                        dialog = new LoadingDialog(RadioActivity.this, "发布中...");
                        dialog.show();
                        isFabu=true;
                        // Posts with images don't call pinglun here. Each path is uploaded, and
                        // onUploadResult sends the comment after the last success.
                        if(selectList.size()>0){
                            imagecount=0;
                            images="";
                            for (int i=0;i<selectList.size();i++){
                                LocalMedia media = selectList.get(i);
                                mUploadHelper.uploadCover(media.getPath(), "comment", false);
                            }
                        }else{
                            // Text-only post: the query holds contentid, module RADIO, username
                            // and userkey from preferences, and the text goes separately to
                            // pinglun as the body.
                            String usertoken = "contentid=" + pId + "&module=RADIO&username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                            String commentcreate = Api.getUrl(Api.comment_create, usertoken);
                            pinglun(commentcreate, pl);
                        }
                    }
                }else{
                    Toast.makeText(RadioActivity.this,"请在"+s+"秒后发布！",Toast.LENGTH_LONG).show();
                }

            }
        });
        // A tap on eta hides the nlq_chat_comment_pl view.
        eta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("-=-=-","ddddddddddd");
                findViewById(R.id.nlq_chat_comment_pl).setVisibility(View.GONE);
            }
        });
        // When eta loses focus the bar collapses back to et, and the text and spans are copied
        // back so the draft survives the collapse.
        eta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pinglin_line.setVisibility(View.VISIBLE);
                    nlq_chat_comment_pl.setVisibility(View.GONE);
                    pinglin_linea.setVisibility(View.GONE);
                    et.setText(eta.getText().toString());
                    iiu.setTextSpan(et, eta.getText().toString(),RadioActivity.this);
                }
            }
        });
        findViewById(R.id.backa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise request carries only contentid and module. On success, handler code
                // 40 turns the icon red and disables further taps.
                String dz = "contentid=" + pId + "&module=RADIO";
                String praise = Api.getUrl(Api.praise, dz);
                zan(praise);
            }
        });
        pause_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.getBoolean("playStatus",false);
                // Since status starts true, the first tap takes the else branch and stops
                // MyService. The next tap starts it again and asks for the floating view with type
                // 2.
                if(!status){
                    Api.eLog("-=-=-=","-=-=-=1");
                        pause_play.setBackgroundResource(R.drawable.icon_word_pause);
                        startService(RadioActivity.this.intent);
                        status=true;
                        Api.eLog("-=-=-=","-=-=-="+status);
                        PreferenceUtil.putBoolean("playStatus",status);
                        // showFloatingView does nothing if the float service has not connected yet;
                        // onServiceConnected shows the float view once it does.
                        showFloatingView(null, RadioActivity.this.intent, 2);
                }else{
                    Api.eLog("-=-=-=","-=-=-=2");
                        pause_play.setBackgroundResource(R.drawable.icon_word_play);
                        stopService(RadioActivity.this.intent);
                        status=false;
                        Api.eLog("-=-=-=","-=-=-="+status);
                        PreferenceUtil.putBoolean("playStatus",status);
                }
            }
        });
        // The initial state is "playing", with the pause icon shown, and it is written to
        // "playStatus" even though MyService has not been started by onCreate.
        pause_play.setBackgroundResource(R.drawable.icon_word_pause);
        this.intent = new Intent(this, MyService.class);
        PreferenceUtil.putBoolean("playStatus",status);

    }

    private void zan(String zan) {
        Api.eLog("-=-本地头条请求地址=", zan);
        // The praise call goes through TCIndexMgr.init, the same call used for GET-style loads.
        TCIndexMgr.getInstance().init(zan, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Message message = new Message();
                message.what = 40;
                MyHandler_pinglun.sendMessage(message);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    private void initValue(int type) {
        // Logged-in users send userkey so the detail can report their favourite state. For
        // example, userKey "k" and pId "10000" give "userkey=k&id=10000". Without a key it is just
        // "id=10000".
        if (!"".equals(PreferenceUtil.getString("userKey", ""))) {
            ad = "userkey=" + PreferenceUtil.getString("userKey", "") + "&id=" + pId;
        } else {
            ad = "id=" + pId;
        }
        String detailURL = "";
        try {
            if ("".equals(ad)) {
                detailURL = Api.getUrl(Api.radio_detail);
            } else {
                detailURL = Api.getUrl(Api.radio_detail, ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Online, init_value loads and caches the detail. Offline, the JSON last cached under
        // Api.tv_detail is reused, and the same message 10 drives rendering and the service
        // binding.
        if (NetUtil.isNetworkAvailable()) {
            init_value(detailURL, type);
        } else {
            // Offline: fall back to the cached detail
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putString("datas", "0");
            String topnews_detail = PreferenceUtil.getString(Api.tv_detail, "");

            // If the cached string fails to parse, datasObject keeps its previous value, and
            // initData returns early when that is null.
            if (topnews_detail != "") {
                try {
                    datasObject = new JSONObject(topnews_detail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            msg.what = 10;
            msg.setData(b);
            myHandler.sendMessage(msg);
        }
    }

    public SeekBar getBright_display() {
        return bright_display;
    }

    private void initView() {
        commentcount1 = findViewById(R.id.commentcount1);
        shoucang_imagea = findViewById(R.id.shoucang_image);
        share_image = findViewById(R.id.share_image);
        zan_image = findViewById(R.id.sharea);
        textView_gb1 = findViewById(R.id.textview_gb1);
        textView_gb2 = findViewById(R.id.textview_gb2);
        textView_gb3 = findViewById(R.id.textview_gb3);
        pinglin_line = findViewById(R.id.pinglun_line);
        progressbar = this.findViewById(R.id.progressbar);
        progressbar.setVisibility(View.VISIBLE);
        themeId = R.style.picture_default_style;
        mUploadHelper = new TCUploadHelper(this, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four-column grid of the picked images. The adapter also calls onAddPicClickListener,
        // defined below, to open the picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter_ = new GridImageAdapter(this, onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only media type 1 opens the external preview of the whole selection at the
                // tapped position. Other types do nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(RadioActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
        pinglin_linea = findViewById(R.id.pingluna_line);
        pinglin_list = findViewById(R.id.pinglin_list);
        play_image = findViewById(R.id.play_image);
        et = findViewById(R.id.pinlun_et);
        eta = findViewById(R.id.pinlun_eta);
        biaoqing = findViewById(R.id.biaoqing);
        fabiao = findViewById(R.id.fabiao);
        nlq_chat_comment_pl = findViewById(R.id.nlq_chat_comment_pl);
        shoucang_linea = findViewById(R.id.shoucang_line);
        bright_display = (SeekBar) findViewById(R.id.brightness_display);
        imageView_back = (ImageView) findViewById(R.id.backa);
        // The handlers are created here, so nothing may send to them before initView has run.
        myHandler = new MyHandler();
        MyHandler_ShouCang = new MyHandler_ShouCang();
        background_radio = findViewById(R.id.background_radio);
        shoucang = findViewById(R.id.shoucang);
        chat = findViewById(R.id.chat);
        pdname = findViewById(R.id.pdname);
        title_line=findViewById(R.id.title_lin);
        play_count = findViewById(R.id.play_count);
        curent_position = findViewById(R.id.current_position);
        duration = findViewById(R.id.duration);
        commentcount = findViewById(R.id.commentcount);
        pause_play = (ImageView) findViewById(R.id.pause_play);
        full_screen_controller = (CheckBox) findViewById(R.id.full_screen_controller);
        full_screen_controller.setOnCheckedChangeListener(this);
        full_screen_controller.setVisibility(View.GONE);
        progress_ctroller = (SeekBar) findViewById(R.id.progress_controller);
        progress_ctroller.setOnSeekBarChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.fragment_one_tablayout);
        viewPager = (ViewPager) findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<>();
        bottem_controller = (LinearLayout) findViewById(R.id.bottem_controller);
        video_container = (FrameLayout) findViewById(R.id.video_container);
        // Each touch-down shows the controls and schedules their hiding 3 s later. Returning false
        // lets the event go on to other listeners.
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
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // An empty stored username means a guest, who is sent to login. Otherwise the
                // favourite toggle request is built with userkey.
                if ("".equals(PreferenceUtil.getString("username", ""))) {
                    ShouCang sc = new ShouCang();
                    sc.ToLogin(RadioActivity.this);
                } else {
                    String shoucang = "contentid=" + pId + "&module=RADIO" + "&userkey=" + PreferenceUtil.getString("userKey", "");
                    try {
                        url = Api.getUrl(Api.user_favorite, shoucang);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shoucang(url);
                }

            }
        });
        // Hides the controls 3 s after the screen opens, through PAUSE_AUTO_DISAPPEAR in
        // handleMessage.
        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR, 3000);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Api.eLog("flag", "onBackPressed: +10000000000000000");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Api.eLog("flag", "onBackPressed: +9999999999999999999:" + buttonView.getId());
        // The listener is registered on full_screen_controller in initView, and onBackPressed
        // unchecks that box to leave full screen.
        switch (buttonView.getId()) {
            case R.id.pause_play:
                if (isChecked) {
                    pause_play.setBackgroundResource(R.drawable.icon_word_pause);
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                } else {
                    pause_play.setBackgroundResource(R.drawable.icon_word_play);
                    mHandler.removeMessages(UPDATE_PROGRESS);
                }
                break;
            case R.id.full_screen_controller:
                if (isChecked) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // The height is read before params.height is changed, so that unchecking can
                    // restore the portrait size.
                    mHeight = video_container.getHeight();
                    ViewGroup.LayoutParams params = video_container.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    isLandscape = true;
                    video_container.setLayoutParams(params);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams params = video_container.getLayoutParams();
                    // Restores the height saved on entry. If full screen was never entered,
                    // mHeight is 0.
                    params.height = mHeight;
                    isLandscape = false;
                    video_container.setLayoutParams(params);
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // UPDATE_PROGRESS reposts itself every second and keeps looping until removeMessages
            // in onCheckedChanged or onDestroy stops it.
            case UPDATE_PROGRESS:
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                break;
            case PAUSE_AUTO_DISAPPEAR:
                bottem_controller.setVisibility(View.GONE);
                pause_play.setVisibility(View.GONE);
                break;

            case BRIGHTNESS_DISPLAY_DISAPPEAR: {
                bright_display.setVisibility(View.GONE);
            }
            break;
        }
        // Returning true marks every message as consumed by this callback.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Api.eLog("flag", "onBackPressed: +777777777777777777");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Api.eLog("flag", "onBackPressed: +66666666666666666");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Api.eLog("flag", "onBackPressed: +55555555555555555");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Api.eLog("flag", "onBackPressed: +4444444444444444444444444");
        // Landscape hides the chat bar and title bar to leave room for the player, and portrait
        // shows them again. isLandscape is kept in step for the touch and back handling.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                chat.setVisibility(View.GONE);
                title_line.setVisibility(View.GONE);
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                chat.setVisibility(View.VISIBLE);
                title_line.setVisibility(View.VISIBLE);
                isLandscape = false;

                break;
        }
    }

    @Override
    public void onBackPressed() {
        Api.eLog("flag", "onBackPressed: +aaaaaaaaaaaaaaaaaaaaaaaaaa");
        // In full screen, back first unchecks the toggle, which returns to portrait through
        // onCheckedChanged. A second press closes the screen.
        if (isLandscape) {
            full_screen_controller.setChecked(false);
        } else {
            super.onBackPressed();
            finish();
        }
    }


    private void forwa(float cha, int c) {
    }

    private void backward(float cha, int c) {
    }

    // In landscape, horizontal swipes seek and vertical swipes on the right half change the volume
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLandscape) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touch handling applies only while isLandscape is true. In portrait the event
                    // goes straight to the default handling at the end.
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float cur_x = event.getX();
                    float cur_y = event.getY();
                    // The larger absolute delta picks the axis, and each axis ignores moves of 10
                    // px or less. For example, a move of dx 5, dy 60 counts as vertical.
                    if (Math.abs(cur_x - laxt_x) > Math.abs(cur_y - laxt_y)) {
                        if (Math.abs(cur_x - laxt_x) > 10) {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int w = dm.widthPixels;
                            float zong_cha = cur_x - laxt_x;
                            if (cur_x - laxt_x > 10) {
                                forwa(zong_cha, w);
                            } else if (cur_x - laxt_x < -10) {
                                backward(zong_cha, w);
                            }
                        }
                    } else {
                        if (Math.abs(cur_y - laxt_y) > 10) {
                            float changdu = cur_y - laxt_y;
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int w = dm.heightPixels;
                            // Left-half vertical swipes do nothing. On the right half, downward
                            // movement lowers volume and upward raises it, scaled by screen
                            // height. On a screen 1080 px wide, a finger at x 905 moving down 60
                            // px calls turnDown with 60.
                            if (cur_x < getResources().getDisplayMetrics().widthPixels / 2) {

                            } else {
                                if (cur_y - laxt_y > 10) {
                                    Api.eLog("flag", "" + changdu);
                                    AudioController.turnDown(RadioActivity.this, changdu, w);
                                } else if (cur_y - laxt_y < -10) {
                                    Api.eLog("flag", "" + changdu);
                                    AudioController.turnup(RadioActivity.this, changdu, w);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    laxt_x = event.getX();
                    laxt_y = event.getY();
                    // Lifting the finger schedules bright_display to be hidden one second later.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Api.eLog("flag", "onBackPressed: +3333333333333333333");
        // Stops the self-reposting UPDATE_PROGRESS loop so it does not keep running after the
        // activity is gone.
        mHandler.removeMessages(UPDATE_PROGRESS);
    }

    /**
     * Returns at once if datasObject is null. parseInt throws NumberFormatException if "commentcount" is
     * missing or not numeric, since optString then yields "".
     */
    public void initData() {
        if (datasObject == null) {
            return;
        }

        // commentcount1 shows the raw server value, while commentcount below gets the value after
        // FormatUtil.Wan formatting.
        commentcount1.setText(datasObject.optString("commentcount") + "评论");
        int comment = Integer.parseInt(datasObject.optString("commentcount"));
        commentcount.setText(FormatUtil.Wan("" + comment, commentcount, false));
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share share = new Share();
                // The share fields are read from datasObject at tap time, so they reflect the last
                // loaded detail.
                shareTitle = datasObject.optString("shareTitle");
                shareContent = datasObject.optString("shareContent");
                shareImage = datasObject.optString("shareImage");
                shareUrl = datasObject.optString("shareUrl");
                share.OnShare(RadioActivity.this, shareImage, shareUrl, shareTitle, shareContent, "radio.detail", pId, share_image);
            }
        });
        try {
            // getString throws if "catename" is missing, and the background image after it is then
            // skipped as well.
            pdname.setText(datasObject.getString("catename"));
            Api.eLog("-=-=d-=d--", datasObject + "");
            background_radio.setCachedImg(datasObject.optString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        play_count.setText(datasObject.optString("viewCounts") + "次播放");
        // Only isfavorite equal to 1 marks both icons. Any other value leaves them as the layout
        // set them.
        if (1 == (datasObject.optInt("isfavorite"))) {
            shoucang.setBackgroundResource(R.drawable.yishoucang);
            shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
        }

        // Each program entry becomes a tab; its keys are used as tab id and title
        JSONArray program = datasObject.optJSONArray("program");
        titleBeanList = new ArrayList<>();
        try {
            // A missing or empty program array lands in the catch, and initData returns before any
            // tab or pager adapter is set up.
            JSONObject fragment__ = program.getJSONObject(0);

            list_fragment.add(new FirstJMDFragment());
            Iterator keys = fragment__.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = fragment__.getString(key);
                System.out.println("key: " + key + ",value:" + value);
                Api.eLog("keykeykey===", "key: " + key + "value:" + value);

                // "jiemu_id" ends up holding the last key read from the first program entry, the
                // default before any tab is picked.
                PreferenceUtil.putString("jiemu_id", key);
                titleBean t = new titleBean();
                t.setId(key);
                t.setTitle(key);
                titleBeanList.add(t);
            }


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Every further entry gets an OrtherJMDFragment. Each entry adds one fragment but one
        // title per key, so titles line up with fragments when each entry has a single key. For
        // example, [{"a":..},{"b":..}] gives tabs "a" and "b".
        for (int i = 1; i < program.length(); i++) {

            try {
                JSONObject fragment_ = program.getJSONObject(i);
                list_fragment.add(new OrtherJMDFragment());
                Iterator keys = fragment_.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = fragment_.getString(key);
                    System.out.println("key: " + key + ",value:" + value);
                    titleBean title = new titleBean();
                    title.setId(key);
                    title.setTitle(key);
                    titleBeanList.add(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Api.eLog("-=3-=-=-3-=3==-", list_fragment.size() + "==");


        myViewPagerPerson = new MyViewPagerPerson(getSupportFragmentManager(), list_fragment);
        viewPager.setAdapter(myViewPagerPerson);
        // Keeps every page but the current one alive offscreen, so switching tabs does not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(list_fragment.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
        // Tab i takes the i-th collected title. This loop relies on titleBeanList having at least
        // as many entries as list_fragment.
        for (int i = 0; i < list_fragment.size(); i++) {
            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab stores its id and position, passes the id to
                // OrtherFragment.change and moves the pager to the matching page.
                String title = titleBeanList.get(tab.getPosition()).getTitle();
                PreferenceUtil.putString("jiemu_id", titleBeanList.get(tab.getPosition()).getId());
                PreferenceUtil.putInt("jiemu_position", tab.getPosition());
                OrtherFragment.change(titleBeanList.get(tab.getPosition()).getId());
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Filled only by initData, with indexes matching tab positions.
     */
    private List<titleBean> titleBeanList;

    private void shoucang(String shoucang) {
        TCIndexMgr.getInstance().shoucang(shoucang, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化1111成功" + data);
                // Only state "1" counts as now favourited (code 10). Any other state is treated as
                // removed (code 20).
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
            public void onFailure(int errCode, String errMsg) {
                Message msg = new Message();
                msg.what = 30;
                MyHandler_ShouCang.sendMessage(msg);
                showToast(errMsg);
            }
        });

    }

    private void init_value(String tv_columndetail, int type) {
        Api.eLog("-=-本地头条请求地址=", tv_columndetail);
        TCIndexMgr.getInstance().init(tv_columndetail, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {

                Api.eLog("-=-=", "初始化成功");

                // Only type 1 is used in this file. It caches the detail under Api.tv_detail, the
                // key initValue reads when offline, and stores playurl, title and image for other
                // screens.
                if (type == 1) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("datas", "0");
                    datasObject = data;
                    PreferenceUtil.putString(Api.tv_detail, data.toString());
                    PreferenceUtil.putString("playurl", data.optString("playurl"));
                    PreferenceUtil.putString("title", data.optString("title"));
                    PreferenceUtil.putString("topimage", data.optString("image"));
                    datasObject = data;
                    PreferenceUtil.putString(Api.tv_detail, data.toString());
                    String topnews_detail = PreferenceUtil.getString(Api.tv_detail, "");
                    msg.what = 10;
                    msg.setData(b);
                    myHandler.sendMessage(msg);
                } else {
                    JSONArray contentss = data.optJSONArray("content");
                    for (int i = 0; i < contentss.length(); i++) {
                        try {
                            JSONObject o_ = contentss.getJSONObject(i);
                            TouTiaoBean touTiaoBean = new TouTiaoBean();
                            touTiaoBean.setId(o_.optString("id"));
                            touTiaoBean.setTitle(o_.optString("title"));
                            touTiaoBean.setImgurl(o_.optString("imgurl"));
                            touTiaoBean.setUrl(o_.optString("url"));
                            touTiaoBean.setTime(o_.optString("time"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("datas", "0");
                    msg.what = 10;
                    msg.setData(b);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    /**
     * Handles the detail-loaded signal. It runs on the thread that created it in initView, so it
     * may touch views.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            // initData runs for every message, before the what check, so the detail is rendered
            // whatever the code.
            initData();
            switch (msg.what) {
                case 10:
                    try {
                        // On connect the service instance is stored and the floating view shown
                        // with the MyService intent. The offline path queues this message inside
                        // onCreate, but it is handled only after onCreate returns, when that
                        // intent already exists.
                        mServiceConnection = new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
                                showFloatingView(null, intent, 2);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                mFloatViewService = null;
                            }
                        };
                        progressbar.setVisibility(View.GONE);
                        // The float service is started before it is bound, so it keeps running
                        // after the channel buttons unbind and finish.
                        Intent it = new Intent(RadioActivity.this, FloatViewService.class);
                        startService(it);
                        bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Closes a live loading dialog; the selected images are cleared once a comment is posted.
     */
    private void showToast(final String msg) {
        // Network callbacks call this, so the work is posted to the UI thread. The application
        // context keeps the toast independent of this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog!=null){
                    dialog.close();
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    JSONObject comment_detail;
    JSONObject pinglun;

    /**
     * Loads comment count and favourite state; success stores the JSON and sends 20, while failure
     * sends 30, which MyHandler_pinglun ignores.
     */
    private void comment_detail(String commentdetailURL) {
        Api.eLog("-=-c-=-=c-=-=c", commentdetailURL);
        TCIndexMgr.getInstance().init(commentdetailURL, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-c-=-=c-=-=c", data.toString());
                Message message = new Message();
                comment_detail = data;
                message.what = 20;
                MyHandler_pinglun.sendMessage(message);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Message message = new Message();
                message.what = 30;
                MyHandler_pinglun.sendMessage(message);

            }
        });


    }

    private void pinglun(String pin, String s) {
        Api.eLog("-=-=", "初始化评论成功" + pin + ":" + s);
        TCIndexMgr tcIndexMgr = TCIndexMgr.getInstance();
        // The text becomes the request body. With images it reads like "content=hi&images=a|b|",
        // because onUploadResult appends the images part to the text.
        s = "content=" + s;
        tcIndexMgr.pinglun(pin, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Message message = new Message();
                // The response is kept in pinglun, and code 10 then resets the comment bar and
                // selection.
                pinglun = data;
                message.what = 10;
                showToast("发布成功!");
                MyHandler_pinglun.sendMessage(message);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Message message = new Message();
                showToast(errMsg);
            }
        }, s);
    }


    /**
     * Applies comment, praise and detail results to the views. Code 40 is checked only in the else
     * of the 20 test, which codes 10 and 40 both reach.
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
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(eta.getWindowToken(), 0);
                pinglin_line.setVisibility(View.VISIBLE);
                String commentcount_ = commentcount.getText().toString();
                // The shown count is reformatted through FormatUtil.Wan with true, starting from
                // the count text currently displayed.
                commentcount.setText(FormatUtil.Wan(commentcount_ + "", commentcount, true));
                pinglin_linea.setVisibility(View.GONE);
                et.setText("");
                // Clears the list object that adapter_ currently holds, so the grid empties after
                // notifyDataSetChanged.
                selectList.clear();
                adapter_.notifyDataSetChanged();
            }
            // Code 20 shows play_image, marks favourites when isfavorite is above zero and
            // reformats commentCount without the true flag.
            if (msg.what == 20) {
                int comment = comment_detail.optInt("commentCount");
                int shoucang_status_ = comment_detail.optInt("isfavorite");
                play_image.setVisibility(View.VISIBLE);
                if (shoucang_status_ > 0) {

                    shoucang.setBackgroundResource(R.drawable.yishoucang);
                    shoucang_imagea.setBackgroundResource(R.drawable.yishoucang);
                }
                commentcount.setText(FormatUtil.Wan(comment + "", commentcount, false));

            } else {
                // The praise icon is set once and made unclickable, so further taps send no more
                // requests while the screen stays open.
                if (msg.what == 40) {
                    zan_image.setClickable(false);
                    zan_image.setBackgroundResource(R.drawable.zan_red);
                }
            }

        }
    }


    /**
     * 10 shows the favorited icon and 20 the unfavorited one. The failure path sends 30, which
     * leaves the icon as it is.
     */
    class MyHandler_ShouCang extends Handler {
        public MyHandler_ShouCang() {
        }

        public MyHandler_ShouCang(Looper L) {
            super(L);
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
     * Does nothing until onServiceConnected has set mFloatViewService, like hideFloatingView
     * below.
     */
    public void showFloatingView(SpackUtil split, Intent it1, int type) {
        if (mFloatViewService != null) {
            mFloatViewService.showFloat(split, it1, type);
        }
    }

    public void hideFloatingView() {
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }
    /**
     * Opens the image-only picker for 1 to 3 images with camera and preview. The current
     * selectList is passed in so earlier picks stay selected, and the result returns with
     * CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(RadioActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .glideOverride(160, 160)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // A cancelled picker skips this whole branch, leaving the previous selection
                    // in place.
                    adapter_.setList(selectList);
                    for (int i=0;i<selectList.size();i++){
                        Log.e("图片-----》",selectList.get(i).getPath());
                    }
                    adapter_.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUploadResult(int code, String filePath) {
        // Code 0 is success. Any other code closes the dialog and shows that code, and the comment
        // for this attempt is not sent.
        if(code==0){
            Glide.with(this);
            // Paths are joined with a trailing "|"; two uploads give "p1|p2|", which pinglun then
            // sends as the images value.
            images=images+filePath+"|";
            imagecount=imagecount+1;
            // Counts successes only, so if any upload fails this equality is never reached and no
            // comment is sent for that attempt. imagecount and images are reset when a post with
            // images starts, so a later attempt counts from zero.
            if(selectList.size()==imagecount){
                String conn=eta.getText().toString();
                String url = "contentid=" + pId + "&module=RADIO&username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                String porh = Api.getUrl(Api.comment_create, url);
                pinglun(porh, conn+"&images="+images);
            }
        }else{
            // The dialog is closed here as well because this path never reaches pinglun, whose
            // callbacks close it otherwise.
            if(dialog!=null){
                dialog.close();
            }
            Toast.makeText(this, "上传失败，错误码 "+code, Toast.LENGTH_SHORT).show();
        }
    }

}
