/*
 * Shows a web page from the url intent extra inside a WebView, with a back button, a title bar and
 * a share button. At start it requests an activity-detail record for the id extra, and once that
 * callback arrives its share fields feed the share button. Before loading, the stored user key and
 * profile values are written as cookies for the page URL. Two JavaScript bridges let the page play
 * a shake sound and open the app's login. The last WebViewClient set keeps every navigation inside
 * this WebView and forwards page start and finish to webViewClient, which toggles the progress
 * bar.
 */
package com.solleza.greenindfair.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;

public class WebView_GameActivity extends Activity {
    private static final String TAG = WebView_GameActivity.class.getSimpleName();
    private WebView webView;
    private ProgressBar progressBar;
    JSONObject huodong_detail;
    String  id;
    private TextView title;
    private ImageView share_image;
    String shareTitle="";
    String shareContent="";
    String shareImage="";
    String shareUrl="";
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_juhe);
        Api.eLog("-=-logoIcon=-", PreferenceUtil.getString("logo",""));
        webView = (WebView) findViewById(R.id.webview);
        title= findViewById(R.id.title);
        // Compatibility mode lets an HTTPS page load some HTTP subresources; the cache is also
        // cleared here and the page is loaded with LOAD_NO_CACHE, so each visit fetches fresh
        // content.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.clearCache(true);
        webView.clearHistory();
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true); //开启数据库存储
        webSettings.setAppCacheEnabled(false);//关闭Application Cache缓存机制
        webSettings.setDomStorageEnabled(true);
        String title_one = getIntent().getStringExtra("title");
        // The fixed title is used only when the extra is exactly the empty string; the title extra
        // is read again further down and, if non-empty, set a second time.
        if (!"".equals(title_one)) {
            title.setText(title_one);
        } else {
            title.setText("关于我们");
        }
        share_image = (ImageView) findViewById(R.id.share);
        id = getIntent().getStringExtra("id");
        String  userKey = PreferenceUtil.getString("userKey", "");
        Api.eLog("userKey:", id);
        String url_share= "";
        // The user key is added to the query only when one is stored, giving id=42&userkey=
        // followed by the key; with none stored the request carries id=42 alone.
        if (!"".equals(userKey)) {
            url_share = "id=" + id + "&userkey=" + PreferenceUtil.getString("userKey", "");
        } else {
            url_share = "id=" + id;
        }
        // Runs asynchronously; until onSuccess arrives the four share fields stay empty strings,
        // so an early tap on share passes empty values.
        huodong_detail(Api.getUrl(Api.active_detail, url_share));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share share = new Share();
                share.OnShare(WebView_GameActivity.this, shareImage, shareUrl, shareTitle, shareContent,"active.detail", id,share_image);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent it = this.getIntent();
        url = it.getStringExtra("url");
        Api.eLog("-=-=-url1:--", url);

        String titleStr = it.getStringExtra("title");
        id = it.getStringExtra("id");
        if(titleStr!=null&&!"".equals(titleStr))
        {
            title.setText(titleStr);
        }

        // Cookies are written both before and after loadUrl, each time clearing session cookies
        // first and then adding the user values again.
        setCookie(url);

        webView.loadUrl(url);
        setCookie(url);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        //支持javascript，默认是false
        webSettings.setJavaScriptEnabled(true);
        String userAg = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAg+ Api.UA);
        // Pages reach these as appPlayShakeMusic.appPlayShakeMusic() and loginH5.AppLogin(); only
        // methods marked @JavascriptInterface are exposed to the page.
        webView.addJavascriptInterface(new PlayShakeMusic(), "appPlayShakeMusic");
        webView.addJavascriptInterface(new denglu(), "loginH5");

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Api.eLog("-=-=-=","0-90-=0=-"+url);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
        /********此方法用于跳转其他连接*********/
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webViewClient.onPageFinished(view, url);
            }
        });

    }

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
            Log.i("webtrace","拦截url:" + url);
            if(url.equals("http://www.google.com/")){
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the page's alert as a native dialog that cannot be cancelled and whose button
            // has no action.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定",null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();//因为没有绑定事件，需要强行confirm，否则页面会变黑显示不了内容。
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webtrace","网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the progress bar's default range.
            progressBar.setProgress(newProgress);
        }
    } ;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("webtrace","是否有上一个页面:"+webView.canGoBack());
        // Back first walks the WebView's history; only when there is no previous page does the key
        // fall through to the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void getClient(String str) {
        Log.i("webtrace","html调用客户端:"+str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is set to null after destroy, so nothing may use it after this point.
        webView.destroy();//释放资源
        webView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //播放摇一摇的音频文件
    public class PlayShakeMusic {
        @JavascriptInterface
        public void appPlayShakeMusic() {

            // A new MediaPlayer is created for every call the page makes.
            MediaPlayer mp = MediaPlayer.create(WebView_GameActivity.this, R.raw.music_shake);
            mp.start();

        }
    }

    /*******
     * 登录
     *******/
    public class denglu {
        @JavascriptInterface
        public void AppLogin() {
            new ShouCang().ToLogin(WebView_GameActivity.this);
        }

    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(WebView_GameActivity.this, msg,
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*****************
     * 把登录用户信息写入Cookie
     **********************/
    void setCookie(String url) {
        // Session cookies are removed first; then the user key, logo, nickName and userPoint
        // values are set as cookies for the given URL, and a missing preference yields an empty
        // value such as logo=. API 21 and later use removeSessionCookies and flush; older versions
        // use removeSessionCookie and CookieSyncManager.
        CookieManager cookieManager = CookieManager.getInstance();
        String CookieStr = "";// cookie字符串
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            CookieManager.getInstance().flush();
        } else {
            cookieManager.removeSessionCookie();// 移除
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
        CookieStr = "sqsjtuserkey=" + PreferenceUtil.getString("userKey", "");
        cookieManager.setCookie(url, CookieStr);
        PreferenceUtil.getString("username", "");

        cookieManager.setCookie(url, "logo=" + PreferenceUtil.getString("logo",""));
        cookieManager.setCookie(url, "nickName=" + PreferenceUtil.getString("nickName", ""));
        cookieManager.setCookie(url, "userPoint=" + PreferenceUtil.getString("userPoint", ""));

    }



    private void huodong_detail(String url) {
        // On success the share fields are copied from the response, with optString giving empty
        // strings for missing keys; a failure does nothing and leaves the previous values in
        // place.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject data) {
                huodong_detail = data;
                shareTitle = huodong_detail.optString("shareTitle");
                shareContent = huodong_detail.optString("shareContent");
                shareImage = huodong_detail.optString("shareImage");
                shareUrl = huodong_detail.optString("shareUrl");

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

}
