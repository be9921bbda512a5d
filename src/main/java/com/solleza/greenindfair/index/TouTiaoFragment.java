/*
 * Builds the headline screen: a search box and a tab strip over a ViewPager. The tabs come from a
 * navigation menu fetched from the server or, when offline, from the copy cached in preferences.
 * onCreateView resets the page list, calls initValue, and holds SDK start-up behind a consent
 * dialog until the stored agreement version matches the current one. Either load path stores
 * datasObject and posts message 10 to MyHandler, whose handleMessage calls initData on the main
 * thread to build the fragments and tabs. initSDK sets up analytics and push notifications.
 */
package com.solleza.greenindfair.index;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.MyViewPagerPerson;
import com.solleza.greenindfair.index.bean.TouTiaoBean;
import com.solleza.greenindfair.index.bean.titleBean;
import com.solleza.greenindfair.index.fragment.FirstFragment;
import com.solleza.greenindfair.index.fragment.OrtherFragment;
import com.solleza.greenindfair.pengyouquan.PengYouFragment;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private List<Fragment> list_fragment;//fragment集合
    private AlertDialog progressDialog;
    /**
     * Requested on its own, and only after the main permission set has been granted.
     */
    private static String BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * Created in onCreateView on the main thread, so every message it receives is handled there.
     */
    MyHandler myHandler;

    private String catid = "1856";

    /**
     * Agreement version: the consent dialog keeps appearing until the value stored under "xieyi"
     * equals this.
     */
    private String xieyi=Api.app_version;
    private MyViewPagerPerson myViewPagerPerson;
    private List<titleBean> titleBeanList;//新闻标题
    /**
     * Paging window sent with the menu request, which gives the query string start=0&count=20.
     */
    private int start=0;
    private int count=20;
    OrtherFragment of=null;
    private EditText search;
    /**
     * Default request set of two storage permissions. On Android 10 and later it is replaced by a
     * five-entry set that adds location and phone state.
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Order matters here: list_fragment, inTYpe, progressBar and myHandler must exist before
     * initValue(1). The offline path posts its message at once, and initData appends to
     * list_fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mainx, container,false);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        view.findViewById(R.id.share).setVisibility(View.GONE);

        // Both the device (SDK_INT above 28, that is Android 10 or later) and the app's target SDK
        // must be above 28 for the wider permission set to be used.
        if (Build.VERSION.SDK_INT > 28 && getActivity().getApplicationInfo().targetSdkVersion > 28) {
            needPermissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
            };}



        //设置全局变量为""
        PreferenceUtil.putString("catid_in","");
        of= new OrtherFragment();

        search=(EditText)view.findViewById(R.id.search);
        // A non-empty search opens SearchActivity with the typed text as the "keyWorld" extra; an
        // empty box only shows a prompt toast.
        view.findViewById(R.id.search_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWorld=search.getText().toString();
                if("".equals(keyWorld)||keyWorld==null){
                    Toast.makeText(getContext(),"请输入关键字",Toast.LENGTH_LONG).show();
                }else{
                    Log.e("-wdcfs=-=-",search.getText().toString());
                    Intent intent = new Intent();
                    intent.setClass(getContext(),SearchActivity.class);
                    intent.putExtra("keyWorld",keyWorld);
                    startActivity(intent);
                }
            }
        });

        String id=catid;
        Log.e("-=-id=-=wosho:",""+id);
        if(id!="0"){
            catid=id;
        }
        tabLayout = (TabLayout) view.findViewById(R.id.fragment_one_tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_one_viewpager);
        list_fragment = new ArrayList<>();
        inTYpe = 0;
        progressBar=(ProgressBar)view.findViewById(R.id.progressbar);
        myHandler = new MyHandler();
        initValue(1);
        // The stored version differs when nothing has been saved yet or after app_version changes,
        // and then the dialog appears; initSDK waits until the user confirms.
        if(!PreferenceUtil.getString("xieyi","").equals(xieyi)){
            yinsiDailog(getActivity());
        }else{
            initSDK();
        }
        RxPermissions rxPermissions = new RxPermissions(getActivity()); // 创建一个权限申请对象
        // The fragment carries on whether or not the permissions are granted; only the
        // background location request waits for them.
        rxPermissions.request(needPermissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // RxPermissions emits one combined result for a multi-permission request, true only
            // when every permission in the array is granted. The default array has 2 entries and
            // the Android 10 array has 5, so length > 2 selects the location set.
            @Override
            public void onNext(Boolean granted) {
                // Android ignores background location asked for with the others, so where they
                // include location it is asked for on its own once they are granted.
                if (granted && needPermissions.length > 2) rxPermissions.request(BACKGROUND_LOCATION_PERMISSION).subscribe();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    return view;
    }


    private JSONObject datasObject=null;
    /**
     * 0 until the first "information" entry is seen. After that, further information entries get
     * OrtherFragment instead of FirstFragment. Each new view resets it with list_fragment.
     */
    int inTYpe=0;

    /**
     * Loads the menu. With a network, it requests Api.main_nav through init_value and passes ipye
     * on as the type. Offline, it hides the progress bar, restores datasObject from the JSON
     * cached under the key Api.main_nav and posts message 10 at once. A cache that is missing or
     * can't be parsed leaves datasObject unchanged, and initData then returns without building
     * tabs.
     */
    private void initValue(int ipye) {
        String p="start="+start+"&count="+count;
        String dataUrl="";
        try {
            // If building the URL throws, dataUrl stays empty and is still passed on.
            dataUrl=Api.getUrl(Api.main_nav,p);
        }catch (Exception e){
            e.printStackTrace();
        }
        //判断网络状态
        if(NetUtil.isNetworkAvailable()){
            init_value(dataUrl,ipye);
        }else{
            progressBar.setVisibility(View.GONE);
            Message msg = new Message();
            Bundle bundle=new Bundle();
            bundle.putString("datas","0");
            String data11 = PreferenceUtil.getString(Api.main_nav,"");
            if(data11 !=""){
                try {
                    datasObject = new JSONObject(data11);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // MyHandler reads neither what=10 nor the "datas" bundle; any message it receives
            // leads to initData.
            msg.what=10;
            msg.setData(bundle);
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Turns the "nav" array of datasObject into pages and tabs. Entries whose module is
     * "information" get news fragments, and every other module gets a PengYouFragment. Each entry
     * appends one fragment and one titleBean, so the two lists stay aligned by index. Returns
     * quietly when no menu is loaded or "nav" is absent. Example: nav [information A, information
     * B, other C] yields FirstFragment, OrtherFragment and PengYouFragment, titled A, B and C.
     */
    public void initData() {
        JSONObject data2;
        if (datasObject != null) {
            data2 = datasObject;
        } else {
            return;
        }
        JSONArray jsonarray = data2.optJSONArray("nav");
        if(jsonarray ==null) return;
        titleBeanList = new ArrayList<>();//标题标签值
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                //筛选信息分类名称为资讯的
                boolean isOK=jsonobject.optString("module").equals("information");//信息
                if (isOK) {
                    if (inTYpe == 0) {
                        // The first news category's value is stored as "catid" before any tab has
                        // been selected.
                        PreferenceUtil.putString("catid",jsonobject.optString("value"));
                        list_fragment.add(new FirstFragment());
                        titleBean te = new titleBean();
                        te.setId("" + catid);
                        te.setId(jsonobject.optString("value"));//value
                        te.setTitle(jsonobject.optString("name"));
                        titleBeanList.add(te);
                        inTYpe = 1;
                    } else {
                        list_fragment.add(new OrtherFragment());
                        titleBean te = new titleBean();
                        te.setId("" + catid);
                        te.setId(jsonobject.optString("value"));//value
                        te.setTitle(jsonobject.optString("name"));
                        titleBeanList.add(te);
                        inTYpe = 1;
                    }
                }else{
                    //fragment页面
                    list_fragment.add(new PengYouFragment());
                    //添加标题
                    titleBean te = new titleBean();
                    te.setId(jsonobject.optString("value"));//value
                    te.setTitle(jsonobject.optString("name"));
                    titleBeanList.add(te);
                }
            }catch (Exception e){
                // A malformed entry stops the whole build: no adapter or tabs are set, and the
                // fragments already appended stay in list_fragment.
                e.printStackTrace();
                return;
            }
        }
        //直接给适配器中传入相对应的fragment
        myViewPagerPerson = new MyViewPagerPerson(getChildFragmentManager(), list_fragment);
        //设置Viewpager适配器
        viewPager.setAdapter(myViewPagerPerson);
        // Keeps every page alive: with 4 tabs the limit is 3. With an empty list the value is -1,
        // which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(list_fragment.size()-1);//缓存的页面
        //绑定Viewpager
        tabLayout.setupWithViewPager(viewPager);

        //标题
        for (int i = 0; i < list_fragment.size(); i++) {
            tabLayout.getTabAt(i).setText(titleBeanList.get(i).getTitle());
        }
        // On each selection, the tab's menu value is saved as "catid" and passed to the static
        // change methods of both OrtherFragment and PengYouFragment, whatever the page type,
        // before the pager moves to that page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中的position
                titleBeanList.get(tab.getPosition()).getTitle();
                Log.e("-=-xxs=-=",titleBeanList.get(tab.getPosition()).getTitle()+"---"+titleBeanList.get(tab.getPosition()).getId());
                PreferenceUtil.putString("catid",titleBeanList.get(tab.getPosition()).getId());
                //刷新页面
                OrtherFragment.change(titleBeanList.get(tab.getPosition()).getId());
                PengYouFragment.change(titleBeanList.get(tab.getPosition()).getId());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Requests dataUrl through TCIndexMgr. For type 1, which initValue(1) passes, a success stores
     * the reply as datasObject and caches its text under Api.main_nav for later offline starts. It
     * then posts message 10, so initData runs on the handler's main thread.
     */
    private void init_value(String dataUrl, int type) {
        Api.eLog("-=-本地头条请求地址=",dataUrl);
        TCIndexMgr.getInstance().init(dataUrl, new TCIndexMgr.Callback(){
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=","初始化成功");

                if(type ==1){
                    //菜单
                    Message msg = new Message();
                    Bundle bundle=new Bundle();
                    bundle.putString("datas","0");
                    datasObject = data;
                    PreferenceUtil.putString(Api.main_nav,data.toString());
                    PreferenceUtil.getString(Api.main_nav,"");
                    msg.what=10;
                    msg.setData(bundle);
                    myHandler.sendMessage(msg);
                }else{
                    JSONArray jsonarray = data.optJSONArray("content");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        try {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            TouTiaoBean bean =new TouTiaoBean();
                            bean.setId(jsonobject.optString("id"));
                            bean.setTitle(jsonobject.optString("title"));
                            bean.setImgurl(jsonobject.optString("imgurl"));
                            bean.setUrl(jsonobject.optString("url"));
                            bean.setTime(jsonobject.optString("time"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    Bundle bundle=new Bundle();
                    bundle.putString("datas","0");
                    msg.what=10;
                    msg.setData(bundle);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                // A failure shows the returned message and hides the progress bar; the tabs are
                // not built.
                showToast(msg);
            }
        });
    }


    /**
     * Posts its work to the UI thread, so it can be called from any thread, as the request
     * callback does.
     */
    private void showToast(final String msg) {
        // A reply that comes after the fragment has left shows nothing.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Its no-argument constructor binds it to the looper of the creating thread, which is the main
     * thread in onCreateView.
     */
    class MyHandler extends Handler {
        public MyHandler() { }
        public MyHandler(Looper L) { super(L); }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A menu that comes after the view is gone builds nothing.
            if (getView() == null) return;
            progressBar.setVisibility(View.GONE);
            msg.getData(); //取出数据
            initData();
        }
    }

    /**
     * Shows the consent dialog; it can't be dismissed with back or an outside tap, so the user
     * must choose a button. The two links open WebView_GameActivity with a title and the URL of
     * the privacy or service terms. Cancel ends the process with System.exit(0). Confirm closes
     * the dialog, stores xieyi so later launches skip it, and only then starts the SDKs.
     */
    private void yinsiDailog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.TransparentDialog);
        builder.setCancelable(false);

        View view = View.inflate(activity, R.layout.dialog_yinsi, null);
        builder.setView(view);
        TextView tvCancel =  view.findViewById(R.id.tv_cancel);
        TextView tvConfirm =  view.findViewById(R.id.tv_confirm);
        TextView tvTitle =  view.findViewById(R.id.tv_title);

        view.findViewById(R.id.tiaokuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebView_GameActivity.class);
                intent.putExtra("title","隐私条款");
                intent.putExtra("url", Api.YSXY);
                activity.startActivity(intent);
            }
        });

        view.findViewById(R.id.fuwuxiyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebView_GameActivity.class);
                intent.putExtra("title","服务条款");
                intent.putExtra("url", Api.FWTK);
                activity.startActivity(intent);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // progressDialog is assigned at the end of this method, before the dialog can be
                // shown or clicked.
                progressDialog.cancel();
                PreferenceUtil.putString("xieyi",xieyi);
                initSDK();
            }
        });
        progressDialog = builder.create();
        progressDialog.show();
    }


    /**
     * Runs only after consent: either from onCreateView when the stored version matches, or from
     * the dialog's confirm button. It initialises the Umeng analytics and push SDK with key,
     * channel and message secret, then registers for push. It installs the notification builder
     * and the click handler before turning on SDK logging, process events and automatic page
     * collection.
     */
    public void initSDK() {
        try {
            // The reflection loop only writes each field's name and type to the log; if the class
            // is missing, the exception is printed and ignored.
            Class<?> classType = Class.forName("com.umeng.commonsdk.UMConfigure");
            Field[] fields = classType.getDeclaredFields(); //获取的是全部字段。
            for (Field item : fields) {
                Api.eLog("xxxxxx", "ff=" + item.getName() + "   " + item.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(getContext(), "YOUR_UMENG_APPKEY", "lvqiahui", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setScenarioType(getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);

        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
//注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Api.eLog("-=-注册成功xxx=-=",deviceToken);
                //注册成功会返回device token
                PreferenceUtil.getString("userKey", "");
            }

            @Override
            public void onFailure(String s, String s1) {
                  Api.eLog("-=-注册失败=-=",s);
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler(){

            @Override
            public Notification getNotification(Context context, UMessage msg) {

                // builder_id 1 gets a custom RemoteViews notification filled with the message
                // title, text and both icons; auto-cancel removes it when tapped.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        // getNotification() returns the same Notification that build() would.
                        return builder.getNotification();
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        });

        // For a custom click action, the message's custom payload is parsed as JSON and passed to
        // Api.advType with null as its second argument; a payload that isn't valid JSON is printed
        // and dropped.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                try {
                    Api.advType(new JSONObject(msg.custom), null, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
