/*
 * Lets the user compose a post for a live session, named by the "id" extra, made of text plus
 * either up to three gallery images or one recorded clip, and sends it to the live message
 * endpoint. Publishing first uploads any media through TCUploadHelper. onUploadResult collects the
 * returned URLs and, once every image or the single clip is in, starts the publishData task;
 * text-only posts go straight to that task. MidType, selectList, videoPath, images and videourl
 * are shared by the click handlers, the picker and recorder results and the upload callback, and
 * they decide which branch applies. The loading dialog opened on publish is closed by a failed
 * upload or when the post request ends.
 */
package com.solleza.greenindfair.pengyouquan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.solleza.greenindfair.common.utils.TCUploadHelper;
import com.solleza.greenindfair.pengyouquan.adapter.GridImage_show_luxiang_Adapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.util.HttpUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GuanLi_PublishActivity extends Activity implements TCUploadHelper.OnUploadListener {

    private static final String TAG = GuanLi_PublishActivity.class.getSimpleName();

    /**
     * Set to 1 when images are chosen or published and to 2 when a clip is recorded or published.
     * onUploadResult reads it to tell one of several image URLs from the single clip URL, and the
     * delete button resets it to 0.
     */
    private int MidType = 0; //上传类型  1：图片  2：视频

    /**
     * Local path of the recorded clip. The empty string means no clip, and the publish checks
     * compare against it with equals.
     */
    private String videoPath = "";
    LinearLayout ll_del;
    private RecyclerView recyclerView;
    private TextView back_publish;
    private TextView publish;
    private EditText neirong;
    private ProgressBar progressBar;
    private TextView title;
    private TextView luxiang;

    private VideoView vv_play;
    private ImageView iv_photo;

    private int themeId;
    View contentView = null;
    PopupWindow popupWindow = null;
    private List<QuanZiBean> quanziDatas;

    /**
     * Caps both the picker selection and the grid's item count, so at most three images are
     * uploaded per post.
     */
    private int maxSelectNum = 3;//RecyclerView的count
    /**
     * Replaced wholesale by each picker result, which is why onActivityResult hands the new list
     * to the adapter again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Uploaded image URLs joined in completion order, each followed by '|'. For example, two
     * uploads returning a and b give "a|b|".
     */
    private String images = "";

    LoadingDialog dialog = null;


    private GridImage_show_luxiang_Adapter adapter_;
    private GridImage_show_luxiang_Adapter.onAddPicClickListener onAddPicClickListener = new GridImage_show_luxiang_Adapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Passing selectList through selectionMedia reopens the picker with the current images
            // already ticked. The result comes back to onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(GuanLi_PublishActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)// 是否传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };
    /**
     * Counts successful image uploads. It is reset each time images are published, so every
     * attempt is compared with selectList.size() from zero.
     */
    private int imagecount = 0;

    /**
     * videourl holds the uploaded clip's URL set in onUploadResult. liveId is the session id sent
     * as liveid in the post URL.
     */
    private String videourl, liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_publish_shipin_view);
        // Created before event() wires the publish button that calls it, with this activity as
        // listener so every result lands in onUploadResult.
        mUploadHelper = new TCUploadHelper(this, this);
        dialog = new LoadingDialog(this, "发布中...");
        init();
        event();
        liveId = getIntent().getStringExtra("id");
    }

    private void init() {
        recyclerView = findViewById(R.id.recycler);
        ll_del = findViewById(R.id.ll_del);
        // Clears the stored "quanzi_id" preference each time this screen is created.
        PreferenceUtil.putString("quanzi_id", "");
        publish = (TextView) findViewById(R.id.publish);
        title = (TextView) findViewById(R.id.title);
        title.setText("发布直播");
        luxiang = (TextView) findViewById(R.id.luxiang);

        vv_play = findViewById(R.id.vv_play);
        iv_photo = findViewById(R.id.iv_photo);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(GuanLi_PublishActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        adapter_ = new GridImage_show_luxiang_Adapter(GuanLi_PublishActivity.this, onAddPicClickListener, luxiang);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImage_show_luxiang_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Ignores taps while nothing is selected. Only media type 1 opens the full-screen
                // preview of the whole list at the tapped position; other types do nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(GuanLi_PublishActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });


        // Theme applied by the picker opened from onAddPicClick.
        themeId = R.style.picture_default_style;
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        back_publish = (TextView) findViewById(R.id.back_publish);
        publish = (TextView) findViewById(R.id.publish);
        neirong = (EditText) findViewById(R.id.neirong);
        quanziDatas = new ArrayList<>();
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        // The popup is focusable (the last argument is true) and spans the full width at content
        // height. showPopupWindow displays it below a given view.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    }

    private void event() {
        back_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //删除
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the recorded clip and returns to image mode: preview views are hidden, the
                // grid is shown again and MidType goes back to 0, so publish no longer uploads a
                // clip.
                videoPath = "";
                iv_photo.setVisibility(View.GONE);
                vv_play.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ll_del.setVisibility(View.GONE);
                MidType = 0;
            }
        });

        //录像
        luxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three permissions must be granted. RxPermissions emits one combined true or
                // false here, and only true launches the recorder with request code 160, which
                // onActivityResult matches.
                new RxPermissions(GuanLi_PublishActivity.this).request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent recordIntent = new Intent(GuanLi_PublishActivity.this, RecordedActivity.class);
                                    startActivityForResult(recordIntent, 160);
                                } else {
                                    showToast("获取权限失败");
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = neirong.getText().toString().trim();

                // Blocks only when all three are empty. Text made only of spaces counts as empty
                // because of trim, while any image or a clip path is enough to go on.
                if ("".equals(content) && selectList.size() <= 0 && "".equals(videoPath)) {
                    Toast.makeText(GuanLi_PublishActivity.this, "至少一项不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.show();

                // Images take priority: when both images and a clip are present, only the images
                // are uploaded and posted.
                if (selectList.size() > 0) {
                    // Cleared before the uploads start so URLs from an earlier attempt do not mix
                    // in. Each upload reports back once through onUploadResult.
                    images = "";
                    imagecount = 0;
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        Api.eLog("图片-----》", media.getPath());
                        mUploadHelper.uploadCover(media.getPath(), "live/content", false);
                    }
                    // Set after the loop. onUploadResult relies on it being 1 to treat incoming
                    // URLs as images.
                    MidType = 1;
                } else if (!"".equals(videoPath)) {
                    MidType = 2;
                    // The clip goes to a different upload folder than images, and its single
                    // result triggers the post.
                    mUploadHelper.uploadCover_shipin(videoPath, "live/message", false);
                } else {
                    // Text-only post: nothing to upload, so publishData starts directly with the
                    // trimmed text.
                    new publishData().execute(content);
                }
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


    private void showPopupWindow(View view) {
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Api.eLog("mengdd", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));
        // Shows the prebuilt popup anchored below the given view, after setting its background
        // drawable.
        popupWindow.showAsDropDown(view);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or recorder results are ignored, which leaves the previous selection
        // and clip unchanged.
        if (resultCode == RESULT_OK) {
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                // The picker result replaces the old list, so images deselected in the picker are
                // removed. The adapter gets the new list object before notifyDataSetChanged.
                adapter_.setList(selectList);
                for (int i = 0; i<selectList.size();i++){
                    Api.eLog("图片-----》",selectList.get(i).getPath());
                }

                // While images are chosen the record button is hidden, so a clip cannot be added
                // alongside them. An empty result shows the button again.
                if (selectList.size() > 0) {
                    luxiang.setVisibility(View.GONE);
                }else {
                    luxiang.setVisibility(View.VISIBLE);
                }
                adapter_.notifyDataSetChanged();
                // Set even when the returned list is empty.
                MidType = 1;
                break;
            case 160:
                // 录制结果回调
                MidType = 2;

                // Recording hides the image grid and shows the delete button, whose handler undoes
                // these changes.
                recyclerView.setVisibility(View.GONE);
                ll_del.setVisibility(View.VISIBLE);
                String imgPath = data.getStringExtra("imagePath");
                videoPath = data.getStringExtra("intent_path");
                Api.eLog("-=-=-=-=-", videoPath);
                // A still image path from the recorder wins: its bitmap is shown and the video
                // view stays hidden. Only when there is no image path is the clip played, starting
                // once the player is prepared.
                if (!TextUtils.isEmpty(imgPath)) {
                    iv_photo.setVisibility(View.VISIBLE);
                    vv_play.setVisibility(View.GONE);
                    Bitmap mBitmap = BitmapFactory.decodeFile(imgPath);
                    iv_photo.setImageBitmap(mBitmap);
                } else if (!TextUtils.isEmpty(videoPath)) {
                    iv_photo.setVisibility(View.GONE);
                    vv_play.setVisibility(View.VISIBLE);
                    vv_play.setVideoPath(videoPath);
                    vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            vv_play.start();
                        }
                    });
                }

                break;

            default:
                break;
        }
        }
    }


    private TCUploadHelper mUploadHelper;

    @Override
    public void onUploadResult(int code, String url) {
        // Code 0 means success. Any other code shows a toast, never posts, and closes the dialog
        // opened on publish.
        if (code == 0) {
            // MidType 1 means this result is one of several image uploads. Any other value treats
            // it as the single clip upload.
            if (MidType == 1) {
                //按上传完成的先后把图片地址拼成字符串，以 | 分隔
                Glide.with(this);
                images += url+"|";
                imagecount++;
                // With three images selected, the first two successes only append URLs. The third
                // makes imagecount equal 3 and starts the post.
                if(selectList.size()==imagecount){
                    String content = neirong.getText().toString().trim();
                    new publishData().execute(content);
                }
            } else {
                // Stores the clip URL in the field publishData reads, then starts the post at
                // once.
                videourl = url;
                String content = neirong.getText().toString().trim();
                new publishData().execute(content);
            }
        } else {
            Toast.makeText(this, "上传失败，错误码 " + code, Toast.LENGTH_SHORT).show();
            dialog.close();
        }

    }

    /**
     * Posts the toast to the UI thread because publishData calls this from its background thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GuanLi_PublishActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends the post on a worker thread and closes the loading dialog on the UI thread when done,
     * whatever the outcome.
     */
    class publishData extends AsyncTask<String, String, Throwable> {
        @Override
        protected void onPreExecute() {
            // The loading dialog stays up while the request runs and closes when it ends.
        }

        @Override
        protected Throwable doInBackground(String... values) {
            try {
                String cont = values[0];
                // Credentials come from stored preferences and go in the query string together
                // with liveId. The text and media URLs go in the POST body.
                String url = Api.getUrl(Api.live_message_add, "username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "")+"&liveid="+liveId);
                Api.eLog("-=-=url-", url);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("content", cont);
                // images and videourl are added only when set, so a text-only post carries just
                // content.
                if (!"".equals(images)&&images!=null){
                    paramsMap.put("images", images);
                }
                if (!"".equals(videourl)&&videourl!=null){
                    paramsMap.put("videourl", videourl);
                }
                Api.eLog("-=-=-我是发布=", paramsMap.toString());
                String result = HttpUtil.post(url, paramsMap);
                Api.eLog("-=-=-我是发布=", result);
                JSONObject object = new JSONObject(result);
                // Only code 200 counts as success and finishes the activity. Otherwise the
                // server's message is shown and the screen stays open for another try.
                if (object.optInt("code") == 200) {
                    showToast("发布成功");
                    finish();
                }else {
                    showToast(object.optString("message"));
                }

            } catch (Exception e) {
                // Network or JSON errors are only logged and no toast appears, but onPostExecute
                // still closes the dialog.
                e.printStackTrace();
            }
            // Always null, so onPostExecute receives no error to report.
            return null;
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
            dialog.close();
        }
    }

}
