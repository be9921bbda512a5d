/*
 * Plays a single video whose URL and cover image arrive as intent extras, with a play/pause
 * checkbox and seek bar that appear on tap. Playback state lives in the pause_play checkbox.
 * Preparing the video checks it, and its change listener starts or pauses the view and starts or
 * stops a once-per-second UPDATE_PROGRESS loop on mHandler. The same handler hides the controls
 * after a delay. In landscape, drags on the activity seek when horizontal and change volume when
 * vertical on the right half. A separate handler parses the program list from datasObject into
 * titleBeanList, and comment posting goes through a TCIndexMgr callback that stores its result in
 * pinglun.
 */
package com.solleza.greenindfair.index;

import android.content.Intent;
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
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.index.fragment.FirstJMDFragment;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video_pengyouActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener, Handler.Callback, SeekBar.OnSeekBarChangeListener {
    private String video_url="";
    private FullVideoView mFullVideoView;
    private CheckBox pause_play;
    private SeekBar progress_ctroller,bright_display;
    private LinearLayout bottem_controller;
    private TextView duration,curent_position;
    private FrameLayout video_container;
    private boolean isLandscape;
    /**
     * Values for Message.what that handleMessage routes; UPDATE_PROGRESS re-sends itself each
     * time, while the other two each hide a view once.
     */
    public static final int UPDATE_PROGRESS=1;
    public static final int PAUSE_AUTO_DISAPPEAR=2;
    public static final int BRIGHTNESS_DISPLAY_DISAPPEAR=3;
    /**
     * Coordinates of the last ACTION_DOWN or ACTION_UP seen by onTouchEvent; MOVE events measure
     * their drag from here, so the offset runs from the start of the gesture, not from the
     * previous move.
     */
    private float laxt_y;
    private float laxt_x;
    /**
     * Bound to this activity as its Handler.Callback, so every message sent here lands in
     * handleMessage on the looper of the thread that built the activity.
     */
    private Handler mHandler=new Handler(this);
    private int mHeight;

    public SeekBar getBright_display() {
        return bright_display;
    }
    private CachedImageView background_radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengyou_video);
        Intent intent = getIntent();
        String url=intent.getStringExtra("play_url");
        String img=intent.getStringExtra("imageUrl");
        background_radio=findViewById(R.id.background_radio);
        background_radio.setCachedImg(img);
        // Must be set before initView, which passes video_url to setVideoPath; otherwise the empty
        // default would be loaded.
        this.video_url=url;

        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Playback resumes on regained focus only if the checkbox still says playing, so a pause
        // the user chose survives losing focus.
        if(hasFocus && pause_play.isChecked()){
            mFullVideoView.start();
        }
    }

    private void initView() {
        myHandler=new MyHandler();
        MyHandler_ShouCang=new Video_pengyouActivity.MyHandler_ShouCang();
        mFullVideoView=(FullVideoView)findViewById(R.id.videoView);
        curent_position=(TextView) findViewById(R.id.current_position);
        duration=(TextView)findViewById(R.id.duration);
        pause_play=(CheckBox)findViewById(R.id.pause_play);
        pause_play.setOnCheckedChangeListener(this);
        progress_ctroller=(SeekBar)findViewById(R.id.progress_controller);
        progress_ctroller.setOnSeekBarChangeListener(this);
        tabLayout = findViewById(R.id.fragment_one_tablayout);
        viewPager = findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<>();

        // Preparation is asynchronous; onPrepared fires later and checks pause_play, and that
        // check is what actually starts playback.
        mFullVideoView.setVideoPath(video_url);
        mFullVideoView.setOnPreparedListener(this);
        mFullVideoView.setOnErrorListener(this);
        bottem_controller=(LinearLayout)findViewById(R.id.bottem_controller);
        video_container=(FrameLayout)findViewById(R.id.video_container);
        video_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is handled: it shows the controls and queues a hide 3 s later.
                // Returning false leaves the event unconsumed, so this listener gets no further
                // events of that gesture.
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pause_play.setVisibility(View.VISIBLE);
                        bottem_controller.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR,3000);
                        break;
                }
                return false;
            }
        });

        // First hide, so the controls disappear 3 s after the screen opens even without a tap.
        mHandler.sendEmptyMessageDelayed(PAUSE_AUTO_DISAPPEAR,3000);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.e("flag","onBackPressed: +10000000000000000");
        // Checking the box fires onCheckedChanged, which starts playback and the progress loop;
        // the listener only runs if the checked state actually changes.
        pause_play.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Log.e("flag","onBackPressed: +9999999999999999999:"+compoundButton.getId());
        switch (compoundButton.getId()){
            case R.id.pause_play:
                // Checked means playing. Starting queues the first UPDATE_PROGRESS one second out;
                // pausing removes any pending one, so the loop stops rather than ticking on a
                // paused video.
                if(isChecked){
                    mFullVideoView.start();
                    pause_play.setBackgroundResource(R.drawable.icon_word_pause);
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,1000);
                }else{

                    mFullVideoView.pause();
                    pause_play.setBackgroundResource(R.drawable.icon_word_play);
                    mHandler.removeMessages(UPDATE_PROGRESS);
                }
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning true marks the error as handled, so the player does not go on to report
        // completion.
        return true;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case UPDATE_PROGRESS:
                // Sizes the seek bar in milliseconds on the first tick: a SeekBar starts with max
                // 100, so while it is still 100 it is replaced by the duration, e.g. 95000 for a
                // 1:35 clip. Progress is then the current position in ms, shown as mm:ss (95000
                // becomes 01:35), and the message is re-sent so the loop repeats every second.
                int dura = mFullVideoView.getDuration();
                int max=progress_ctroller.getMax();
                if(max==100) {
                    progress_ctroller.setMax(dura);
                }
                CharSequence duraFormat= DateFormat.format("mm:ss",dura);
                int position=mFullVideoView.getCurrentPosition();
                CharSequence curent=DateFormat.format("mm:ss",position);
                curent_position.setText(curent);
                progress_ctroller.setProgress(position);
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,1000);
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
        Log.e("flag","onBackPressed: +777777777777777777");
        // Only drags by the user seek; the setProgress calls from the progress loop and from
        // gesture seeks report fromUser false, so they do not feed back into seekTo.
        if(fromUser)
            mFullVideoView.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("flag","onBackPressed: +66666666666666666");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("flag","onBackPressed: +55555555555555555");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("flag","onBackPressed: +4444444444444444444444444");
    }

    @Override
    public void onBackPressed() {
        Log.e("flag","onBackPressed: +aaaaaaaaaaaaaaaaaaaaaaaaaa");
        // In landscape the back press is swallowed: neither super nor finish runs.
        if(!isLandscape){
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are only read in landscape; in portrait every event goes straight to the
        // superclass.
        if(isLandscape){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    laxt_x=event.getX();
                    laxt_y=event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    float x=event.getX();
                    float y=event.getY();

                    // The dominant axis decides the gesture: a drag wider than it is tall seeks,
                    // otherwise it adjusts volume. A 10 px dead zone on the chosen axis filters
                    // out jitter.
                    if(Math.abs(x-laxt_x)>Math.abs(y-laxt_y)){
                        if(Math.abs(x-laxt_x)>10){
                           int widthPixels= getResources().getDisplayMetrics().widthPixels;
                           float dx2=x-laxt_x;
                           if(x-laxt_x>10){
                              forwa(dx2,widthPixels);
                           }else if((x-laxt_x)<-10)
                               backward(dx2,widthPixels);

                        }
                    }else {
                        if(Math.abs(y-laxt_y)>10){
                            float dx3=y-laxt_y;
                            int dy = getResources().getDisplayMetrics().heightPixels;
                            // A vertical drag on the left half of the screen does nothing. On the
                            // right half, dragging down (positive offset) lowers the volume and
                            // dragging up raises it, scaled by screen height.
                            if((x<(getResources().getDisplayMetrics().widthPixels/2))){
                            }else {
                                if((y-laxt_y)>10){
                                    Log.e("flag",dx3+"");
                                    AudioController.turnDown(this,dx3,dy);
                                }else if((y-laxt_y)<-10){
                                    Log.e("flag",dx3+"");
                                    AudioController.turnup(this,dx3,dy);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    laxt_x=event.getX();
                    laxt_y=event.getY();
                    // Releasing the finger queues the hide of bright_display one second later.
                    mHandler.sendEmptyMessageDelayed(BRIGHTNESS_DISPLAY_DISAPPEAR,1000);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
    private void backward(float dx, int widthPixels) { //dx是屏幕坐标的改变 widthPixels是屏幕的宽度
        int dura=mFullVideoView.getDuration();   //获取视频的时长
        int posi=mFullVideoView.getCurrentPosition();  //获取当前播放的位置
        Log.e("flag","onBackPressed: +22222222222222222222222");
        // Moves back by the drag's share of screen width times the duration: an offset of -270 on
        // a 1080 px wide screen with a 600000 ms video moves back 150000 ms, clamped at 0.
        posi=(int)Math.max(0,posi+dx/widthPixels*dura);  //不小于0
        mFullVideoView.seekTo(posi);  //从这里开始放
        progress_ctroller.setProgress(posi);
        CharSequence playedTime=DateFormat.format("mm:ss",posi);
        curent_position.setText(playedTime);
    }

    private void forwa(float dx, int widthPixels) {
        int dura=mFullVideoView.getDuration();
        int posi=mFullVideoView.getCurrentPosition();
        // Uses the same scaling as backward but clamps at the duration: from 500000 ms, a 540 px
        // drag on a 1080 px screen with a 600000 ms video would reach 800000 and is cut to 600000.
        posi=(int)Math.min(dura,posi+dx/widthPixels*dura);  //不超过视频时长
        mFullVideoView.seekTo(posi);
        progress_ctroller.setProgress(posi);
        CharSequence playedTime=DateFormat.format("mm:ss",posi);
        curent_position.setText(playedTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("flag","onBackPressed: +3333333333333333333");
        // Stops the self-repeating progress loop so it does not keep running after the activity is
        // gone; the one-shot hide messages are left to fire.
        mHandler.removeMessages(UPDATE_PROGRESS);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> list_fragment;

    private MyViewPagerPerson myViewPagerPerson;
    private JSONObject datasObject = null;
    private List<titleBean> titleBeanList;

    private long last_time = 0;
    MyHandler myHandler;
    /**
     * Any message, whatever its what or data, triggers initData.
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
            Bundle bundle2 = msg.getData();
            initData();
        }
    }
    /**
     * Parses datasObject. commentcount must be a numeric string, or parseInt throws before the try
     * is reached. Only the first entry of the program array is read: one FirstJMDFragment is
     * added, and each key of that entry becomes a titleBean with the key as both id and title.
     * Each key is also written to the jiemu_id preference, so the last key iterated wins. A JSON
     * failure inside the try is printed and ends the method, leaving the fragment already added
     * and titleBeanList partly filled.
     */
    public void initData() {
        String comment_count = datasObject.optString("commentcount");
        int comment_counts=Integer.parseInt(comment_count);
        JSONArray programarray = null;
        programarray = datasObject.optJSONArray("program");
        titleBeanList = new ArrayList<>();
        try {
            JSONObject objectElement;
            objectElement = programarray.getJSONObject(0);

            list_fragment.add(new FirstJMDFragment());

            Iterator it = objectElement.keys();
            // 遍历jsonObject数据，添加到titleBeanList
            while (it.hasNext()) {
                String key = it.next().toString();
                String value = objectElement.getString(key);
                System.out.println("key: " + key + ",value:" + value);
                Log.e("keykeykey===","key: " + key + "value:" + value);
                PreferenceUtil.putString("jiemu_id",key);
                titleBean listBean = new titleBean();
                listBean.setId(key);
                listBean.setTitle(key);
                titleBeanList.add(listBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.e("-=3-=-=-3-=3==-",list_fragment.size()+"==");
    }

    MyHandler_ShouCang MyHandler_ShouCang;
    /**
     * Adds nothing to default Handler behaviour; messages sent here are only passed to super.
     */
    class MyHandler_ShouCang extends Handler {
        public MyHandler_ShouCang() {
        }

        public MyHandler_ShouCang(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Posts to the UI thread so that callers on any thread, such as network callbacks, can show a
     * toast.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg,
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends the comment text for the given id through TCIndexMgr. On success the response is kept
     * in the pinglun field and a confirmation toast is shown; on failure the message from the
     * callback is shown as the toast.
     */
    private void pinglun(String id, String text) {
        Api.eLog("-=-=","初始化评论成功DDDDDDDDDDDDDDDDDDD"+id+":"+text);
        TCIndexMgr.getInstance().pinglun(id, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject data) {
                Message message = new Message();
                pinglun = data;
                message.what = 10;
                showToast("发布成功!");
            }

            @Override
            public void onFailure(int code, String msg) {
                Message message = new Message();
                showToast(msg);
            }
        },text);
    }

    JSONObject pinglun;


}
