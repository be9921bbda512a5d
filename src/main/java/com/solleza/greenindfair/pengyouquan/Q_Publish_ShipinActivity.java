/*
 * Lets the user compose a circle post of text plus either up to nine images or one video, then
 * uploads the media and posts the form to the server. On creation it fetches the category list and
 * caches it in preferences. QuanZi_Handler then runs init(), which parses the categories and
 * builds the image grid, and event(), which picks the category list and wires the publish
 * controls. Media comes back through onActivityResult from the image picker, the video gallery,
 * the video editor or the recorder. Uploads go through TCUploadHelper, whose onUploadResult
 * callbacks gather URLs into images and then start publishData; the chosen category travels
 * through the "quanzi_id" preference.
 */
package com.solleza.greenindfair.pengyouquan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.common.utils.TCUploadHelper;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.pengyouquan.adapter.GridImageAdapter;
import com.solleza.greenindfair.pengyouquan.adapter.PopAdapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.HttpUtil;
import com.solleza.greenindfair.util.MD5Utils;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.LoadingDialog;
import com.solleza.greenindfair.videocut.EsayVideoEditActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own upload listener, so TCUploadHelper reports each finished upload, success or
 * failure, to onUploadResult.
 */
public class Q_Publish_ShipinActivity extends Activity implements TCUploadHelper.OnUploadListener {
    private static final String TAG = Q_Publish_ShipinActivity.class.getSimpleName();

    /**
     * Built with this activity as both context and listener; each uploadCover or
     * uploadCover_shipin call later produces one onUploadResult callback.
     */
    private TCUploadHelper mUploadHelper;

    private TextView back_publish;
    private TextView publish;
    private LinearLayout publish_ll;
    private TextView quanzi_title;
    private LinearLayout publish_title_ll;
    private EditText title_t;
    /**
     * Categories other than the ids "3000" and "3001"; init() fills it and event() hands it to the
     * popup adapter in the default case.
     */
    private List<QuanZiBean> quanziDatas;

    /**
     * Holds only the category whose id is "3000"; event() uses it when the "role_live_chat"
     * preference is "yes".
     */
    private List<QuanZiBean> zhuboData;
    /**
     * Holds only the category whose id is "3001"; event() uses it when the launching qid is
     * "3001".
     */
    private List<QuanZiBean> baoliaoData;

    private ListView pop_list;
    private EditText neirong;
    private TextView id_editor_detail_font_count;
    /**
     * True from the moment publish is tapped until publishData finishes; onKeyDown reads it to
     * decide whether back closes the screen or only the loading dialog.
     */
    private boolean isFabu = false;
    View contentView = null;
    PopupWindow popupWindow = null;
    PopAdapter adapter = null;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter_;
    /**
     * Caps both the grid adapter and the image picker at nine images.
     */
    private int maxSelectNum = 9;
    /**
     * Category id passed by the caller as the "qid" extra; only compared with "3001" in event().
     */
    private String qId;
    /**
     * Local path of the chosen or edited video; an empty string means no video, and the publish
     * click checks it only when no photos are selected.
     */
    private String videoPath = "";
    /**
     * Uploaded URLs built up by onUploadResult, reset to empty on each publish tap; images are
     * joined as "url|", while a video contributes its single URL.
     */
    private String images = "";
    LoadingDialog dialog = null;
    QuanZi_Handler quanzi_Handler;
    /**
     * Counts successful uploads in the current publish so onUploadResult can tell when every
     * selected image is done.
     */
    private int imagecount = 0;
    /**
     * Shared by the grid adapter, the image picker (as preselected media) and the upload loop; the
     * image-picker result replaces it with a new list, which is handed back to the adapter.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int themeId;
    private ImageView shanchu;
    private VideoView vv_play;

    private RelativeLayout rl_show;
    /**
     * Set once a recorded or gallery video is accepted; while true the add-picture tile does
     * nothing, and publishData also sends the URL as "video".
     */
    private boolean isSelectVideo = false;
    /**
     * Set only by the image-picker result; it takes precedence over videoPath when publishing and
     * changes how onUploadResult joins URLs.
     */
    private boolean isSelectPhoto = false;
    private PopupWindow pop;
    private ImageView iv_photo;

    /**
     * Request code for the video editor, which returns the edited path under "intent_path".
     */
    private static final int REQUEST_KEY = 100;
    IconImageUtil iiu = new IconImageUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Most views used later (publish, recyclerView, adapter_) are bound in init(), which runs
        // only after the category request succeeds; until then they stay null.
        setContentView(R.layout.activity_publish_shipin_view);
        mUploadHelper = new TCUploadHelper(this, this);
        dialog = new LoadingDialog(this,"发布中...");
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        qId = intent.getStringExtra("qid");

        vv_play = (VideoView)findViewById(R.id.vv_play);
        iv_photo = (ImageView)findViewById(R.id.iv_photo);
        shanchu = (ImageView) findViewById(R.id.shanchu);
        rl_show = (RelativeLayout)findViewById(R.id.rl_show);

        // The delete icon clears the video choice after confirmation and shows the image grid
        // again, so the next add tap reopens the media chooser.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(Q_Publish_ShipinActivity.this).setMessage("确定删除视屏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        videoPath = "";
                        recyclerView.setVisibility(View.VISIBLE);
                        isSelectVideo = false;
                        vv_play.setVisibility(View.GONE);
                        shanchu.setVisibility(View.GONE);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                Api.eLog("点击IV——video","rl_showrl_showrl_showrl_show");

            }
        });

        vv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.eLog("点击IV——video","poinnkjkk");
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.eLog("点击IV——Photo","poinnkjkk");
            }
        });

        // Created on the UI thread, so messages it receives run there; this lets the network
        // callback trigger view setup in init() safely.
        quanzi_Handler = new QuanZi_Handler();
        // Without a network at creation the category request is never sent, so init() and event()
        // never run and the publish button stays unwired.
        if (NetUtil.isNetworkAvailable()) {
            String circle_category = "";
            try {
                circle_category = Api.getUrl(Api.circle_category);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value_quanzi(circle_category);
        }
        findViewById(R.id.neirong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.chat_gridview_icon_hf).setVisibility(View.GONE);
            }
        });

        neirong = (EditText) findViewById(R.id.neirong);
        id_editor_detail_font_count = (TextView) findViewById(R.id.id_editor_detail_font_count);

        // Only onTextChanged is used; it recomputes the counter from the whole field, so typing 15
        // characters shows "15/2000".
        neirong.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String Speed = neirong.length() + "/2000";
                id_editor_detail_font_count.setText(Speed);


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.biaoqing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //表情

                iiu.createExpressionDialog((EditText)findViewById(R.id.neirong),1 ,Q_Publish_ShipinActivity.this);
            }
        });
    }

    /**
     * Starts a fresh instance of this same activity, but only when ShouCang.ToLogin reports that
     * the user is logged in.
     */
    public void recordVideo(View view) {
        //判断登录
        boolean  logined = new ShouCang().ToLogin(this);
        if (logined) {
            Intent intent = new Intent();
            intent.setClass(this, Q_Publish_ShipinActivity.class);
            startActivity(intent);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //在成功录制的情况下 给予录制后的视频路径，在出错的情况下，不给返回路径。
        if (resultCode==RESULT_OK) {
            // Result from RecordedActivity, started by the tv_album option; it may carry an image
            // path, shown as a still, or a video path, played in a loop in the VideoView.
            if (requestCode == 0) {//录制
                // recyclerView is assigned in init(), so this branch expects the category data to
                // have loaded already.
                isSelectVideo = true;
                recyclerView.setVisibility(View.GONE);
                String imagePath = data.getStringExtra("imagePath");
                videoPath = data.getStringExtra("intent_path");
                Api.eLog("-=-=-=","-111=-="+videoPath);
                // When an image path is returned, the still image wins and the video preview is
                // not shown, though videoPath is still kept for publishing.
                if (!TextUtils.isEmpty(imagePath)) {
                    iv_photo.setVisibility(View.VISIBLE);
                    vv_play.setVisibility(View.GONE);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    iv_photo.setImageBitmap(bitmap);
                }else if(!TextUtils.isEmpty(videoPath)){
                    Api.eLog("-=-=-=","-112221=-="+videoPath);
                    iv_photo.setVisibility(View.GONE);
                    vv_play.setVisibility(View.VISIBLE);
                    shanchu.setVisibility(View.VISIBLE);
                    vv_play.setVideoPath(videoPath);
                    vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            //循环播放
                            mp.setLooping(true);
                            //开始播放
                            mp.start();
                        }
                    });
                }

            }else if (6 == requestCode) {

                //视频编辑
                isSelectVideo = true;
                recyclerView.setVisibility(View.GONE);
                // 图片选择结果回调
                List<LocalMedia> selectList = new ArrayList<>();
                selectList = PictureSelector.obtainMultipleResult(data);

                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        //视频路径
                        String path = selectList.get(i).getPath();

                        Api.eLog("原路径为", path);
                        Intent intent = new Intent(this, EsayVideoEditActivity.class);
                        intent.putExtra("intent_path", path);
                        startActivityForResult(intent, REQUEST_KEY);

                    }
                }
            }else if (REQUEST_KEY == requestCode) {
                // The catch covers a null data Intent, in which case videoPath keeps its previous
                // value.
                try {
                    videoPath = data.getStringExtra("intent_path");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Api.eLog("-=-=-=","-111=-="+videoPath);
                if ("".equals(videoPath) || videoPath == null) {
                    return;
                }
                String imagePath = data.getStringExtra("imagePath");
                Api.eLog("-=-=-=","-imagePath=-="+imagePath);
                // Same preview choice as the recorder branch; the delete icon is shown only for
                // the looping video preview, not for a still image.
                if (!TextUtils.isEmpty(imagePath)) {
                    iv_photo.setVisibility(View.VISIBLE);
                    vv_play.setVisibility(View.GONE);
                    shanchu.setVisibility(View.GONE);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    iv_photo.setImageBitmap(bitmap);
                }else if(!TextUtils.isEmpty(videoPath)){
                    iv_photo.setVisibility(View.GONE);
                    vv_play.setVisibility(View.VISIBLE);
                    shanchu.setVisibility(View.VISIBLE);
                    vv_play.setVideoPath(videoPath);
                    vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            //循环播放
                            mp.setLooping(true);
                            //开始播放
                            mp.start();
                        }
                    });
                }

            }else if (188 == requestCode) {
                //图片选择
                isSelectPhoto = true;
                selectList = PictureSelector.obtainMultipleResult(data);
                adapter_.setList(selectList);

                for (int i = 0; i < selectList.size(); i++) {
                    Api.eLog("图片-----》", selectList.get(i).getPath());
                }
                adapter_.notifyDataSetChanged();
            }
        } else {
            isSelectVideo = false;
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The callback caches the raw JSON in preferences under the Api.circle_category key; init()
     * reads it back from there, not from this object. The success path goes through the handler
     * with what 10 so setup runs on the UI thread.
     */
    private void init_value_quanzi(String url){
        //加载数据
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                PreferenceUtil.putString(Api.circle_category, jsonObject.toString());
                Message rmsg = new Message();
                Bundle rdata = new Bundle();
                rdata.putString("datas", "0");
                rmsg.what = 10;
                rmsg.setData(rdata);
                quanzi_Handler.sendMessage(rmsg);

            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                Api.eLog("-=-=-=-","我是 error");

            }
        });
    }

    /**
     * Runs once per successful category load, via message 10. It clears "quanzi_id" so a category
     * from a past session cannot leak into this post, then builds the category popup and the image
     * grid.
     */
    private void init(){
        PreferenceUtil.putString("quanzi_id", "");
        publish = (TextView) this.findViewById(R.id.publish);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        quanzi_title = (TextView) this.findViewById(R.id.quanzi_title);
        publish_title_ll = (LinearLayout) this.findViewById(R.id.publish_title_ll);
        back_publish = (TextView) this.findViewById(R.id.back_publish);
        publish = (TextView) this.findViewById(R.id.publish);
        neirong = (EditText) this.findViewById(R.id.neirong);
        title_t = (EditText) this.findViewById(R.id.title_edit);
        publish_ll = (LinearLayout) this.findViewById(R.id.publish_ll);


        quanziDatas = new ArrayList<QuanZiBean>();

        zhuboData = new ArrayList<QuanZiBean>();
        baoliaoData = new ArrayList<QuanZiBean>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        contentView = layoutInflater.inflate(R.layout.pop_window, null);
        // The popup is focusable (last argument true), so it takes touches and the back key while
        // shown; showPopupWindow fills it with the adapter chosen in event().
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        JSONObject json = null;
        //读取

        String datas = PreferenceUtil.getString(Api.circle_category, "");
        // The cache was written just before message 10 was sent, so at this point it normally
        // holds the latest response.
        if (datas != "") {
            try {
                json = new JSONObject(datas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONArray array = json.optJSONArray("category");
        if (array == null) {
            return;
        }

        // Each entry is sorted by its "id": for entries "3000", "3001" and "12", the first goes to
        // zhuboData, the second to baoliaoData and the third to quanziDatas. A malformed entry is
        // skipped by the catch.
        for (int i = 0; i < array.length(); i++) {
            QuanZiBean quanZiBean = new QuanZiBean();
            try {
                JSONObject obj = array.getJSONObject(i);
                quanZiBean.setId(obj.optString("id"));
                quanZiBean.setCount(obj.optString("count"));
                quanZiBean.setTitle(obj.optString("title"));
                quanZiBean.setImgUrl(obj.optString("image"));

                if ("3000".equals(obj.optString("id"))) {
                    zhuboData.add(quanZiBean);
                    Api.eLog("-=-=-=", quanziDatas.size()+obj.optString("title"));
                } else if ("3001".equals(obj.optString("id"))) {
                    baoliaoData.add(quanZiBean);
                } else {
                    quanziDatas.add(quanZiBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The grid uses four columns and its add tile calls onAddPicClickListener; it shares the
        // same selectList instance that the upload loop later reads.
        themeId = R.style.picture_default_style;
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter_ = new GridImageAdapter(this, onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // pictureToVideo maps the media type to 1 for image, 2 for video and 3 for
                    // audio, as the case comments show; only images open a preview.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(Q_Publish_ShipinActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频

                            break;
                        case 3:
                            // 预览音频

                            break;
                    }
                }
            }
        });
    }
    /**
     * Decides the category source and whether the user may choose one. qId "3001" shows the title
     * row, hides the picker and presets "quanzi_id" to "3001". Otherwise a "yes" role presets
     * "3000" and hides the picker. In all other cases the picker stays visible and "quanzi_id"
     * remains empty from init().
     */
    private void event(){
        if ("3001".equals(qId)) {
            publish_title_ll.setVisibility(View.VISIBLE);
            title_t.requestFocus();
            publish_ll.setVisibility(View.GONE);
            PreferenceUtil.putString("quanzi_id", "3001");
            adapter = new PopAdapter(this, baoliaoData, quanzi_title, popupWindow);
        } else {
            publish_title_ll.setVisibility(View.GONE);
            if ("yes".equals(PreferenceUtil.getString("role_live_chat", ""))) {
                publish_ll.setVisibility(View.GONE);
                PreferenceUtil.putString("quanzi_id", "3000");
                adapter = new PopAdapter(this, zhuboData, quanzi_title, popupWindow);
            } else {
                adapter = new PopAdapter(this, quanziDatas, quanzi_title, popupWindow);
            }
        }


        back_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Validation order: a category must be set in "quanzi_id", then the trimmed content must
        // be non-empty; only then is the loading dialog shown and the publish state reset.
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = neirong.getText().toString().trim();
                String zhi = PreferenceUtil.getString("quanzi_id", "");
                if ("".equals(zhi)) {
                    Toast.makeText(Q_Publish_ShipinActivity.this, "请选择圈子！", Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(n)) {
                    Toast.makeText(Q_Publish_ShipinActivity.this, "内容不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog = new LoadingDialog( Q_Publish_ShipinActivity.this,"发布中...");
                dialog.show();
                // images and imagecount are cleared here so that retrying after a failed upload
                // starts counting from zero.
                isFabu = true;
                images = "";
                imagecount = 0;

                Api.eLog("-=-=videoPath-=", videoPath + "");
                //判断是否有视频
                if (isSelectPhoto) {//图片

                    if (selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            LocalMedia media = selectList.get(i);
                            Api.eLog("图片-----》", media.getPath());
                            mUploadHelper.uploadCover(media.getPath(), "circle/content", false);
                        }
                    }else{
                        // Arguments are always ordered content, category id, title; doInBackground
                        // reads them by those indexes.
                        new publishData().execute(new String[]{n, zhi, title_t.getText().toString().trim()});
                        return;

                    }
                }else if (!"".equals(videoPath) && videoPath != null) {
                    // One video upload; its single callback in onUploadResult publishes at once.
                    mUploadHelper.uploadCover_shipin(videoPath, "circle", false);
                }else{

                    String title_v = title_t.getText().toString().trim();
                    new publishData().execute(new String[]{n, zhi, title_v});
                }
            }
        });
        // Tapping the category row opens the popup below it; when event() hid this row, the user
        // has no way to change the preset category.
        publish_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
                //加载视图弹窗

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only message 10, sent after the category list is cached, does anything: it runs init() then
     * event(), an order event() depends on because it uses views and lists that init() creates.
     */
    class QuanZi_Handler extends Handler {
        public QuanZi_Handler() {
            super();
        }

        public QuanZi_Handler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {

                case 10:
                    init();
                    event();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reuses the single popup and content view from init(), rebinding the adapter chosen in
     * event() each time it is shown.
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        pop_list = (ListView) contentView.findViewById(R.id.pop_list);

        pop_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Api.eLog("mengdd", "onTouch : ");

                // Returning false lets every touch reach the popup normally; the interceptor only
                // logs.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);
    }

    /**
     * Called once per upload. A failure closes the dialog and shows the error code, and the
     * publish does not go ahead. In photo mode three selected images give "u1|u2|u3|" and publish
     * only after the third success. In video mode the URL is used as is and publishing starts
     * right away.
     */
    @Override
    public void onUploadResult(int code, String url) {
        if (code == 0) {

            if (isSelectPhoto) {//如果是图片的话--->选中图片是+/否则最多只有一张
                // Glide.with(this) is called but its result is not used.
                Glide.with(this);
                images += url + "|";
                imagecount++;

                //当有单一图片没有上传成功得到地址的话，将不在执行调用数据方法
                if (selectList.size() == imagecount) {
                    String title_v = title_t.getText().toString().trim();
                    String n = neirong.getText().toString().trim();
                    String zhi = PreferenceUtil.getString("quanzi_id", "");
                    new publishData().execute(new String[]{n, zhi, title_v});
                }
            } else {//如果是视频的话
                Glide.with(this);
                images += url;
                imagecount++;

                String n = neirong.getText().toString().trim();
                String zhi = PreferenceUtil.getString("quanzi_id", "");
                String title_v = title_t.getText().toString().trim();
                new publishData().execute(new String[]{n, zhi, title_v});
            }
        } else {
            dialog.close();
            Toast.makeText(this, "上传失败，错误码 " + code, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Safe to call from background threads such as publishData or network callbacks, because the
     * toast is posted to the UI thread.
     */
    private void showToast(final String s){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Q_Publish_ShipinActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * With no photos selected, the photo flag is cleared, so the media chooser sheet appears
     * again. With photos already selected, the image picker opens directly, seeded with
     * selectList. While a video is selected, the tap is only logged.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            if(selectList.size()==0){
                isSelectPhoto = false;

            }
            if(isSelectVideo){
                Api.eLog("Video","click");
            }else {
                if(!isSelectPhoto)
                    showPop();
                else {//选择图片
                    PictureSelector.create(Q_Publish_ShipinActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(themeId)//主题
                            .maxSelectNum(maxSelectNum)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                            .previewImage(true)// 是否可预览图片
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .openClickSound(false)// 是否开启点击声音
                            .selectionMedia(selectList)// 是否传入已选图片
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                }
            }

        }
    };
    /**
     * Builds a new bottom sheet each time and dims the activity window to alpha 0.5; the dismiss
     * listener sets it back to 1, so every way of closing the sheet restores the brightness.
     */
    private void showPop(){
        View bottomView = View.inflate(this, R.layout.layout_luxiang_shipin_dialog, null);
        TextView tv_photo = (TextView) bottomView.findViewById(R.id.tv_photo);
        TextView tv_album = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView tv_cancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        pop.setBackgroundDrawable(new ColorDrawable(0));

        pop.setOutsideTouchable(true);

        pop.setFocusable(true);

        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度

        //给窗口添加透明度

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.alpha = 0.5f;

        getWindow().setAttributes(params);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {

                WindowManager.LayoutParams params = getWindow().getAttributes();

                params.alpha = 1f;

                getWindow().setAttributes(params);

            }

        });

        //显示popupWindow 底部显示

        pop.setAnimationStyle(R.style.main_menu_photo_anim);

        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // tv_photo opens the image picker, tv_camera opens the video gallery (request 6)
                // and tv_album opens the recorder (request 0). tv_cancel and every other case just
                // close the sheet at the end.
                switch (v.getId()) {
                    case R.id.tv_photo:
                        Api.eLog("点击照片按钮","dddsssss");
                        PictureSelector.create(Q_Publish_ShipinActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .theme(themeId)//主题
                                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(3)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                .previewImage(true)// 是否可预览图片
                                .isCamera(true)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(selectList)// 是否传入已选图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                    case R.id.tv_camera:
                        //从相册选择视频
                        //权限
                        RxPermissions rxpermission = new RxPermissions(Q_Publish_ShipinActivity.this);
                        // The gallery opens only if all three permissions are granted;
                        // RxPermissions emits one combined boolean for this request.
                        rxpermission.request(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            PictureSelector.create(Q_Publish_ShipinActivity.this)
                                                    .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                                    .isCamera(false)
                                                    .previewVideo(false)
                                                    .maxSelectNum(1)
                                                    .minSelectNum(1)
                                                    .forResult(6);
                                        } else {
                                            showToast("获取权限失败");

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                        break;
                    case R.id.tv_album:
                        RxPermissions rxpermission_cmera = new RxPermissions(Q_Publish_ShipinActivity.this);
                        rxpermission_cmera.request(Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE).
                                subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            Intent intent = new Intent(Q_Publish_ShipinActivity.this, RecordedActivity.class);
                                            // Both role branches pass the same 60000 limit to the
                                            // recorder.
                                            if ("yes".equals(PreferenceUtil.getString("role_live_chat", ""))) {
                                                intent.putExtra("MAX_VIDEO_TIME", 60000);
                                            } else {
                                                intent.putExtra("MAX_VIDEO_TIME", 60000);
                                            }
                                            startActivityForResult(intent, 0);
                                        } else {
                                            showToast("获取权限失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                    default:
                        break;
                }
                // Runs after every option, so the sheet closes even while a permission request is
                // still pending.
                closePopupWindow();

            }

        };

        tv_photo.setOnClickListener(listener);

        tv_album.setOnClickListener(listener);

        tv_camera.setOnClickListener(listener);

        tv_cancel.setOnClickListener(listener);
    }
    /**
     * Clearing pop after dismissing it means a later call does nothing until showPop builds a new
     * sheet.
     */
    public void closePopupWindow() {

        if (pop != null && pop.isShowing()) {

            pop.dismiss();

            pop = null;

        }

    }
    /**
     * A first back press (repeat count 0) while publishing only closes the dialog and clears
     * isFabu; uploads or the task already started keep running, and the next back press closes the
     * screen. Repeated key events fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    //如果当前窗口为提交则要求等待
                    if (!isFabu) {
                        Q_Publish_ShipinActivity.this.finish();
                    } else {
                        //取消发布
                        dialog.close();
                        isFabu = false;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Runs the actual post with arguments content, category id and title, in that order, and
     * clears the publishing state when it is done.
     */
    class publishData extends AsyncTask<String, String, Throwable> {


        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the UI thread, so results are shown through showToast, which posts to the UI
         * thread. The activity finishes only when the server returns code 200. Any exception is
         * printed and returned, so onPostExecute reports the failure and the screen stays open.
         */
        @Override
        protected Throwable doInBackground(final String... params) {
            try {
                // Credentials travel in the URL query, taken from the "username" and "userKey"
                // preferences.
                String url = Api.getUrl(Api.circle_create, "username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", ""));
                Map<String, String> map = new HashMap<String, String>();
                // A new MD5 of the current time plus a random number is sent as "index" with each
                // request.
                String index = MD5Utils.MD5Encode(System.currentTimeMillis() + Math.random() + "", "UTF-8");// 随机字符串
                map.put("index", index);

                // Both branches put the same two encoded fields; only their insertion order
                // differs.
                if (isSelectPhoto) {
                    map.put("title", URLEncoder.encode(params[2]));
                    map.put("content", URLEncoder.encode(params[0]));
                } else {
                    map.put("content", URLEncoder.encode(params[0]));
                    map.put("title", URLEncoder.encode(params[2]));
                }
                map.put("cateid", params[1]);

                // Media fields are sent only when uploads produced URLs. In video mode the one URL
                // fills "video", and "image" is that URL with ".jpg" appended, so "v.mp4" becomes
                // "v.mp4.jpg".
                if (images != null && !"".equals(images)) {
                    if (isSelectVideo) {
                        map.put("image", images + ".jpg");
                        map.put("video", images);
                    } else {
                        map.put("image", images);
                    }
                }
                String res = HttpUtil.post(url, map);
                Api.eLog("-=-=sss===",res);
                Api.eLog("-=-=sss===",map.toString());
                JSONObject json = new JSONObject(res);
                // Only code 200 counts as success; any other code shows the server's "message" and
                // keeps the screen open for another try.
                if (json.optInt("code") == 200) {
                    showToast("发布成功");
                    finish();
                } else {
                    showToast(json.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable t) {
            dialog.close();
            isFabu = false;
            if (t != null) {
                Toast.makeText(Q_Publish_ShipinActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
