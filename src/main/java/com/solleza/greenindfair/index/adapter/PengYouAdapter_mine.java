/*
 * Binds a list of HuDongBean posts to list rows and handles each row's actions. getView fills a
 * row from the bean at its position. It picks either an advert layout or a post layout, lays out
 * up to three images or a video cover, and attaches listeners for like, comment, favorite, delete
 * and opening the post. Likes and deletes go through TCIndexMgr. A confirmed like is passed to
 * MyHandler_pinglun, which updates the row's views, and a confirmed delete removes the post from
 * mList on the UI thread. Beans are updated at tap time, so a row rebuilt later shows the new
 * state.
 */
package com.solleza.greenindfair.index.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.index.PingLunListActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.VideoViewActivity;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.pengyouquan.HuDongBean;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PengYouAdapter_mine extends BaseAdapter {
    /**
     * Backing list for getCount, getItem and guanzhu; guanzhu also removes from it, so it must be
     * set and non-null before the list view asks for rows.
     */
    private List<HuDongBean> mList;
    Context context = null;
    Activity activity = null;
    private LayoutInflater mInflater;
    IconImageUtil iiu = new IconImageUtil();
    /**
     * Built with the no-argument Handler constructor, so it delivers messages on the looper of the
     * thread that creates the adapter; zan's success callback posts to it.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();

    /**
     * These hold the count view and icon of the row whose like icon was tapped most recently.
     * zan() sends the current pair with its message, and the handler updates that pair.
     */
    private TextView zan_count;
    private ImageView sharea;

    /**
     * context is used to inflate rows, build the delete dialog and start the post and video
     * screens; activity starts the comment screen, gates favorites, shows toasts and runs the
     * delete result on the UI thread.
     */
    public PengYouAdapter_mine(Context context, List<HuDongBean> mList, Activity activity) {
        super();
        this.mList = mList;
        this.context = context;
        this.activity = activity;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
     * redraw with the new data.
     */
    public void setData(List<HuDongBean> data) {
        this.mList=data;
    }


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
        // The id is just the position, so after a delete every later row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // A recycled row keeps its old visibility and listeners, which is why the code below
        // resets the image views and reattaches every listener on each call, so taps act on the
        // current bean.
        if(convertView==null){
            view=LayoutInflater.from(context).inflate(R.layout.activity_pengyou_body_mine,null);
        }else{
            Log.e("info","有缓存，不需要重新生成"+position);
            view=convertView;
        }


        final HuDongBean hdBean = (HuDongBean) getItem(position);
        LinearLayout q_Lin = view.findViewById(R.id.q_Lin);
        final LinearLayout zhubo_line = view.findViewById(R.id.zhubo_line);
        RelativeLayout videoView = view.findViewById(R.id.video_view);
        TextView q_title = view.findViewById(R.id.q_title);
        TextView q_content = view.findViewById(R.id.q_content);
        TextView istop = view.findViewById(R.id.istop);
        TextView q_name = view.findViewById(R.id.q_name);
        TextView isShouCang_zhubo = view.findViewById(R.id.iszhubo);
        TextView setCountPingLun = view.findViewById(R.id.setCount_pinglun);
        TextView q_time = view.findViewById(R.id.q_time);
        TextView userMoneyReward = view.findViewById(R.id.userMoneyReward);
        TextView setCountZan = view.findViewById(R.id.setCount_zan);
        TextView q_count = view.findViewById(R.id.q_count);
        TextView setCountShouCange = view.findViewById(R.id.shoucang);
        TextView q_cates = view.findViewById(R.id.q_cates);
        CachedImageView userPhoto = view.findViewById(R.id.userphoto);
        CachedImageView tu1 = view.findViewById(R.id.tu1);
        CachedImageView tuOne = view.findViewById(R.id.tu_1);
        CachedImageView tuOf = view.findViewById(R.id.tu4);
        CachedImageView tu2 = view.findViewById(R.id.tu2);
        CachedImageView tu3 = view.findViewById(R.id.tu3);
        TextView isfollow = view.findViewById(R.id.isfollow);
        // Hidden first so images from a previously bound bean don't stay visible; the image block
        // below shows only the ones this bean needs.
        tu1.setVisibility(View.GONE);
        tu2.setVisibility(View.GONE);
        tu3.setVisibility(View.GONE);
        tuOf.setVisibility(View.GONE);
        LinearLayout tupian_line = view.findViewById(R.id.tupian_line);
        q_title.setText(hdBean.getTitle());//标题
        q_content.setText(hdBean.getContent());//内容
        q_time.setText(hdBean.getTime());//发帖时间
        q_name.setText(hdBean.getAuthor());//作者
        q_cates.setText("来自圈子：" + hdBean.getCates());//圈子分类
        ImageView isShouCang = view.findViewById(R.id.shoucang_image);
        userMoneyReward.setText(hdBean.getUserMoneyReward());//打赏人数
        setCountPingLun.setText(hdBean.getCount_pinglun());//评论数
        userPhoto.setCachedImg(hdBean.getUserphoto(), R.drawable.face, true);//用户头像
        setCountZan.setText(hdBean.getCount_zan());//赞数
        setCountShouCange.setText(hdBean.getCount_shoucang());//收藏数
        CachedImageView userphoto1 = view.findViewById(R.id.userphoto1);
        CachedImageView tu5 = view.findViewById(R.id.tu5);
        TextView q_name1 = view.findViewById(R.id.q_name1);
        TextView gdcontent = view.findViewById(R.id.gdcontent);
        ImageView isZan = view.findViewById(R.id.zan_image);
        LinearLayout q_Lin1 = view.findViewById(R.id.q_Lin1);

        // The content text is set a second time through IconImageUtil.setTextSpan with the same
        // content string.
        iiu.setTextSpan(q_content, hdBean.getContent(), context);

        // An isavdert of 0 marks an ordinary post; any other value switches the row to the advert
        // layout q_Lin1 and hides the post layout and the zhubo line.
        if ((hdBean.getIsavdert() == 0)) {
            q_Lin1.setVisibility(View.GONE);
            q_Lin.setVisibility(View.VISIBLE);
            zhubo_line.setVisibility(View.VISIBLE);

        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("title", hdBean.getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userphoto1.setCachedImg(hdBean.getUserphoto(), R.drawable.face, true);
            gdcontent.setText(hdBean.getContent());
            q_time.setText(hdBean.getTime());
            tu5.setCachedImg(hdBean.getImgurl());
            q_name1.setText(hdBean.getAuthor());
            q_Lin1.setVisibility(View.VISIBLE);
            q_Lin.setVisibility(View.GONE);
            zhubo_line.setVisibility(View.GONE);
            // Tapping an advert hands its title, type, url and id to Api.advType, which decides
            // where to go.
            q_Lin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("title", hdBean.getTitle());
                        json.put("type", hdBean.getType());
                        json.put("url", hdBean.getUrl());
                        json.put("value", hdBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Api.advType(json, null, context);
                }
            });
        }
        // Like flow: the tap disables the icon, records this row's views, sends the request and
        // raises the bean's count at once; the shown count and red icon change only when the
        // server confirms.
        isZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the icon keeps a second tap from sending a duplicate like while the
                // first is in flight.
                isZan.setClickable(false);//不能再点了
                // These fields must be set before zan(), which copies them into the request; a
                // later tap on another row then can't redirect this row's update.
                zan_count = setCountZan;
                sharea = isZan;
                // For a post with id 42 the query becomes "contentid=42&module=CC".
                String param = "contentid=" + hdBean.getId() + "&module=CC";
                String url = Api.getUrl(Api.praise, param);
                zan(url);
                // The bean count goes up now so a rebuilt row shows it. An empty getCount_zan()
                // counts as zero; otherwise it must be a decimal string. The shown text is raised
                // separately in the handler on success.
                hdBean.setCount_zan("" + ("".equals(hdBean.getCount_zan()) ? 1 : Integer.parseInt(hdBean.getCount_zan()) + 1));
                hdBean.setIsZan("1");
            }
        });//赞
        View viewa = view.findViewById(R.id.pinglun_line);
        viewa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("id", hdBean.getId());
                intent.putExtra("cat_title", "评论");
                intent.putExtra("model", "CC");
                // This second setClass replaces the WebViewActivity target set above, so the
                // comment list screen is what opens.
                intent.setClass(activity, PingLunListActivity.class);
                activity.startActivity(intent);
            }
        });//评论

        isShouCang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouCang sc = new ShouCang();
                // The favorite is toggled only when ToLogin returns true; otherwise nothing in the
                // row or bean changes.
                if (sc.ToLogin(activity)) {
                    sc.OnShouCang(hdBean.getId(), activity, isShouCang, "CC");

                    // Which way to toggle comes from the bean, while the new count is derived from
                    // the displayed text, which must be a decimal string. For example, a shown "5"
                    // on a favorited post becomes 4, and a shown "0" is kept at "0".
                    if ("1".equals(hdBean.getIsFavorite())) {
                        hdBean.setIsFavorite("0");
                        int count = Integer.parseInt(setCountShouCange.getText() + "") - 1;
                        if (count <= 0) {
                            setCountShouCange.setText("0");
                        } else {
                            setCountShouCange.setText(count + "");
                        }

                        hdBean.setCount_shoucang(count + "");
                    } else {
                        int count = Integer.parseInt(setCountShouCange.getText() + "") + 1;
                        setCountShouCange.setText(count + "");

                        hdBean.setCount_shoucang(count + "");

                        hdBean.setIsFavorite("1");
                    }
                }
            }
        });


        // Icons are chosen from the bean's flags each bind, so a like or favorite stored in the
        // bean survives row recycling.
        if ("1".equals(hdBean.getIsZan())) {
            isZan.setBackgroundResource(R.drawable.zan_red);
        } else {
            isZan.setBackgroundResource(R.drawable.zan_pengyou);
        }

        if ("1".equals(hdBean.getIsFavorite())) {
            isShouCang.setBackgroundResource(R.drawable.yishoucang);
        } else {
            isShouCang.setBackgroundResource(R.drawable.shoucang);
        }

        // 删除自己的帖子
        isfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete is sent only after the user confirms in this dialog; the negative
                // button does nothing.
                AlertDialog td = new AlertDialog.Builder(context).setMessage("确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The user key and name come from stored preferences, with empty
                                // strings when they were never saved.
                                String url = "cid="+hdBean.getId()+"&userkey="+ PreferenceUtil.getString("userKey","")+"&username="+ PreferenceUtil.getString("username","");
                                String init = Api.getUrl(Api.user_circle_remove,url);
                                // The position picks the post when the delete is sent; that post
                                // is removed once the server answers.
                                guanzhu(init,position);



                            }


                        }).setNegativeButton("取消", new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {}})
                        .show();
            }
        });

        // When isZhubo is "1", the marker, delete control and zhubo line are shown; otherwise only
        // the marker is hidden here.
        if ("1".equals(hdBean.getIsZhubo())) {
            isShouCang_zhubo.setVisibility(View.VISIBLE);
            isfollow.setVisibility(View.VISIBLE);
            zhubo_line.setVisibility(View.VISIBLE);
        } else {
            isShouCang_zhubo.setVisibility(View.GONE);
        }

        if ("1".equals(hdBean.getIstop())) {
            istop.setVisibility(View.VISIBLE);
        } else {
            istop.setVisibility(View.GONE);
        }

        String imgs = hdBean.getImgurl();
        // An empty image string hides the whole picture block; any other value shows it after the
        // video or image views are set up.
        if ("".equals(imgs)) {
            tupian_line.setVisibility(View.GONE);
        } else {
            // For a video post, the image string is the cover, shown in tuOf inside the video
            // view; the three-image views stay hidden.
            if ("1".equals(hdBean.getIsVideo())) {
                tuOne.setVisibility(View.GONE);
                tu2.setVisibility(View.GONE);
                tu3.setVisibility(View.GONE);
                tu1.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                tuOf.setVisibility(View.VISIBLE);
                tuOf.setCachedImg(imgs);
            } else {
                videoView.setVisibility(View.GONE);
                // The string is split on "|". Given "a|b|c|d", a goes to tu1, b to tu2 and c to
                // tu3, and d is not shown. Given only "a", it goes to tuOne instead of tu1.
                String Str[] = imgs.split("\\|");
                for (int j = 0; j < Str.length; j++) {
                    if (j == 0) {
                        tuOne.setVisibility(View.GONE);
                        tu1.setVisibility(View.GONE);
                        if (Str.length == 1) {
                            tuOne.setVisibility(View.VISIBLE);
                            tu1.setVisibility(View.GONE);
                            tuOne.setCachedImg(Str[0]);
                        } else {
                            tuOne.setVisibility(View.GONE);
                            tu1.setVisibility(View.VISIBLE);
                            tu1.setCachedImg(Str[0]);
                        }
                    }
                    if (j == 1) {
                        tu2.setVisibility(View.VISIBLE);
                        tu2.setCachedImg(Str[1]);
                    }
                    if (j == 2) {
                        tu3.setVisibility(View.VISIBLE);
                        tu3.setCachedImg(Str[2]);
                    }
                }

            }
            tupian_line.setVisibility(View.VISIBLE);
        }

        // Only video posts get a cover click, which opens VideoViewActivity with the video and
        // cover URLs.
        if ("1".equals(hdBean.getIsVideo())) {
            tuOf.setOnClickListener(new View.OnClickListener() {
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

        // The container, title and content all open the same post view through tiao.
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
     * Opens the post in WebViewActivity under module "CC", passing its id and URL.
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

    private void zan(String url) {
        Api.eLog("-=-本地头条请求地址=", url);
        // The views are captured now, so the handler updates the row tapped for this request even
        // if the fields are overwritten by another tap before the reply.
        final View[] rowViews = {zan_count, sharea};
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                // On success the captured views are posted to MyHandler_pinglun so they are
                // changed on its looper; failure only shows the server message.
                Message msg = new Message();
                msg.what = 40;
                msg.obj = rowViews;
                MyHandler_pinglun.sendMessage(msg);
            }

            @Override
            public void onFailure(int retCode, String message) {
                Api.showToast(message, activity);
            }
        });
    }

    /**
     * Applies a confirmed like to the row whose count view and icon came with the message.
     */
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {
        }

        public MyHandler_pinglun(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            // 此处可以更新UI
            super.handleMessage(msg);
            // msg.obj must be the two-element array from zan, with the count TextView first and
            // the icon ImageView second.
            View[] rowViews = (View[]) msg.obj;
            TextView zan_count = (TextView) rowViews[0];
            ImageView sharea = (ImageView) rowViews[1];

            // An empty count shows "1"; otherwise it is parsed and raised by one, so "7" becomes
            // "8". Any other text would make parseInt throw.
            String zan = zan_count.getText() + "";
            if ("".equals(zan)) {
                zan_count.setText("1");
            } else {
                int num = Integer.parseInt(zan);
                zan_count.setText((num + 1) + "");
            }
            // The icon stays unclickable and turns red, marking the post as liked for this row.
            sharea.setClickable(false);
            sharea.setBackgroundResource(R.drawable.zan_red);
        }
    }


    private void guanzhu(String url, final int position) {
        Api.eLog("-=-=", "初始化11111成功" + url);
        // The bean is picked by position when the request is sent, then removed by identity on
        // success. If rows shift in between, the right post still goes; if it is no longer in the
        // list, nothing is removed.
        final HuDongBean removed = mList.get(position);
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                Api.eLog("-=-=", "初始化11111成功" + result);

                // The list change and notifyDataSetChanged run through runOnUiThread, the thread
                // the list view reads the adapter from.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.remove(removed);
                        notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFailure(int retCode, String message) {
                // On failure the server message is shown and the list is left as it was.
                Api.showToast(message, activity);
            }
        });
    }


}
