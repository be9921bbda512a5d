/*
 * Hosts a WebView that loads the address stored under the contenturl preference, with JavaScript
 * turned on. The inflated layout is kept in the view field and reused on later onCreateView calls,
 * while initView looks up the WebView and SwipeRefreshLayout inside it again each time. The two
 * client objects keep link navigation inside the WebView, drop one hard-coded address and show
 * page alerts as native dialogs.
 */
package com.solleza.greenindfair.index.active;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.index.bean.JmdBean;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment  extends Fragment{
    private WebView webview;
    private View view;

    private List<JmdBean> list = new ArrayList<JmdBean>();
    private SwipeRefreshLayout swipeRefresh;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once. On later calls the same view is returned, and initView finds webview
        // again inside that same layout.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_webview,null);
        }
        initView();
        //设置加载的url网址
        webview.loadUrl(PreferenceUtil.getString("contenturl",""));
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);
        //webview启用javascript支持
        webview.getSettings().setJavaScriptEnabled(true);
        return view;
    }
    public void initView() {
        webview = (WebView) view.findViewById(R.id.webview);
        swipeRefresh=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
    }
    private WebViewClient webViewClient = new WebViewClient() {
        // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webpage","拦截url:"+url);
            // Returning true cancels the load of this single hard-coded address. Every other URL
            // goes to the default, which returns false so the WebView loads it itself.
            if (url.equals("http://www.google.com/")) {
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Confirming at once lets the page's script continue without waiting for the dialog's
            // button, and returning true stops the WebView from showing its own alert.
            result.confirm();
            return true;
        };

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webpage","网页标题:"+title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

    };
}
