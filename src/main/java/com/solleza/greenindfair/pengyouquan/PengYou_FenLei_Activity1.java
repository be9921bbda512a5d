/*
 * Shows a pull-to-refresh list of posts for one category, whose id, title and play URL come from
 * the launching intent. onCreate builds the first-page request and either fetches it through
 * TCIndexMgr or, with no network, parses the last response cached in preferences. Either way a
 * message to MyHandler attaches the adapter and wires refresh and load-more through init().
 * init_value's callback fills the shared list via init_list, then MyHandler (first page) or xiaLa
 * (later pages) updates the view. The activity also starts and binds FloatViewService so its play
 * button can show or pause a floating player, and unbinds on destroy.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.baiduspack.SpackUtil;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.floatview.FloatViewService;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.PengYouAdapter;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;
import com.solleza.greenindfair.util.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PengYou_FenLei_Activity1 extends Activity implements ViewPager.OnPageChangeListener {
    private ImageView back;
	private TextView title;
	Intent intent;
	MyHandler myHandler;
	xiaLa xiaLa;
	private ProgressBar progressBar; 
	private ImageView btn_open,share_image,q_publish;
	private PopupWindow pop;
	/**
	 * currentPage is only written by onPageSelected.
	 */
	private int currentPage, quanzi_mPageSize=2, quanzi_totalPage,totalPage;//当前所在频道页.
	private Boolean isBaoLiao = false;
	private CachedImageView baoliao_image;
	private TextView baoliao_count;
	PengYouAdapter adapter = null;
	/**
	 * Last response received or read from the cache; MyHandler writes it back to preferences under
	 * Api.circle_list.
	 */
	private JSONObject datasObject = null;
	/**
	 * Paging offset and page size: each load-more adds count to start (0 to 10, then 20), and a
	 * failed load-more subtracts it again, so a retry asks for the same page.
	 */
	private int start = 0;
	private int count = 10 ;
	 
	private RefreshListView listView = null;
	/**
	 * Shared with the adapter: first-page loads clear and refill it, load-more appends to it.
	 */
	private List<HuDongBean> list = new ArrayList<HuDongBean>();
	/**
	 * Play state of btn_open; true means playing, and each change is also saved under
	 * "playStatus".
	 */
	private boolean status = false;
	 Intent it = null;
	 
	 @Override
	public void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			setContentView(R.layout.pengyou);
			
			btn_open=(ImageView) findViewById(R.id.q_bofang);
			back =(ImageView) findViewById(R.id.back);
			q_publish =(ImageView) findViewById(R.id.q_publish);
			it = this.getIntent();
			 // An id extra equal to "3001" switches on header mode, where a header with the
			 // category image and topic count is added to the list.
			 if("3001".equals(it.getStringExtra("id")))  
		        {  
		            isBaoLiao = true;  
		        }  
		        else  
		            isBaoLiao = false;  
	            
	            // Starting the service before binding keeps it running after unbindService in
	            // onDestroy; destroy() both stops and unbinds it.
	            try {
	    			Intent intent = new Intent(this, FloatViewService.class);
	    	        startService(intent);
	    	        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
				
				 q_publish.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The publish screen opens only when ToLogin returns true.
							if(new ShouCang().ToLogin(PengYou_FenLei_Activity1.this))
							{
								Intent intent = new Intent();
								intent.setClass(PengYou_FenLei_Activity1.this, Q_Publish_ShipinActivity.class);
								startActivity(intent);
							} 
						}		
					});
		        
				back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});  
	            
	            // Kept in a field so the play button passes the same MyService intent to the
	            // floating view on every toggle.
	            intent=new  Intent(this,MyService.class);
				btn_open.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 获得状态
						PreferenceUtil.getBoolean("playStatus",false);
						// Each tap flips status: moving to play sends policy 2, moving to pause
						// sends policy 3, and the button icon changes to match.
						if (!PengYou_FenLei_Activity1.this.status) {
							  //切换为播放
							
							btn_open.setBackgroundResource(R.drawable.zanting);
							PengYou_FenLei_Activity1.this.status = true;
							PreferenceUtil.putBoolean("playStatus", PengYou_FenLei_Activity1.this.status);
							// showFloatingView does nothing until the service connection has
							// delivered mFloatViewService.
							showFloatingView(null, intent, 2);
						} else {
							//切换为暂停
							btn_open.setBackgroundResource(R.drawable.bofang);
							PengYou_FenLei_Activity1.this.status = false;
							PreferenceUtil.putBoolean("playStatus", PengYou_FenLei_Activity1.this.status);
							showFloatingView(null, intent, 3);
						}
					}
				});
				String playurl= it.getStringExtra("playurl");
				// Any value other than the empty string, including a missing extra, is stored
				// under "playurl" and shows the play button.
				if(!"".equals(playurl)){
					 PreferenceUtil.putString("playurl",  playurl); 
					 btn_open.setVisibility(View.VISIBLE);
				}
				
		      title=(TextView)findViewById(R.id.title);
		      share_image=(ImageView) findViewById(R.id.share);
		      listView = (RefreshListView)findViewById(R.id.pyListView);
		      
		      listView = (RefreshListView)findViewById(R.id.pyListView);
		      
		      // No adapter until the first data arrives; init() attaches the real one.
		      listView.setAdapter(null);
		      // The header is added before init() sets the adapter, which older ListView versions
		      // require.
		      if (isBaoLiao)
		      {
		    	  View view= getLayoutInflater().inflate(R.layout.baoliao_header, null);
		    	  listView.addHeaderView(view);
		    	  baoliao_image = (CachedImageView)view.findViewById(R.id.baoliao_image);
		    	  baoliao_count = (TextView)view.findViewById(R.id.baoliao_count);
		      }
		   
		      progressBar = (ProgressBar) findViewById(R.id.progressbar);
				title.setText(it.getStringExtra("title"));
				
				myHandler = new MyHandler();
				share_image.setBackgroundResource(R.drawable.kong);
				//初始化列表
			 
					String string = "start=" + start + "&count=" + count
							+ "&cateid=" + it.getStringExtra("id");
					String url = "";
					try {
						url = Api.getUrl(Api.circle_list, string);
						Api.eLog("-=-=-url=-=PengYou_FenLei_Activity", url);
					} catch (Exception e) {
						 
						e.printStackTrace();
					}
					// Offline path: rebuild the list from the cached first-page JSON, then post to
					// MyHandler just as a successful fetch would.
					if (NetUtil.isNetworkAvailable()) {
						init_value(url, 1);
					} else {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("datas", "0");
						// Cache written by a successful first-page load; the empty-string default
						// means nothing has been cached yet.
						String a = PreferenceUtil.getString(Api.circle_list, "");
						if (a != "") {
							try {
								datasObject = new JSONObject(a);
								init_list(datasObject);
							} catch (Exception e) {
								 
								e.printStackTrace();
							}
						}

						message.what = 10;
						message.setData(bundle);
						progressBar.setVisibility(View.GONE);
						myHandler.sendMessage(message);
					}
				  
					xiaLa = new xiaLa();
					// MyHandler runs on the main looper, so the offline message is handled only
					// after onCreate returns, when this adapter already exists.
					adapter = new PengYouAdapter(PengYou_FenLei_Activity1.this, list,PengYou_FenLei_Activity1.this);
    }
  
	/**
	 * Shows a bottom sheet whose two choices open the photo or video publish screens; the window
	 * dims to half alpha while it is open.
	 */
	private void showPop() {
		View view = View.inflate(this, R.layout.layout_bottom_dialog, null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_album);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		// has to be set to make this view dismiss when you touch other areas of
		// screen
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		final WindowManager.LayoutParams attributes = getWindow()
				.getAttributes();
		attributes.alpha = 0.5f;
		getWindow().setAttributes(attributes);
		// Dismissing, whether by a choice, cancel or an outside touch, restores full window alpha.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams attributes = getWindow()
						.getAttributes();
				attributes.alpha = 1f;
				getWindow().setAttributes(attributes);
			}
		});
		pop.setAnimationStyle(R.style.main_menu_photo_anim);
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		View.OnClickListener onclickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dispatch is by view id, so tv_album opens Q_PublishActivity and tv_camera opens
				// Q_Publish_ShipinActivity whatever the local variable names say.
				switch (v.getId()) {
				case R.id.tv_album:
					Intent i = new Intent();
					i.setClass(PengYou_FenLei_Activity1.this, Q_PublishActivity.class);
					startActivity(i);
					break;
				case R.id.tv_camera:
					Intent intent = new Intent();
					intent.setClass(PengYou_FenLei_Activity1.this, Q_Publish_ShipinActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
				// Every choice, including cancel through the default case, closes the sheet.
				closePopupWindow();
			}
		};
		tv_camera.setOnClickListener(onclickListener);
		tv_photo.setOnClickListener(onclickListener);
		tv_cancel.setOnClickListener(onclickListener);
	}

	/** 关闭弹出框 */
	public void closePopupWindow() {
		// Nulling pop after dismiss makes repeated calls do nothing.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	 
	}
	 
	//1.List调用
	 private void init() {
		// Runs on every first-page completion, so the adapter is re-attached and the refresh
		// listener replaced each time.
		LayoutInflater.from(this);
		listView.setAdapter(adapter);
		listView.setLoadIcon(R.drawable.my_refresh_icon);
		listView.setLoadTip("上拉加载哦");
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		listView.completeRefresh();
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onPullRefreshing() {
				 
				// Pull-to-refresh restarts paging at offset 0; init_value with mode 1 clears and
				// refills the list, and MyHandler re-runs this setup on success.
				start = 0;
					String string = "start=" + start
							+ "&count=" + count
							+ "&cateid=" + it.getStringExtra("id");
					String url = "";
					try {
						url = Api.getUrl(Api.circle_list, string);
					} catch (Exception e) {
						 
						e.printStackTrace();
					}
					init_value(url, 1);
					//刷新
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					listView.completeRefresh();
				}
				@Override
				public void onLoadRefreshing() {
				 
					// Load-more moves the offset forward one page, for example from 10 to 20;
					// onFailure moves it back.
					start =start+ count;
					String strings =  "start=" + start
							+ "&count=" + count
							+ "&cateid=" + it.getStringExtra("id");
					String url = "";
					try {
						url = Api.getUrl(Api.circle_list, strings);
					} catch (Exception e) {
						 
						e.printStackTrace();
					}
					init_value(url, 2);
			}
		});
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
 
	@Override
	public void onPageSelected(int currentPage) {

	     this.currentPage = currentPage;//当前频道
	      
	}
	
	/** 获取每条圈子*/
	 private void init_value(String Url,final int xx) {
			TCIndexMgr mgr = TCIndexMgr.getInstance();
			 
			Api.eLog("-=-=-=-url","我是 jinlai "+Url);
			mgr.init(Url, new TCIndexMgr.Callback() {

				@Override
				public void onSuccess(final JSONObject data) {
					 if(xx==1){
						// Clearing first makes a first-page load replace the list instead of
						// appending to it.
						list.clear();
						
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("datas", "0");
						datasObject = data;
				 
						message.what = 10;
						message.setData(bundle);
						//将数据缓存到本地
						PreferenceUtil.putString(Api.circle_list, datasObject.toString());
						init_list(data);
						myHandler.sendMessage(message);
					} else	{
						// Append mode adds the new page to the end of the existing entries before
						// xiaLa refreshes the view.
						init_list(data);
						adapter.setData(list);
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("datas", "0");
						datasObject = data;
						message.what = 10;
						message.setData(bundle);
						xiaLa.sendMessage(message);
					} 

					// In header mode the "category" object supplies the header image and a count
					// shown after the "话题：" prefix.
					if (isBaoLiao)
					{
						runOnUiThread(new Runnable(){ 
							@Override
							public void run() {
								JSONObject object = data.optJSONObject("category");
								Api.eLog("-=-=data-=", ""+object);
					    	    baoliao_image.setCachedImg(object.optString("image"), R.drawable.sjticon, true);
					    	    baoliao_count.setText("话题："+ object.optString("count"));	
							}
						});
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only load-more (mode other than 1) advanced start, so only it is
							// rolled back; a failed refresh keeps offset 0.
							if (xx != 1) {
								start = start - count;
							}
							listView.completeRefresh();
						}
					});
						showToast(msg); 
					 
					Api.eLog("-=-=-=-","我是 error");
				}
			});
		}

	   /**
	    * Posts the toast to the UI thread, so it can be called from the request callback.
	    */
	   private void showToast(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PengYou_FenLei_Activity1.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	 
		/** 初始化列表.....................................*/
		private void init_list(JSONObject object) {
			//提取列表区域 
			JSONArray array = object.optJSONArray("content");
			// A response without a "content" array leaves the list unchanged.
			if (array == null) {
				return;
			}
			Api.eLog("content1", array.toString());
			for (int i = 0; i < array.length(); i++) {
				JSONObject object2;
				try {
					// An element that is not an object throws here; the catch below skips just
					// that element and the loop continues.
					object2 = array.getJSONObject(i);
					HuDongBean bean = new HuDongBean();
					bean.setId(object2.optString("id"));
					bean.setTitle(object2.optString("title"));
					bean.setContent(object2.optString("content"));
					bean.setImgurl(object2.optString("imgurl"));
					bean.setUserphoto(object2.optString("userphoto"));
					bean.setTime(object2.optString("time"));
					bean.setIstop(object2.optString("isTop"));
					bean.setIsavdert(object2.optInt("isavdert"));
					bean.setIsFollow(object2.optString("isFollow"));
					bean.setIsFavorite(object2.optString("isfavorite"));
					bean.setCount_guanzhu(object2.optString("count_guanzhu"));
					bean.setIsguanzhu(object2.optString("isguanzhu"));
					bean.setCount_zan(object2.optString("praiseCount"));
					bean.setCount_shoucang(object2.optString("favoritesCount"));
					bean.setCount_pinglun(object2.optString("commentCount"));
					bean.setCount_shangjin(object2.optString("count_shangjin"));
					bean.setAuthor(object2.optString("author"));
					bean.setIsZhubo(object2.optString("isZhubo"));
					bean.setUrl(object2.optString("url"));
					bean.setCates(object2.optString("cates"));
					bean.setUserids(object2.optString("userids"));
					bean.setUserMoneyReward(object2.optString("userMoneyReward"));
					bean.setIsVideo(object2.optString("isVideo"));
					bean.setVideourl(object2.optString("videourl"));
					bean.setType(object2.optString("type"));
					bean.setUserId(object2.optString("userid"));
							list.add(bean);
					
				} catch (Exception e) {
					 
					e.printStackTrace();
				}
			}
			 
		}
	

	/**
	 * Completes a first-page load: hides the spinner, attaches the adapter through init(),
	 * re-caches the data and ends the refresh animation. The no-argument constructor binds to the
	 * creating thread's looper, the main one here.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage。。。。。。");
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			msg.getData();
			init();
			Api.eLog("-=-lai wo zhe li ", "wo bu qu ");
			//将数据缓存到本地
			if (datasObject != null) {
				// In the offline path this writes back the same JSON that was just read from the
				// cache.
				PreferenceUtil.putString(Api.circle_list, datasObject.toString());
			}
			Api.eLog("shuju", PreferenceUtil.getString(Api.circle_list,
					null));
			adapter.notifyDataSetChanged();
			listView.completeRefresh();
			 
		}

	}
	
	/**
	 * Completes a load-more: the list has already been appended, so it only notifies the adapter
	 * and ends the footer animation.
	 */
	class xiaLa extends Handler {
		public xiaLa() {
		}
		 
		public xiaLa(Looper L) {
			super(L);
		}
		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
			listView.completeRefresh();
			 
		}

	}

	
	@Override
	protected void onDestroy() {
		try {
			// unbindService throws IllegalArgumentException if the connection is not registered,
			// for example when binding failed in onCreate.
			unbindService(mServiceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Stops the floating view service as well as unbinding; any exception is ignored.
	 */
	public void destroy() {
		try{
			stopService(new Intent(this, FloatViewService.class));
			unbindService(mServiceConnection);
		}catch(Exception e){
		 
		}
		
		
	}
	/**
	 * 悬浮窗口服务
	 */
	private FloatViewService mFloatViewService;
	/**
	 * 悬浮窗口服务绑定
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to FloatViewServiceBinder to reach the service instance;
			// onServiceDisconnected resets it to null.
			mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mFloatViewService = null;
		}
	};

	/**
	 * Forwards to the service only while it is connected; otherwise the call is dropped.
	 */
	public void showFloatingView(SpackUtil spackUtil, Intent intent, int policy) {
		if (mFloatViewService != null) {
			mFloatViewService.showFloat(spackUtil, intent, policy);
		}
		
	}

	/**
	 * Like showFloatingView, does nothing while the service is not connected.
	 */
	public void hideFloatingView() {
		if (mFloatViewService != null) {
			mFloatViewService.hideFloat();
			
		}
	}
	 
}
