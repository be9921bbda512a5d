/*
 * Shows an about screen with the installed version name and entries that open web pages or start
 * an update check. onCreate looks up the views, takes the title from the launching intent or a
 * default, and writes the version into two views. Only then does it call event to attach the click
 * handlers, since those handlers use fields that onCreate assigns.
 */
package com.solleza.greenindfair.userinfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.widget.TCLineControllerView;
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.UpDateApkActivity;

public class AboutOurActivity extends AppCompatActivity {

	private TextView title;
	private ImageView back,share_image;
	private TCLineControllerView check_update;
	private TextView banben;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutouractivity);
		title=(TextView) findViewById(R.id.title);
		banben=(TextView) findViewById(R.id.banben);
		check_update=(TCLineControllerView) findViewById(R.id.check_update);
		Intent intent=getIntent();
		String getTitle=intent.getStringExtra("title");
		// A null or empty title extra falls back to the default heading.
		if(getTitle!=null&&!"".equals(getTitle)){
			title.setText(getTitle);
		}else{
			title.setText("关于我们");
		}
		share_image=(ImageView) findViewById(R.id.share);
		back=(ImageView) findViewById(R.id.back);
		share_image.setBackgroundResource(R.drawable.kong);
		// Read once at creation; if the package is not found this is an empty string, so both
		// views show only the prefix.
		String versionName=getAppVersion();
		check_update.setContent("当前版本："+versionName);
		banben.setText("当前版本："+versionName);
		event();
	}

	private void event() {
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutOurActivity.this.finish();
			}
		});
		// Each of the three entries opens WebView_GameActivity with a page title and a URL
		// constant from Api, so the page shown is set by that constant.
		findViewById(R.id.aboutour).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AboutOurActivity.this,WebView_GameActivity.class);
				intent.putExtra("title","关于我们");
				intent.putExtra("url", Api.GYWM);
				startActivity(intent);
			}
		});
		findViewById(R.id.yinsi).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AboutOurActivity.this,WebView_GameActivity.class);
				intent.putExtra("title","隐私条款");
				intent.putExtra("url", Api.YSXY);
				startActivity(intent);
			}
		});
		findViewById(R.id.fuwu).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AboutOurActivity.this,WebView_GameActivity.class);
				intent.putExtra("title","服务条款");
				intent.putExtra("url", Api.FWTK);
				startActivity(intent);
			}
		});
		check_update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("update","false");
				String isUpdate=PreferenceUtil.getString("update", "false");
				if("truex".equals(isUpdate)){
					//后台正在下载更新
					Toast.makeText(AboutOurActivity.this,"后台下载中",Toast.LENGTH_SHORT).show();;
				}else{
					// The check runs through a newly constructed UpDateApkActivity, passing this
					// activity and true to checkVersion.
					UpDateApkActivity updateApk = new UpDateApkActivity();
					updateApk.checkVersion(AboutOurActivity.this,true);
				}
			}
		});
	}
	/**
	 * 版本
	 */
	private String getAppVersion() {
		PackageManager manager = getPackageManager();
		String versionName;
		try {
			// Flag 0 requests no extra package details; only versionName is read.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}
}
