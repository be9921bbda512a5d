/*
 * Shows one content item in a WebView and lets the user listen to its text, mark it as a
 * favourite, share it, praise it and post comments with up to three images. onCreate reads the
 * item id and page URL from the intent, requests the item's detail JSON through TCIndexMgr and
 * sets up the WebView with a user-agent suffix and login cookies. Every network result becomes a
 * Message for MyHandler_pinglun, which changes the views: code 10 for a posted comment, 20 for
 * loaded detail and 40 for an accepted praise. A comment with images waits until TCUploadHelper
 * has reported a successful upload through onUploadResult for every selected image, and only then
 * sends the comment request with the joined upload results.
 */
package com.solleza.greenindfair.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.baiduspack.SpackUtil;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.utils.TCUploadHelper;
import com.solleza.greenindfair.index.TCIndexMgr.Callback;
import com.solleza.greenindfair.pengyouquan.adapter.GridImageAdapter;
import com.solleza.greenindfair.pengyouquan.tools.FullyGridLayoutManager;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.FormatUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements TCUploadHelper.OnUploadListener so that each image upload started from the send
 * button reports back to onUploadResult on this activity.
 */
@SuppressLint({ "JavascriptInterface", "ShowToast" }) 
public class WebView_SpecialActivity extends Activity implements TCUploadHelper.OnUploadListener {

	private static final String TAG = WebView_SpecialActivity.class.getSimpleName();
	private WebView webView;
	private TextView title;
	private LinearLayout shoucang_line;
	private ImageView shoucang_image;
	private ProgressBar progressBar;
	// The four share fields are filled from comment_detail twice: when the detail arrives (message
	// 20) and again on each share tap.
	String shareTitle = "";
	String shareContent = "";
	String shareImage = "";
	String shareUrl = "";
	private LinearLayout pinglin_line;
	private LinearLayout pinglin_linea;
	private EditText et;

	private TextView commentcount;
	private RelativeLayout pinglin_list;

	private EditText eta;

	private ImageView sharea;

	private ImageView share_image;
	
    private int themeId;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter_;
    // The same cap is passed to both the grid adapter and the gallery picker, so both allow at
    // most 3 images.
    private int maxSelectNum = 3;
    // onUploadResult compares the number of successful uploads with this list's size, so its size
    // is the number of uploads a comment waits for. onActivityResult replaces the list object, and
    // a successful post clears it.
    private List<LocalMedia> selectList = new ArrayList<>();
    private Button fabiao;
    
    private TCUploadHelper mUploadHelper;
    // Counts successful uploads for the current send. The send button resets it to 0 before it
    // starts a new batch.
    private  int imagecount = 0;
    // The dialog is created on each send and closed either by showToast or by a failed upload in
    // onUploadResult.
    LoadingDialog dialog = null;
    String id;
    String module;
    
    // The handler is created with the activity, so handleMessage runs on the main looper. Network
    // callbacks pass their results here instead of touching views themselves.
    MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);
		title = (TextView) findViewById(R.id.title);
		commentcount = (TextView) findViewById(R.id.commentcount);
		shoucang_image = (ImageView) findViewById(R.id.shoucang_image);
		themeId = R.style.picture_default_style;
		
		// The activity is passed twice, once as the context and once as the listener that receives
		// upload results.
		mUploadHelper = new TCUploadHelper(this, this);
		title.setText("头条");
		pinglin_line = (LinearLayout) findViewById(R.id.pinglun_line);
		pinglin_linea = (LinearLayout) findViewById(R.id.pingluna_line);
		pinglin_list = (RelativeLayout) findViewById(R.id.pinglin_list);
		play_image = (ImageView) findViewById(R.id.play_image);
		et = (EditText) findViewById(R.id.pinlun_et);
		eta = (EditText) findViewById(R.id.pinlun_eta);
		share_image = (ImageView) findViewById(R.id.share);
		// The share icon starts blank. Message 20 switches it to the share drawable only when the
		// detail has a non-empty shareUrl.
		share_image.setBackgroundResource(R.drawable.kong);
		fabiao = (Button) findViewById(R.id.fabiao);
        shoucang_line = (LinearLayout) findViewById(R.id.shoucang_line);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		// su must exist before the play button, the back key or onDestroy use it, because all
		// three call it without a null check.
		su = new SpackUtil(this, this);
        // These options, with the RESOURCE disk-cache strategy, are reused for every play-button
        // icon swap.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter_ = new GridImageAdapter(this, onAddPicClickListener);
        adapter_.setList(selectList);
        adapter_.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter_);
        adapter_.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A tap previews the whole selection starting at the tapped position, but only
                // when the item's media type maps to 1. Taps on other items do nothing.
                if (selectList.size() > 0) {
                    int mediaType = PictureMimeType.pictureToVideo(selectList.get(position).getPictureType());
                    if (mediaType == 1) {
                        // 预览图片
                        PictureSelector.create(WebView_SpecialActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                    }
                }
            }
        });
		play_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// play is a three-state cycle: 0 = never started, 1 = speaking, 2 = paused. The
				// first tap calls su.speak(con) and moves to 1, the next tap pauses and moves to
				// 2, and the tap after that resumes and moves back to 1. con stays empty until
				// message 20 fills it from the detail JSON.
				if(play==0){
					Glide.with(WebView_SpecialActivity.this).load(R.drawable.start_spack).apply(options).into(play_image);
					su.speak(con);
					play = 1;
					PreferenceUtil.putBoolean("playStatus", true);
				}else if(play ==1){
					Glide.with(WebView_SpecialActivity.this).load(R.drawable.spack_pause).apply(options).into(play_image);
					su.pause();
					PreferenceUtil.putBoolean("playStatus", false);
					play = 2;
				}else if(play==2){
					Glide.with(WebView_SpecialActivity.this).load(R.drawable.start_spack).apply(options).into(play_image);
					su.resume();
					play = 1;
				}
			}
		});
		sharea = (ImageView) findViewById(R.id.sharea);
		// id is read again later from the same extra. module is fixed at "AT" for the favourite,
		// comment and praise requests.
		id = getIntent().getStringExtra("id");
		module="AT";
		String userKey=PreferenceUtil.getString("userKey", "");
		Log.e("userKey:", ""+id);
		String params="";
		// userkey is added only when a key is stored. For example, id 5 with no key gives "id=5",
		// and id 5 with key k gives "id=5&userkey=k".
		if("".equals(userKey)){
			params = "id="+id;
		}else{
			params = "id="+id+"&userkey="+PreferenceUtil.getString("userKey", "");
		}
		String url = Api.getUrl(Api.content_detail, params);
		// The detail request starts before the WebView is configured. Its JSON reaches the views
		// later through message 20.
		comment_detail(url);
		// et takes no typed input. Its focus listener either stops guests or swaps in the expanded
		// bar, where the comment is typed into eta.
		et.setInputType(InputType.TYPE_NULL);
		shoucang_line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShouCang cang = new ShouCang();
				cang.OnShouCang(id, WebView_SpecialActivity.this, shoucang_image, module);
			}
		});
		pinglin_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("cat_title", "评论");
				intent.putExtra("model", module);
				intent.setClass(WebView_SpecialActivity.this, PingLunListActivity.class);
				startActivity(intent);
			}
		});
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { //得到焦点
					// Guests have their keyboard hidden. 500 ms later et is made unfocusable, so
					// further taps on it no longer fire this listener.
					if(!Api.isLogin(WebView_SpecialActivity.this, WebView_SpecialActivity.this)){
						
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						Handler handler_=new Handler();
						handler_.postDelayed(new Runnable() { 
							public void run() { 
								
								et.requestFocus(); 	
								et.setFocusable(false);  
								et.setFocusableInTouchMode(false);
								InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(et, 0);
								
							}

						}, 500);
						
					} else {
						// For logged-in users the collapsed bar is swapped for the expanded one,
						// and the draft is copied into eta. After 500 ms eta is focused and the
						// keyboard is shown for it.
						pinglin_line.setVisibility(View.GONE);
						pinglin_linea.setVisibility(View.VISIBLE);
						eta.setText(et.getText().toString());
						
						Handler inputHandler = new Handler();
						inputHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								//设置可获得焦点
								eta.requestFocus(); //使EditText触发一次获得焦点事件
								eta.setFocusable(true);  //设置输入框可聚集
								eta.setFocusableInTouchMode(true);//设置触摸聚焦
								//主动拉起
								InputMethodManager inputManager = 
										(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(eta, 0);
							}

						}, 500);
						
					}
				}
			}
		});
		
		
		fabiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text comes from eta, the expanded field. An empty text only shows a toast
				// and sends nothing.
				final String content = eta.getText().toString();
				if("".equals(content)||content==null){
					Toast.makeText(WebView_SpecialActivity.this, "评论不能为空",1).show();
				}else{
					dialog = new LoadingDialog(WebView_SpecialActivity.this, "发布中...");
					dialog.show();
					// With images, only the uploads start here. The comment request is sent from
					// onUploadResult once every upload has succeeded. images and imagecount are
					// reset first so that an earlier batch does not leak into this one.
					if(selectList.size()>0){
						imagecount = 0;
						images = "";
						for(int a=0;a<selectList.size();a++){
							LocalMedia media = selectList.get(a);
							Log.e("图片-----》", media.getPath());
							mUploadHelper.uploadCover(media.getPath(), "comment", false);
						}
					}else{
					    // Without images the comment is posted at once. contentid, module,
					    // username and userkey go into the URL, and the text is passed to pinglun
					    // as "content=...".
					    String params = "contentid="+id+"&module="+module+"&username="+PreferenceUtil.getString("username", "")+"&userkey="+PreferenceUtil.getString("userKey", "");
						String url = Api.getUrl(Api.comment_create,params);
						pinglun(url,"content="+content);
					}
				}
			}
		});
		eta.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean arg1) {
				// When eta loses focus, the collapsed bar comes back and eta's text is copied to
				// et, so the draft survives switching between the two bars.
				if(!arg1){
					pinglin_line.setVisibility(View.VISIBLE);
					pinglin_linea.setVisibility(View.GONE);
					et.setText(eta.getText().toString());
				}
			}
		});
		share_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the detail has arrived there is nothing to share, so the tap is ignored.
				if (comment_detail == null) {
					return;
				}
				Share share = new Share();
				shareTitle = comment_detail.optString("shareTitle");
				shareContent = comment_detail.optString("shareContent");
				shareImage = comment_detail.optString("shareImage");
				shareUrl = comment_detail.optString("shareUrl");
				share.OnShare(WebView_SpecialActivity.this, shareImage, shareUrl, shareTitle, shareContent, "special.content.detail", id,share_image);
			}
		});
		sharea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A praise needs only the content id and module. Success arrives as message 40,
				// which disables this button.
				String params = "contentid="+id+"&module="+module;
				String url = Api.getUrl(Api.praise,params);
	             zan(url);
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.backa).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The local url, which held the detail API address, is reused here for the page address
		// taken from the intent. id is read again from the same extra.
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		String ti = intent.getStringExtra("title");
		String types = intent.getStringExtra("Types");
		id = intent.getStringExtra("id");
		// The Types extra is applied after title, so when both are present the Types text is what
		// shows.
		if (ti != null || "".equals(ti)) {
			title.setText(ti);
		}
		if (types != null || "".equals(types)) {
			title.setText(types);
		}
		webView.loadUrl(url);
		// Page scripts reach getClient through the object name "android".
		webView.addJavascriptInterface(this, "android");
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		String userAgning = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(userAgning + Api.UA);
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		//覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使得网页可以在WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//返回值是true的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webViewClient.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				webViewClient.onPageFinished(view, url);
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);  //支持js
		//缓存模式如下：
		//LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
		//LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
		//LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
		//LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据.

		//支持缩放，默认为true。是下面那个的前提。
		webSettings.setSupportZoom(true);
		//设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setBuiltInZoomControls(true);

		//Cookie的使用
		setCookie(url);
		Log.e("-=-=-=url1", url);
	}


	// Clears session cookies, then sets two cookies for the given URL from the stored username and
	// userKey. When nothing is stored, the values are empty, for example "sqsjtusername=".
	// Lollipop and later use removeSessionCookies with a null callback plus flush; older versions
	// use removeSessionCookie and CookieSyncManager.
	void setCookie(String url){
		String cookieString="sqsjtusername="+PreferenceUtil.getString("username", "");
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeSessionCookies(null);
			cookieManager.flush();
		} else {
			cookieManager.removeSessionCookie();
			CookieSyncManager.getInstance().sync();
		}
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url,cookieString);
		cookieString="sqsjtuserkey="+PreferenceUtil.getString("userKey", "");
		cookieManager.setCookie(url,cookieString);
	}
	/**
	 * 重写回退事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("webtag", "是否有上一个页面:"+webView.canGoBack());
		// Back first steps through the WebView's history and pauses su each time. Only when there
		// is no history does the key fall through to the default behaviour.
		if(webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			//后退
			webView.goBack();  
			su.pause();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 通过addJavascriptInterface()注册后供网页调用
	 */
	@JavascriptInterface
	public void getClient(String str) {
		// The page's message is only logged.
		Log.i("webtag", "html调用客户端:" + str);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		/**
		 * 页面加载完成
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}

		/**
		 * 页面开始加载
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * 拦截Url
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webtag", "拦截url:" + url);
			// Returning true for this one address tells the WebView the load is handled, so that
			// page is never opened.
			if(url.equals("http://www.google.com/")) {
				return true;//表示我已经处理过了
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	/**
	 * setWebChromeClient主要辅助WebView处理Javascript的对话框,网站图标,网站标题以及网页加载进度等
	 * 复写WebChromeClient，拦截alert()方法，替换成自己的弹窗
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@SuppressLint("NewApi")//安卓版本的原因 WebChromeClient 设置 
		/**
		 * 用js改变了alert()，这个我们就得用WebChromeClient中的onJsAlert()来接收。同时，WebChromeClient也能监听网页的加载进度等
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The page's alert text is shown in a native dialog. result.confirm() is called right
			// away, so the script continues without waiting for the dialog's button.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message)
			.setPositiveButton("确定", null);
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		}

		/**
		 * 接收网页的标题
		 */
		@Override
		public void onReceivedTitle(WebView view, String s) {
			super.onReceivedTitle(view, s);
			Log.i("webtag", "网页标题:" + s);
		}

		/**
		 * 接收网页加载的进度
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress is a 0–100 value, passed straight to the bar.
			progressBar.setProgress(newProgress);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// su is stopped when the activity is destroyed, so speech does not outlive the screen.
		su.stop();
	}
	@Override 
	protected void onResume() { 

		super.onResume(); 
		// A guest's tap leaves et unfocusable; it is made focusable again when the screen returns.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
	} 
	protected void onPause() { 

		super.onPause();
	}
	
	// Sends a comment. Success stores the JSON, shows the success toast (which also closes the
	// loading dialog), empties the image selection and sends message 10 to reset the bars. Failure
	// only shows the server message and closes the dialog.
	private void pinglun(String url,String content){
		Api.eLog("-=-=", "初始化评论成功"+url+":"+content);
		TCIndexMgr.getInstance().pinglun(url,new Callback() {

			@Override
			public void onSuccess(final JSONObject json) {
				Message message = new Message();
				pinglun = json;
				message.what = 10;
				showToast("发布成功!");
				// The selection is emptied so that the next comment starts with no images.
				selectList.clear();
				MyHandler_pinglun.sendMessage(message);

			}

			@Override
			public void onFailure(final int code, final String msg) {
				Message message = new Message();
				showToast(msg);
			}
		},content);
	}
	JSONObject pinglun;
	SpackUtil su = null;
	private ImageView play_image;
	String con = "";
	public void destroy(){
		
	}
	class MyHandler_pinglun extends Handler {
		public MyHandler_pinglun() {
		}
		public MyHandler_pinglun(Looper l) {
			super(l);
		}




		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10, a posted comment: hides the keyboard, shows the collapsed bar again,
			// clears et and passes the displayed count text back through FormatUtil.Wan.
			if (msg.what == 10) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(eta.getWindowToken(), 0);
				pinglin_line.setVisibility(View.VISIBLE);
				String ping = commentcount.getText().toString();
				commentcount.setText(FormatUtil.Wan(ping, commentcount, false));
				pinglin_linea.setVisibility(View.GONE);
				et.setText("");

			}
			// Message 20, detail loaded: sets the share icon from shareUrl, caches the share
			// fields and the speech text con, reveals the play button, marks the favourite when
			// isfavorite > 0 and shows commentCount.
			if (msg.what == 20) {
				if("".equals(comment_detail.optString("shareUrl"))){
					share_image.setBackgroundResource(R.drawable.kong);
				}else{
					share_image.setBackgroundResource(R.drawable.fenxiang);
				}
				
				int comment1 = comment_detail.optInt("commentCount");
				int iscomment = comment_detail.optInt("isfavorite");
				con = comment_detail.optString("content");
				shareTitle = comment_detail.optString("shareTitle");
				shareContent = comment_detail.optString("shareContent");
				shareImage = comment_detail.optString("shareImage");
				shareUrl = comment_detail.optString("shareUrl");
				play_image.setVisibility(View.VISIBLE);
				if(iscomment>0){
					shoucang_image.setBackgroundResource(R.drawable.yishoucang);
				}
				commentcount.setText(FormatUtil.Wan(""+comment_detail.optInt("commentCount"),commentcount, false));
			} else if (msg.what == 40) {
				// Message 40, praise accepted: the button turns red and stops taking clicks, so
				// the same item cannot be praised twice from this screen.
				sharea.setClickable(false);
				sharea.setBackgroundResource(R.drawable.zan_red);
			}
		}
	}
	private void comment_detail(String url) {
       Api.eLog("-=-c-=-=c-=-=cxx", url);
		// Success stores the JSON in comment_detail before sending message 20, because the handler
		// and the share button both read that field.
		TCIndexMgr.getInstance().init(url, new Callback() {
			@Override
			public void onSuccess(final JSONObject json) {
				Api.eLog("-=-c-=-=c-=-=cxx", json.toString());
				Message message = new Message();
				comment_detail = json;
				message.what = 20;
				MyHandler_pinglun.sendMessage(message);
			}
			@Override
			public void onFailure(final int code, final String msg) {
				Message message = new Message();
				message.what = 30;
				MyHandler_pinglun.sendMessage(message);

			}
		});
	}
	JSONObject comment_detail;
	// Runs on the UI thread because network callbacks call it. It closes any open loading dialog
	// before the toast, so every comment result also ends the "publishing" dialog.
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(dialog!=null){
					dialog.close();
				}
				Toast.makeText(WebView_SpecialActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void zan(String url) {
		Api.eLog("-=-本地头条请求地址=", url);
		// Uses the same TCIndexMgr.init request as the detail load. The response body is ignored,
		// and only success or failure matters.
		TCIndexMgr.getInstance().init(url, new Callback() {
			@Override
			public void onSuccess(final JSONObject json) {
				Message message = new Message();
				message.what = 40;
				MyHandler_pinglun.sendMessage(message);
			}

			@Override
			public void onFailure(final int code, final String msg) {
				showToast(msg);


			}
		});
	}

private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
    @Override
    public void onAddPicClick() {
        // The current selectList is passed in so earlier picks show as checked. The picker's
        // result comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(WebView_SpecialActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(themeId)//主题样式
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .glideOverride(160,160)// 缩略图长宽
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);


    }
};
  // 处理选择好的图片
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with CHOOSE_REQUEST is handled. A cancelled picker leaves the previous
		// selection unchanged.
		switch (resultCode){
		case RESULT_OK:
			switch (requestCode) {
			case PictureConfig.CHOOSE_REQUEST:
				// 图片选择结果回调
				selectList = PictureSelector.obtainMultipleResult(data);
				adapter_.setList(selectList);
				for(int a=0;a<selectList.size();a++){
					LocalMedia media = selectList.get(a);
					Log.e("图片-----》", media.getPath());
				}
				adapter_.notifyDataSetChanged();
				break;
			}
			break;
		}

	}


	@Override
	public void onUploadResult(int retCode, String retMsg) {
		 // retCode 0 means success. For example, with two images that return A and B, images
		 // becomes "A|B|", imagecount reaches 2 and equals the list size, so the comment is sent
		 // with "&images=A|B|". On failure the counter does not advance, so that batch never
		 // produces a comment.
		 if (retCode == 0){
			    RequestManager mReq =  Glide.with(this);
	            images += retMsg+"|";
	            imagecount++;
				if(selectList.size()==imagecount){
					final String content = eta.getText().toString();
				    String params = "contentid="+id+"&module="+module+"&username="+PreferenceUtil.getString("username", "")+"&userkey="+PreferenceUtil.getString("userKey", "");
					String url = Api.getUrl(Api.comment_create,params);
					pinglun(url,"content="+content+"&images="+images);
				}
			    
		 }else{
			if(dialog!=null){
				dialog.close();
			}
			Toast.makeText(this, "上传失败，错误码 "+retCode, Toast.LENGTH_SHORT).show();
		 }
	}
	// Accumulates the upload results for the current send, each followed by "|".
	private String images="";
	// The speech state for the play button: 0 = never started, 1 = speaking, 2 = paused.
	private int play = 0;
	RequestOptions options = null;
}
