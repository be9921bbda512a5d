/*
 * Opens the UMeng share panel for a web link, offering only WeChat and WeChat Moments, with a
 * title, a thumbnail and a description, and reports each successful share to the server. Each
 * OnShare overload stores the activity, the link and, in most overloads, the module and id in
 * fields. The single shared listener reads those fields back in onResult, so a report always
 * carries the values left by the most recent call. initValue builds the report query and sends it
 * through TCIndexMgr only while a network is available.
 */
package com.solleza.greenindfair.share;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Share {

    /**
     * The link being shared; initValue replaces it with its URL-encoded form once a share
     * succeeds.
     */
    private String neturl;
    private ImageView shareImage;
    private String id;
    private String module;
    private Activity activity;

    //分享的监听类
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Concatenating with "" turns the platform enum into its name, for example
            // WEIXIN_CIRCLE, which is sent as the platform parameter.
            initValue(module, id, platform + "");

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Holds the query string that initValue builds from the login state and the stored fields.
     */
    String ad = "";

    /**
     * When neturl is empty, no panel opens and the passed ImageView gets the kong drawable
     * instead; an empty description falls back to a default text.
     */
    public void OnShare(Activity activity, String head_img, String neturl, String titel, String neirong, String module, String id, final ImageView view) {
        this.activity = activity;
        this.module = module;
        this.shareImage = view;
        this.id = id;
        this.neturl = neturl;
        if ("".equals(neturl)) {
            shareImage.setBackgroundResource(R.drawable.kong);
        } else {
            if ("".equals(neirong)) {
                neirong = "云上绿洽会";
            }
            UMImage image = new UMImage(activity, head_img);
            UMWeb web = new UMWeb(neturl);
            web.setTitle(titel);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(neirong);//描述
            new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
        }

    }

    /**
     * Same flow as the overload above, but the kong drawable is set only if the shareImage field
     * is non-null.
     */
    public void OnShare(Activity activity, String head_img, String neturl, String titel, String neirong, String module, String id) {
        this.activity = activity;
        this.module = module;
        this.shareImage = shareImage;
        this.id = id;
        this.neturl = neturl;
        if ("".equals(neturl)) {
            if (shareImage != null) {
                shareImage.setBackgroundResource(R.drawable.kong);
            }
        } else {
            if ("".equals(neirong)) {
                neirong = "云上绿洽会";
            }
            UMImage image = new UMImage(activity, head_img);
            UMWeb web = new UMWeb(neturl);
            web.setTitle(titel);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(neirong);//描述
            new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
        }

    }

    /**
     * Does not set module or id, so a report from this share uses whatever values an earlier call
     * left in those fields, or null if there was none.
     */
    public void OnShare(Activity activity, String head_img, String neturl, String titel, String neirong) {
        this.activity = activity;
        this.neturl = neturl;
        if (!"".equals(neturl)) {
            if ("".equals(neirong)) {
                neirong = "云上绿洽会";
            }
            UMImage image = new UMImage(activity, head_img);
            UMWeb web = new UMWeb(neturl);
            web.setTitle(titel);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(neirong);//描述
            new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
        }

    }

    /**
     * Reads the share fields from the JSON; missing keys give empty strings through optString.
     * There is no empty-url check here, and neturl is taken from the shareUrl key.
     */
    public void OnShare(Activity activity, JSONObject jsonObject, String module, String id) {
        this.activity = activity;
        this.module = module;
        this.id = id;
        this.neturl = jsonObject.optString("shareUrl");
        String title = jsonObject.optString("shareTitle");
        String content = jsonObject.optString("shareContent");
        String image = jsonObject.optString("shareImage");
        String url = jsonObject.optString("shareUrl");

        // The fallback description here differs from the one used by the other overloads.
        if ("".equals(content)) {
            content = "泗阳e商";
        }
        UMImage localimage = new UMImage(activity, image);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(localimage);  //缩略图
        web.setDescription(content);//描述
        new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
    }

    /**
     * Sends the built report URL through TCIndexMgr.init; success is only logged and failure is
     * ignored.
     */
    private void updateShareInfo(String url) {
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功"+data);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void initValue(String module, String id, String platform) {

        neturl = URLEncoder.encode(neturl);
        String urls = "";
        // A stored userKey counts as logged in, and only then is the username added in front of
        // the other parameters.
        if (!"".equals(PreferenceUtil.getString("userKey", ""))) {//判断有没有登录
            ad = "username=" + PreferenceUtil.getString("username", "") + "&module=" + module + "&contentid=" + id + "&platform=" + platform + "&url=" + neturl + "";
        } else {
            ad = "module=" + module + "&contentid=" + id + "&platform=" + platform + "&url=" + neturl + "";

        }
        try {
            // If getUrl throws, urls stays empty, but the request below is still attempted.
            urls = "".equals(ad) ? Api.getUrl(Api.share) : Api.getUrl(Api.share, ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, the report is dropped with no retry.
        if (NetUtil.isNetworkAvailable()) {
            updateShareInfo(urls);
        }
    }


}
