/*
 * Shows one content or circle post in a WebView and surrounds it with a native bar for comments,
 * favourites, likes, sharing and text-to-speech. onCreate reads the intent extras, requests the
 * post detail from the server, wires every listener, and loads the page with a share flag and
 * login cookies. TCIndexMgr callbacks post numbered messages to the inner handler, which then
 * changes the views: 10 means a comment was posted, 20 the detail loaded, 30 the detail failed and
 * 40 the like succeeded. A comment with pictures first uploads each image through TCUploadHelper,
 * and is sent only when onUploadResult has counted the last upload. The page calls back through
 * three JavaScript bridges, and one of them stores the data the native share button uses.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.baiduspack.SpackUtil;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.common.utils.TCUploadHelper;
import com.solleza.greenindfair.pengyouquan.adapter.GridImageAdapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.FormatUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebViewActivity extends Activity implements  TCUploadHelper.OnUploadListener {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    private WebView webView;

    private ProgressBar progressBar;
    private TextView title;
    private ImageView share_image;
    private ImageView play_image;
    private ImageView sharea;
    private LinearLayout shoucang_line;
    private ImageView shoucang_image;
    private EditText et;
    private EditText eta;
    private Button fabiao;
    private TextView commentcount;
    private LinearLayout pinglin_line,pinglin_linea;
    private RelativeLayout pinglin_list;
    /**
     * Share data starts empty and is filled by the page through the share bridge's getShareInfo;
     * the share button and appShare.doShare both read it.
     */
    String shareTitle = "";
    String shareContent = "";
    String shareImage = "";
    String shareUrl = "";
    private GridImageAdapter adapter_;
    private RecyclerView recyclerView;
    /**
     * Set when a comment post starts. While it is true, the next key press only closes the loading
     * dialog and clears the flag instead of navigating.
     */
    public boolean isFabu = false;
    /**
     * Caps the picture grid adapter and the gallery picker at the same number of images.
     */
    private int maxSelectNum = 3;
    /**
     * Picked images. onActivityResult replaces this list object, so it hands the new list to the
     * adapter again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Counts successful uploads for the current post; onUploadResult sends the comment once this
     * equals selectList.size().
     */
    private int imagecount=0;
    private int themeId;


    private TCUploadHelper mUploadHelper;
    LoadingDialog dialog = null;
    String id;
    String module;
    IconImageUtil iiu = new IconImageUtil();

    JSONObject pinglun;
    JSONObject comment_detail;
    /**
     * Created during instance setup on the main thread, so its messages are handled there; network
     * callbacks reach the views only through it.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    /**
     * Upload results joined with a trailing "|" after each, e.g. two uploads give "u1|u2|".
     */
    private String images = "";

    /**
     * Speech state: 0 never started, 1 speaking, 2 paused.
     */
    private int play=0;
    /**
     * Post text taken from the detail response; this is what the speech button reads aloud.
     */
    String con ="";
    SpackUtil su =null;
    RequestOptions options = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        title = (TextView) findViewById(R.id.title);
        commentcount = (TextView) findViewById(R.id.commentcount);
        shoucang_image = (ImageView) findViewById(R.id.shoucang_image);
        // Theme passed to the gallery picker in onAddPicClick.
        themeId = R.style.picture_default_style;
        // The activity is both the context and the upload listener, so every upload result arrives
        // in onUploadResult.
        mUploadHelper = new TCUploadHelper(this, this);
        title.setText("头条");
        pinglin_line = (LinearLayout) findViewById(R.id.pinglun_line);
        pinglin_linea = (LinearLayout) findViewById(R.id.pingluna_line);
        biaoqing = (LinearLayout) findViewById(R.id.biaoqing);
        pinglin_list = (RelativeLayout) findViewById(R.id.pinglin_list);
        play_image = (ImageView) findViewById(R.id.play_image);
        et = (EditText) findViewById(R.id.pinlun_et);
        eta = (EditText) findViewById(R.id.pinlun_eta);
        share_image = (ImageView) findViewById(R.id.share);

        share_image.setBackgroundResource(R.drawable.kong);
        fabiao = (Button)findViewById(R.id.fabiao);

        shoucang_line = (LinearLayout) findViewById(R.id.shoucang_line);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        su = new SpackUtil(this,this);
        // Disk-caches the decoded resource so swapping the play/pause icon does not decode it
        // again.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Four columns for the picked-image thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,4, GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        adapter_ = new GridImageAdapter(this,onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only media of picture type 1 opens the full-screen preview; other types are
                // ignored.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(WebViewActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });

        play_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State trace: the first tap moves 0 to 1 and speaks the whole text, the next
                // moves 1 to 2 and pauses, and the next moves 2 to 1 and resumes. The state never
                // returns to 0, so later taps only alternate pause and resume. Only speak and
                // pause write playStatus.
                if(play==0){
                    Glide.with(WebViewActivity.this).load(R.drawable.start_spack).apply(options).into(play_image);
                    su.speak(con);
                    play = 1;
                    PreferenceUtil.putBoolean("playStatus",true);
                }else if(play==1){
                    Glide.with(WebViewActivity.this).load(R.drawable.spack_pause).apply(options).into(play_image);
                    su.pause();
                    PreferenceUtil.putBoolean("playStatus",false);
                    play = 2;
                }else if(play==2){
                    Glide.with(WebViewActivity.this).load(R.drawable.start_spack).apply(options).into(play_image);
                    su.resume();
                    play = 1;
                }
            }
        });

        sharea = (ImageView) findViewById(R.id.sharea);

        // module "CC" selects the circle endpoint, and any other value selects the content
        // endpoint.
        id = getIntent().getStringExtra("id");
        module = getIntent().getStringExtra("module");
        String userKey = PreferenceUtil.getString("userKey","");
        String par ="";
        Log.e("userKey:",""+userKey+id);
        // userkey is added only when a key is stored, e.g. id 42 with key k gives
        // "id=42&userkey=k", and with no key gives "id=42".
        if(!"".equals(userKey)){
            par = "id="+id+"&userkey="+PreferenceUtil.getString("userKey","");
        }else{
            par = "id="+id;
        }
        String url = "";
        if("CC".equals(module)){
            url = Api.getUrl(Api.circle_detail, par);
        }else{
            url = Api.getUrl(Api.content_detail, par);
        }
        // The detail result arrives as message 20, which fills the comment count, the favourite
        // icon and the speech text.
        comment_detail(url);
        // TYPE_NULL keeps the keyboard away from the collapsed field et, which only serves as a
        // tap target that swaps in the expanded field eta.
        et.setInputType(InputType.TYPE_NULL);
        shoucang_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouCang shouCang = new ShouCang();
                // ShouCang gets the post id, the module and the icon view, and the favourite
                // request and icon update are left to it.
                shouCang.OnShouCang(id,WebViewActivity.this,shoucang_image,module);
            }
        });
        pinglin_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen receives the module under the key "model".
                Intent intent = new Intent();
                intent.putExtra("id",id);
                intent.putExtra("cat_title","评论");
                intent.putExtra("model",module);
                intent.setClass(WebViewActivity.this,PingLunListActivity.class);
                startActivity(intent);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Tapping the expanded field hides the view with id nlq_chat_comment_pl.
        eta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("-=-=-","ddddddddddd");
               findViewById(R.id.nlq_chat_comment_pl).setVisibility(View.GONE);

            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The else branch below belongs to the login check, not to hasFocus, so a guest's
                // tap hides the keyboard instead of opening the editor.
                if(hasFocus){
                    if(Api.isLogin(WebViewActivity.this,WebViewActivity.this)) {
                    pinglin_line.setVisibility(View.GONE);
                    pinglin_linea.setVisibility(View.VISIBLE);
                    // Copies et's text into eta with emoticon spans, so the expanded field starts
                    // with what was typed before.
                    iiu.setTextSpan(eta, et.getText().toString(), WebViewActivity.this);
                    Handler hand = new Handler();
                    // Waits 500 ms after the visibility swap, then focuses eta and shows the
                    // keyboard on it.
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            eta.requestFocus();
                            eta.setFocusable(true);
                            eta.setFocusableInTouchMode(true);
                            InputMethodManager imm = (InputMethodManager) WebViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(eta, 0);
                        }
                    }, 500);
                }else{
                    InputMethodManager imm = (InputMethodManager) WebViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

                    Handler hand = new Handler();
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            et.requestFocus();
                            et.setFocusable(false);
                            et.setFocusableInTouchMode(false);
                            InputMethodManager imm = (InputMethodManager) WebViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et, 0);
                        }
                    }, 500);
                }

                }
            }
        });
        // Emoticons chosen in the dialog are inserted into the expanded field eta.
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iiu.createExpressionDialog((EditText) findViewById(R.id.pinlun_eta), 1,WebViewActivity.this,0);
            }
        });
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttle: the int stored under the post id is the time of the last successful
                // post in seconds. For example, stored 1000 and now 1004 gives result 4, and the
                // toast says to wait 6 seconds. With nothing stored the default is 0, so result is
                // far above 10.
                long sys = System.currentTimeMillis()/1000;
                int test = PreferenceUtil.getInt(id,0);
                int result = (int) (sys - test);
                if(result>10) {
                    isFabu = true;
                    String text = eta.getText().toString();
                    // A comment needs text even when images are picked.
                    if ("".equals(text) || text == null) {
                        Toast.makeText(WebViewActivity.this, "评论不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        dialog = new LoadingDialog(WebViewActivity.this, "发布中...");
                        dialog.show();
                        isFabu = true;
                        // Resets the accumulated upload values so a previous attempt's partial
                        // uploads are not counted. The comment itself is sent from onUploadResult
                        // after every image returns.
                        if(selectList.size()>0) {
                            images = "";
                            imagecount = 0;
                            for (int i = 0; i < selectList.size(); i++) {
                                LocalMedia media = selectList.get(i);
                                mUploadHelper.uploadCover(media.getPath(), "comment", false);
                            }
                        }else{
                            // Identity goes in the query string and the URL-encoded text goes in
                            // the POST body as content=.
                            String par="contentid="+id+"&module="+module+"&username="+PreferenceUtil.getString("username","")+"&userkey="+PreferenceUtil.getString("userKey","");
                            String url = Api.getUrl(Api.comment_create, par);
                            String content = URLEncoder.encode(text);
                            String body = "content="+content;
                            pinglun(url,body);
                        }
                    }
                }else{
                    int mm = 10-result;
                    Toast.makeText(WebViewActivity.this, "请在"+mm+"秒后发布！", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Losing focus reverses the swap and copies eta's text back into et with emoticon spans.
        eta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    pinglin_line.setVisibility(View.VISIBLE);
                    pinglin_linea.setVisibility(View.GONE);
                    Log.e("-=-=-=","0d0-0-0--0");
                    String content = eta.getText().toString();
                    iiu.setTextSpan(et,content, WebViewActivity.this);
                }
            }
        });

        share_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Share share = new Share();
                Log.e("-=-=","-=-="+shareContent);
                if(shareUrl!=null) {
                    // Both branches send the same share data and differ only in the type string,
                    // circle.detail or content.detail. The share icon view is passed along as
                    // well.
                    if("CC".equals(module)){
                        share.OnShare(WebViewActivity.this,shareImage,shareUrl,shareTitle,shareContent,"circle.detail",id, share_image);
                    }else {
                        share.OnShare(WebViewActivity.this,shareImage,shareUrl,shareTitle,shareContent,"content.detail",id, share_image);
                    }
                }else{
                    Toast.makeText(WebViewActivity.this,"该内容暂不支持分享",Toast.LENGTH_LONG).show();
                }
            }
        });

        sharea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful like posts message 40, which turns the button red and makes it
                // unclickable.
                String par="contentid="+id+"&module="+module;
                String url ="";
                    url = Api.getUrl(Api.praise, par);
                zan(url);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.backa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent it =getIntent();
        String turl = it.getStringExtra("url");
        String type = it.getStringExtra("title");
        String Types = it.getStringExtra("Types");
        // Reads the same id extra a second time, overwriting the earlier value with the same
        // value.
        id = it.getStringExtra("id");
        // Either extra replaces the default heading when present; Types is applied last, so it
        // wins when both are given.
        if (type!=null||"".equals(type))
        {
            title.setText(type);
        }

        if (Types!=null||"".equals(Types)){
            title.setText(Types);
        }
        // Adds showshare=1 with the right separator, e.g. "p?a=1" becomes "p?a=1&showshare=1" and
        // "p" becomes "p?showshare=1". The url extra must be present, or contains throws.
        if(turl.contains("?")){
            turl = turl+"&showshare=1";
        }else{
            turl = turl + "?showshare=1";
        }
        webView.loadUrl(turl);
        Log.e("=-=-=-=url1:", ""+turl);
        // Page scripts can call window.android.getClient, appShare.doShare and share.getShareInfo.
        webView.addJavascriptInterface(this,"android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(new AppShare(), "appShare");
        webView.addJavascriptInterface(new share(),"share");
        String ua = webView.getSettings().getUserAgentString();
        // Api.UA is appended to the default user agent rather than replacing it.
        webView.getSettings().setUserAgentString(ua +Api.UA);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The calls below configure the same settings object as the getSettings calls above.
        WebSettings webSettings = webView.getSettings();

        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 显示缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Gives the page the stored username and userkey as cookies for this URL.
        setCookie(turl);
        Log.e("-=-=-=url1", ""+turl);
    }

    /**
     * Clears all session cookies, then sets the username and userkey cookies for the URL. When
     * logged out the values are empty strings. Before Lollipop the clear is synced through
     * CookieSyncManager; later versions flush instead.
     */
    void setCookie(String url){
        String param = "sqsjtusername="+ PreferenceUtil.getString("username","");
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, param);
        cookieManager.setCookie(url, "sqsjtuserkey="+PreferenceUtil.getString("userKey",""));
        cookieManager.setCookie(url, "sqsjtusername="+PreferenceUtil.getString("username",""));
    }

    /**
     * Shows the progress bar while a page loads and hides it when the page finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("ansen","拦截url:" + url);
            // Returning true stops the WebView from loading this one URL; every other URL gets
            // default handling.
            if(url.equals("http://www.google.com/")){
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the page's alert as a native dialog, then confirms the JsResult at once so the
            // script continues without waiting for the button. Returning true stops the WebView's
            // own dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext() );
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen","网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and drives the bar directly.
            progressBar.setProgress(newProgress);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("ansen","是否有上一个页面:" + webView.canGoBack());
        // Any key, not only Back, is consumed here while a post is in progress.
        if(isFabu){
            if(dialog!=null){
                dialog.close();
            }
            isFabu = false;
            return true;
        }else{
            // Back steps through the page history first and pauses speech; with no history it
            // falls through to the default handling, which finishes the activity.
            if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();// 返回前一个页面
                su.pause();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @JavascriptInterface
    public void getClient(String str){
        Log.i("ansen","html调用客户端:" + str);
    }

    /**
     * Shared manager used to send comments; the detail and like requests call getInstance
     * directly.
     */
    final TCIndexMgr TCInitMgr = TCIndexMgr.getInstance();
    /**
     * Sends the body to the comment endpoint. On success it stores the current time in seconds
     * under the post id, which the fabiao throttle reads, then closes the dialog and posts message
     * 10. On failure it shows the server message, and showToast closes the dialog.
     */
    private void pinglun(String url,String content){
        Api.eLog("-=-=","初始化评论成功"+url+":"+content);
        TCInitMgr.pinglun(url,new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject tmsg) {
                Message msg =new Message();
                pinglun = tmsg;
                msg.what = 10;
                int sys =(int) (System.currentTimeMillis()/1000);
                PreferenceUtil.putInt(id,sys);
                showToast("发布成功!");
                MyHandler_pinglun.sendMessage(msg);
            }
            @Override
            public void onFailure(int statusCode, String msg) {
                new Message();
                showToast(msg);
            }
        },content);
    }

    /**
     * Requests the post detail and keeps the response in comment_detail for message 20. A failure
     * posts message 30, which handleMessage does not act on.
     */
    private void comment_detail(String url){
        Api.eLog("-=-c-=-=c-=-=cxx",url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject tmsg) {
                Api.eLog("-=-c-=-=c-=-=cxx",tmsg.toString());
                Message msg =new Message();
                comment_detail = tmsg;
                msg.what = 20;
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Message message_fail =new Message();
                message_fail.what = 30;
                MyHandler_pinglun.sendMessage(message_fail);
            }
        });
    }
    class MyHandler_pinglun extends Handler{
        public  MyHandler_pinglun(){}
        public  MyHandler_pinglun(Looper l){super(l);}
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // After a posted comment: hides the keyboard, restores the collapsed bar, updates the
            // count text through FormatUtil.Wan with true, and clears et and the picked images.
            if(msg.what==10){
                InputMethodManager imm = (InputMethodManager) WebViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(eta.getWindowToken(), 0);
                pinglin_line.setVisibility(View.VISIBLE);
                String count = commentcount.getText().toString();
                commentcount.setText(FormatUtil.Wan(count,commentcount,true));
                pinglin_linea.setVisibility(View.GONE);
                et.setText("");
                selectList.clear();
                adapter_.notifyDataSetChanged();
            }
            // Shows the favourited icon only when isfavorite is above 0, keeps the content for
            // speech, and reveals the play button only once text is available.
            if(msg.what==20){
                comment_detail.optInt("commentCount");
                int dd=comment_detail.optInt("isfavorite");
                con = comment_detail.optString("content");
                play_image.setVisibility(View.VISIBLE);
                if(dd>0){
                    shoucang_image.setBackgroundResource(R.drawable.yishoucang);
                }
                commentcount.setText(FormatUtil.Wan(""+comment_detail.optInt("commentCount"),commentcount,false));

            }else if(msg.what==40){
                sharea.setClickable(false);
                sharea.setBackgroundResource(R.drawable.zan_red);
            }

        }
    }

    /**
     * Goes through runOnUiThread so that it can be called from any thread; it also closes the
     * loading dialog when one exists.
     */
    private void showToast(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog!=null) {
                    dialog.close();
                }
                Toast.makeText(WebViewActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private LinearLayout biaoqing;
    /**
     * Sends the like request. Success changes the button through message 40, and failure only
     * shows the message.
     */
    private void zan(String url){
        Api.eLog("-=-本地头条请求地址=",url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject tmsg) {

                Message msg =new Message();
                msg.what = 40;
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                showToast(msg);
            }
        });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery for images only, 1 to maxSelectNum, with camera and preview
            // enabled. The current list is preselected, and results come back under request code
            // 188.
            PictureSelector.create(WebViewActivity.this)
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
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes leave the current list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter_.setList(selectList);
                    for (int i = 0; i <selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        Log.e("图片-----》",media.getPath());
                    }
                    adapter_.notifyDataSetChanged();
                    break;

            }
        }
    }

    @Override
    public void onUploadResult(int code, String msg) {
        if(code==0){
            Glide.with(this);
            images+=msg+"|";
            imagecount++;
            if (selectList.size()==imagecount) {
                String content = URLEncoder.encode(eta.getText().toString());
                String par = "contentid="+id+"&module="+module+"&username="+PreferenceUtil.getString("username","")+"&userkey="+PreferenceUtil.getString("userKey","");
                String url = Api.getUrl(Api.comment_create, par);
                pinglun(url, "content="+content+"&images="+images);
            }
        }else {
            if(dialog!=null){
                dialog.close();
            }
            Toast.makeText(this, "上传失败，错误码 " + code, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Bridge exposed to page script as appShare. It shares the stored data like the native button
     * but without passing the icon view.
     */
    public class AppShare {
        @JavascriptInterface
        public void doShare(){
            Share share = new Share();

            if(shareUrl!=null) {
                if("CC".equals(module)){
                    share.OnShare(WebViewActivity.this,shareImage,shareUrl,shareTitle,shareContent,"circle.detail",id);

                }else {
                    share.OnShare(WebViewActivity.this,shareImage,shareUrl,shareTitle,shareContent,"content.detail",id);
                }
            }else{
                Toast.makeText(WebViewActivity.this,"该内容暂不支持分享",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Bridge exposed to page script as share. The page hands over its share data, and an empty url
     * shows the empty icon instead of the share icon.
     */
    public class share{
        @JavascriptInterface
        public void getShareInfo(final String title,final String content,final String imgurl,final String url){
            Log.e("=-0-",content);
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   if("".equals(url)){
                       share_image.setBackgroundResource(R.drawable.kong);
                   }else{
                       share_image.setBackgroundResource(R.drawable.fenxiang);
                   }
               }
           });

            // These fields are assigned on the calling thread, while the icon change is posted to
            // the UI thread.
            shareTitle = title;
            shareContent = content;
            shareImage = imgurl;
            shareUrl =url;
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops speech so it does not go on after the screen is gone.
        su.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A guest's tap leaves et unfocusable; it is made focusable again when the screen returns.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
