/*
 * Shows a scrollable list of entries fetched from a server, plus a button that opens a share
 * panel. _onCreate binds the adapter to the shared list field and, when the network is available,
 * starts one request through init_value. A successful reply is saved to preferences. The list is
 * then cleared and refilled by init_list on the UI thread, and a MyHandler message hides the
 * progress bar and refreshes the adapter. A failed request only shows or hides the no-content
 * view, depending on whether rows already exist.
 */
package com.solleza.greenindfair.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.BackTitleActivity;
import com.solleza.greenindfair.index.adapter.DianShiAdapter;
import com.solleza.greenindfair.index.bean.dianShiBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KanDianShiActivity extends BackTitleActivity {
    private ListView dianshi_listview;
    private DianShiAdapter adapter = null;
    /**
     * Holds the last successful reply; onSuccess writes it and MyHandler reads it to save it
     * again.
     */
    private JSONObject datasObject = null;
    /**
     * The adapter keeps this same instance, so it must be refilled in place rather than
     * reassigned, or notifyDataSetChanged would not show the new rows.
     */
    private List<dianShiBean> list = new ArrayList<dianShiBean>();
    private TextView title;
    private static final String TAG = KanDianShiActivity.class.getSimpleName();
    private ImageView share;
    private LinearLayout ll_zonghe;
    private LinearLayout ll_gonggong;
    private ProgressBar progressBar;
    MyHandler myHandler;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_kandianshi);
        super._onCreate(savedInstanceState);
        title = (TextView) findViewById(R.id.title);
        dianshi_listview = (ListView) findViewById(R.id.dianshi_listview);
        share = (ImageView) findViewById(R.id.share);
        title.setText("看电视");
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        // The no-argument constructor binds the handler to the Looper of the thread running
        // _onCreate, so handleMessage runs there.
        myHandler = new MyHandler();
        adapter = new DianShiAdapter(this, list);
        dianshi_listview.setAdapter(adapter);
        ((View) this.findViewById(R.id.share)).setBackgroundResource(R.drawable.kong);
        // If Api.getUrl throws, the stack trace is printed and url keeps this initial value.
        String url = "";
        try {
            url = Api.getUrl(Api.tv_list);
            Api.getUrl(Api.circle_category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network no request is made, so neither callback runs and the list stays empty.
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, 1);
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared content is fixed and does not depend on any list row.
                UMImage image = new UMImage(KanDianShiActivity.this, "http://www.umeng.com/images/pic/social/chart_1.png");
                UMWeb web = new UMWeb("http://www.sharesite.example");
                web.setTitle("This is music title");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("my description");//描述
                new ShareAction(KanDianShiActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .open();
            }
        });
    }
    /**
     * 分享监听器
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(KanDianShiActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(KanDianShiActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(KanDianShiActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Hands url to the TCIndexMgr singleton; the callback decides how the reply reaches the list
     * and the views.
     */
    private void init_value(String url, final int len){
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A reply without "data" is handled as an empty one.
                final JSONObject result = data != null ? data : new JSONObject();
                // Clearing and refilling is posted to the UI thread, ahead of the handler's
                // notification, so the adapter never reads the list mid-change.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                datasObject = result;
                // handleMessage does not check what, so any message sent to myHandler triggers the
                // same refresh.
                msg.what = 10;
                msg.setData(bundle);
                // The raw reply is stored under the Api.tv_list key, replacing any earlier copy.
                PreferenceUtil.putString(Api.tv_list,datasObject.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        init_list(result);
                    }
                });
                myHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorCode, String failedMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows from an earlier success are kept on failure; for example, a first
                        // load that fails with 0 rows shows the no-content view.
                        if(list.size() > 0){
                            findViewById(R.id.nocontent).setVisibility(View.GONE);
                        }else{
                            findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(KanDianShiActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends without clearing, so callers must clear list first. All "lists" rows come before all
     * "video" rows.
     */
    private void init_list(JSONObject result ){
        // optJSONArray returns null when the key is missing or not an array, so a response without
        // "lists" or "video" yields no rows for that part.
        JSONArray mjb = result.optJSONArray("lists");
        Api.eLog("content1",String.valueOf(mjb));
        for (int i = 0; mjb != null && i < mjb.length(); i++) {
            try {
                // getJSONObject throws when an element is not an object; the catch skips only that
                // element, and the loop goes on. optString fills missing keys with an empty
                // string.
                JSONObject mjo = mjb.getJSONObject(i);
                dianShiBean dianShiB = new dianShiBean();
                dianShiB.setId(mjo.optString("id"));
                dianShiB.setTitle(mjo.optString("title"));
                dianShiB.setImage(mjo.optString("image"));
                dianShiB.setPlayurl(mjo.optString("playurl"));
                dianShiB.setPrograming(mjo.optString("programing"));
                dianShiB.setUpcoming(mjo.optString("upcoming"));
                dianShiB.setViewCounts(mjo.optString("viewCounts"));
                // Type 1 marks rows from "lists" and type 2 marks rows from "video", so the two
                // sources stay distinguishable in one list.
                dianShiB.setType(1);
                list.add(dianShiB);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mjb = result.optJSONArray("video");
        for (int i = 0; mjb != null && i < mjb.length(); i++) {
            try {
                JSONObject mjo = mjb.getJSONObject(i);
                dianShiBean dianShiB = new dianShiBean();
                dianShiB.setId(mjo.optString("id"));
                dianShiB.setTitle(mjo.optString("title"));
                dianShiB.setImage(mjo.optString("image"));
                dianShiB.setPlayurl(mjo.optString("playurl"));
                dianShiB.setPrograming(mjo.optString("programing"));
                dianShiB.setUpcoming(mjo.optString("upcoming"));
                dianShiB.setViewCounts(mjo.optString("viewCounts"));
                // Only rows from "video" carry a cateid.
                dianShiB.setCateid(mjo.optString("cateid"));
                dianShiB.setType(2);
                list.add(dianShiB);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class MyHandler extends Handler {
        public MyHandler() {
        }

        /**
         * Lets a caller choose the Looper whose thread runs handleMessage.
         */
        public MyHandler(Looper L) {
            super(L);
        }

        // 接受数据
        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            // 此处可以更新UI
            msg.getData();
            // Saves datasObject again and reads it back only to log it; the stored value is the
            // same reply written in onSuccess.
            PreferenceUtil.putString(Api.tv_list,datasObject.toString());
            String hehe = PreferenceUtil.getString(Api.tv_list,null);
            Api.eLog("shuju",hehe);
            progressBar.setVisibility(View.GONE);
            // This runs after the refill posted by onSuccess, so the adapter sees the complete new
            // list.
            adapter.notifyDataSetChanged();

        }
    }
}
