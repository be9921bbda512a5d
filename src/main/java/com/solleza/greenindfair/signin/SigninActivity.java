/*
 * Shows a user's daily sign-in record, lets them sign in once, and lists the point rules. onCreate
 * sets up views and listeners, fills the step view with seven placeholder days, and requests the
 * sign-in state. TCIndexMgr callbacks store their results and post codes 10, 20 or 30 to one
 * handler, which updates views on the main thread. Code 10 redraws the days and then requests the
 * rules, code 20 refills the rules list, and code 30 requests the state again, so a successful
 * sign-in refreshes both the days and the rules.
 */
package com.solleza.greenindfair.signin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.bean.GuiZeBean;
import com.solleza.greenindfair.signin.adapter.GuiZeAdapter;
import com.solleza.greenindfair.userinfo.JiFenListActivity;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到
 */
public class SigninActivity extends AppCompatActivity{
    /**
     * Receives the day list through setStepNum and plays the sign animation; each handled code 10
     * hands it a rebuilt list.
     */
    private MysigninView msigninView;
    private ProgressBar progressbar;
    private ImageView back;
    private ImageView share;//我的积分
    private TextView title;
    private TextView txt;//签到按钮
    private ListView guize_listview;//规则 数据ListView
    private GuiZeAdapter gzAdapter;//规则adpter
    private int continuouDays;//连续已签到天数
    private boolean TodayIsSignin;//当天是否签到
    /**
     * Day entries drawn by msigninView; state 1 means signed and -1 means not signed.
     */
    private ArrayList<SigninBean> signinBen = new ArrayList<>();
    private TextView continuouDays_;//连续签到天数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // Must exist before Init, because Init already starts a request whose callback posts to
        // this handler.
        MyHandler_ShouCang = new MyHandler_ShouCang();
        Init();
        // The placeholders are set after the state request has started but still show first: the
        // handler is bound to the main looper, so a code 10 reply is only handled after onCreate
        // returns.
        InitData();
        InitListtener();
    }
    private void InitListtener() {
        //签到
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag starts true and is only ever set to false here, so each activity instance
                // sends at most one sign-in request; later taps only show the repeat warning.
                if (flag){
                    msigninView.startSignAnimation(0);
                    flag=false;
                    // The sign-in request sends only the stored username, while the state request
                    // also sends userKey.
                    String url=Api.getUrl(Api.user_signin_set,"username="+ PreferenceUtil.getString("username",""));
                    QianDao_Set(url);
                }else{
                    Toast.makeText(SigninActivity.this,"当前已签到，不允许重复签到",Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    private void InitData() {
        // Seven unsigned placeholder days, so the view has something to draw until the code 10
        // reply replaces them.
        signinBen.add(new SigninBean(-1, "01-21"));
        signinBen.add(new SigninBean(-1, "01-22"));
        signinBen.add(new SigninBean(-1, "01-23"));
        signinBen.add(new SigninBean(-1, "01-24"));
        signinBen.add(new SigninBean(-1, "01-25"));
        signinBen.add(new SigninBean(-1, "01-26"));
        signinBen.add(new SigninBean(-1, "01-27"));
        msigninView.setStepNum(signinBen);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, for instance when returning from JiFenListActivity, so the
        // rules are fetched again each time; init_list clears the list first, so repeated fetches
        // do not add duplicate entries.
        if (hasFocus) {
            GuiZe_Init(Api.getUrl(Api.page_point_rules));

        }
    }
 private void Init(){
     msigninView=(MysigninView)findViewById(R.id.signin_view);
     progressbar=(ProgressBar) findViewById(R.id.progressbar);
     //返回
     back=(ImageView)findViewById(R.id.back);
     guize_listview=(ListView)findViewById(R.id.guize_listview);
     share=(ImageView)findViewById(R.id.share);
     share.setBackgroundResource(R.drawable.more_menu);
     share.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Intent intent1=new Intent();
             intent1.putExtra("title","我的积分");
             intent1.setClass(SigninActivity.this, JiFenListActivity.class);
             startActivity(intent1);

         }
     });
     title=(TextView)findViewById(R.id.title);
     back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             finish();
         }
     });
     title.setText("签到");

     txt=(TextView)findViewById(R.id.txt_click);
     // The adapter shares the list that init_list clears and refills, so notifyDataSetChanged is
     // enough to redraw it; reassigning list would detach it from the adapter.
     gzAdapter= new GuiZeAdapter(this,list);
     guize_listview.setAdapter(gzAdapter);
     continuouDays_=(TextView)findViewById(R.id.continuouDays);
     // Builds the query for the state request from the saved userKey and username; the same string
     // is rebuilt after a successful sign-in.
     String url1="userkey="+PreferenceUtil.getString("userKey","")+"&username="+ PreferenceUtil.getString("username","");
     try {
         QianDao_Init(Api.getUrl(Api.user_signin_get,url1));
     } catch (Exception e) {
         e.printStackTrace();
     }
 }

    /**
     * 初始化 签到数据
     */
    private void QianDao_Init(String url){
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response goes into the shared field for the handler to read, while the
                // Message carries only the code.
                js=response;
                Message msg = new Message();
                msg.what=10;
                MyHandler_ShouCang.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure nothing is posted, so the placeholder days and the unchanged button
                // stay on screen.
                showToast(message);
            }
        });
    }
    /**
     *  签到
     * @param url
     */
    private void QianDao_Set(String url){
        Api.eLog("-=-=","签到url:"+url);
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                js=response;
                Message msg = new Message();
                msg.what=30;
                MyHandler_ShouCang.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // flag was already set to false before the request, so after a failure the button
                // cannot retry until the activity is recreated.
                showToast(message);

            }
        });
    }

    /**
     * 初始化 规则
     * @param url
     */
    private void GuiZe_Init(String url){
        // Hidden again only when code 20 is handled; on failure the activity finishes instead.
        progressbar.setVisibility(View.VISIBLE);
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                Api.eLog("-=-=", "初始化11111成功" + response);
                Message msg = new Message();
                msg.what = 20;
                // The rules travel in msg.obj. The list is refilled on the main thread when code
                // 20 is handled, just before the adapter is told about the change.
                msg.obj = response;
                MyHandler_ShouCang.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                showToast(message);
                // A failed rules request closes the whole screen, not just the list.
                finish();
            }
        });
    }

    private void showToast(final String message) {
        // Posted to the UI thread because the callbacks may run on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SigninActivity.this, message, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    private void init_list(JSONObject jo) {

        JSONArray arr = jo.optJSONArray("lists");
        // Clearing before adding keeps repeated rule fetches from adding duplicates.
        list.clear();
        Api.eLog("content1",arr.toString());
        for (int i = 0; i < arr.length(); i++) {
            JSONObject js = null;
            try {
                // An element that fails to parse is skipped by the catch, and the remaining
                // elements are still added.
                js = arr.getJSONObject(i);
                GuiZeBean bean = new GuiZeBean();
                bean.setName(js.optString("name"));
                bean.setImage(js.optString("image"));
                bean.setValue(js.optString("value"));
                bean.setRemark(js.optString("remark"));
                bean.setModule(js.optString("module"));
                // optInt gives 0 when ceiling or present is missing, and optString gives an empty
                // string for missing text fields.
                bean.setCeiling(js.optInt("ceiling"));
                bean.setPresent(js.optInt("present"));
                list.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    boolean flag=true;
    JSONObject js=null;
    private List<GuiZeBean> list = new ArrayList<GuiZeBean>();
    MyHandler_ShouCang MyHandler_ShouCang;

    /**
     * Message codes: 10 means sign-in state arrived in js, 20 means the rules arrived in msg.obj,
     * and 30 means sign-in succeeded. All three are handled on the main thread, so views are only
     * touched here.
     */
    class MyHandler_ShouCang extends Handler {
        public MyHandler_ShouCang() {
        }

        public MyHandler_ShouCang(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                signinBen.clear();
                // optBoolean gives false when the key is absent, which leaves the button text
                // unchanged.
                TodayIsSignin=js.optBoolean("TodayIsSignin");
                String userPoint=js.optJSONObject("user").optString("userPoint");
                continuouDays=js.optInt("continuouDays");
                continuouDays_.setText(continuouDays+"天");
                // Only the signed case changes the button, and no branch switches it back.
                if (TodayIsSignin){
                    txt.setTextSize(12);
                    txt.setText("已签到\n积分："+userPoint);
                }
                JSONArray arr = js.optJSONArray("lists");
                for (int i = 0; i < arr.length(); i++) {
                    // This local shadows the field js inside the loop; the field still holds the
                    // whole response.
                    JSONObject js = null;
                    try {
                        js = arr.getJSONObject(i);
                        /**
                         * 1 代表已签到
                         */
                        signinBen.add(new SigninBean("true".equals(js.optString("isSignin"))?1:-1, js.optString("date")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The list was cleared at the top of this branch, so the view gets only the days
                // from this response, with the placeholders gone.
                msigninView.setStepNum(signinBen);
                //添加规则
                GuiZe_Init(Api.getUrl(Api.page_point_rules));
            } else if(msg.what==20){
                progressbar.setVisibility(View.GONE);
                // msg.obj is the JSONObject that GuiZe_Init put there, so the cast holds for code
                // 20.
                init_list((JSONObject) msg.obj);
                gzAdapter.notifyDataSetChanged();
            }else if(msg.what==30){
                Toast.makeText(SigninActivity.this,"签到成功",Toast.LENGTH_SHORT).show();
                String url1="userkey="+PreferenceUtil.getString("userKey","")+"&username="+ PreferenceUtil.getString("username","");
                try {
                    // Reloads the state so the button shows the signed text and points; the
                    // resulting code 10 then fetches the rules once more.
                    QianDao_Init(Api.getUrl(Api.user_signin_get,url1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
