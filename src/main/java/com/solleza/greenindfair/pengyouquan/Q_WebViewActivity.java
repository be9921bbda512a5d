/*
 * Shows the page given in the "url" extra inside a WebView under a fixed "话题" title, with a
 * progress bar that appears on page start, tracks load progress and hides on finish. The back key
 * steps back through WebView history before leaving the activity. Pages can call getClient through
 * the "android" JavaScript object, and their alerts become native dialogs.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solleza.greenindfair.R;

public class Q_WebViewActivity extends Activity {
    private static  final String TAG = Q_WebViewActivity.class.getSimpleName();
    private WebView webView;
    private TextView title;
    private ImageView back;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView=(WebView)findViewById(R.id.webview);
        title=(TextView)findViewById(R.id.title);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        Intent pi = getIntent();
        String url = pi.getStringExtra("url");
        // The activity itself is the bridge object, and only methods marked @JavascriptInterface,
        // here getClient, can be called from page script.
        webView.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        String oldUserAgent = webView.getSettings().getUserAgentString();
        // "Sqsjt" is appended directly to the existing user agent, with no separator.
        webView.getSettings().setUserAgentString(oldUserAgent + "Sqsjt");
        title.setText("话题");
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);    //支持缩放
        webSettings.setBuiltInZoomControls(true);


    }


    /**
     *  点击后退按钮,让WebView后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("webtrace","是否有上一个页面:"+webView.canGoBack());
        // Back is consumed only while there is history; on the first page it falls through to the
        // default handling, which closes the activity.
        if(webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK){
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            Log.i("webtrace", "拦截url:" + url);
            // Returning true blocks navigation to that exact URL; any other URL, including one
            // that differs only by a missing trailing slash, takes the default handling.
            if(url.equals("http://www.google.com/")){
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient(){

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is shown as a native dialog, but result.confirm() runs immediately, so
            // page script continues without waiting for the user to tap the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定",null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();// 这里必须调用，否则页面会阻塞造成假死
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webtrace","网页标题:"+title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100, which is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }
    };

    @JavascriptInterface
    public void getClient(String str){
        // Only logs the string passed from the page; nothing else in the app acts on it.
        Log.i("webtrace","html调用客户端:"+str);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy() and then set to null; any later callback that touches
        // webView would throw.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
