/*
 * Builds and sends a post to a circle: the activity fetches the circle category list, caches its
 * JSON in preferences and signals QuanZi_Handler, which then runs init() to bind views and sort
 * categories, and event() to pick the posting mode and wire the buttons. The chosen circle id is
 * passed between steps through the preference key "quanzi_id". Publishing either uploads each
 * picked image through TCUploadHelper and waits in onUploadResult until every image has reported
 * success, or, with no images, runs publishData at once. publishData posts the form and closes the
 * loading dialog, so init() must run before event() and before any publish.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.pengyouquan.adapter.GridImageAdapter;
import com.solleza.greenindfair.pengyouquan.adapter.PopAdapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.util.HttpUtil;
import com.solleza.greenindfair.util.MD5Utils;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Q_PublishActivity extends Activity implements TCUploadHelper.OnUploadListener {
    private static  final String TAG = Q_PublishActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private TextView back_publish;
    private TextView publish;
    private EditText neirong;
    private String qId;
    private LinearLayout publish_ll;
    private LinearLayout publish_title_ll;
    private EditText title_edit;
    /**
     * Categories are split by id: "3000" goes to zhuboData, "3001" to baoliaoData and every other
     * id to quanziDatas; event() hands one of these lists to the picker adapter.
     */
    private List<QuanZiBean> quanziDatas;
    private List<QuanZiBean> zhuboData;
    private List<QuanZiBean> baoliaoData;
    QuanZi_Handler quanzi_Handler;
    private TextView quanzi_title;

    /**
     * True from a publish tap until publishData finishes or the back key dismisses the dialog;
     * onKeyDown reads it to choose between closing the dialog and finishing.
     */
    public boolean isFabu = false;
    View contentView = null;
    PopupWindow popupWindow = null;
    private ListView pop_list;
    PopAdapter adapter = null;


    private RecyclerView recyclerView;
    private GridImageAdapter adapter_;
    /**
     * Caps both the gallery picker and the grid adapter, so at most 9 images can be attached.
     */
    private int maxSelectNum = 9;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Accumulates uploaded URLs, each followed by "|"; two uploads give "u1|u2|", trailing bar
     * included, in the order the uploads complete.
     */
    private String images = "";
    LoadingDialog dialog = null;

    private int themeId;
    private  TCUploadHelper mUploadHelper;


    /**
     * Counts successful uploads for the current publish; when it equals selectList.size(), the
     * post is sent.
     */
    private int imagecount = 0;
    IconImageUtil iiu = new IconImageUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_view);
        mUploadHelper = new TCUploadHelper(this, this);

        Intent pi = getIntent();

        String url = pi.getStringExtra("url");
        qId = pi.getStringExtra("qid");
        Api.eLog("-=-=-=-=qid-=-=","--"+qId);

        // The no-argument Handler binds to the creating thread's looper, here the main thread, so
        // init() and event() touch views on the UI thread whichever thread the fetch callback
        // used.
        quanzi_Handler = new QuanZi_Handler();
        String url_quanzi = "";

        //网络状态判断
        if(NetUtil.isNetworkAvailable()){

            //获取全部圈子
            try {
                url_quanzi= Api.getUrl(Api.circle_category);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If getUrl throws, url_quanzi stays empty and is still passed to the fetch.
            init_value_quanzi(url_quanzi);
        }

        findViewById(R.id.biaoqing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the emoji dialog, which inserts into the content field neirong.
                iiu.createExpressionDialog((EditText) findViewById(R.id.neirong),1,Q_PublishActivity.this,0);
            }
        });

    }

    /**
     * The whole response JSON is cached under the Api.circle_category key because init() parses it
     * from preferences rather than from this callback; message 10 is the only signal the handler
     * acts on, and its "datas" bundle entry is not read. On failure only a toast is shown, so the
     * screen is never initialised.
     */
    private void init_value_quanzi(String url_quanzi) {
        TCIndexMgr.getInstance().init(url_quanzi, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                PreferenceUtil.putString(Api.circle_category,data.toString());
                Message msg = new Message();
                Bundle data_bundle = new Bundle();
                data_bundle.putString("datas", "0");
                msg.what = 10;
                msg.setData(data_bundle);
                quanzi_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
                Api.eLog("-=-=-=-","我是 error");
            }
        });
    }

    /**
     * Clearing "quanzi_id" first keeps a circle chosen on an earlier visit from being reused;
     * event() or the picker sets it again.
     */
    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        //取消圈子或主播信息
        PreferenceUtil.putString("quanzi_id","");

        publish=(TextView)findViewById(R.id.publish);
        publish_title_ll=(LinearLayout)findViewById(R.id.publish_title_ll);
        title_edit=(EditText)findViewById(R.id.title_edit);


        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter is given the same selectList object; onActivityResult later replaces the
        // field and passes the new list to the adapter.
        adapter_ = new GridImageAdapter(this, onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opens the full-screen preview only for items whose type
                // PictureMimeType.pictureToVideo maps to 1.
                if (selectList.size() > 0 && PictureMimeType.pictureToVideo(selectList.get(position).getPictureType()) == 1) {
                    PictureSelector.create(Q_PublishActivity.this).themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, selectList);
                }
            }
        });
        themeId = R.style.picture_default_style;

        quanzi_title=(TextView)findViewById(R.id.quanzi_title);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        back_publish=(TextView)findViewById(R.id.back_publish);
        publish=(TextView)findViewById(R.id.publish);
        neirong=(EditText)findViewById(R.id.neirong);
        publish_ll=(LinearLayout)findViewById(R.id.publish_ll);

        quanziDatas = new ArrayList<QuanZiBean>();
        zhuboData = new ArrayList<QuanZiBean>();
        baoliaoData= new ArrayList<QuanZiBean>();
        LayoutInflater layoutInflater = LayoutInflater.from(Q_PublishActivity.this);
        contentView = layoutInflater.inflate(R.layout.pop_window, null);
        // The popup is created focusable (last argument true) and is reused for every
        // showPopupWindow call.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        JSONObject jsonObject = null;
        //处理圈子数据
        String quanZiJson = PreferenceUtil.getString(Api.circle_category,"");
        if (!quanZiJson.equals("")) {
            try {
                jsonObject = new JSONObject(quanZiJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reads the "category" array from the cached JSON; each element becomes a QuanZiBean with
        // id, count, title and image, and an element that throws is skipped without stopping the
        // loop.
        JSONArray jsonArray = jsonObject.optJSONArray("category");
        QuanZiBean quanZiBean = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            quanZiBean = new QuanZiBean();
            try {
                JSONObject qz_js = jsonArray.getJSONObject(i);

                quanZiBean.setId(qz_js.optString("id"));
                quanZiBean.setCount(qz_js.optString("count"));
                quanZiBean.setTitle(qz_js.optString("title"));
                quanZiBean.setImgUrl(qz_js.optString("image"));

                //处理个别圈子
                if ("3000".equals(qz_js.optString("id"))){
                    //主播圈子
                    zhuboData.add(quanZiBean);

                    // The log line prefixes the title with the current size of quanziDatas, not
                    // zhuboData.
                    Log.e("-=-=-=",quanziDatas.size()+qz_js.optString("title"));
                }else if ("3001".equals(qz_js.optString("id"))){
                    //爆料圈子
                    baoliaoData.add(quanZiBean);
                }else{
                    quanziDatas.add(quanZiBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Chooses the mode: qid "3001" shows the title row, hides the circle picker and presets
     * quanzi_id to "3001"; otherwise, a "yes" role_live_chat preference hides the picker and
     * presets "3000"; in all other cases the picker stays visible and quanzi_id stays empty until
     * the user picks a circle.
     */
    private void event() {
        if ("3001".equals(qId)){
            //是爆料
            publish_title_ll.setVisibility(View.VISIBLE);
            title_edit.requestFocus();
            publish_ll.setVisibility(View.GONE);
            PreferenceUtil.putString("quanzi_id","3001");
            adapter=new PopAdapter(Q_PublishActivity.this,baoliaoData,quanzi_title,popupWindow);
        }else{
            publish_title_ll.setVisibility(View.GONE);

            if("yes".equals(PreferenceUtil.getString("role_live_chat",""))){
                publish_ll.setVisibility(View.GONE);
                PreferenceUtil.putString("quanzi_id","3000");
                adapter=new PopAdapter(Q_PublishActivity.this,zhuboData,quanzi_title,popupWindow);
            }else{
                adapter=new PopAdapter(Q_PublishActivity.this,quanziDatas,quanzi_title,popupWindow);
            }

        }

        back_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        //发布点击

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = title_edit.getText().toString().trim();
                String neirongs = neirong.getText().toString().trim();
                //获取圈子id
                String quanzi_id= PreferenceUtil.getString("quanzi_id","");
                // The circle check comes first, so an empty content with no circle reports only
                // the missing circle.
                if ("".equals(quanzi_id)){
                    Toast.makeText(Q_PublishActivity.this, "请选择圈子！", Toast.LENGTH_LONG).show();
                    return;
                }

                if ("".equals(neirongs)) {
                    Toast.makeText(Q_PublishActivity.this, "内容不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }

                //发布中进度条
                dialog=new LoadingDialog(Q_PublishActivity.this,"发布中...");
                dialog.show();
                isFabu = true;
                // Reset so that a second attempt does not append to URLs and counts left from an
                // earlier one.
                images = "";
                imagecount = 0;
                if(selectList.size()>0){
                    for(int i=0;i<selectList.size();i++) {
                        LocalMedia mediews = selectList.get(i);
                        Api.eLog("图片----》",mediews.getPath());

                        // Every upload starts at once; results come back through onUploadResult in
                        // any order, and the post waits for all of them.
                        mUploadHelper.uploadCover(mediews.getPath(), "circle/content", false);

                    }
                }else{
                    // With no images, the post goes out immediately with images left empty, so no
                    // image field is sent.
                    new publishData().execute(title,neirongs,quanzi_id);
                }

            }
        });

        //弹出圈子选择
      publish_ll.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              showPopupWindow(v);
          }
      });
    }


    /**
     * Request code 188 must match the check in onActivityResult; passing selectList pre-checks the
     * images already chosen when the gallery opens again.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(Q_PublishActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .glideOverride(160, 160)
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectList)// 是否传入已选图片
                    .forResult(188);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The adapter is attached on every show so the list reflects the current mode's data; the
     * touch interceptor returns false so outside taps still reach the popup and dismiss it.
     */
    private void showPopupWindow(View v){
        pop_list=(ListView)contentView.findViewById(R.id.pop_list);
        pop_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                Log.e("popdebug", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bai));
        popupWindow.showAsDropDown(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result replaces selectList entirely, so both the publish loop and the count
        // check in onUploadResult read the new list.
        if (resultCode == RESULT_OK && requestCode == 188) {
            selectList = PictureSelector.obtainMultipleResult(data);
            adapter_.setList(selectList);
            for(int i=0;i<selectList.size();i++) {
                Log.e("图片----》", selectList.get(i).getPath());
            }
            adapter_.notifyDataSetChanged();
        }
    }


    @Override
    public void onUploadResult(int code, String url) {
        // Code 0 means success. With three images, the third success brings imagecount to 3,
        // matching selectList.size(), and the post is built from the title, content and circle id
        // as they are at that moment. Any other code closes the dialog and shows the error code.
        if (code == 0) {
            Glide.with(this);
            images += url + "|";
            imagecount +=1;
            if(selectList.size()==imagecount){
                String title = title_edit.getText().toString().trim();
                String neirongs = neirong.getText().toString().trim();
                //获取圈子id
                String quanzi_id= PreferenceUtil.getString("quanzi_id","");
                new publishData().execute(title,neirongs,quanzi_id);
            }
        } else {
            dialog.close();
            Toast.makeText(Q_PublishActivity.this, "上传失败，错误码 " + code, Toast.LENGTH_SHORT).show();
        }
    }

    // 公共方法
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Q_PublishActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During publishing, the first back press only closes the dialog and clears isFabu; a
        // later press finishes the activity. Repeated key events are ignored but still consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(isFabu){
                dialog.close();
                isFabu = false;
            }else{
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //发布数据
    class publishData extends AsyncTask<String,String,Throwable> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Throwable doInBackground(String... params) {
            try {
                String title = params[0];
                String content = params[1];
                String cateid = params[2];
                // The user name and key from preferences are sent as query parameters on the
                // create URL, not in the form body.
                String replyFormat = "username=" + PreferenceUtil.getString("username","") + "&userkey=" + PreferenceUtil.getString("userKey","");
                String tmpUrl = Api.getUrl(Api.circle_create, replyFormat);
                Map<String, String> map = new HashMap<String, String>();
                // 表格信息
                double l = System.currentTimeMillis()+Math.random();
                map.put("index", MD5Utils.MD5Encode(""+l, "UTF-8"));
                // The single-argument URLEncoder.encode uses the platform default charset; title
                // and content are encoded before being placed in the map.
                map.put("title", URLEncoder.encode(title));
                map.put("content",URLEncoder.encode(content));
                map.put("cateid", cateid);
                if(!"".equals(images)&&images!=null)
                map.put("image", images);
                Log.e("-=-=-我是发布=",map.toString());
                String result = HttpUtil.post(tmpUrl, map);
                Log.e("-=-=-我是发布=",result);
                JSONObject json = new JSONObject(result);
                // A 200 code shows a success toast and finishes the activity from the background
                // thread; onPostExecute still runs afterwards and closes the dialog. Other codes
                // show the server's message, and because null is returned, no failure toast
                // follows.
                if(json.optInt("code") == 200){
                    showToast("发布成功");
                    finish();
                }else{
                    showToast(json.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable ex) {
            // Runs on the UI thread after every request; the "发布失败" toast appears only when an
            // exception was returned, for example a network or JSON parse error.
            dialog.close();
            isFabu = false;
            if (ex != null) {
                Toast.makeText(Q_PublishActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    // 圈子数据
    class QuanZi_Handler extends Handler {

        public QuanZi_Handler(){

        }

        public QuanZi_Handler(Looper l){
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            // Only message 10, sent after a successful category fetch, triggers setup; any other
            // message is ignored.
            if(msg.what == 10){
                init();
                event();

            }
        }
    }

}
