/*
 * Shows the page stored in the "contentUrl" preference in a WebView with JavaScript enabled and
 * mixed content in compatibility mode. A WebViewClient blocks one fixed URL and leaves every other
 * URL to default handling. A WebChromeClient shows JavaScript alert() messages in a native dialog
 * and logs page titles.
 */
package com.solleza.greenindfair.index.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.solleza.greenindfair.index.bean.JmdBean;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class JieShaoFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;   //刷新

    private View view;
    private WebView webview;

    private List<JmdBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_webview, null);
        }
        initView();
        webview.loadUrl(PreferenceUtil.getString("contentUrl", ""));
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);
        // Compatibility mode lets the WebView load some insecure subresources on a secure page,
        // following its own rules; this call requires API level 21 or later.
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview.getSettings().setJavaScriptEnabled(true);
        return view;
    }


    /**
     * 初始化变量
     */
    public void initView() {

        // The view field must already be inflated, so onCreateView calls this right after
        // inflation.
        webview = (WebView) view.findViewById(R.id.webview);        //webview

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);   //刷新控件
    }


    //拦截链接跳转

    private WebViewClient webViewClient = new WebViewClient() {

        /**
         * 拦截链接跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("WebLog", "拦截url:" + url);
            // Returning true cancels loading that one URL; any other URL goes to the default
            // handling, which returns false and lets the WebView load it itself.
            if (url.equals("http://www.google.com/")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };

    /**
     * 处理网页弹窗和标题
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * 拦截JavaScript中弹窗
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog uses the WebView's context and cannot be dismissed with back. Because
            // result.confirm() is called right away, the page script resumes without waiting for
            // the user to press the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        /**
         * 监听网页标题修改
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title is only logged and is not shown anywhere.
            super.onReceivedTitle(view, title);
            Log.i("WebLog", "网页标题:" + title);
        }
    };
}
