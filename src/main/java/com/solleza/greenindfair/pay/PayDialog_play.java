/*
 * Loads a list of charge amounts from the server into a three-column grid and, once an amount is
 * picked and the agreement box is ticked, opens a second dialog to choose WeChat or Alipay. The
 * choice is stored in payType_, a charge request is posted, and its JSON reply is kept in pay_json
 * and handed to MyHandler_Pay. That handler either sends a WeChat PayReq or runs Alipay's payV2 on
 * a worker thread. The picked amount is never held in a field here; it is read from the "payMoney"
 * preference that Pay_Select_Adapter writes while binding cells.
 */
package com.solleza.greenindfair.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayDialog_play extends Dialog implements IWXAPIEventHandler,View.OnClickListener {

    private Context context;
    private OnPayClickListener listener;
    private Activity activity;
    private Pay_Select_Adapter adapter;
    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private IWXAPI api;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog, and its handleMessage runs there.
     */
    MyHandler_Pay MyHandler_pinglun = new MyHandler_Pay();
    /**
     * Reply of the latest charge request; Pay's callback assigns it before posting the message
     * that MyHandler_Pay reads it from.
     */
    JSONObject pay_json;
    /**
     * Price-list reply; it stays null until init_value succeeds, and getData dereferences it, so
     * getData may only run after that.
     */
    private JSONObject datasObject = null;
    private int payType = 1; // 支付方式  0：微信 1：支付宝  这个不要变
    /**
     * Written from the method picked in the second dialog; MyHandler_Pay treats 0 as WeChat and
     * every other value as Alipay.
     */
    private int payType_ = 1; // 支付方式  0：微信 1：支付宝
    private double payMoney = 0;
    private double balance = 0;
    /**
     * Message code that tells the handler to rebuild the adapter from datasObject.
     */
    private int refresh = 0x101;

    public PayDialog_play(Context context, Activity activity) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.activity = activity;
    }

    public PayDialog_play setListener(OnPayClickListener listener) {
        this.listener = listener;
        return this;
    }
    public PayDialog_play setData(double payMoney, double balance) {
        this.payMoney = payMoney;
        this.balance = balance;
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_play);
        // The price list is requested as soon as the dialog is created; the reply reaches the grid
        // later through the handler.
        String url = Api.getUrl(Api.charge_item, "type=android");
        init_value(url);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // Registering the app id lets the PayReq sent in MyHandler_Pay be accepted by WeChat.
        api = WXAPIFactory.createWXAPI(context, "wxb0e7586d4df27fdc",false);
        api.registerApp("wxb0e7586d4df27fdc");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        adapter = new Pay_Select_Adapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tvPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty preference means no amount is selected; the adapter clears it when the
                // selected cell is tapped a second time.
                if(!"".equals(PreferenceUtil.getString("payMoney", ""))){
                    if(checkBox.isChecked()){
                        new PayDialog(context).setData(20, 30).setListener(new PayDialog.OnPayClickListener() {
                            @Override
                            public void onPayClick(int pay_type) {
                                switch (pay_type) {
                                    case 0: {
                                        payType_ = 0;
                                        // Credentials go into the URL query, while the method type
                                        // and price are passed separately as params to Pay.
                                        String s = "username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                                        String url = Api.getUrl(Api.user_pay_charge_currency, s);
                                        String s1 = "type=wxpay&price=" + PreferenceUtil.getString("payMoney", "");
                                        Pay(url,s1);
                                        break;
                                    }
                                    case 1: {
                                        payType_ = 1;
                                        String s = "username=" + PreferenceUtil.getString("username", "") + "&userkey=" + PreferenceUtil.getString("userKey", "");
                                        String url = Api.getUrl(Api.user_pay_charge_currency, s);
                                        String s1 = "type=alipay&price=" + PreferenceUtil.getString("payMoney", "");
                                        Pay(url,s1);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }).show();
                    }else{
                        Toast.makeText(context, "请选择充值协议", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(context, "请选择充值金额", Toast.LENGTH_LONG).show();
                }
                // Runs on every path, including both toast branches, so a validation failure also
                // closes this dialog.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        if(window != null ) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width  = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the refresh code acts; any other what value is ignored.
            if (msg.what == refresh) {
                adapter.replaceAll(getData(null));
            }
        }

    };

    @Override
    public void onClick(View v) {
        // payType is never reassigned in this class, so the listener receives 1 here.
        if (v.getId() == R.id.btn_pay) {
            listener.onPayClick(payType);
            dismiss();
        }
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    private void init_value(String url) {
        Api.eLog("url:", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Api.eLog("-=-=", "初始化成功" + data);
                Message mes = new Message();
                Bundle bun = new Bundle();
                // Assigned before the refresh message is sent, so the handler's call to getData
                // finds the new data.
                datasObject = data;
                mes.what = 10;
                mes.setData(bun);
                handler.sendEmptyMessage(refresh);
            }
            @Override
            public void onFailure(int code, String msg) {
                handler.sendEmptyMessage(0x103);
            }
        });
    }

    /**
     * Builds one item per entry of the "lists" array, each with view type 1001 so the adapter uses
     * OneViewHolder, and the entry index as the second value. With three entries it returns three
     * items indexed 0, 1 and 2; an entry that fails to parse is skipped after its stack trace is
     * printed. The argument is not used.
     */
    public ArrayList<ItemModel> getData(JsonObject object) {
        JSONArray data = datasObject.optJSONArray("lists");
        ArrayList<ItemModel> dataBean = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject o = data.getJSONObject(i);
                dataBean.add(new ItemModel(1001, i, o));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataBean;
    }

    /**
     * Posts the charge request; on success the reply becomes pay_json and a message to
     * MyHandler_Pay starts the chosen payment.
     */
    private void Pay(String url, String params) {
        Api.eLog("-=-=", "初始化评论成功" + params);
        TCIndexMgr.getInstance().pinglun(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Message mes = new Message();
                // Must be set before sendMessage because the handler reads pay_json, not the
                // message.
                pay_json = data;
                mes.what = 10;
                MyHandler_pinglun.sendMessage(mes);
            }
            @Override
            public void onFailure(int code, String msg) {
                new Message();
            }
        }, params);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 shows success, -1 failure and -2 cancellation; any other code shows no toast,
        // yet the host activity is finished for every payment response.
        if( baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){		//获取微信支付接口的验证返回
            int errcode = baseResp.errCode;
            if (errcode == -1) {
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            }else if (errcode == 0) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (errcode == -2) {
                Toast.makeText(context, "取消支付", Toast.LENGTH_LONG).show();
            }
            activity.finish();
        }
    }

    class MyHandler_Pay extends Handler {
        public MyHandler_Pay() {
        }
        public MyHandler_Pay(Looper looper) {
            super(looper);
        }
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The WeChat request is built field by field from the server reply; packageValue and
            // extData are fixed strings rather than taken from pay_json.
            if(payType_ == 0){
                PayReq request = new PayReq();
                request.appId = pay_json.optString("appid");
                request.partnerId = pay_json.optString("partnerid");
                request.prepayId = pay_json.optString("prepayid");
                request.nonceStr = pay_json.optString("noncestr");
                request.timeStamp = pay_json.optString("timestamp");
                request.packageValue = "Sign=WXPay";
                request.sign =  pay_json.optString("sign");
                request.extData = "attach";
                api.sendReq(request);
            }else{
                // For Alipay the server's "payurl" value is passed on unchanged as the order
                // string.
                String payurl = pay_json.optString("payurl");
                payV2(payurl);
            }
        }
    }

    public interface OnPayClickListener {
        void onPayClick(int pay_type);
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result
     * map is posted back to mHandlerPay.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // The true argument asks the SDK to show its loading indicator while paying.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandlerPay.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives the Alipay result on the thread that created the dialog and wraps the raw map in
     * PayResult to read its status.
     */
    private Handler mHandlerPay = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    TextUtils.equals(resultStatus, "9000");
                    break;
                }
                default:
                    break;
            }
        };
    };
}
