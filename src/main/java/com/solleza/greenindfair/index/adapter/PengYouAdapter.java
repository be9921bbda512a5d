/*
 * Backs a scrolling list of community posts, binding each HuDongBean to an activity_pengyou_body
 * row and wiring that row's taps to likes, follows, favorites, comments, rewards and detail
 * screens. getView rebinds every field and listener on each call. Likes go out through zan(),
 * whose success message reaches MyHandler_pinglun on the adapter's looper, which then updates the
 * tapped row. Follows, favorites and likes also write their new state into the bean, so later
 * rebinds show it. A reward opens a dialog built by showMyDialog; dashang() sends the payment and
 * closes that dialog through the shared alertDialog field.
 */
package com.solleza.greenindfair.index.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.index.PingLunListActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.VideoViewActivity;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.pay.DaShang_Select_Adapter;
import com.solleza.greenindfair.pay.ItemModel;
import com.solleza.greenindfair.pay.MoneyActivity;
import com.solleza.greenindfair.pengyouquan.HuDongBean;
import com.solleza.greenindfair.pengyouquan.PersonalHomepageActivity;
import com.solleza.greenindfair.pengyouquan.ZhuBoDetailActivity;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PengYouAdapter extends BaseAdapter {
    /**
     * Backing list for getCount, getItem and getView; it is read directly, so the caller owns it
     * and any change needs a notifyDataSetChanged.
     */
    private List<HuDongBean> mList;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView, so it holds the content view of the row bound most recently,
     * not one fixed row.
     */
    public TextView q_content;
    /**
     * Set by the like listener just before zan() runs; zan() copies it into the views it sends
     * with its message.
     */
    private TextView zan_count;
    Context context = null;
    Activity activity = null;
    IconImageUtil iiu = new IconImageUtil();
    /**
     * Holds the reward dialog most recently built by showMyDialog, so a successful reward in
     * dashang() can close it.
     */
    AlertDialog alertDialog = null;
    /**
     * The context is used for inflating, starting screens and toasts; the activity is used for
     * login checks, the dialog inflater and UI-thread posting.
     */
    public PengYouAdapter(Context context, List<HuDongBean> mList, Activity activity) {
        this.mList = mList;
        this.context = context;
        this.activity = activity;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<HuDongBean> mList) {
        this.mList = mList;
    }

    /**
     * Created with the adapter, so the no-argument Handler binds to the constructing thread's
     * Looper and throws if that thread has none; build the adapter on the main thread.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * Receives the message that zan() sends on a successful like, and applies the +1 to the row
     * whose count view and icon came with the message.
     */
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {
        }

        public MyHandler_pinglun(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The views of the tapped row come with the message, so a second like tapped before
            // the first reply arrives does not redirect this update.
            View[] rowViews = (View[]) msg.obj;
            TextView zan_count = (TextView) rowViews[0];
            ImageView sharea = (ImageView) rowViews[1];
            // Prefixing "" turns the CharSequence into a String; an empty label means no likes
            // yet, for example "" becomes "1" and "7" becomes "8".
            String count = "" + zan_count.getText();
            if ("".equals(count)) {
                zan_count.setText("1");
            } else {
                zan_count.setText("" + (Integer.parseInt(count) + 1));
            }
            // Turns off the like button so the row shows as liked and cannot be liked again until
            // the row is rebound.
            sharea.setClickable(false);
            sharea.setBackgroundResource(R.drawable.zan_red);
        }
    }

    /**
     * Paired with zan_count: the like icon of the row that was tapped last, read by zan().
     */
    private ImageView sharea;

    /**
     * Reuses convertView when there is one, but looks every view up again and replaces every
     * listener, so each listener captures the bean for the current position rather than an earlier
     * one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_pengyou_body, null);
        } else {
            view = convertView;
            Log.e("info", "有缓存，不需要重新生成" + position);
        }
        // getItem returns Object, so it is cast back to the bean type stored in mList.
        final HuDongBean hdBean = (HuDongBean) getItem(position);
        LinearLayout q_Lin = (LinearLayout) view.findViewById(R.id.q_Lin);
        LinearLayout zhubo_line = (LinearLayout) view.findViewById(R.id.zhubo_line);
        RelativeLayout video_view = (RelativeLayout) view.findViewById(R.id.video_view);
        TextView q_title = (TextView) view.findViewById(R.id.q_title);
        q_content = (TextView) view.findViewById(R.id.q_content);
        TextView istop = (TextView) view.findViewById(R.id.istop);
        LinearLayout zan_line = (LinearLayout) view.findViewById(R.id.zan_line);
        TextView q_name = (TextView) view.findViewById(R.id.q_name);
        TextView iszhubo = (TextView) view.findViewById(R.id.iszhubo);
        TextView setCount_pinglun = (TextView) view.findViewById(R.id.setCount_pinglun);
        TextView q_time = (TextView) view.findViewById(R.id.q_time);
        TextView userMoneyReward = (TextView) view.findViewById(R.id.userMoneyReward);

        TextView setCount_zan = (TextView) view.findViewById(R.id.setCount_zan);
        TextView q_count = (TextView) view.findViewById(R.id.q_count);
        TextView shoucang = (TextView) view.findViewById(R.id.shoucang);
        TextView q_cates = (TextView) view.findViewById(R.id.q_cates);
        CachedImageView userphoto = (CachedImageView) view.findViewById(R.id.userphoto);
        CachedImageView tu1 = (CachedImageView) view.findViewById(R.id.tu1);
        CachedImageView tu_1 = (CachedImageView) view.findViewById(R.id.tu_1);
        CachedImageView tu4 = (CachedImageView) view.findViewById(R.id.tu4);
        CachedImageView tu2 = (CachedImageView) view.findViewById(R.id.tu2);
        CachedImageView tu3 = (CachedImageView) view.findViewById(R.id.tu3);
        final TextView isfollow = (TextView) view.findViewById(R.id.isfollow);
        ImageView shoucang_image = (ImageView) view.findViewById(R.id.shoucang_image);
        // The four grid images are hidden first because a recycled row may still show images from
        // an earlier post; the image block below shows only the ones this post needs.
        tu1.setVisibility(View.GONE);
        tu2.setVisibility(View.GONE);
        tu3.setVisibility(View.GONE);
        tu4.setVisibility(View.GONE);
        LinearLayout tupian_line = (LinearLayout) view.findViewById(R.id.tupian_line);
        q_title.setText(hdBean.getTitle());
        q_content.setText(hdBean.getContent());
        q_time.setText(hdBean.getTime());
        q_name.setText(hdBean.getAuthor());
        q_cates.setText("来自圈子：" + hdBean.getCates());
        final ImageView zan_image = (ImageView) view.findViewById(R.id.zan_image);
        //打赏总金额
        userMoneyReward.setText(hdBean.getUserMoneyReward());
        setCount_pinglun.setText(hdBean.getCount_pinglun());
        userphoto.setCachedImg(hdBean.getUserphoto(), R.drawable.face, true);
        setCount_zan.setText(hdBean.getCount_zan());
        shoucang.setText(hdBean.getCount_shoucang());
        final CachedImageView userphoto1 = (CachedImageView) view.findViewById(R.id.userphoto1);
        CachedImageView tu5 = (CachedImageView) view.findViewById(R.id.tu5);
        TextView q_name1 = (TextView) view.findViewById(R.id.q_name1);
        TextView gdcontent = (TextView) view.findViewById(R.id.gdcontent);
        LinearLayout q_Lin1 = (LinearLayout) view.findViewById(R.id.q_Lin1);
        LottieAnimationView Animation_view = (LottieAnimationView) view.findViewById(R.id.animation_view);
        // Content is set as plain text above and then passed again, with the view, to
        // IconImageUtil.setTextSpan.
        iiu.setTextSpan(q_content, hdBean.getContent(), context);
        // Streamers open their detail page; other users open a personal homepage only when userids
        // is not the empty string, and nothing happens otherwise.
        userphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.eLog("-=-=-iszhubo=", hdBean.getIsZhubo() + "");
                if ("1".equals(hdBean.getIsZhubo())) {
                    Intent intent = new Intent();
                    intent.putExtra("zhuboId", hdBean.getUserId());
                    intent.setClass(context, ZhuBoDetailActivity.class);
                    context.startActivity(intent);
                } else if (!"".equals(hdBean.getUserids())) {
                    Intent intent = new Intent();
                    intent.putExtra("zhuboId", hdBean.getUserId());
                    intent.putExtra("userids", hdBean.getUserids());
                    intent.setClass(context, PersonalHomepageActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //是否是主播   普通用户不展示打赏按钮
        if ("1".equals(hdBean.getIsZhubo())) {
            // Only rows whose isZhubo is "1" show the reward button; every other row hides it, so
            // a recycled row cannot keep one.
            view.findViewById(R.id.dashang).setVisibility(View.VISIBLE);
            final View finalView = view;
            view.findViewById(R.id.dashang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打赏
                    boolean b = new ShouCang().ToLogin(activity);
                    // ShouCang.ToLogin returns false when the user must log in first, and the
                    // reward dialog opens only on true.
                    if (b) {
                        showMyDialog(finalView, context, activity, hdBean.getAuthor(), hdBean.getUserphoto(), hdBean.getUserId());
                    }
                }
            });
        } else {
            view.findViewById(R.id.dashang).setVisibility(View.GONE);
        }
        // The like listener sends the request and updates the bean; the visible count changes only
        // when MyHandler_pinglun gets the success message.
        zan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turned off at once so repeated taps do not send more like requests;
                // setOnClickListener on the next rebind makes it clickable again.
                zan_image.setClickable(false);
                // These are captured for zan(), which sends them with its message to
                // MyHandler_pinglun.
                zan_count = setCount_zan;
                sharea = zan_image;
                // The content id and module CC make up the praise query, which Api.getUrl joins to
                // the praise endpoint.
                String params = "contentid=" + hdBean.getId() + "&module=CC";

                String zanUrl = Api.getUrl(Api.praise, params);
                zan(zanUrl);

                // The bean is bumped before the server answers, so a rebind shows the new count
                // even if the request fails. The visible label changes only on success. An empty
                // count_zan counts as zero; parseInt throws if it is otherwise not numeric.
                hdBean.setCount_zan("" + (("".equals(hdBean.getCount_zan()) ? 0 : Integer.parseInt(hdBean.getCount_zan())) + 1));
                hdBean.setIsZan("1");
            }
        });
        // An isavdert of 0 marks a normal post, which shows the post and author blocks; any other
        // value shows the advert block q_Lin1 instead.
        if (hdBean.getIsavdert() == 0) {
            q_Lin1.setVisibility(View.GONE);
            q_Lin.setVisibility(View.VISIBLE);
            zhubo_line.setVisibility(View.VISIBLE);
        } else {
            JSONObject par = new JSONObject();
            try {
                par.put("title", hdBean.getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userphoto1.setCachedImg(hdBean.getUserphoto(), R.drawable.face, true);
            gdcontent.setText(hdBean.getContent());
            q_time.setText(hdBean.getTime());
            // The advert uses the whole imgurl as one image, with no splitting on "|".
            tu5.setCachedImg(hdBean.getImgurl());
            q_name1.setText(hdBean.getAuthor());

            q_Lin1.setVisibility(View.VISIBLE);
            zhubo_line.setVisibility(View.GONE);
            q_Lin.setVisibility(View.GONE);
            // A tap packs title, type, url and the post id (as value) into JSON and hands it to
            // Api.advType with the adapter's context.
            q_Lin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject par = new JSONObject();
                    try {
                        par.put("title", hdBean.getTitle());
                        par.put("type", hdBean.getType());
                        par.put("url", hdBean.getUrl());
                        par.put("value", hdBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Api.advType(par, null, context);
                }
            });
        }
        // The final copy lets the follow listener update this row's label.
        final TextView iszhubo1 = isfollow;
        isfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // A follow needs a stored userKey; without one the listener only shows a login toast.
            String  userKey = PreferenceUtil.getString("userKey", "");
            if(!"".equals(userKey) && null != userKey){
                // Target, user key and username all go in the query string that Api.getUrl builds
                // for the follow endpoint.
                String params = "targetid=" + hdBean.getUserId() + "&userkey=" + PreferenceUtil.getString("userKey", "") + "&username=" + PreferenceUtil.getString("username", "");
                String zanUrl = Api.getUrl(Api.user_follow, params);
                guanzhu(zanUrl, iszhubo1);
                // The bean and label switch to followed as soon as the request is sent, without
                // waiting for guanzhu's reply.
                hdBean.setIsFollow("1");
                if (!"已关注".equals(iszhubo1.getText().toString())) {
                    iszhubo1.setText("已关注");
                    iszhubo1.setTextColor(Color.parseColor("#c8c8c8"));
                    iszhubo1.setBackgroundResource(R.drawable.shape_zhubo_red_button);
                }
            }else{
                Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
            }
            }
        });
        // Any isFollow other than "1" is treated as not followed and written back to the bean as
        // "0", so later checks see only "1" or "0".
        if ("1".equals(hdBean.getIsFollow())) {
            iszhubo1.setText("已关注");
            iszhubo1.setTextColor(Color.parseColor("#c8c8c8"));
            iszhubo1.setBackgroundResource(R.drawable.shape_zhubo_red_button);
        } else {
            iszhubo1.setText("未关注");
            hdBean.setIsFollow("0");
            iszhubo1.setTextColor(Color.parseColor("#3eabf0"));
            iszhubo1.setBackgroundResource(R.drawable.shape_zhubo_button);
        }

        // The icon comes from the bean's isZan, which the like listener sets to "1", so a liked
        // post stays red after rebinding.
        if ("1".equals(hdBean.getIsZan())) {

            zan_image.setBackgroundResource(R.drawable.zan_red);
        } else {
            zan_image.setBackgroundResource(R.drawable.zan_pengyou);
        }


        if ("1".equals(hdBean.getIsFavorite())) {
            shoucang_image.setBackgroundResource(R.drawable.yishoucang);
        } else {
            shoucang_image.setBackgroundResource(R.drawable.wujiaoxing);
        }
        final TextView shoucang1 = shoucang;
        // Opens the comment list for this post under module CC, passing its id and a comment
        // title.
        view.findViewById(R.id.pinglun_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);

                intent.putExtra("id", hdBean.getId());
                intent.putExtra("cat_title", "评论");
                intent.putExtra("model", "CC");
                intent.setClass(activity, PingLunListActivity.class);
                activity.startActivity(intent);
            }
        });


        // Final copies of the favorite icon and count label let the listener update this row.
        final ImageView shoucang_image1 = shoucang_image;
        shoucang_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnShouCang gets the post id, the activity, the icon and module CC; the count
                // label and the bean are then updated here.
                ShouCang shoucang = new ShouCang();
                boolean b = shoucang.ToLogin(activity);
                if (b) {
                    shoucang.OnShouCang(hdBean.getId(), activity, shoucang_image1, "CC");
                    if ("1".equals(hdBean.getIsFavorite())) {
                        hdBean.setIsFavorite("0");
                        String value = "" + shoucang1.getText();
                        // The count is parsed from the visible label, not the bean; an empty label
                        // counts as 0. An unfavorite from 0 shows "0", but the bean stores the raw
                        // result, for example -1.
                        int i = ("".equals(value) ? 0 : Integer.parseInt(value)) - 1;

                        if (i <= 0) {
                            shoucang1.setText("0");
                        } else {
                            shoucang1.setText("" + i);
                        }
                        hdBean.setCount_shoucang(i + "");
                    } else {
                        // Favoriting adds one to the visible label, an empty label counting as 0,
                        // for example "4" becomes "5", and stores both count and flag in the bean.
                        String value = "" + shoucang1.getText();
                        int i = ("".equals(value) ? 0 : Integer.parseInt(value)) + 1;
                        shoucang1.setText("" + i);
                        hdBean.setCount_shoucang(i + "");
                        hdBean.setIsFavorite("1");
                    }
                }

            }

        });


        // This runs after the advert branch, so for a streamer's advert row zhubo_line is made
        // visible again; for other rows zhubo_line is left as the branch set it.
        if ("1".equals(hdBean.getIsZhubo())) {

            iszhubo.setVisibility(View.VISIBLE);
            isfollow.setVisibility(View.VISIBLE);
            zhubo_line.setVisibility(View.VISIBLE);
        } else {
            isfollow.setVisibility(View.GONE);
            iszhubo.setVisibility(View.GONE);
        }
        if ("1".equals(hdBean.getIstop())) {
            istop.setVisibility(View.VISIBLE);
        } else {
            istop.setVisibility(View.GONE);
        }
        // An empty imgurl hides the whole picture area; otherwise it holds one video cover or up
        // to three image URLs separated by "|".
        String imgurl = hdBean.getImgurl();
        if ("".equals(imgurl)) {
            tupian_line.setVisibility(View.GONE);
        } else {

            // A video post shows only tu4 inside video_view, using the whole imgurl as the cover
            // image.
            if ("1".equals(hdBean.getIsVideo())) {
                tu_1.setVisibility(View.GONE);
                tu2.setVisibility(View.GONE);
                tu3.setVisibility(View.GONE);
                tu1.setVisibility(View.GONE);
                video_view.setVisibility(View.VISIBLE);
                tu4.setVisibility(View.VISIBLE);
                tu4.setCachedImg(imgurl);
            } else {
                video_view.setVisibility(View.GONE);
                // Splitting "a|b|c|d" gives four parts; only the first three are shown, in tu1,
                // tu2 and tu3, and any more are ignored.
                String[] s = imgurl.split("\\|");

                for (int i = 0; i < s.length; i++) {
                    if (i == 0) {
                        tu_1.setVisibility(View.GONE);
                        tu1.setVisibility(View.GONE);
                        // A single image goes in tu_1 by itself; with two or more, the first goes
                        // in tu1 next to tu2 and tu3.
                        if (s.length == 1) {
                            tu_1.setVisibility(View.VISIBLE);
                            tu1.setVisibility(View.GONE);
                            tu_1.setCachedImg(s[0]);
                        } else {
                            tu_1.setVisibility(View.GONE);
                            tu1.setVisibility(View.VISIBLE);
                            tu1.setCachedImg(s[0]);
                        }
                    }
                    if (i == 1) {
                        tu2.setVisibility(View.VISIBLE);
                        tu2.setCachedImg(s[1]);
                    }
                    if (i == 2) {
                        tu3.setVisibility(View.VISIBLE);
                        tu3.setCachedImg(s[2]);
                    }
                }
            }
            tupian_line.setVisibility(View.VISIBLE);
        }
        // The player gets the video URL and the cover URL; the listener is set only for video
        // posts.
        if ("1".equals(hdBean.getIsVideo())) {
            tu4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, VideoViewActivity.class);
                    intent.putExtra("play_url", hdBean.getVideourl());
                    intent.putExtra("imageUrl", hdBean.getImgurl());
                    context.startActivity(intent);
                }
            });
        }

        // Post body, title and content all open the same topic page through tiao().
        q_Lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiao(hdBean.getUrl(), hdBean.getId());
            }
        });
        q_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiao(hdBean.getUrl(), hdBean.getId());
            }
        });
        q_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiao(hdBean.getUrl(), hdBean.getId());
            }
        });
        return view;
    }

    /**
     * Opens WebViewActivity with module CC and a fixed topic title, passing the post's id and url.
     */
    private void tiao(String url, String id) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("module", "CC");
        intent.putExtra("title", "话题");
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Builds and shows the reward dialog: a three-column grid of six fixed amounts, the streamer's
     * name and photo, a close button and a pay button that calls dashang() with uid.
     */
    public void showMyDialog(View view, final Context context, Activity activity, String author, String userphoto, final String uid) {
        // The dialog is built on the adapter's stored context, and the new instance replaces
        // alertDialog, so dashang() closes the dialog shown last.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        alertDialog = builder.create();
        //点击对话框外部不取消对话框
        alertDialog.setCanceledOnTouchOutside(false);
        // Touching outside does not close the dialog; the close button calls cancel, which this
        // empty listener receives.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialog = inflater.inflate(R.layout.dashang, null);
        List<ItemModel> listData = new ArrayList<>();

        //关闭对话框
        dialog.findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        ((TextView) dialog.findViewById(R.id.name)).setText(author);
        ((CachedImageView) dialog.findViewById(R.id.userphoto)).setCachedImg(userphoto, R.drawable.face, true);

        // Each of the six options carries its index as id and the same number as both price and
        // name, for example index 3 has price and name 520; the name "xx" set first is always
        // overwritten.
        for (int i = 0; i < 6; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", "" + i);
                jsonObject.put("name", "xx");
                if (i == 0) {
                    jsonObject.put("price", "20");
                } else if (i == 1) {
                    jsonObject.put("price", "50");
                } else if (i == 2) {
                    jsonObject.put("price", "100");
                } else if (i == 3) {
                    jsonObject.put("price", "520");
                } else if (i == 4) {
                    jsonObject.put("price", "1314");
                } else if (i == 5) {
                    jsonObject.put("price", "1888");
                }

                if (i == 0) {
                    jsonObject.put("name", "20");
                } else if (i == 1) {
                    jsonObject.put("name", "50");
                } else if (i == 2) {
                    jsonObject.put("name", "100");
                } else if (i == 3) {
                    jsonObject.put("name", "520");
                } else if (i == 4) {
                    jsonObject.put("name", "1314");
                } else if (i == 5) {
                    jsonObject.put("name", "1888");
                }
                jsonObject.put("discounts", "10");
                jsonObject.put("privilege", "10");
                jsonObject.put("remark", "10");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each option is wrapped as an ItemModel with type 1001 and its index, in amount
            // order.
            listData.add(new ItemModel(1001, i, jsonObject));
        }

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recylerview);
        // The chosen amount is read from the shangMoney preference; an empty value shows a prompt
        // and sends nothing.
        dialog.findViewById(R.id.tvPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(PreferenceUtil.getString("shangMoney", ""))) {
                    Toast.makeText(context, "请选择打赏金币", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // compereid and quantity go as request params, while the user key goes in the
                    // URL's query string.
                    String params = "compereid=" + uid + "&quantity=" + PreferenceUtil.getString("shangMoney", "");
                    String zanUrl = Api.getUrl(Api.user_reward, "userkey=" + PreferenceUtil.getString("userKey", ""));
                    dashang(zanUrl, params);
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        // Three columns lay the six amounts out as two rows of three.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        DaShang_Select_Adapter daShang_select_adapter = new DaShang_Select_Adapter();
        recyclerView.setAdapter(daShang_select_adapter);
        daShang_select_adapter.replaceAll(listData);

        //将自定义布局加载到dialog
        alertDialog.setView(dialog);
        // show() must come before the window changes below, because the dialog's window attributes
        // only take effect once it is shown.
        alertDialog.show();

        //需放在setContentView与show之后
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
            // background is seen.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams wl = window.getAttributes();
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();//为获取屏幕宽、高
            // Width is set to 90 percent of the display width, for example 1080 pixels gives 972,
            // replacing the MATCH_PARENT width from setLayout.
            wl.width = (int) (d.getWidth() * 0.9F);
            window.setAttributes(wl);
        }
    }

    //打赏
    private void dashang(String dianzan_url, String params) {
        // Sends the reward through TCIndexMgr.pinglun with the URL and the params built in
        // showMyDialog.
        Api.eLog("-=-=", "初始化评论成功" + dianzan_url + ":" + params);
        TCIndexMgr.getInstance().pinglun(dianzan_url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                Api.showToast("打赏成功", activity);
                // Closing the dialog and refreshing the list are posted with runOnUiThread, which
                // runs at once when already on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null) {
                            alertDialog.cancel();
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Message message = new Message();
                // Code 202 also offers a confirm dialog that opens MoneyActivity; the failure
                // message is shown as a toast for every code, 202 included.
                if (code == 202) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(context)
                                    .setMessage("去充值？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, MoneyActivity.class);
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();

                        }
                    });
                }
                Api.showToast(msg + "", activity);
            }
        }, params);
    }

    //关注
    private void guanzhu(String dianzan_url, TextView iszhubo) {
        // The follow request goes through TCIndexMgr.shoucang; the reply is only logged, since the
        // caller already switched the label and bean.
        TCIndexMgr.getInstance().shoucang(dianzan_url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                Api.eLog("-=-=", "初始化11111成功" + result);
                String state = result.optString("state");
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    //点赞
    private void zan(String dianzan_url) {
        // Sends the like through TCIndexMgr.init and, on success, passes the row's views to
        // MyHandler_pinglun; failures are ignored.
        Api.eLog("-=-本地头条请求地址=", dianzan_url);
        // The row's views are read from the fields now, at send time, so a later tap that
        // overwrites those fields cannot change which row this reply updates.
        final View[] rowViews = {zan_count, sharea};
        // The Message is sent to MyHandler_pinglun, which applies the update on the looper it was
        // built on, not on the thread that delivers this callback.
        TCIndexMgr.getInstance().init(dianzan_url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                Message message = new Message();
                message.what = 40;
                message.obj = rowViews;
                MyHandler_pinglun.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
