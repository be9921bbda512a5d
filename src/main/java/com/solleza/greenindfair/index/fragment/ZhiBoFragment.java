/*
 * Shows in a WebView the page whose URL is stored under the preference key messageUrl, with
 * JavaScript enabled and mixed content in compatibility mode. Page navigation goes through
 * webViewClient, which logs each URL and blocks one fixed address. JavaScript alerts are shown as
 * native dialogs by webChromeClient.
 */
package com.solleza.greenindfair.index.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.util.PreferenceUtil;

public class ZhiBoFragment extends Fragment{


    /**
     * Kept across onCreateView calls, while the WebView setup below and the URL load run again on
     * each call.
     */
    private View view;

    private WebView webview;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_webview, null);
        }
        initView();

        // The load starts before the clients and settings below are applied.
        webview.loadUrl(PreferenceUtil.getString("messageUrl",""));
        //设置 WebChromeClient 类
        webview.setWebChromeClient(webChromeClient);
        //设置 WebViewClient 类
        webview.setWebViewClient(webViewClient);
        //设置 WebView 属性，能够执行 JavaScript 脚本
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview.getSettings().setJavaScriptEnabled(true);


        return view;
    }
    public void initView() {
        webview = (WebView) view.findViewById(R.id.webview);

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截url
            Log.i("webview_log","拦截url:"+url);
            // Returning true stops the WebView from loading this one URL; every other URL goes to
            // the default handling.
            if(url.equals("http://www.google.com/")){
                return true;//表示我已经处理过了
            }


            return super.shouldOverrideUrlLoading(view,url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
        // 网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview_log","网页标题:"+title);
        }

        /**
         * 这里拦截js的对话框，用原生对话框显示
         */

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Uses the WebView's context, so the dialog opens over the page that raised the alert.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            //禁止响应按back键的事件
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Confirms at once, so the page's alert() returns without waiting for the button
            // press.
            result.confirm();
            return true;
        }
    };



}
