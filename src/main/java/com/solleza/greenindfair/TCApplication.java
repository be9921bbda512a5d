/*
 * Sets up process-wide state when the app starts. It stores itself as the static instance that
 * getApplication returns, creates one shared MediaPlayer, registers the share-platform keys and
 * initializes Fresco. It then starts an automatic login when no user token is stored but a saved
 * user exists and the network is up. getAlist builds its list from Api.strZhs on the first call
 * and returns that same list afterwards.
 */
package com.solleza.greenindfair;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.utils.TCUtils;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.login.TCUserMgr;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class TCApplication extends MultiDexApplication {
	private Context mContext;
	private static TCApplication instance;
	private MediaPlayer mediaPlayer;
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getApplication returns this object during the rest of onCreate and
		// afterwards; before onCreate runs, the static field is still null.
		instance = this;
		mContext = getApplicationContext();
		// The player is created once here and handed out through getMediaPlayer, so every caller
		// shares it until setMediaPlayer replaces it.
		if(mediaPlayer==null){
			mediaPlayer = new MediaPlayer();
			setMediaPlayer(mediaPlayer);
		}
		
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

		PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		// Fresco has to be initialized before any of its image views are inflated, which is why it
		// runs in the application's onCreate.
		Fresco.initialize(this);
		
		// Auto-login passes a null callback, so its result is not reported here.
		if (TextUtils.isEmpty(TCUserMgr.getInstance().getUserToken())) {
			if (TCUtils.isNetworkAvailable(this)
					&& TCUserMgr.getInstance().hasUser()) {
				// 这里是有用户名密码，自动登录
				TCUserMgr.getInstance().autoLogin(null);
			}
		}
	}

	/**
	 * 获取当前应用muapplication实例
	 * 
	 * @return Application instance
	 */
	public static TCApplication getApplication() {
		return instance;
	}

	/**
	 * 获取用于测试时的设备信息
	 * 
	 * @return 0手机唯一标识id,1Mac地址
	 */
	public static String[] getTestDeviceInfo(Context context) {
		// The array always has two slots. Any slot not filled, because context is null or a lookup
		// throws, stays null.
		String[] deviceInfo = new String[2];
		if (context != null) {
			try {
				deviceInfo[0] = DeviceConfig
						.getDeviceIdForGeneral(context);
				deviceInfo[1] = DeviceConfig.getMac(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceInfo;
	}

	/**
	 * 上传设备信息，结果不做处理
	 */
	private void updateDeviceToken(String mid, String mac_id) {
		TCIndexMgr.getInstance().pinglun(mid,
				new TCIndexMgr.Callback() {
					@Override
					public void onFailure(int errorCode, String failMessage) {
					}

					@Override
					public void onSuccess(JSONObject datas) {
					}
				}, mac_id);

	}


	private final int HANDLER_TYPE_HIDE_LOGO = 100;
	private final int HANDLER_TYPE_CANCEL_ANIM = 101;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWmParams;   // 布局参数
	private ArrayList<String> al = null;

	public ArrayList<String> getAlist() {
		if (al == null) {
			al = new ArrayList<>();
			for (int i = 0; i < Api.strZhs.length; i++) {
				al.add(Api.strZhs[i]);
			}
		}
		return al;
	}
}
