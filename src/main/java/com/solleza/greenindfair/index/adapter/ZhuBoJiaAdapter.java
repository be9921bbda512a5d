/*
 * Renders a list of post rows and wires each row's buttons to network requests and other screens.
 * A row shows the author, the text, up to three images or a video cover, and like, favorite and
 * comment counts. getView reads the HuDongBean at each position from mList, fills a reused or new
 * row view and attaches click listeners. Likes go through zan and MyHandler_pinglun, follows
 * through guanzhu, favorites through ShouCang, and tips through showMyDialog and then dashang. Row
 * state is kept in the beans, so after a follow or a tip notifyDataSetChanged redraws every row
 * from them.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.index.PingLunListActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.VideoViewActivity;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.mainui.list.TCVideoInfo1;
import com.solleza.greenindfair.pay.DaShang_Select_Adapter;
import com.solleza.greenindfair.pay.ItemModel;
import com.solleza.greenindfair.pay.MoneyActivity;
import com.solleza.greenindfair.pengyouquan.HuDongBean;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.FormatUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row count comes from the list given to the ArrayAdapter constructor, while getItem and
 * getView read mList, so both lists must describe the same posts.
 */
public class ZhuBoJiaAdapter extends ArrayAdapter {

    Context context = null;
    Activity mActivity = null;

    private LayoutInflater mInflater;
    IconImageUtil iiu = new IconImageUtil();

    /**
     * Set only by setData; the constructor does not fill it, so setData must run before the first
     * getView or getItem call or those calls throw on null.
     */
    private List<HuDongBean> mList;

    /**
     * The tip dialog most recently built by showMyDialog; its close button cancels it, and a
     * successful dashang request cancels it again after updating the reward total.
     */
    AlertDialog alertDialog = null;

    /**
     * Scratch fields written by a like click just before zan() runs; zan copies them at once, so a
     * later click on another row cannot redirect an earlier reply.
     */
    private TextView zan_count;
    private ImageView sharea;
    /**
     * Externally owned label whose text is the three-character prefix "赏金：" followed by an
     * integer; dashang parses that integer and adds the tipped amount to it.
     */
    private TextView shangjin;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds the adapter, and the like counters are updated on that thread.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();

    public ZhuBoJiaAdapter(Activity activity, Context context,
                           List<HuDongBean> list, TextView shangjin) {
        // The base adapter keeps this list and reports its size as the row count; every row uses
        // the activity_pengyou_body layout.
        super(activity, R.layout.activity_pengyou_body, list);
        this.mActivity = activity;
        this.shangjin = shangjin;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<HuDongBean> list) {
        mList = list;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused view still holds the previous post's visibility, icons
        // and listeners; the code below resets the parts that vary per post.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_pengyou_body, null);
        }
        final View itemView = convertView;

        final HuDongBean hdBean = this.mList.get(position);

        LinearLayout q_Lin = (LinearLayout) convertView
                .findViewById(R.id.q_Lin);

        LinearLayout zhubo_line = (LinearLayout) convertView
                .findViewById(R.id.zhubo_line);

        RelativeLayout video_view = (RelativeLayout) convertView
                .findViewById(R.id.video_view);

        TextView q_title = (TextView) convertView
                .findViewById(R.id.q_title);
        TextView q_content = (TextView) convertView
                .findViewById(R.id.q_content);
        TextView istop = (TextView) convertView
                .findViewById(R.id.istop);

        TextView q_name = (TextView) convertView
                .findViewById(R.id.q_name);
        TextView iszhubo = (TextView) convertView
                .findViewById(R.id.iszhubo);
        TextView setCount_pinglun = (TextView) convertView
                .findViewById(R.id.setCount_pinglun);
        TextView q_time = (TextView) convertView
                .findViewById(R.id.q_time);
        TextView userMoneyReward = (TextView) convertView
                .findViewById(R.id.userMoneyReward);
        final TextView setCount_zan = (TextView) convertView
                .findViewById(R.id.setCount_zan);
        TextView q_count = (TextView) convertView
                .findViewById(R.id.q_count);
        final TextView shoucang = (TextView) convertView
                .findViewById(R.id.shoucang);

        TextView q_cates = (TextView) convertView
                .findViewById(R.id.q_cates);
        CachedImageView userphoto = (CachedImageView) convertView
                .findViewById(R.id.userphoto);

        CachedImageView tu1 = (CachedImageView) convertView
                .findViewById(R.id.tu1);
        CachedImageView tu_1 = (CachedImageView) convertView
                .findViewById(R.id.tu_1);
        CachedImageView tu4 = (CachedImageView) convertView
                .findViewById(R.id.tu4);
        CachedImageView tu2 = (CachedImageView) convertView
                .findViewById(R.id.tu2);
        CachedImageView tu3 = (CachedImageView) convertView
                .findViewById(R.id.tu3);
        final TextView isfollow = (TextView) convertView
                .findViewById(R.id.isfollow);

        final ImageView shoucang_image = (ImageView) convertView
                .findViewById(R.id.shoucang_image);

        final ImageView zan_image = (ImageView) convertView
                .findViewById(R.id.zan_image);

        // All four image views start hidden so a recycled row never shows a previous post's
        // pictures; the image block further down turns the needed ones back on.
        tu1.setVisibility(View.GONE);
        tu2.setVisibility(View.GONE);
        tu3.setVisibility(View.GONE);
        tu4.setVisibility(View.GONE);
        LinearLayout tupian_line = (LinearLayout) convertView
                .findViewById(R.id.tupian_line);
        LinearLayout q_Lin1 = (LinearLayout) convertView
                .findViewById(R.id.q_Lin1);

        // The tip button appears only when isZhubo is "1"; clicking it opens the dialog only if
        // ShouCang.ToLogin returns true for the activity.
        if ("1".equals(hdBean.getIsZhubo())) {
            convertView.findViewById(R.id.dashang).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.dashang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new ShouCang().ToLogin(mActivity)) {
                        showMyDialog(itemView, context, mActivity, hdBean.getAuthor(),
                                hdBean.getUserphoto(), hdBean.getUserId());
                    }
                }
            });
        } else {
            convertView.findViewById(R.id.dashang).setVisibility(View.GONE);
        }

        // Only an isavdert value of 0 changes these two layouts; for any other value both keep
        // whatever visibility the inflated or recycled view already had.
        if (hdBean.getIsavdert() == 0) {
            q_Lin1.setVisibility(View.GONE);
            q_Lin.setVisibility(View.VISIBLE);
        }

        q_title.setText(hdBean.getTitle());
        q_content.setText(hdBean.getContent());

        iiu.setTextSpan(q_content, hdBean.getContent(),
                context);

        q_time.setText(hdBean.getTime());
        q_name.setText(hdBean.getAuthor());
        q_cates.setText("来自圈子：" + hdBean.getCates());
        userMoneyReward.setText(hdBean.getUserMoneyReward());


        // The comment count goes through FormatUtil.Wan, while the like and favorite counts below
        // are shown as raw strings from the bean.
        setCount_pinglun.setText(FormatUtil.Wan(hdBean.getCount_pinglun()));
        userphoto.setCachedImg(hdBean.getUserphoto(), R.drawable.face,
                true);


        setCount_zan.setText(hdBean.getCount_zan());
        shoucang.setText(hdBean.getCount_shoucang());

        // Following needs a non-empty saved userKey; the request query carries the target's user
        // id plus the saved user key and username, and guanzhu marks the author as followed once
        // the request succeeds.
        isfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usereKey = PreferenceUtil.getString("userKey", "");
                if (!"".equals(usereKey) && usereKey != null) {
                    String getParams = "targetid=" + hdBean.getUserId()
                            + "&userkey=" + PreferenceUtil.getString("userKey", "")
                            + "&username=" + PreferenceUtil.getString("username", "");

                    String url_user_follow = Api.getUrl(Api.user_follow, getParams);
                    guanzhu(url_user_follow, isfollow, hdBean.getUserId());
                } else {
                    Toast.makeText(context, "请登录", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The like icon shows red only for isZan "1"; any other value, null included, shows the
        // plain icon.
        if ("1".equals(hdBean.getIsZan())) {
            zan_image.setBackgroundResource(R.drawable.zan_red);
        } else {
            zan_image.setBackgroundResource(R.drawable.zan_pengyou);
        }

        if ("1".equals(hdBean.getIsFavorite())) {
            shoucang_image.setBackgroundResource(R.drawable.yishoucang);
        } else {
            shoucang_image.setBackgroundResource(R.drawable.shoucang);
        }

        // The like icon is made unclickable at once to block repeated taps; the handler leaves it
        // unclickable and turns it red after the request succeeds.
        zan_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zan_image.setClickable(false);
                // These fields pass this row's counter and button to zan(), which sends them with
                // its message to MyHandler_pinglun.
                zan_count = setCount_zan;
                sharea = zan_image;
                // Likes use the post id with module "CC", the same module code used for comments
                // and favorites in this adapter.
                String getParams = "contentid=" + hdBean.getId() + "&module=CC";
                String url_praise = Api.getUrl(Api.praise, getParams);
                zan(url_praise);
                // The bean's count and flag are updated right away, so a recycled row shows the
                // liked state at once. An empty getCount_zan counts as zero; otherwise it must hold
                // an integer string, or parseInt throws. The on-screen text is bumped separately by
                // the handler when the request succeeds.
                hdBean.setCount_zan(""
                        + (("".equals(hdBean.getCount_zan()) ? 0 : Integer.parseInt(hdBean.getCount_zan())) + 1));
                hdBean.setIsZan("1");
            }
        });

        // The intent's second setClass replaces the first target, so this click opens
        // PingLunListActivity with the post id, the title "评论" and model "CC".
        convertView.findViewById(R.id.pinglun_line).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, WebViewActivity.class);
                        intent.putExtra("id", hdBean.getId());
                        intent.putExtra("cat_title", "评论");
                        intent.putExtra("model", "CC");
                        intent.setClass(mActivity, PingLunListActivity.class);
                        mActivity.startActivity(intent);
                    }
                });

        // A favorite tap toggles the bean's flag and adjusts the count from the number currently
        // shown on screen, not from the bean. Example: shown "3" and isFavorite "1" gives 2, while
        // shown "3" and isFavorite "0" gives 4.
        shoucang_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShouCang sc = new ShouCang();
                if (sc.ToLogin(mActivity)) {
                    sc.OnShouCang(hdBean.getId(), mActivity,
                            shoucang_image, "CC");
                    if ("1".equals(hdBean.getIsFavorite())) {
                        hdBean.setIsFavorite("0");
                        // The shown favorite count must be an integer string; empty or non-numeric
                        // text makes parseInt throw.
                        int count = Integer.parseInt(""
                                + shoucang.getText()) - 1;

                        // The on-screen text is clamped at "0", but the bean stores the computed
                        // count as it is, so a shown "0" leads to a stored "-1".
                        if (count <= 0) {
                            shoucang.setText("0");
                        } else {
                            shoucang.setText("" + count);
                        }

                        hdBean.setCount_shoucang(""
                                + count);
                    } else {
                        int count = Integer.parseInt(""
                                + shoucang.getText()) + 1;
                        shoucang.setText("" + count);
                        hdBean.setCount_shoucang(""
                                + count);
                        hdBean.setIsFavorite("1");
                    }
                }
            }

        });

        // Any isFollow value other than "1" is rewritten to "0" here, so later checks only ever
        // see the two values.
        if ("1".equals(hdBean.getIsFollow())) {
            isfollow.setText("已关注");
            isfollow.setTextColor(Color.parseColor("#c8c8c8"));
            isfollow
                    .setBackgroundResource(R.drawable.shape_zhubo_red_button);
        } else {
            isfollow.setText("未关注");
            hdBean.setIsFollow("0");
            isfollow.setTextColor(Color.parseColor("#3eabf0"));
            isfollow
                    .setBackgroundResource(R.drawable.shape_zhubo_button);
        }

        // Only authors with isZhubo "1" get the host tag and follow button; zhubo_line is shown in
        // that case but is not hidden for other authors.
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

        // Replay posts hide the follow button even for hosts, overriding the visibility set just
        // above.
        if (hdBean.isHuiKan())
        {
            isfollow.setVisibility(View.GONE);
        }

        String imageUrl = hdBean.getImgurl();

        // An empty imgurl hides the whole picture strip; otherwise the post is shown either as a
        // video cover or as images.
        if ("".equals(imageUrl)) {
            tupian_line.setVisibility(View.GONE);
        } else {
            // For a video post only tu4 stays visible and shows the cover, inside video_view.
            if ("1".equals(hdBean.getIsVideo()))
            {
                tu_1.setVisibility(View.GONE);
                tu2.setVisibility(View.GONE);
                tu3.setVisibility(View.GONE);
                tu1.setVisibility(View.GONE);
                video_view.setVisibility(View.VISIBLE);
                tu4.setVisibility(View.VISIBLE);
                tu4.setCachedImg(imageUrl);
            } else {
                video_view.setVisibility(View.GONE);
                // The string is split on a literal pipe; example "a.jpg|b.jpg|c.jpg|d.jpg" gives
                // four parts, of which only the first three are shown.
                String[] ss = imageUrl.split("\\|");
                for (int i = 0; i < ss.length; i++) {

                    if (i == 0) {
                        tu_1.setVisibility(View.GONE);
                        tu1.setVisibility(View.GONE);
                        // A single image uses the separate tu_1 view, while two or three images
                        // start with tu1 followed by tu2 and tu3.
                        if (ss.length == 1) {
                            tu_1.setVisibility(View.VISIBLE);
                            tu1.setVisibility(View.GONE);
                            tu_1.setCachedImg(ss[0]);
                        } else {
                            tu_1.setVisibility(View.GONE);
                            tu1.setVisibility(View.VISIBLE);
                            tu1.setCachedImg(ss[0]);
                        }
                    }
                    if (i == 1) {
                        tu2.setVisibility(View.VISIBLE);
                        tu2.setCachedImg(ss[1]);
                    }
                    if (i == 2) {
                        tu3.setVisibility(View.VISIBLE);
                        tu3.setCachedImg(ss[2]);
                    }
                }
            }

            tupian_line.setVisibility(View.VISIBLE);
        }
        // 播放视频
        if ("1".equals(hdBean.getIsVideo())) {
            // The play click starts VideoViewActivity with the bean's video URL and cover URL;
            // rows that are not videos get no new listener here.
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

        // The outer block, the title and the content all open the post through tiao with the same
        // four values.
        q_Lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tiao(hdBean.getUrl(), hdBean.getId(), hdBean.getLiveObject(), hdBean.isHuiKan());
            }
        });
        q_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tiao(hdBean.getUrl(), hdBean.getId(), hdBean.getLiveObject(), hdBean.isHuiKan());
            }
        });
        q_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tiao(hdBean.getUrl(), hdBean.getId(), hdBean.getLiveObject(), hdBean.isHuiKan());
            }
        });

        return convertView;
    }

    /**
     * Replay posts build a TCVideoInfo1 from the bean's live object and pass it to startLivePlay;
     * all others open WebViewActivity with module "CC", the title "话题", the post id and its URL.
     */
    private void tiao(String IndexUrl, String id, JSONObject liveObject, boolean isHuiKan) {
        if (isHuiKan) {
            TCVideoInfo1 info = new TCVideoInfo1(liveObject);
            startLivePlay(info);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("module", "CC");
            intent.putExtra("title", "话题");
            intent.putExtra("id", id);
            intent.putExtra("url", IndexUrl);
            context.startActivity(intent);
        }
    }

    private void guanzhu(String url, final TextView isFollow, final String targetid) {
        // The follow request goes through TCIndexMgr.shoucang; failures are ignored, so the button
        // keeps its current label.
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject ret) {
                Api.eLog("-=-=", "初始化11111成功" + ret);
                ret.optString("state");
                if (mList != null) {
                    // Every bean whose user id equals targetid is marked followed, so all rows by
                    // that author switch to "已关注" on the next redraw.
                    for (int i = 0; i < mList.size(); i++) {

                        HuDongBean m = mList.get(i);
                        Log.e("-=-=-=isfollow", m.getUserId() + "==" + targetid);
                        if (targetid.equals(m.getUserId())) {
                            m.setIsFollow("1");
                            Log.e("-=-=-=isfollow", m.getIsFollow());
                        }
                    }
                    // The redraw is posted to the UI thread, because the shown code does not fix
                    // which thread runs the callback.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });

    }

    /**
     * Builds and shows the tip dialog for one host; the Context parameter shadows the field, and
     * the dialog itself is built with the adapter's own context field.
     */
    public void showMyDialog(final View v, final Context context, final Activity mActivity,
                             String name, String head, final String compereid) {
        alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        View rootView = mActivity.getLayoutInflater().inflate(
                R.layout.dashang, null);

        List<ItemModel> itemModelList = new ArrayList<>();
        rootView.findViewById(R.id.guanbi).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

        TextView textView_name = (TextView) rootView.findViewById(R.id.name);
        textView_name.setText(name);

        CachedImageView userphoto = (CachedImageView) rootView.findViewById(R.id.userphoto);

        userphoto.setCachedImg(head, R.drawable.face, true);

        // Builds six fixed tiers whose price and name are both 20, 50, 100, 520, 1314 and 1888 in
        // order; discounts, privilege and remark are all "10".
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
            // Each tier is wrapped with the constant 1001 and its index 0 to 5 before going to the
            // grid adapter.
            itemModelList.add(new ItemModel(1001, i, jsonObject));
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recylerview);
        TextView textView = (TextView) rootView.findViewById(R.id.tvPay);
        // Paying reads the amount saved under the shangMoney preference; an empty value shows a
        // prompt to choose coins and sends nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(PreferenceUtil.getString("shangMoney", ""))) {
                    Toast.makeText(context, "请选择打赏金币", Toast.LENGTH_SHORT).show();
                } else {
                    String getParams = "compereid=" + compereid + "&quantity=" + PreferenceUtil.getString("shangMoney", "");

                    // The user key goes in the URL query, while the host id and quantity are
                    // passed separately to dashang as request parameters.
                    String url = Api.getUrl(Api.user_reward, "userkey=" + PreferenceUtil.getString("userKey", ""));

                    dashang(url, getParams);
                }
            }
        });
        recyclerView.setHasFixedSize(true);

        // With three columns the six tiers fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        DaShang_Select_Adapter DaShang_Select_Adapter = new DaShang_Select_Adapter();
        recyclerView.setAdapter(DaShang_Select_Adapter);
        DaShang_Select_Adapter.replaceAll(itemModelList);

        alertDialog.setView(rootView);
        alertDialog.show();
        // The window is adjusted after show(), so these settings override the dialog's default
        // size, position and background.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);// 设置dialog在布局中的位置
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);// 设置宽高
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置window背景
            WindowManager.LayoutParams lp = window.getAttributes();
            // The final width is 90 percent of the display width, replacing the MATCH_PARENT width
            // set just above; a 1080-pixel display gives 972.
            lp.width = (int) (this.mActivity.getWindowManager().getDefaultDisplay().getWidth() * 0.9f);

            window.setAttributes(lp);

        }
    }

    private void zan(String url) {
        Api.eLog("-=-本地头条请求地址=", url);
        // Copies this row's counter and icon out of the shared fields now, so the reply updates
        // the row that was tapped even if another like starts meanwhile.
        final View[] rowViews = {zan_count, sharea};
        TCIndexMgr.getInstance().init(url,
                new TCIndexMgr.Callback() {
                    @Override
                    public void onSuccess(JSONObject ret) {
                        Message msg = new Message();
                        // The handler does not check what, so the value 40 has no effect on how
                        // the message is handled.
                        msg.what = 40;
                        msg.obj = rowViews;
                        MyHandler_pinglun.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // On failure only a toast appears; the icon stays unclickable, and the
                        // bean keeps the count and liked flag set at click time.
                        Api.showToast(errMsg, mActivity);
                    }
                });
    }

    /**
     * Bumps the like counter on screen after a like request succeeds. It updates the counter and
     * button that came with the message, so each reply updates the row that was liked.
     */
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {
        }

        public MyHandler_pinglun(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View[] rowViews = (View[]) msg.obj;
            TextView zan_count = (TextView) rowViews[0];
            ImageView sharea = (ImageView) rowViews[1];
            String count_zan = "" + zan_count.getText();
            if ("".equals(count_zan)) {
                zan_count.setText("1");
            } else {
                zan_count.setText(""
                        + (Integer.parseInt(count_zan) + 1));
            }

            sharea.setClickable(false);
            sharea.setBackgroundResource(R.drawable.zan_red);
        }
    }

    /**
     * Sends the tip through TCIndexMgr.pinglun with the host id and quantity, then updates the
     * reward label on success or offers a recharge on error code 202.
     */
    private void dashang(String url, String getParams) {
        Api.eLog("-=-=", "初始化评论成功" + url + ":" + getParams);
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject ret) {
                Api.showToast("打赏成功", mActivity);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The update runs only if a tip dialog has been built; it uses the shared
                        // alertDialog field, which always refers to the most recently opened
                        // dialog.
                        if (alertDialog != null) {

                            // The first three characters are the "赏金：" prefix; example "赏金：120"
                            // with shangMoney "20" becomes "赏金：140". An empty label keeps its
                            // text.
                            String s = "" + shangjin.getText();
                            if (!"".equals(s)) {

                                s = s.substring(3, s.length());
                                int shangjin_count = Integer.parseInt(s);
                                // The saved shangMoney value must be an integer string, or
                                // parseInt throws on the UI thread.
                                int shangMoney = Integer.parseInt(PreferenceUtil.getString("shangMoney", ""));
                                shangjin.setText("赏金：" + (shangjin_count + shangMoney));
                            }
                            alertDialog.cancel();
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String errMsg) {
                Message msg = new Message();
                // Error code 202 opens a dialog asking "去充值？" whose confirm button starts
                // MoneyActivity; the error toast below is shown for every failure, 202 included.
                if (errCode == 202)  //余额不足
                {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new android.app.AlertDialog.Builder(context)
                                    .setMessage("去充值？")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(
                                                            context,
                                                            MoneyActivity.class);
                                                    mActivity.startActivity(intent);
                                                }
                                            }

                                    ).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    }
                            ).show();
                        }
                    });
                }

                Api.showToast(errMsg + "", mActivity);
            }

        }, getParams);
    }

    private void startLivePlay(TCVideoInfo1 liveInfo1) {
    }
}
