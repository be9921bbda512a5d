/*
 * Holds the server address, the endpoint names passed to getUrl, and helpers that many screens
 * share: logging, toasts from any thread, the login check, and the router that opens a screen for
 * an ad, push or stored item. Endpoint names are plain strings appended to host() + "/interface/",
 * so getUrl(Api.login) builds the login URL, and getUrl(api, query) appends a query string exactly
 * as given. advType first asks MyGridViewAdapter.moduleIntent, the mapping the home grid uses, and
 * falls back to its own switch only when that returns null.
 */
package com.solleza.greenindfair.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solleza.greenindfair.audioalbum.AudioAlbumActivity;
import com.solleza.greenindfair.index.HuiKanVideoActivity;
import com.solleza.greenindfair.index.RadioActivity;
import com.solleza.greenindfair.index.VideoActivity;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.login.TCLoginActivity;
import com.solleza.greenindfair.util.MyGridViewAdapter;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import org.json.JSONObject;

/**
 * Server addresses and small shared helpers. Each endpoint constant is also the preference key
 * under which screens cache that endpoint's last reply. The host comes from the system property
 * api.host (the start and the tests point it at the local backend).
 */
public class Api {

    public static final String UA = " Sqsjt";
    public static final String AppKey = "greenindfair";

    /** Emoji pictures (R.drawable names) and the text each stands for, index by index. */
    public static final String[] strImgs = {"biaoqing_1", "biaoqing_2", "biaoqing_3", "biaoqing_4"};
    /**
     * Must keep the same length and order as strImgs: strZhs[i] is replaced by the drawable named
     * strImgs[i], so {大笑} maps to biaoqing_2.
     */
    public static final String[] strZhs = {"{微笑}", "{大笑}", "{流泪}", "{爱心}"};

    /** Pages: terms of service, privacy policy. */
    public static final String FWTK = host() + "/page/fwtk.html";
    /**
     * These page addresses are built once, when Api is loaded, so api.host has to be set before
     * the class is first used; getUrl reads the property again on every call.
     */
    public static final String YSXY = host() + "/page/ysxy.html";
    public static final String GYWM = host() + "/page/gywm.html";

    /**
     * Endpoint names for getUrl; e.g. getUrl(login) gives host() + "/interface/user.login".
     */
    public static final String login = "user.login";
    public static final String register = "user.register";
    public static final String user_favorite = "user.favorite";
    public static final String share = "share";
    public static final String charge_item = "charge.item";
    public static final String user_pay_charge_currency = "user.pay.charge.currency";
    public static final String user_coin_list = "user.coin.list";
    public static final String upload = "upload";
    public static final String active_list = "active.list";
    public static final String album_detail = "album.detail";
    public static final String album_list = "album.list";
    public static final String comment_list = "comment.list";
    public static final String live_create = "live.create";
    public static final String page_point_rules = "page.point.rules";
    public static final String prize_draw = "prize.draw";
    public static final String prize_list = "prize.list";
    public static final String radio_detail = "radio.detail";
    public static final String special_category = "special.category";
    public static final String special_list = "special.list";
    public static final String user_edit = "user.edit";
    public static final String user_favorite_list = "user.favorite.list";
    public static final String user_feedback = "user.feedback";
    public static final String user_feedback_list = "user.feedback.list";
    public static final String user_history_browse_remove = "user.history.browse.remove";
    public static final String user_history_browse_v2 = "user.history.browse.v2";
    public static final String user_history_message_push_v2 = "user.history.message.push.v2";
    public static final String user_info = "user.info";
    public static final String user_invite_list = "user.invite.list";
    public static final String user_share_record = "user.share.record";
    public static final String user_signin_get = "user.signin.get";
    public static final String user_signin_set = "user.signin.set";
    public static final String zhengqi_list = "zhengqi.list";
    public static final String advert = "advert";
    public static final String active_detail = "active.detail";
    public static final String special_content_list = "special.content.list";
    public static final String app_version = "app.version";
    public static final String circle_category = "circle.category";
    public static final String circle_create = "circle.create";
    public static final String circle_detail = "circle.detail";
    public static final String circle_list = "circle.list";
    public static final String comment_create = "comment.create";
    public static final String comment_lists = "comment.lists";
    public static final String contentList = "content.list";
    public static final String contentLists = "content.lists";
    public static final String content_detail = "content.detail";
    public static final String fans_list = "fans.list";
    public static final String index = "index";
    public static final String live_list = "live.list";
    public static final String live_message_add = "live.message.add";
    public static final String main_nav = "main.nav";
    public static final String photo_list = "photo.list";
    public static final String praise = "praise";
    public static final String search = "search";
    public static final String sqsjt_net_mypoint_list = "sqsjt.net.mypoint.list";
    public static final String tv_detail = "tv.detail";
    public static final String tv_list = "tv.list";
    public static final String user_circle_list = "user.circle.list";
    public static final String user_circle_remove = "user.circle.remove";
    public static final String user_comment_remove = "user.comment.remove";
    public static final String user_compere_detail = "user.compere.detail";
    public static final String user_compere_list = "user.compere.list";
    public static final String user_detail = "user.detail";
    public static final String user_follow = "user.follow";
    public static final String user_follow_list = "user.follow.list";
    public static final String user_list_anchor = "user.list.anchor";
    public static final String user_list_anchor_week = "user.list.anchor.week";
    public static final String user_points_list = "user.points.list";
    public static final String user_reward = "user.reward";
    public static final String video_category = "video.category";
    public static final String video_detail = "video.detail";
    public static final String video_list = "video.list";

    private static String host() {
        // Read on every call; the built-in host is used when the property isn't set.
        return System.getProperty("api.host", "http://api.news-portal.example");
    }

    public static String getUrl(String api) {
        return host() + "/interface/" + api;
    }

    public static String getUrl(String api, String query) {
        // Nothing is encoded here: query is joined with "?" as given, e.g. getUrl(search, "kw=a")
        // ends in /interface/search?kw=a.
        return getUrl(api) + "?" + query;
    }

    public static void eLog(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so a null message still gets
        // logged.
        Log.e(tag, String.valueOf(msg));
    }

    /** Shows msg on the activity's main thread, from whichever thread calls. */
    public static void showToast(final String msg, final Activity activity) {
        // runOnUiThread lets network callbacks call this; when called on the main thread it runs
        // at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** True when a user is signed in; otherwise opens the login screen. */
    public static boolean isLogin(Activity activity, Context context) {
        // A non-empty stored userKey is the only sign of a signed-in user here.
        if (!TextUtils.isEmpty(PreferenceUtil.getString("userKey", ""))) {
            return true;
        }
        // Opens the login screen from context and returns false right away; it doesn't wait for
        // the login result.
        context.startActivity(new Intent(context, TCLoginActivity.class));
        return false;
    }

    public static void LoadImage(String url, Context context, CachedImageView view) {
        view.setCachedImg(url);
    }

    /**
     * Opens what an ad, push, favourite or footprint names: the screen of its module (as the home
     * grid maps them), the screen that shows a stored item, else its url as a web page.
     */
    public static void advType(JSONObject item, Activity activity, Context context) {
        String title = item.optString("title");
        // The id comes from value, else contentid, else id, else empty text; e.g.
        // {"contentid":"7","id":"3"} gives "7".
        String id = item.optString("value", item.optString("contentid", item.optString("id")));
        // module falls back to type and then to empty text, so the switch below never receives
        // null.
        String module = item.optString("module", item.optString("type"));
        // A non-null intent from the home-grid mapping is used; the switch only handles modules
        // that mapping returns null for.
        Intent intent = MyGridViewAdapter.moduleIntent(context, module, title, id);
        if (intent == null) {
            intent = new Intent();
            switch (module) {
                // AT and CC both open WebViewActivity, passing the module and id along with the
                // url.
                case "AT":
                case "CC":
                    intent.setClass(context, WebViewActivity.class).putExtra("module", module).putExtra("id", id)
                            .putExtra("title", title).putExtra("url", item.optString("url"));
                    break;
                case "VOD":
                    // VOD, TV and RADIO each pass the id as pId along with the item's playurl;
                    // only TV also passes the title.
                    intent.setClass(context, HuiKanVideoActivity.class).putExtra("pId", id).putExtra("play_url", item.optString("playurl"));
                    break;
                case "TV":
                    intent.setClass(context, VideoActivity.class).putExtra("pId", id).putExtra("play_url", item.optString("playurl"))
                            .putExtra("title", title);
                    break;
                case "RADIO":
                    intent.setClass(context, RadioActivity.class).putExtra("pId", id).putExtra("play_url", item.optString("playurl"));
                    break;
                case "ALBUM":
                    // loaded by the album's id; idx names no track, so the player opens on the first
                    intent.setClass(context, AudioAlbumActivity.class).putExtra("id", id).putExtra("title", title)
                            .putExtra("image", item.optString("image")).putExtra("isAlbumidx", "yes").putExtra("videoidx", id).putExtra("idx", "");
                    break;
                // Any other module needs a url; an item without one opens nothing, because the
                // method returns before startActivity.
                default:
                    String url = item.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    intent.setClass(context, WebView_GameActivity.class).putExtra("title", title).putExtra("url", url).putExtra("id", id);
            }
        }
        // Android refuses to start an activity from a non-activity context, such as an application
        // context, unless the new-task flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
