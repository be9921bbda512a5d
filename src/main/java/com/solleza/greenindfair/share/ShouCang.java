/*
 * Toggles whether a content item is in the logged-in user's favorites and shows the outcome on one
 * or two views. When no username is stored, a dialog offers to log out and open the login screen.
 * Otherwise the user_favorite URL is built and passed to TCIndexMgr.shoucang. The reply's state is
 * turned into message 10 or 20 and posted to a Handler, which swaps the background drawables,
 * while toasts go through runOnUiThread. ToLogin runs the same login check and reports the result
 * as a boolean.
 */
package com.solleza.greenindfair.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.login.TCLoginActivity;
import com.solleza.greenindfair.login.TCUserMgr;
import com.solleza.greenindfair.util.PreferenceUtil;

import org.json.JSONObject;

public class ShouCang
{
    /**
     * Used for dialogs, toasts and intents, and overwritten by every public call.
     */
    private Activity activity;
    /**
     * Recreated on every public call; built without a Looper argument, it binds to the calling
     * thread's Looper, and its handleMessage touches views.
     */
    MyHandler_ShouCang MyHandler_ShouCang;
    private View view;
    /**
     * Optional second icon; only the five-argument overload sets it, and other calls leave the
     * earlier value in place.
     */
    private ImageView shoucang_image;

    /*
     *收藏，判断是否登陆
     * String id 当前内容的id
     * Activity activity
     * View view 状态控件
     * 没登陆就跳转到登陆页面
     */
    public void OnShouCang(String id, Activity activity, View view, String module)
    {
        MyHandler_ShouCang = new MyHandler_ShouCang();
        this.view = view;
        this.activity = activity;
        String urls = "";
        // Login is judged by the stored username, while the request itself sends the stored
        // userKey.
        if ("".equals(PreferenceUtil.getString("username", "")))
        {
            new AlertDialog.Builder(activity).setMessage("确定登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    TCUserMgr.getInstance().logout();
                    Intent intent = new Intent(activity, TCLoginActivity.class);
                    activity.startActivity(intent);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                // Cancelling only closes the dialog; nothing is requested.
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
        } else
        {
            // With id 12, module news and userKey k this gives contentid=12&module=news&userkey=k;
            // the values are not URL-encoded.
            String param = "contentid=" + id + "&module=" + module + "&userkey=" + PreferenceUtil.getString("userKey", "");
            try
            {
                // If getUrl throws, urls stays empty and shoucang is still called with it.
                urls = Api.getUrl(Api.user_favorite, param);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            shoucang(urls);
        }
    }

    /**
     * Same flow as the overload above, and also records shoucang_image so the handler updates it
     * too.
     */
    public void OnShouCang(String id, Activity activity, View view, String module, ImageView shoucang_image)
    {
        MyHandler_ShouCang = new MyHandler_ShouCang();
        this.view = view;
        this.shoucang_image = shoucang_image;
        this.activity = activity;
        String urls = "";
        if ("".equals(PreferenceUtil.getString("username", "")))
        {
            new AlertDialog.Builder(activity).setMessage("确定登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    TCUserMgr.getInstance().logout();
                    Intent intent = new Intent(activity, TCLoginActivity.class);
                    activity.startActivity(intent);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
        } else
        {
            String param = "contentid=" + id + "&module=" + module + "&userkey=" + PreferenceUtil.getString("userKey", "");
            try
            {
                urls = Api.getUrl(Api.user_favorite, param);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            shoucang(urls);
        }
    }
	
    /**
     * Returns true only when a username is stored; otherwise it shows the dialog and returns false
     * at once, without waiting for the user's choice.
     */
    public boolean ToLogin(Activity activity)
    {
        MyHandler_ShouCang = new MyHandler_ShouCang();
        this.activity = activity;
        if ("".equals(PreferenceUtil.getString("username", "")))
        {
            new AlertDialog.Builder(activity).setMessage("确定登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    TCUserMgr.getInstance().logout();
                    Intent intent = new Intent(activity, TCLoginActivity.class);
                    activity.startActivity(intent);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
        }else{
            return  true;
        }


        return  false;
    }


    //收藏和取消收藏
    private void shoucang(String url)
    {
        // The same endpoint both adds and removes a favorite; the server's state field says which
        // happened.
        TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback()
        {
            @Override
            public void onSuccess(JSONObject data)
            {
                // Only state "1" means the item is now a favorite; any other value, including a
                // missing key read as "", counts as removed.
                String state = data.optString("state");
                // what 10 selects the favorited drawable in the handler, and 20 the plain one.
                Message message = new Message();
                if ("1".equals(state))
                {
                    message.what = 10;
                    showToast("收藏成功!");
                } else
                {
                    showToast("已取消收藏!");
                    message.what = 20;
                }
                // The view change goes through the handler, so it runs on the thread whose Looper
                // the handler was bound to.
                MyHandler_ShouCang.sendMessage(message);

            }

            @Override
            public void onFailure(int code, String msg)
            {
                // A failure leaves the icons as they were.
                showToast(msg);
            }
        });
    }

    /**
     * Toast
     *
     * @param str
     */
    private void showToast(final String str)
    {
        // Posting to the UI thread lets the toast be shown whichever thread the callback runs on.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An inner class, so it reads the outer view and shoucang_image when a message is handled, not
     * when it is sent.
     */
    class MyHandler_ShouCang extends Handler
    {
        public MyHandler_ShouCang()
        {

        }

        public MyHandler_ShouCang(Looper L)
        {
            super(L);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Any what other than 10 takes the unfavorited branch.
            if (msg.what == 10)
            {
                view.setBackgroundResource(R.drawable.yishoucang);
                // The null check skips the second icon for calls that never set it.
                if (!"".equals(shoucang_image) && shoucang_image != null)
                {
                    shoucang_image.setBackgroundResource(R.drawable.yishoucang);
                }
            } else
            {
                view.setBackgroundResource(R.drawable.shoucang);
                if (!"".equals(shoucang_image) && shoucang_image != null)
                {
                    shoucang_image.setBackgroundResource(R.drawable.shoucang);
                }

            }
        }
    }


}
