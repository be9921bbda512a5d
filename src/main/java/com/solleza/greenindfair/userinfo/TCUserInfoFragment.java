/*
 * Builds the user profile tab. It inflates the layout, wires each row to a click handler that
 * opens another activity, and keeps the header in step with whether a userKey is stored in
 * PreferenceUtil. Login state is read from PreferenceUtil, and an empty string means logged out,
 * so many handlers send the user to the login flow through ShouCang.ToLogin before going further.
 * When a userKey exists, onCreateView, onStart and onHiddenChanged call zhubo to fetch user info.
 * Its callback stores the JSON in datas and posts a message to QuanZi_Handler, which fills the
 * counters and writes coins, points and userKey back to preferences. QianDao_Init fetches the
 * sign-in streak separately, and logout resets both the views and the stored keys.
 */
package com.solleza.greenindfair.userinfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.widget.TCLineControllerView;
import com.solleza.greenindfair.footprint.FootPrintListActivity;
import com.solleza.greenindfair.index.FeedBack_Activity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.index.ZhongJiangJiLuActivity;
import com.solleza.greenindfair.login.TCLoginActivity;
import com.solleza.greenindfair.login.TCRegisterActivity;
import com.solleza.greenindfair.login.TCUserMgr;
import com.solleza.greenindfair.pay.MoneyActivity;
import com.solleza.greenindfair.pengyouquan.GuanZhuListActivity;
import com.solleza.greenindfair.pengyouquan.WoDeHuaTi_Activity;
import com.solleza.greenindfair.prize.GuaGuaKaActivity;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.signin.SigninActivity;
import com.solleza.greenindfair.util.GlideCacheUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.UpDateApkActivity;
import com.solleza.greenindfair.util.widget.CachedImageView;

import org.json.JSONObject;

public class TCUserInfoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "TCUserInfoFragment";

    private CachedImageView mHeadPic;
    private LinearLayout yijianfankui;
    /**
     * These rows show a right-hand content value that is filled from the user-info response and
     * reset to "0" or empty text by logout.
     */
    private TCLineControllerView mBtnSet,qianbao,tuijianma,check_update,yaoyiyao,guaguaka,gold,clear_cook,mVersion;
    private LinearLayout mBtnLogout, guanzhu_line, huati_line,login_line,shoucang_line,login_line_qiandao;
    private TextView username,huati,guanzhu,shoucang,username_jifen,login,reg,tuichudenglu,nickName,continuouDays,jifen_;
    private TextView title;
    private ImageView back,nologin_image,share_image,qiandao ;
    /**
     * Copy of the stored userKey. Most handlers re-read it from PreferenceUtil before use, but the
     * favourites and prize-record rows read this field as it was last refreshed, so logout must
     * clear it as well.
     */
    private String userKey;
    /**
     * Holds the last user-info JSON from zhubo and is null until the first successful response.
     * QuanZi_Handler and the recommend-code row read it, so both assume that response has arrived.
     */
    JSONObject datas=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_user_info_new, container, false);
        //登录信息
        mHeadPic = (CachedImageView) view.findViewById(R.id.iv_ui_head);//头像
        login_line = (LinearLayout)view.findViewById(R.id.login_line);//登录-注册按钮
        clear_cook = (TCLineControllerView)view.findViewById(R.id.clear_cook);//清除缓存

        continuouDays = (TextView)view.findViewById(R.id.continuouDays);

        username_jifen = (TextView)view.findViewById(R.id.username_jifen);//用户名-积分
        jifen_ = (TextView)view.findViewById(R.id.jifen_);//用户积分
        login_line_qiandao = (LinearLayout) view.findViewById(R.id.login_line_qiandao);//签到布局
        tuijianma =(TCLineControllerView) view.findViewById(R.id.tuijianma);//推荐码
        username = (TextView)view.findViewById(R.id.username);//用户名
        nickName = (TextView)view.findViewById(R.id.nickName);//昵称
        guanzhu_line = (LinearLayout) view.findViewById(R.id.guanzhu_line);//关注中
        huati_line = (LinearLayout) view.findViewById(R.id.huati_line);//话题
        qianbao = (TCLineControllerView) view.findViewById(R.id.qianbao);//钱包 积分
        gold=(TCLineControllerView) view.findViewById(R.id.gold);//金币
        check_update = (TCLineControllerView) view.findViewById(R.id.check_update);//检查更新
        shoucang_line = (LinearLayout) view.findViewById(R.id.shoucang_line);//收藏
        nologin_image = (ImageView)view.findViewById(R.id.nologin_image);//未登录提示图片
        guanzhu =(TextView) view.findViewById(R.id.guanzhu);//关注
        shoucang = (TextView)view.findViewById(R.id.shoucang);//收藏
        huati = (TextView)view.findViewById(R.id.huati);//话题个数

        mBtnSet = (TCLineControllerView) view.findViewById(R.id.lcv_ui_set);//编辑资料
        mBtnLogout = (LinearLayout) view.findViewById(R.id.lcv_ui_logout);//退出登录
        yijianfankui = (LinearLayout) view.findViewById(R.id.feedback);//意见反馈

        //未开放
        view.findViewById(R.id.youxi).setVisibility(View.GONE) ;
        // The row is hidden just above, so this listener only fires if the row is made visible
        // again.
        view.findViewById(R.id.youxi).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(getContext(),TestImActivity.class);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mintent);
            }
        });
        //我的邀请
        view.findViewById(R.id.myyaoqing).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // This row checks the stored username rather than userKey to decide whether the
                // user is logged in.
                String  username= PreferenceUtil.getString("username","");
                if("".equals(username)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent() ;
                    intent.putExtra("title","我邀请的用户");
                    intent.setClass(getContext(), YaoQingListActivity.class) ;
                    startActivity(intent);
                }

            }
        });

        yaoyiyao = (TCLineControllerView)view.findViewById(R.id.yaoyiyao);//中奖记录
        guaguaka = (TCLineControllerView)view.findViewById(R.id.guaguaka);//刮刮卡

        mVersion = (TCLineControllerView) view.findViewById(R.id.lcv_ui_version);//版本号 关于我们

        title = (TextView)view.findViewById(R.id.title);
        share_image = (ImageView) view.findViewById(R.id.share) ;//暂未使用到图像
        back = (ImageView)view.findViewById(R.id.back)   ;    //暂未使用到图像
        qiandao = (ImageView)view.findViewById(R.id.qiandao) ;//签到跳转到签到界面
        login = (TextView)view.findViewById(R.id.login) ;    //登录
        tuichudenglu = (TextView)view.findViewById(R.id.tuichudenglu);   //退出登录
        reg = (TextView)view.findViewById(R.id.reg) ;       //注册

        // These three rows share the fragment's own onClick, which dispatches on the view id.
        mBtnSet.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mVersion.setOnClickListener(this);


        // Read once while building the view. Later handlers and lifecycle callbacks refresh the
        // field from preferences.
        userKey = PreferenceUtil.getString("userKey","");
        // The no-argument Handler binds to the Looper of the thread running onCreateView, which is
        // the main thread. It must exist before zhubo runs, because zhubo's success callback posts
        // to it.
        quanzi_Handler = new QuanZi_Handler();
        if(!"".equals(userKey)){//如果用户不为空的话请求这个接口
            // onStart issues the same request right after this, so a freshly created view asks for
            // user info twice.
            zhubo(Api.getUrl(Api.user_info, "userkey=" + PreferenceUtil.getString("userKey", "")));//用户信息
            String userkey=PreferenceUtil.getString("userKey","") ;
            String username=PreferenceUtil.getString("username","") ;
            // Parameters are joined by plain concatenation. For example, userKey "k1" and username
            // "bob" give "userkey=k1&username=bob".
            String url = "userkey=" +userkey+  "&username="+username+"" ;
            // Any exception while building or sending the sign-in request is only printed, so the
            // rest of the view setup still completes.
            try {
                QianDao_Init(Api.getUrl(Api.user_signin_get,url)) ;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // When a username is stored, this listener is replaced further down by one with the same
        // behaviour.
        mHeadPic.setOnClickListener(new View.OnClickListener() {//修改头像
            @Override
            public void onClick(View v) {
                userKey = PreferenceUtil.getString("userKey","");
                if("".equals(userKey)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    enterEditUserInfo();
                }
            }
        });
        //加载版本号  显示版本号
        String appVersion = getAppVersion();
        // The version name comes from getAppVersion and is an empty string if the package lookup
        // fails.
        check_update.setContent("当前版本："+appVersion);
        //加载缓存情况
        final GlideCacheUtil gu = new GlideCacheUtil();
        String cacheSize = gu.getCacheSize(getContext());
        clear_cook.setContent(cacheSize);

        //判断是否登录，显示用户头像
        if(!"".equals(PreferenceUtil.getString("username",""))){
            mHeadPic.setCachedImg(PreferenceUtil.getString("logo",""), R.drawable.kong,true);
            mHeadPic.setOnClickListener(new View.OnClickListener() {//修改头像
                @Override
                public void onClick(View v) {
                    userKey = PreferenceUtil.getString("userKey","");
                    if("".equals(userKey)){
                        new ShouCang().ToLogin(getActivity()) ;
                    }else{
                        enterEditUserInfo();
                    }
                }
            });
            login_line.setVisibility(View.GONE) ;
            nologin_image.setVisibility(View.GONE) ;
            login_line_qiandao.setVisibility(View.VISIBLE) ;
            // Both branches set the same label. onStart later switches it to the exit text when a
            // username is stored.
            tuichudenglu.setText("点击登录") ;
        }else{
            tuichudenglu.setText("点击登录") ;
        }

        //清除缓存
        clear_cook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread executes this block
                // immediately.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The current size is read into the toast before the caches are cleared,
                        // so the message shows the amount that was freed.
                        Toast.makeText(getContext(),"缓存清除成功"+clear_cook.getContent(),Toast.LENGTH_SHORT).show();
                        gu.clearImageAllCache(getContext());
                        gu.clearImageMemoryCache(getContext());
                        clear_cook.setContent("0MB");
                    }
                });

            }
        });
        //意见反馈
        yijianfankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read here so a login or logout done in another screen is seen.
                userKey = PreferenceUtil.getString("userKey","");
                if("".equals(userKey)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent(getContext(),FeedBack_Activity.class);
                    intent.putExtra("title","意见反馈");
                    // The feedback page receives the user's key and Api.AppKey as query
                    // parameters.
                    intent.putExtra("url","https://m.app.example/user/feedback.html?userkey="+userKey+"&appkey="+Api.AppKey);
                    startActivity(intent);
                }
            }
        });
        //版本更新
        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("update","false");
                if("truex".equals(PreferenceUtil.getString("update","false"))){
                    Toast.makeText(getContext(),"后台下载中",Toast.LENGTH_SHORT).show();
                }else{
                    new UpDateApkActivity().checkVersion(getActivity(), true);
                }
            }
        });
        ///关注
        guanzhu_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  username=PreferenceUtil.getString("username","");
                if("".equals(username)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent() ;
                    intent.putExtra("title","关注");
                    intent.setClass(getContext(), GuanZhuListActivity.class) ;
                    startActivity(intent);
                }
            }
        });

        //足迹
        view.findViewById(R.id.zuji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  username=PreferenceUtil.getString("username","");
                if("".equals(username)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent() ;
                    intent.putExtra("title","我的足迹");
                    intent.setClass(getContext(), FootPrintListActivity.class) ;
                    startActivity(intent);
                }
            }
        });
        //钱包、积分
        qianbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  username=PreferenceUtil.getString("username","");
                if("".equals(username)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent() ;
                    intent.putExtra("title","关注");
                    intent.setClass(getContext(), JiFenListActivity.class) ;
                    startActivity(intent);
                }
            }
        });
        //金币
        gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userKey = PreferenceUtil.getString("userKey","");
                if("".equals(userKey)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent() ;
                    intent.putExtra("title","金币");
                    intent.setClass(getContext(), MoneyActivity.class) ;
                    startActivity(intent);
                }
            }
        });
        //推荐码
        tuijianma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userKey = PreferenceUtil.getString("userKey","");
                if("".equals(userKey)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent(getContext(),WebView_GameActivity.class);
                    intent.putExtra("title","邀请码");
                    // Reads datas, so this row relies on a successful user-info response.
                    // optString returns an empty string for keys missing from the JSON.
                    intent.putExtra("mycode",datas.optString("mycode")+"");
                    intent.putExtra("logo",datas.optString("logo")+"");
                    intent.putExtra("url","http://lqh.app.example/index/invite-code.html?mycode="+datas.optString("mycode")+"&"+"nickname="+PreferenceUtil.getString("nickName","")+"");
                    startActivity(intent);
                }
            }
        });
        //我的话题
        huati_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  username=PreferenceUtil.getString("username","");
                if("".equals(username)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent() ;
                    intent.putExtra("title","我的话题");
                    intent.setClass(getContext(), WoDeHuaTi_Activity.class) ;
                    startActivity(intent);
                }
            }
        });
        //签到
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userKey = PreferenceUtil.getString("userKey","");
                if("".equals(userKey)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    Intent intent = new Intent() ;
                    intent.setClass(getContext(), SigninActivity.class) ;
                    startActivity(intent);
                }
            }
        }) ;
        ///登录
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),TCLoginActivity.class);
                startActivity(intent);
            }
        });
        //收藏
        shoucang_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the userKey field as last refreshed instead of re-reading the preference.
                if(!"".equals(userKey)){
                    Intent intent  = new Intent(getContext(), ShouCangListActivity.class) ;
                    startActivity(intent);
                }else{
                    new ShouCang().ToLogin(getActivity()) ;
                }
            }
        }) ;
        //注册
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),TCRegisterActivity.class);
                startActivity(intent);
            }
        });
        // The prize-record row is gated on the userKey field, like the favourites row.
        yaoyiyao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"".equals(userKey)){
                    Intent intent  = new Intent(getContext(), ZhongJiangJiLuActivity.class) ;
                    startActivity(intent);
                }else{
                    new ShouCang().ToLogin(getActivity()) ;
                }
            }
        }) ;
        // The scratch-card screen opens without any login check.
        guaguaka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),GuaGuaKaActivity.class);
                startActivity(intent);
            }
        }) ;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when a fragment transaction hides or shows this fragment. The refresh below runs
        // only when the fragment becomes visible.
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(!"".equals(PreferenceUtil.getString("userKey",""))){
                login_line.setVisibility(View.GONE) ;
                username.setText(PreferenceUtil.getString("username",""));
                // The fallback drawable here is usericon, while onCreateView uses kong.
                mHeadPic.setCachedImg(PreferenceUtil.getString("logo",""),R.drawable.usericon,true);
                String userkey=PreferenceUtil.getString("userKey","") ;
                String username=PreferenceUtil.getString("username","") ;
                String url = "userkey=" +userkey+  "&username="+username+"" ;
                try {
                    QianDao_Init(Api.getUrl(Api.user_signin_get,url)) ;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The field is refreshed before the check so that later clicks see the current login
            // state.
            userKey = PreferenceUtil.getString("userKey","");
            if(!"".equals(userKey)){//如果用户不为空的话请求这个接口
                zhubo(Api.getUrl(Api.user_info, "userkey=" + PreferenceUtil.getString("userKey", "")));//用户信息
            }
        }
    }
    private void QianDao_Init(String url){
        Api.eLog("-=-=","初始化11111成功"+url) ;
        // The request goes through TCIndexMgr.shoucang. Its callbacks are handled as if they may
        // arrive off the main thread, which is why the update is posted with runOnUiThread.
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject data) {
                Api.eLog("-=-=","初始化11111成功"+data+url) ;
                // Drops the result if the fragment is no longer attached, since getActivity is
                // null then.
                if(getActivity()==null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The streak count is inserted into the label. For example, continuouDays
                        // "5" reads as a streak of 5 days, and a missing key leaves the number
                        // empty.
                        continuouDays.setText("已经连续签到"+data.optString("continuouDays")+"天");
                    }
                });
            }
            @Override
            public void onFailure(int code, String error) {
                // showToast performs its own detached-fragment check and moves to the UI thread.
                showToast(error);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment is started. When a username is stored it shows the
        // name fields, hides the login row and sets the label to the exit text.
        if(!"".equals(PreferenceUtil.getString("username",""))){
            login_line.setVisibility(View.GONE)  ;
            username.setVisibility(View.VISIBLE) ;
            nickName.setVisibility(View.VISIBLE) ;
            username.setText(PreferenceUtil.getString("username",""));
            tuichudenglu.setText("退出") ;
            mHeadPic.setCachedImg(PreferenceUtil.getString("logo",""),R.drawable.usericon,true);

        }
        userKey = PreferenceUtil.getString("userKey","");
        if(!"".equals(userKey)){//如果用户不为空的话请求这个接口
            // Refreshes the counters on every start while a userKey is stored.
            zhubo(Api.getUrl(Api.user_info, "userkey=" + PreferenceUtil.getString("userKey", "")));//用户信息
        }

    }
    /***********************handler***************************************************/
    QuanZi_Handler quanzi_Handler;
    /**
     * Runs on the Looper it was created with, which is the main thread here. The message only
     * signals that datas has been refreshed, and the values are read from that field rather than
     * from the Bundle.
     */
    class QuanZi_Handler extends Handler{
        public QuanZi_Handler(){}
        public QuanZi_Handler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            // Prefixing an empty string makes the value a String for setText.
            huati.setText(""+datas.optString("circleCount")) ;
            guanzhu.setText(datas.optString("followCount")) ;
            shoucang.setText(datas.optString("favoriteCount")) ;
            qianbao.setContent(datas.optString("userPoint")) ;
            nologin_image.setVisibility(View.GONE) ;
            //积分布局 显示
            login_line_qiandao.setVisibility(View.VISIBLE);

            // Points appear both in the wallet row and in this points text. Each value is taken
            // straight from the response with optString.
            jifen_.setText(""+datas.optString("userPoint"));
            nickName.setText(""+datas.optString("name"));
            tuijianma.setContent(""+datas.optString("mycode"));
            gold.setContent(datas.optString("userCoin"));
            username_jifen.setText(datas.optString("name")+"的积分");
            // Writes the response values back to preferences. The stored userKey is replaced by
            // the response's "userkey" field, so a response without that field stores an empty
            // string, which later checks treat as logged out.
            PreferenceUtil.putString("userCoin",datas.optString("userCoin")) ;
            PreferenceUtil.putString("userPoint",datas.optString("userPoint")) ;
            PreferenceUtil.putString("userKey",datas.optString("userkey")) ;
            int i=msg.what;
        }
    }


    //       跳转到编辑界面
    private void enterEditUserInfo(){
        // Exceptions from startActivity are printed instead of propagating out of the click
        // handler.
        try {
            Intent intent = new Intent(getContext(),TCEditUseInfoActivity.class);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatch is by view id, so a view reaches this method only if it was registered with
        // this fragment as its listener.
        switch (v.getId()){
            case R.id.lcv_ui_set:
                // Re-read so that editing the profile is refused after a logout done elsewhere.
                userKey = PreferenceUtil.getString("userKey","");
                if("".equals(userKey)){
                    new ShouCang().ToLogin(getActivity()) ;
                }else{
                    enterEditUserInfo();
                }
                break;
            case R.id.lcv_ui_logout:
                logout();
                break;
            case R.id.lcv_ui_version://加载关于我们
                // Opens the about page with the title text and the Api.GYWM address as extras.
                intent = new Intent(getContext(),AboutOurActivity.class);
                intent.putExtra("title","关于我们");
                intent.putExtra("url",Api.GYWM);
                startActivity(intent);
                break;

            case R.id.reg:
                intent = new Intent(getContext(),TCRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.login:
                TCUserMgr.getInstance().logout();
                intent = new Intent(getContext(),TCLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout(){
        // If a username is stored, TCUserMgr.logout runs. Otherwise the login screen opens with
        // CLEAR_TOP. The local reset below happens in both cases.
        tuichudenglu.setText("点击登录");
        if(!"".equals (PreferenceUtil.getString("username",""))) {
            TCUserMgr.getInstance().logout();
        }else {
            Intent intent = new Intent(getContext(),TCLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        mHeadPic.setCachedImg("---",R.drawable.usericon);
        nologin_image.setVisibility(View.VISIBLE) ;
        login_line_qiandao.setVisibility(View.GONE) ;

        // The counters are reset to "0" so the previous user's numbers are not left on screen.
        huati.setText("0") ;
        guanzhu.setText("0") ;
        shoucang.setText("0") ;
        qianbao.setContent("0") ;
        gold.setContent("0");
        tuijianma.setContent(""+"");
        // Empty strings are the logged-out marker that every check in this class compares against.
        PreferenceUtil.putString("userKey","");
        PreferenceUtil.putString("username","");
        PreferenceUtil.putString("role_live_chat","");//直播系统需要用户登录的唯一标识
        PreferenceUtil.putString("logo","");
        PreferenceUtil.putString("userid","");
        login_line.setVisibility(View.VISIBLE) ;
        username.setVisibility(View.GONE) ;
        nickName.setVisibility(View.GONE) ;
        // Clears the field too, because the favourites and prize-record handlers read it without
        // going back to preferences.
        userKey="" ;
    }

    /**
     * Returns the installed versionName, or an empty string when NameNotFoundException is caught.
     * It needs an attached activity, since it calls getActivity.
     */
    private  String getAppVersion() {
        String version = "";
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pinfo ;
        try {
            pinfo = pm.getPackageInfo(getActivity().getPackageName(),0);
            version = pinfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return version;
    }
//------------------------------------------------------------------------------------------------------
    /**
     * 加载用户信息
     */
    private void zhubo(String url){
        Api.eLog("-=-=url-=-=-111=",url);
        // TCIndexMgr.init performs the request. On success, datas is set before the message is
        // sent, so the handler reads the new response.
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                datas= data;
                Message msg = new Message();
                Bundle bundle = new Bundle();// 存放数据
                // The Bundle value and the what code are not used to choose what the handler
                // shows.
                bundle.putString("datas", "0");
                msg.what=20;
                msg.setData(bundle);
                quanzi_Handler.sendMessage(msg);// 向Handler发送消息,更新UI
            }
            @Override
            public void onFailure(final int code, String error) {
                // Ignores failures that arrive after the fragment is detached.
                if(getActivity()==null) return;
                showToast(error);
                Log.e("-=-=-=-","我是 error"+error+code) ;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only codes 451 and 452 force a local logout. For example, a 452 failure
                        // clears the stored keys and shows the login row again, while any other
                        // code just shows the error toast.
                        if(451==code || 452 ==code){
                            logout();
                        }

                    }
                });
            }
        });
    }

    /**
     * Can be called from network callbacks. It hops to the UI thread and does nothing when the
     * fragment has no activity.
     */
    private void showToast(final String msg){
        if(getActivity()==null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show() ;
            }
        });
    }
}
