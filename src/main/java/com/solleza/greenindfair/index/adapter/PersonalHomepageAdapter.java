/*
 * Renders a personal homepage feed, one HuDongBean per row, showing author, text, like and
 * favourite counts, a circle label, and either up to three pictures or one video cover. Taps on a
 * row start like and favourite requests, open comments, detail or video pages, or open a reward
 * dialog for anchor authors. A like goes out through TCIndexMgr, and on success MyHandler_pinglun
 * updates the views captured at tap time. The reward dialog is built by showMyDialog, kept in
 * alertDialog and submitted by dashang, which closes it on success. Rows read their beans from
 * mList, so setData must run before any row is drawn.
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
 * getItem reads mList, but the row count comes from the list handed to the ArrayAdapter base, so
 * mList and that list must hold the same items in the same order, or a position can fall outside
 * mList.
 */
public class PersonalHomepageAdapter extends ArrayAdapter {
    private LayoutInflater mInflater;
    private List<HuDongBean> mList;
    /**
     * context inflates rows and starts the web, video and comment pages; mActivity drives login
     * checks, dialog inflation and posting work back to the UI thread.
     */
    Context context=null;
    Activity mActivity=null;
    /**
     * Used only to apply setTextSpan to each row's content text after setText.
     */
    IconImageUtil iiu=new IconImageUtil();
    /**
     * Holds the most recently opened reward dialog so dashang can close it after a successful
     * payment; each call to showMyDialog replaces it.
     */
    AlertDialog alertDialog = null;
    /**
     * The field shares its class's name; zan() posts to it, and the no-arg constructor binds it to
     * the Looper of the thread that builds the adapter.
     */
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    /**
     * zan_count and sharea hold the views of the row whose like icon was tapped most recently.
     * zan() sends them with its message, and the handler updates those views on success.
     */
    private TextView zan_count;
    private ImageView sharea;
    public PersonalHomepageAdapter(Activity mActivity2, Context context, List<HuDongBean> list) {
        super(mActivity2, R.layout.activity_pengyou_body, list);
        mActivity=mActivity2;
        this.context=context;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
    }
    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the list view if rows are already on screen.
     */
    public void setData(List<HuDongBean> list){
        this.mList=list;
    }
    @Override
    public Object getItem(int i) {
        // Get the item from the data list
        return mList.get(i);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }
    @Override
    public View getView(int i, View d, ViewGroup viewGroup) {
       View v=d;
        // A recycled row keeps every visibility and listener from its previous item, which is why
        // the code below resets the image views and rebinds each listener on every call.
        if(v==null){
            v=LayoutInflater.from(context).inflate(R.layout.activity_personalhome_body, null);
        }else{
            Api.eLog("info","有缓存，不需要重新生成"+i);
        }
        // Final so the click listeners can capture it; they change this bean's like and favourite
        // fields so a row rebuilt later shows the updated state.
        final HuDongBean hdBean = (HuDongBean) getItem(i);
        LinearLayout qLin=(LinearLayout)v.findViewById(R.id.q_Lin) ;
        LinearLayout zhubo_line=(LinearLayout)v.findViewById(R.id.zhubo_line);//主播图标
        RelativeLayout video_view=(RelativeLayout)v.findViewById(R.id.video_view);
        TextView qTitile=(TextView)v.findViewById(R.id.q_title) ;
        TextView qContent=(TextView)v.findViewById(R.id.q_content) ;
        TextView istop=(TextView)v.findViewById(R.id.istop) ;
        TextView qName=(TextView)v.findViewById(R.id.q_name) ;
        TextView setCount_pinglun=(TextView)v.findViewById(R.id.setCount_pinglun) ;
        TextView qTime=(TextView)v.findViewById(R.id.q_time) ;
        TextView user_reward=(TextView)v.findViewById(R.id.userMoneyReward) ;
        final  TextView setCount_zan=(TextView)v.findViewById(R.id.setCount_zan) ;
        TextView q_count=(TextView)v.findViewById(R.id.q_count) ;
        TextView shoucang=(TextView)v.findViewById(R.id.shoucang) ;
        TextView q_cates=(TextView)v.findViewById(R.id.q_cates) ;
        CachedImageView userphoto=(CachedImageView)v.findViewById(R.id.userphoto) ;

        CachedImageView tu1=(CachedImageView)v.findViewById(R.id.tu1) ;
        CachedImageView tu_1=(CachedImageView)v.findViewById(R.id.tu_1) ;
        CachedImageView tu4=(CachedImageView)v.findViewById(R.id.tu4) ;
        CachedImageView tu2=(CachedImageView)v.findViewById(R.id.tu2) ;
        CachedImageView tu3=(CachedImageView)v.findViewById(R.id.tu3) ;
        final  ImageView shoucang_image=(ImageView)v.findViewById(R.id.shoucang_image);
        final  ImageView zan_image=(ImageView)v.findViewById(R.id.zan_image);

        // The three grid images and the video cover start hidden on each bind; the branches
        // further down show only the ones this item needs.
        tu1.setVisibility(View.GONE);
        tu2.setVisibility(View.GONE);
        tu3.setVisibility(View.GONE);
        tu4.setVisibility(View.GONE);
        LinearLayout tupian_line=(LinearLayout)v.findViewById(R.id.tupian_line) ;
        LinearLayout q_Lin1=(LinearLayout)v.findViewById(R.id.q_Lin1);
        //为主播才有打赏

          if("1".equals(hdBean.getIsZhubo())){
              final View finalV = v;
              v.findViewById(R.id.dashang).setVisibility(View.VISIBLE);
              v.findViewById(R.id.dashang).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      ShouCang shouCang=new ShouCang();
                      // showMyDialog runs only when ShouCang.ToLogin returns true for the
                      // activity.
                      boolean iflog = shouCang.ToLogin(mActivity);
                      if(iflog){
                          showMyDialog(finalV, context,mActivity,hdBean.getAuthor(),hdBean.getUserphoto(),hdBean.getUserId());
                      }
                  }
              });
          }else{
              v.findViewById(R.id.dashang).setVisibility(View.GONE);
           }
        // A value of 0 hides q_Lin1 and shows qLin; other values leave both as the layout or a
        // previous item set them.
        if(hdBean.getIsavdert()==0){
            q_Lin1.setVisibility(View.GONE);
            qLin.setVisibility(View.VISIBLE);
        }
        qTitile.setText(hdBean.getTitle());
        qContent.setText(hdBean.getContent());
        iiu.setTextSpan(qContent,hdBean.getContent(),context);
        qTime.setText(hdBean.getTime());
        qName.setText(hdBean.getAuthor());
        q_cates.setText("来自圈子："+hdBean.getCates());
        user_reward.setText(hdBean.getUserMoneyReward());
        setCount_pinglun.setText(FormatUtil.Wan(hdBean.getCount_pinglun()));
        userphoto.setCachedImg(hdBean.getUserphoto(),R.drawable.face,true);
        Api.eLog("-=-=-=-=setCachedImg:",hdBean.getUserphoto());
        String count_zan=hdBean.getCount_zan();
        setCount_zan.setText(count_zan);
        String count_shoucang=hdBean.getCount_shoucang();
        shoucang.setText(count_shoucang);
        //本人是否点过赞
        if("1".equals(hdBean.getIsZan())){
            zan_image.setBackgroundResource(R.drawable.zan_red);
        }else{
            zan_image.setBackgroundResource(R.drawable.zan_pengyou);
        }
        //本人是否收藏过
        boolean isFavorite = "1".equals(hdBean.getIsFavorite());
        if(isFavorite){
            shoucang_image.setBackgroundResource(R.drawable.yishoucang);
        }else{
            shoucang_image.setBackgroundResource(R.drawable.shoucang);
        }
        zan_image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Disabling the icon blocks repeat taps while the request is in flight;
                // setOnClickListener on the next bind makes it clickable again.
                zan_image.setClickable(false);
                // Records this row's count and icon in the shared fields just before zan() copies
                // them, so a later tap on another row cannot redirect this reply.
                zan_count=setCount_zan;
                sharea=zan_image;
                String path = "contentid=" + hdBean.getId()+"&module=CC";
                String url = Api.getUrl(Api.praise, path);
                zan(url);
                // The bean's count and flag are updated at once, without waiting for the server,
                // so a rebuilt row shows the new state. An empty count is taken as zero; otherwise
                // the count must be a plain decimal string, or parseInt throws.
                String count_zan1 = hdBean.getCount_zan();
                int i = "".equals(count_zan1) ? 0 : Integer.parseInt(count_zan1);
                hdBean.setCount_zan(""+(i+1));
                hdBean.setIsZan("1");

            }
        });
        // The comment area opens the comment list for this item with module CC.
        v.findViewById(R.id.pinglun_line).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(mActivity, WebViewActivity.class);
                it.putExtra("id",hdBean.getId());
                it.putExtra("cat_title", "评论");
                it.putExtra("model", "CC");
                // This second setClass replaces WebViewActivity, so PingLunListActivity opens,
                // carrying the id, cat_title and model extras set above.
                it.setClass(mActivity, PingLunListActivity.class);
                mActivity.startActivity(it);
            }
        });
        // The favourite toggle goes through the same login check; the request is sent, then the
        // count and flag change locally at once without waiting for a reply.
        shoucang_image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShouCang shouCang=new ShouCang();
                boolean iflog = shouCang.ToLogin(mActivity);
                if(iflog){
                    shouCang.OnShouCang(hdBean.getId(),mActivity,shoucang_image,"CC");
                    boolean isFavorite = "1".equals(hdBean.getIsFavorite());
                    if(isFavorite){
                        hdBean.setIsFavorite("0");
                        // The count is parsed from the visible text, so it must be a plain
                        // integer. For example, "3" becomes 2. When the result is 0 or less, only
                        // the text is clamped to "0"; the bean gets the computed value.
                        int shoucang_count = Integer.parseInt(""+shoucang.getText())-1;
                        if(shoucang_count<=0){
                            shoucang.setText("0");
                        }else{
                            shoucang.setText(""+shoucang_count);
                        }
                        hdBean.setCount_shoucang(""+shoucang_count);
                    }else{
                        // Adding a favourite: "3" becomes "4" in both the view and the bean, and
                        // the flag becomes "1".
                        int shoucang_count = Integer.parseInt(""+shoucang.getText())+1;
                        shoucang.setText(""+shoucang_count);
                        hdBean.setCount_shoucang(""+shoucang_count);
                        hdBean.setIsFavorite("1");
                    }
                }
            }
        });
        //是否是主播
        if("1".equals(hdBean.getIsZhubo())){
            zhubo_line.setVisibility(View.VISIBLE);
        }
        //是否置顶
        if("1".equals(hdBean.getIstop())){
            istop.setVisibility(View.VISIBLE);
        }else{
            istop.setVisibility(View.GONE);
        }
        hdBean.isHuiKan();
        String imgurl = hdBean.getImgurl();
        // An empty imgurl hides the whole picture strip, including the video cover.
        if("".equals(imgurl)){
            tupian_line.setVisibility(View.GONE);
        }else{
            // For a video item, imgurl is a single cover address shown in tu4 inside video_view;
            // all grid images stay hidden.
            if("1".equals(hdBean.getIsVideo())){
                tu_1.setVisibility(View.GONE);
                tu2.setVisibility(View.GONE);
                tu3.setVisibility(View.GONE);
                tu1.setVisibility(View.GONE);
                video_view.setVisibility(View.VISIBLE);
                tu4.setVisibility(View.VISIBLE);
                tu4.setCachedImg(imgurl);
            }else{
                video_view.setVisibility(View.GONE);
                // Picture items hold addresses joined by "|". One address goes to tu_1 alone; with
                // two or more, the first three fill tu1, tu2 and tu3. For example, "a|b|c|d" shows
                // a, b and c, and d is not shown.
                String[] sourceStrArray = imgurl.split("\\|");
                Api.eLog("-=hdBean.getImgurl()-=","===="+imgurl);
                for (int j = 0; j < sourceStrArray.length; j++) {
                    Api.eLog("-=hdBean.getImgurl()-=","===="+sourceStrArray[j]);
                    // The j==0 step picks the slot by total count, not by index: length 1 uses
                    // tu_1, and any greater length uses tu1.
                    if(j==0){
                        tu_1.setVisibility(View.GONE);
                        tu1.setVisibility(View.GONE);
                        if(sourceStrArray.length==1){
                            tu_1.setVisibility(View.VISIBLE);
                            tu1.setVisibility(View.GONE);
                            tu_1.setCachedImg(sourceStrArray[0]);
                        }else{
                            tu_1.setVisibility(View.GONE);
                            tu1.setVisibility(View.VISIBLE);
                            tu1.setCachedImg(sourceStrArray[0]);
                        }
                    }
                    if(j==1){
                        tu2.setVisibility(View.VISIBLE);
                        tu2.setCachedImg(sourceStrArray[1]);
                    }
                    if(j==2){
                        tu3.setVisibility(View.VISIBLE);
                        tu3.setCachedImg(sourceStrArray[2]);
                    }
                }
            }
            tupian_line.setVisibility(View.VISIBLE);
        }
        //点击事件
        if("1".equals(hdBean.getIsVideo())){
            tu4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(context, VideoViewActivity.class);
                    intent.putExtra("play_url", hdBean.getVideourl());
                    intent.putExtra("imageUrl", hdBean.getImgurl());
                    context.startActivity(intent);
                }
            });
        }
        // The block, the title and the content all lead to the same place through tiao, using the
        // bean's url, id, live object and replay flag.
        qLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                tiao( hdBean.getUrl(), hdBean.getId(), hdBean.getLiveObject(), hdBean.isHuiKan());
            }
        });
        qTitile.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                tiao( hdBean.getUrl(), hdBean.getId(), hdBean.getLiveObject(), hdBean.isHuiKan());
            }
        });
        qContent.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    tiao( hdBean.getUrl(), hdBean.getId(), hdBean.getLiveObject(), hdBean.isHuiKan());
                }
            });

        return v;
    }
    /**
     * When is_live is true, the item's live object is wrapped in a TCVideoInfo1 and passed to
     * startLivePlay. Otherwise WebViewActivity opens with module CC, the title 话题, and the item's
     * id and url.
     */
    private  void  tiao(String url,String id,JSONObject object, boolean is_live){
        //是否是回看
        if(is_live){
            TCVideoInfo1 view =new TCVideoInfo1(object);
            startLivePlay( view);
        }else{
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("module", "CC");
            intent.putExtra("title", "话题");
            intent.putExtra("id", id);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }


    /**
     * Sends a follow request through TCIndexMgr.shoucang. On success, every bean whose user id
     * equals zhubo_user_id gets isFollow "1", so all posts by that user update together, and then
     * the list is refreshed on the UI thread. Failures are ignored.
     */
    private void  guanzhu(String url, final TextView isfollowview, final String zhubo_user_id){
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=","初始化11111成功"+data);
                String state = data.optString("state");
                if(mList!=null){
                    for (int i = 0; i < mList.size(); i++) {
                        HuDongBean huDongBean = mList.get(i);
                        //关注的用户关注的字段设为1
                        Api.eLog("-=-=-=isfollow",huDongBean.getUserId()+"=="+zhubo_user_id);
                        // The comparison runs on zhubo_user_id, so that argument must not be null;
                        // a null user id on a bean simply does not match.
                        if(zhubo_user_id.equals(huDongBean.getUserId())){
                            huDongBean.setIsFollow("1");
                            Api.eLog("-=-=-=isfollow",huDongBean.getIsFollow());
                        }
                    }
                    //在主界面刷新数据
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Builds the reward dialog: the anchor's name and avatar on top, a three-column grid of six
     * coin amounts, and a pay button that submits the amount held in the shangMoney preference for
     * zhuboID.
     */
    public void showMyDialog(View v , final Context mcontext,final Activity mActivity, final String caifengzhu, String headface, final String zhuboID){
        // The dialog is stored in the field before anything else, so the close button and
        // dashang's success path both cancel this instance.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.dashang, null);
        List<ItemModel> newList = new ArrayList<>();
        //关闭
        inflate.findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        TextView name = (TextView)inflate.findViewById(R.id.name);
        CachedImageView headfaces = (CachedImageView)inflate.findViewById(R.id.userphoto);
        name.setText(caifengzhu);
        headfaces.setCachedImg(headface,R.drawable.face,true);
        // Builds six options, with ids 0 to 5 as strings. Each name equals its price: 20, 50, 100,
        // 520, 1314 and 1888. Discounts, privilege and remark are fixed at "10". The first put of
        // name "xx" is always overwritten.
        for (int i=0;i<6;i++){
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("id",i+"");
                jObject.put("name","xx");
                if(i==0){
                    jObject.put("price","20");
                }else if(i==1){
                    jObject.put("price","50");
                }else if(i==2){
                    jObject.put("price","100");
                }else if(i==3){
                    jObject.put("price","520");
                }else if(i==4){
                    jObject.put("price","1314");
                }else if(i==5){
                    jObject.put("price","1888");
                }
                if(i==0){
                    jObject.put("name","20");
                }else if(i==1){
                    jObject.put("name","50");
                }else if(i==2){
                    jObject.put("name","100");
                }else if(i==3){
                    jObject.put("name","520");
                }else if(i==4){
                    jObject.put("name","1314");
                }else if(i==5){
                    jObject.put("name","1888");
                }
                jObject.put("discounts","10");
                jObject.put("privilege","10");
                jObject.put("remark","10");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each option is wrapped with type 1001 and its index as position, then handed to
            // DaShang_Select_Adapter through replaceAll below.
            ItemModel itemModel = new ItemModel(1001, i, jObject);
            newList.add(itemModel);
        }
        RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.recylerview);
        TextView payType = (TextView)inflate.findViewById(R.id.tvPay);
        payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount comes from the shangMoney preference, not from the grid directly. An
                // empty value only shows a "choose an amount" toast and sends nothing.
                if("".equals(PreferenceUtil.getString("shangMoney",""))){
                    Toast.makeText(mcontext, "请选择打赏金币", Toast.LENGTH_SHORT).show();
                }else{
                    String plQuantity = PreferenceUtil.getString("shangMoney", "");
                    // The request body carries the anchor id and amount, while the user key
                    // travels in the url query built on the next line. Both go to dashang.
                    String path1 = "compereid=" + zhuboID +"&quantity="+plQuantity;
                    String url1 = Api.getUrl(Api.user_reward, "userkey=" + PreferenceUtil.getString("userKey", ""));
                    dashang(url1, path1);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(mcontext, 3);
        recyclerView.setLayoutManager(manager);
        DaShang_Select_Adapter daShang_select_adapter = new DaShang_Select_Adapter();
        recyclerView.setAdapter(daShang_select_adapter);
        daShang_select_adapter.replaceAll(newList);
        alertDialog.setView(inflate);
        // The window is adjusted only after show(), since the dialog's window settings take effect
        // once it is on screen; a null window skips the sizing.
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        if(dialogWindow!=null){
            WindowManager m = PersonalHomepageAdapter.this.mActivity.getWindowManager();
            dialogWindow.setGravity(Gravity.CENTER);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the width is then overridden a few
            // lines down.
            dialogWindow.setLayout(-1,-2);
            //去除弹出位置的背景区域
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //獲取對話框當前的參數值
            // The width is 90% of the display width, truncated to int. For example, a 1080-pixel
            // display gives (int)(1080 * 0.9F) = 972.
            p.width    = (int)(m.getDefaultDisplay().getWidth()  * 0.9F); // 寬度設置為屏幕的0.9
            dialogWindow.setAttributes(p);
        }

    }

    /**
     * Sends the like request through TCIndexMgr.init. A success reply is handed to
     * MyHandler_pinglun together with the views captured at tap time. A failure only shows the
     * server message and leaves the icon unclickable until the row is bound again.
     */
    private void  zan(String url) {
        Api.eLog("-=-本地头条请求地址=",url);
        // The shared fields are copied into a local array now, so the reply updates the row that
        // was tapped even if another tap overwrites the fields first.
        final View[] rowViews = {zan_count, sharea};
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Message msg = new Message();
                // The handler never checks what; it reads only obj, so obj must be this
                // two-element array of a TextView and an ImageView.
                msg.what=40;
                msg.obj = rowViews;
                MyHandler_pinglun.sendMessage(msg);
            }
            @Override
            public void onFailure(int code, String msg) {
                Api.showToast(msg,mActivity);
                Api.eLog("-=-=","初始化失败");
            }
        });
    }

    /**
     * Applies a confirmed like to the captured row views on the handler's Looper, so the callback
     * thread never touches views directly.
     */
    class MyHandler_pinglun extends Handler {
        public MyHandler_pinglun() {
        }
        public MyHandler_pinglun(Looper L) {
            super(L);
        }
        // 子类必须重写此方法,接受数据
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View[] rowViews = (View[]) msg.obj;
            TextView zan_count = (TextView) rowViews[0];
            ImageView sharea = (ImageView) rowViews[1];
            // The visible count goes up by one. Empty text becomes "1", and "7" becomes "8". Any
            // other non-numeric text makes parseInt throw.
            String count_zan1 = "" + zan_count.getText();
            if("".equals(count_zan1)){
                zan_count.setText("1");
            }else{
                int i =Integer.parseInt(count_zan1);
                zan_count.setText(""+(i+1));
            }
            // The red icon is set and the view stays unclickable, so the same row cannot be liked
            // twice until it is bound again.
            sharea.setClickable(false);
            sharea.setBackgroundResource(R.drawable.zan_red);
        }
    }
    /**
     * Submits a reward through TCIndexMgr.pinglun, with the user key in the url and the anchor id
     * and amount in path.
     */
    private void dashang(String url, String path){
        Api.eLog("-=-=","初始化评论成功"+url+":"+path);
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.showToast("打赏成功", mActivity);
                // The dialog is closed and the list refreshed on the UI thread, since the callback
                // thread may not be the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(alertDialog!=null){
                            alertDialog.cancel();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            @Override
            public void onFailure(int code, String msg) {
                Message msg_tip = new Message();
                // Code 202 is the one case that also offers a dialog leading to MoneyActivity;
                // cancelling it does nothing.
                if(code==202){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(context)
                                    .setMessage("去充值？")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent=new Intent();
                                                    intent.setClass(context, MoneyActivity.class);
                                                    mActivity.startActivity(intent);
                                                }
                                            })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
                // The server message is shown for every failure code, including 202, where it
                // appears along with the recharge dialog.
                Api.showToast(""+msg, mActivity);
            }
        },path);
    }

    private void startLivePlay( TCVideoInfo1 record) {
    }

}
