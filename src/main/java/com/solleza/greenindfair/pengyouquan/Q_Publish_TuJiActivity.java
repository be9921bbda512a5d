/*
 * Lets a user compose a photo-set post with text, an optional title and up to nine images or one
 * video, upload the media and then send the post. onCreate requests the category list through
 * TCIndexMgr; on success the JSON is cached in PreferenceUtil and message 10 goes to
 * QuanZi_Handler, which runs init() and then event(). The publish button, image grid and category
 * popup are therefore wired only after that request succeeds. Picker, recorder and editor results
 * come back through onActivityResult by request code (0, 6, 100, 188) and set videoPath,
 * selectList and the two selection flags. Publishing uploads files through TCUploadHelper, whose
 * onUploadResult callback gathers the remote paths and starts the publishData AsyncTask, which
 * posts the form and finishes the screen on code 200.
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

public class Q_Publish_TuJiActivity extends Activity implements TCUploadHelper.OnUploadListener {

    /**
     * Categories whose id is neither "3000" nor "3001", filled by init and shown in the popup for
     * ordinary users.
     */
    private List<QuanZiBean> quanziDatas;
    /**
     * Categories with id "3000", used by event() when the stored role_live_chat preference is
     * "yes".
     */
    private List<QuanZiBean> zhuboData;
    private TextView quanzi_title;
    /**
     * 发布
     */
    private TextView publish;
    private LinearLayout publish_title_ll;
    private TextView back_publish;
    /**
     * Picker theme, set in init to the default picture style and passed to both image pickers.
     */
    private int themeId;
    /**
     * True from the publish click until publishData.onPostExecute. While it is true, the first
     * back press only closes the loading dialog instead of finishing the screen.
     */
    private boolean isFabu = false;
    /**
     * Created in onCreate on the main thread before the category request starts, so the request's
     * success callback always has a target and init/event run on the UI thread.
     */
    QuanZi_Handler quanzi_Handler;
    /**
     * Request code for EsayVideoEditActivity; its result is read in the REQUEST_KEY branch of
     * onActivityResult.
     */
    private static final int REQUEST_KEY = 100;

    private static final String TAG = Q_Publish_TuJiActivity.class.getSimpleName();
    View contentView = null;
    PopupWindow popupWindow = null;
    private ListView pop_list;
    PopAdapter adapter = null;
    /**
     * Categories with id "3001", offered when the screen is opened with qid "3001".
     */
    private List<QuanZiBean> baoliaoData;
    private TextView id_editor_detail_font_count;
    private EditText neirong;
    private EditText title_t;
    /**
     * Taken from the "qid" extra. "3001" selects the title-visible layout in event(), and the
     * value is also passed to every photo upload.
     */
    private String qId;
    private LinearLayout publish_ll;
    private TCUploadHelper mUploadHelper;
    /**
     * Empty means no video. It is set by the recorder (code 0) and editor (code 100) results and
     * cleared by the delete dialog; the publish click uploads the video only when no photo was
     * chosen and this is non-empty.
     */
    private String videoPath = "";
    /**
     * Remote paths returned by successful uploads. Photo paths are joined with a trailing "|", and
     * the value is reset whenever a photo publish starts.
     */
    private String images = "";
    /**
     * Loading dialog; the publish click replaces it with a fresh instance each time, and upload
     * failure, the last photo upload and onPostExecute close it.
     */
    LoadingDialog dialog = null;
    private ImageView shanchu;
    private RelativeLayout rl_show;
    private VideoView vv_play;
    private ImageView iv_photo;
    /**
     * Successful photo uploads in the current publish, compared with selectList.size() to decide
     * when to post.
     */
    private int imagecount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the video-publish layout; the next lines retitle it and hide the content row and
        // the emoji button.
        setContentView(R.layout.activity_publish_shipin_view);
        mUploadHelper = new TCUploadHelper(this, this);
        dialog = new LoadingDialog(this, "发布中...");
        Intent intent = getIntent();
        qId = intent.getStringExtra("qid");

        TextView t = findViewById(R.id.title);
        t.setText("图集");
        findViewById(R.id.publish_content_ll).setVisibility(View.GONE);
        findViewById(R.id.biaoqing).setVisibility(View.GONE);
        vv_play = findViewById(R.id.vv_play);
        iv_photo = findViewById(R.id.iv_photo);
        shanchu = findViewById(R.id.shanchu);
        rl_show = findViewById(R.id.rl_show);
        // The delete button asks for confirmation, then drops the chosen video and shows the photo
        // grid again so that photos can be picked.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Q_Publish_TuJiActivity.this).setMessage("确定删除视屏吗？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                Api.eLog("点击IV——video", "rl_showrl_showrl_showrl_show");

            }
        });
        vv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.eLog("点击IV——video", "poinnkjkk");
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.eLog("点击IV——Photo", "poinnkjkk");

            }
        });

        quanzi_Handler = new QuanZi_Handler();

        // Without a network the category request is skipped, message 10 never arrives, and
        // init/event never run, so the publish button gets no listener.
        if (NetUtil.isNetworkAvailable()) {
            String strHost = "";
            try {
                // If building the URL throws, strHost stays empty and is still passed on to the
                // request.
                strHost = Api.getUrl(Api.circle_category);
            } catch (Exception e) {
                e.printStackTrace();
            }
            init_value_quanzi(strHost);
        }
        findViewById(R.id.neirong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box hides the emoji grid.
                findViewById(R.id.chat_gridview_icon_hf).setVisibility(View.GONE);
            }
        });
        neirong = findViewById(R.id.neirong);
        id_editor_detail_font_count = findViewById(R.id.id_editor_detail_font_count);
        neirong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 2000, e.g. 15 characters give "15/2000".
                String aa = neirong.length() + "/2000";
                id_editor_detail_font_count.setText(aa);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.biaoqing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expression picker from IconImageUtil against the content box, with
                // mode argument 1.
                iiu.createExpressionDialog(findViewById(R.id.neirong), 1, Q_Publish_TuJiActivity.this);
            }
        });
    }

    //录制视频
    public void recordVideo(View view) {
        ShouCang sc = new ShouCang();
        // Continues only when ShouCang.ToLogin returns true, and then starts another instance of
        // this same activity.
        boolean ck = sc.ToLogin(this);
        if (ck) {
            Intent intent = new Intent();
            intent.setClass(Q_Publish_TuJiActivity.this, Q_Publish_TuJiActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled picker, clears the video flag and
        // shows the grid again. The null check is there because recyclerView is assigned only in
        // init.
        if (resultCode == RESULT_OK) { // 判断结果
            // Code 0 comes from RecordedActivity, started by the tv_album option. It may return a
            // still image in "imagePath" or a clip in "intent_path"; when both are set, the image
            // takes precedence.
            if (requestCode == 0) {
                isSelectVideo = true;
                recyclerView.setVisibility(View.GONE);
                String imagePath = data.getStringExtra("imagePath");
                videoPath = data.getStringExtra("intent_path");
                Api.eLog("-=-=-=", "-111=-=" + videoPath);
                if (!TextUtils.isEmpty(imagePath)) {
                    iv_photo.setVisibility(View.VISIBLE);
                    vv_play.setVisibility(View.GONE);
                    // Decodes the file at full size into the preview.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    iv_photo.setImageBitmap(bitmap);
                } else if (!TextUtils.isEmpty(videoPath)) {
                    Api.eLog("-=-=-=", "-112221=-=" + videoPath);
                    iv_photo.setVisibility(View.GONE);
                    vv_play.setVisibility(View.VISIBLE);
                    shanchu.setVisibility(View.VISIBLE);
                    vv_play.setVideoPath(videoPath);
                    // Once the player is ready, the clip loops in the preview.
                    vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            mp.start();
                        }
                    });
                }
            } else if (6 == requestCode) {
                isSelectVideo = true;
                recyclerView.setVisibility(View.GONE);
                List<LocalMedia> selectList = new ArrayList<>();
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {

                        String path = selectList.get(i).getPath();
                        Api.eLog("原路径为", path);
                        Intent intent = new Intent(Q_Publish_TuJiActivity.this, EsayVideoEditActivity.class);
                        intent.putExtra("intent_path", path);
                        startActivityForResult(intent, REQUEST_KEY);
                    }

                }
            } else if (REQUEST_KEY == requestCode) {

                // Code 100 is the editor result. A null or empty path leaves the preview
                // untouched, and unlike the code 0 branch, an image preview here also hides the
                // delete button.
                try {
                    videoPath = data.getStringExtra("intent_path");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Api.eLog("-=-=-=", "-111=-=" + videoPath);
                if (!"".equals(videoPath) && videoPath != null) {

                    String imagePath = data.getStringExtra("imagePath");
                    Api.eLog("-=-=-=", "-imagePath=-=" + imagePath);
                    if (!TextUtils.isEmpty(imagePath)) {
                        iv_photo.setVisibility(View.VISIBLE);
                        vv_play.setVisibility(View.GONE);
                        shanchu.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        iv_photo.setImageBitmap(bitmap);

                    } else if (!TextUtils.isEmpty(videoPath)) {
                        iv_photo.setVisibility(View.GONE);
                        vv_play.setVisibility(View.VISIBLE);
                        shanchu.setVisibility(View.VISIBLE);
                        vv_play.setVideoPath(videoPath);
                        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(true);
                                mp.start();
                            }
                        });
                    }
                }
            } else if (188 == requestCode) {
                // Code 188 comes from the add tile. The picker was seeded with the previous
                // selection, so its result replaces selectList as the whole set, and the grid is
                // pointed at the new list before being refreshed.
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
     * 初始化圈子的数据
     */
    private void init_value_quanzi(String url) {

        // On success the category JSON is cached under the Api.circle_category key, where init
        // reads it back, and message 10 is posted. The handler ignores the "datas" bundle and
        // switches only on what.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                PreferenceUtil.putString(Api.circle_category, jsonObject.toString());
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                msg.what = 10;
                msg.setData(bundle);
                quanzi_Handler.sendMessage(msg);

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // showToast goes through runOnUiThread, so a failure callback may arrive on any
                // thread.
                showToast(errorMsg);
                Api.eLog("-=-=-=-", "我是 error");
            }
        });
    }

    /**
     * 初始化控件
     */
    private void init() {

        // Clears the stored category id; event() may then set it to "3001" or "3000", and the
        // photo path later reads it as the category argument.
        PreferenceUtil.putString("quanzi_id", "");
        publish = findViewById(R.id.publish);
        // Four-column grid for the chosen photos.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        quanzi_title = findViewById(R.id.quanzi_title);
        publish_title_ll = findViewById(R.id.publish_title_ll);

        back_publish = findViewById(R.id.back_publish);
        publish = findViewById(R.id.publish);

        neirong = findViewById(R.id.neirong);

        title_t = (EditText) findViewById(R.id.title_edit);
        publish_ll = findViewById(R.id.publish_ll);
        publish_ll.setVisibility(View.GONE);
        quanziDatas = new ArrayList<>();
        zhuboData = new ArrayList<>();
        baoliaoData = new ArrayList<>();
        LayoutInflater lif = LayoutInflater.from(Q_Publish_TuJiActivity.this);
        contentView = lif.inflate(R.layout.pop_window, null);
        // The category popup is created focusable, so it takes touches and the back key while it
        // is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        JSONObject jsonQuanZi = null;
        // Reads the JSON cached by init_value_quanzi just before message 10 was sent.
        String jsonQuanZiStr = PreferenceUtil.getString(Api.circle_category, "");
        if (jsonQuanZiStr != "") {
            try {
                jsonQuanZi = new JSONObject(jsonQuanZiStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        JSONArray jsonArray = jsonQuanZi.optJSONArray("category");
        // With no "category" array, init stops here. The views above are already assigned, so
        // event() can still wire the buttons, but the photo grid and its adapter stay unset.
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            QuanZiBean quanziBean = null;
            quanziBean = new QuanZiBean();
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                quanziBean.setId(json.optString("id"));
                quanziBean.setCount(json.optString("count"));
                quanziBean.setTitle(json.optString("title"));
                quanziBean.setImgUrl(json.optString("image"));
                // Entries are sorted by id: "3000" goes to zhuboData, "3001" to baoliaoData and
                // all others to quanziDatas. For example, ids 3000, 12 and 3001 put one entry in
                // each list.
                if ("3000".equals(json.optString("id"))) {

                    zhuboData.add(quanziBean);
                    Api.eLog("-=-=-=", quanziDatas.size() + json.optString("title"));
                } else if ("3001".equals(json.optString("id"))) {
                    baoliaoData.add(quanziBean);

                } else {
                    quanziDatas.add(quanziBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        themeId = R.style.picture_default_style;
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The adapter is given the current selectList and onAddPicClickListener, so its add tile
        // opens the code 188 picker.
        adapter_ = new GridImageAdapter(this, onAddPicClickListener);
        adapter_.setList(selectList);
        // The grid allows at most maxSelectNum (9) photos.
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Tapping a thumbnail opens a full-screen preview of the whole selection at that
                // position, but only for type 1 after pictureToVideo; other types do nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(Q_Publish_TuJiActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;

                    }
                }
            }
        });
    }

    /**
     * Upper bound for both image pickers and the grid adapter.
     */
    private int maxSelectNum = 9;

    /**
     * 发布按钮的点击事件
     */
    private void event() {
        // With qid "3001", the title row is shown and focused, "3001" is stored as the category,
        // and the popup lists baoliaoData. Otherwise the title row is hidden, and a "yes"
        // role_live_chat preference stores "3000" with zhuboData, while everyone else keeps an
        // empty category with quanziDatas.
        if ("3001".equals(qId)) {
            publish_title_ll.setVisibility(View.VISIBLE);
            title_t.requestFocus();
            publish_ll.setVisibility(View.GONE);
            PreferenceUtil.putString("quanzi_id", "3001");
            adapter = new PopAdapter(Q_Publish_TuJiActivity.this, baoliaoData, quanzi_title, popupWindow);

        } else {

            // publish_ll is set to GONE in init and in the first two branches here, and it is
            // never made visible in this class's code.
            publish_title_ll.setVisibility(View.GONE);
            if ("yes".equals(PreferenceUtil.getString("role_live_chat", ""))) {

                publish_ll.setVisibility(View.GONE);
                PreferenceUtil.putString("quanzi_id", "3000");
                adapter = new PopAdapter(Q_Publish_TuJiActivity.this, zhuboData, quanzi_title, popupWindow);
            } else {
                adapter = new PopAdapter(Q_Publish_TuJiActivity.this, quanziDatas, quanzi_title, popupWindow);
            }
        }
        back_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this variable holds the body text from neirong; the title
                // comes from title_t.
                String title = neirong.getText().toString().trim();
                dialog = new LoadingDialog(Q_Publish_TuJiActivity.this, "发布中...");
                dialog.show();
                isFabu = true;
                Api.eLog("-=-=videoPath-=", videoPath + "");
                // With photos, each file is uploaded first, and onUploadResult decides when to
                // post; a chosen video is uploaded first too. Otherwise, or with the photo flag set
                // but an empty list, the text is posted directly.
                if (isSelectPhoto) {
                    images = "";
                    imagecount = 0;
                    if (selectList.size() > 0) {

                        for (int i = 0; i < selectList.size(); i++) {
                            LocalMedia localMedia = selectList.get(i);
                            Api.eLog("图片-----》", localMedia.getPath());
                            // Each photo is uploaded under "photo/content" with qId; every success
                            // comes back through onUploadResult.
                            mUploadHelper.uploadCover(localMedia.getPath(), "photo/content", false, qId);
                        }
                    } else {
                        // A direct post sends the category argument "51010", not the stored
                        // category id.
                        new publishData().execute(title_t.getText().toString().trim(), title, "51010");
                    }
                } else if (!TextUtils.isEmpty(videoPath)) {
                    // The video is uploaded under "circle"; its single result is posted from
                    // onUploadResult.
                    mUploadHelper.uploadCover_shipin(videoPath, "circle", false);
                } else {
                    new publishData().execute(title_t.getText().toString().trim(), title, "51010");
                }
            }
        });


        publish_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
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
     * 显示popu
     *
     * @param view
     */
    private void showPopupWindow(View view) {

        // Uses the adapter built in event(), so this must not run before event().
        pop_list = (ListView) contentView.findViewById(R.id.pop_list);
        pop_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        popupWindow.setTouchable(true);
        // Returning false lets the touch through, so a tap outside still dismisses the popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Api.eLog("mengdd", "onTouch : ");
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击布局外部不会dismiss
                return false;
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onUploadResult(int code, String result) {
        // Code 0 means the upload succeeded and result holds the remote path.
        if (code == 0) {
            Glide.with(Q_Publish_TuJiActivity.this);
            if (isSelectPhoto) {
                images += result + "|";
                imagecount += 1;
                // Each photo is uploaded separately, and this callback fires once per photo. The
                // post is sent only when the count of successful results reaches the number
                // selected. For example, three photos give "a|b|c|" with imagecount 3. A failed
                // upload never increments the count, so the screen stays open after the error
                // toast.
                if (selectList.size() == imagecount) {
                    String mTileStr = title_t.getText().toString().trim();
                    String mNeiString = neirong.getText().toString().trim();
                    String categroryId = PreferenceUtil.getString("quanzi_id", "");
                    new publishData().execute(mTileStr, mNeiString, categroryId);
                    Toast.makeText(Q_Publish_TuJiActivity.this, "上传成功 ", Toast.LENGTH_SHORT).show();
                    if (dialog != null) {

                        dialog.close();
                    }
                }
            } else {
                // On this path, the uploaded video is posted with the text, and the screen closes
                // after the first successful upload.
                images += result;
                imagecount += 1;
                String img = neirong.getText().toString().trim();
                String cate = PreferenceUtil.getString("quanzi_id", "");
                String title = title_t.getText().toString().trim();
                new publishData().execute(title, img, cate);
                Toast.makeText(Q_Publish_TuJiActivity.this, "上传成功 ", Toast.LENGTH_SHORT).show();
                if (dialog != null) {

                    dialog.close();
                }
                finish();
            }
        } else {
            // On failure the dialog closes and the error code is shown; isFabu is not reset here.
            dialog.close();
            Toast.makeText(Q_Publish_TuJiActivity.this, "上传失败，错误码 " + code, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Posts the toast to the UI thread, which is required because publishData.doInBackground calls
     * this from a worker thread.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Q_Publish_TuJiActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bottom sheet created by showPop; closePopupWindow dismisses it and clears the reference.
     */
    private PopupWindow pop;
    private RecyclerView recyclerView;
    private TextView tv_photo;
    private TextView tv_album;
    private TextView tv_camera;
    private TextView tv_cancel;
    /**
     * Current photo selection. It is read by the grid adapter and the publish loop and seeds each
     * image picker; the code 188 result replaces it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter_;

    /**
     * 弹出视频和图片的对话框
     */
    private void showPop() {
        // Builds a bottom sheet with four options and dims the window while it is open.
        View bottomView = View.inflate(this, R.layout.layout_luxiang_shipin_dialog, null);
        tv_photo = bottomView.findViewById(R.id.tv_photo);
        tv_album = bottomView.findViewById(R.id.tv_album);
        tv_camera = bottomView.findViewById(R.id.tv_camera);
        tv_cancel = bottomView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //设置屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity; the dismiss listener restores it to 1.0.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当pop.dismiss之后会回调这里
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);

        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Opens the multi-image gallery with the same settings as the add tile, but
                    // returns under PictureConfig.CHOOSE_REQUEST.
                    case R.id.tv_photo:
                        Api.eLog("点击照片按钮", "dddsssss");
                        PictureSelector.create(Q_Publish_TuJiActivity.this)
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
                        break;
                    case R.id.tv_camera:
                        // Requests storage and audio permission; RxPermissions emits one boolean
                        // that is true only when all of them are granted. It then opens a
                        // single-video gallery whose result arrives as code 6.
                        RxPermissions rxPermissions1 = new RxPermissions(Q_Publish_TuJiActivity.this);
                        rxPermissions1.request(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    PictureSelector.create(Q_Publish_TuJiActivity.this)
                                            .openGallery(PictureMimeType.ofVideo())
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
                        // Requests camera, audio and storage permission, then starts
                        // RecordedActivity with a 60000 limit in both branches. Its result arrives
                        // as code 0.
                        RxPermissions rxPermissions = new RxPermissions(Q_Publish_TuJiActivity.this);
                        rxPermissions.request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = new Intent(Q_Publish_TuJiActivity.this, RecordedActivity.class);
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

                        break;
                    case R.id.tv_cancel:
                }
                // Every option, cancel included, closes the sheet right away; in the permission
                // branches the picker opens later, when the grant arrives.
                closePopupWindow();
            }
        };
        tv_photo.setOnClickListener(listener);
        tv_album.setOnClickListener(listener);
        tv_camera.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);
    }

    public void closePopupWindow() {
        // Clears the reference after dismissing, so later calls do nothing until showPop builds a
        // new sheet.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a publish, the first back press only closes the dialog and clears isFabu; upload
        // and posting go on. A later press finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (isFabu) {
                dialog.close();
                isFabu = false;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //发布内容=================================
    class publishData extends AsyncTask<String, String, Throwable> {


        @Override
        protected void onPreExecute() {
        }

        /**
         * The arguments are title, content and category, in that order.
         */
        @Override
        protected Throwable doInBackground(String... user_name) {
            try {
                String mTileStr = user_name[0];
                String mNeiString = user_name[1];
                String categroryId = user_name[2];
                // The endpoint URL carries the stored username and userKey as query parameters.
                String strHost = Api.getUrl(Api.circle_create, "username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", ""));
                Map<String, String> params = new HashMap<>();
                // The index token is the MD5 of the current millis joined with a random double, so
                // each request gets a different value.
                String s = System.currentTimeMillis() + Math.random() + "";
                String index = MD5Utils.MD5Encode(s, "UTF-8");
                params.put("index", index);
                if (isSelectPhoto) {
                    // Both branches put the same keys, encoded with the one-argument
                    // URLEncoder.encode, which uses the platform default charset.
                    params.put("title", URLEncoder.encode(mTileStr));
                    params.put("content", URLEncoder.encode(mNeiString));
                } else {

                    params.put("content", URLEncoder.encode(mNeiString));
                    params.put("title", URLEncoder.encode(mTileStr));
                }
                params.put("cateid", "51010");

                // With a video, the same remote path is sent as video and, with ".jpg" appended,
                // as image; for example, "v/abc" gives image "v/abc.jpg". Photos are sent as the
                // joined list, such as "a|b|c|".
                if (!"".equals(images) && images != null) {
                    if (isSelectVideo) {
                        params.put("image", images + ".jpg");
                        params.put("video", images);
                    } else {
                        params.put("image", images);
                    }
                }

                String result = HttpUtil.post(strHost, params);
                Api.eLog("-=-=sss===", result);
                Api.eLog("-=-=sss===", params.toString());
                JSONObject jsonobject = new JSONObject(result);
                // Only a response code of 200 counts as success. Any other code shows the server
                // message, and a parse or network exception shows a failure message, leaving the
                // screen open.
                if (jsonobject.optInt("code") == 200) {
                    showToast("发布成功");
                    finish();
                } else {
                    showToast(jsonobject.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                showToast("发布失败");
            }
            return null;
        }


        @Override
        protected void onPostExecute(Throwable result) {
            // Runs on the main thread after every attempt, success or failure, closing the dialog
            // and ending the publishing state.
            dialog.close();
            isFabu = false;
        }

    }

    /**
     * Delivers the category-loaded signal to the main thread, where the views can be set up.
     */
    class QuanZi_Handler extends Handler {

        /**
         * The no-argument form binds to the looper of the creating thread, which is the main
         * thread when onCreate builds it.
         */
        public QuanZi_Handler() {
        }

        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            Log.d("MyHandler", "handleMessage。。。。。。");

            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // init must come first, because event() uses the views, category lists and
                    // popup that init creates.
                    init();
                    event();
                    break;
            }
        }
    }

    /**
     * Set by the recorder and video-editor results and cleared by the delete dialog and cancelled
     * results. It blocks the add tile and makes publishData send the video fields.
     */
    private boolean isSelectVideo = false;
    /**
     * Set by the code 188 result and cleared only when the add tile is tapped while the selection
     * is empty; it sends the publish click down the per-photo upload path.
     */
    private boolean isSelectPhoto = false;
    IconImageUtil iiu = new IconImageUtil();

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // An empty selection clears the photo flag, so a later publish without photos posts
            // text or the video instead.
            if (selectList.size() == 0) {
                isSelectPhoto = false;
            }
            // While a video is chosen, tapping the add tile only logs; otherwise it opens the
            // image picker, seeded with the current selection, under request code 188.
            if (isSelectVideo) {
                Api.eLog("Video", "click");
            } else {
                PictureSelector.create(Q_Publish_TuJiActivity.this)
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
                        .forResult(188);
            }

        }
    };
}
