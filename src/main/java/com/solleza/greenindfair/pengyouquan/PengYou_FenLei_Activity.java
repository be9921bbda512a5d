/*
 * Shows a paged list of circle posts for the category id passed in the launching intent, and
 * caches the latest response under Api.circle_list so a later offline start can fill the list.
 * Category "3000" adds a header with a ViewPager of cached compere cards, and "3001" adds a header
 * with a category image and topic count. Each request goes through TCIndexMgr. A result goes both
 * to `handler`, which drives the footer, share icon and swipe spinner, and to MyHandler, which
 * rebinds the adapter and re-caches datasObject. A play button toggles a floating window through
 * the bound FloatViewService once overlay permission is granted. Scrolling to the end while idle
 * advances `start` by `count` and appends the next page.
 */
package com.solleza.greenindfair.pengyouquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.MyGridView_ZhuBo_Adapter;
import com.solleza.greenindfair.util.MyViewPagerAdapter;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PengYou_FenLei_Activity extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Set from the intent id in onCreate ("3000" and "3001"); they decide which list header is
	 * added, how onScroll offsets the last index, and which qid the publish popup passes on.
	 */
	private Boolean isZhuBoQuan = false, isBaoLiao = false;
	private View footerView;
	Intent intent;
	PengYouAdapter adapter = null;
	/**
	 * Latest response from circle_list, or the cached copy when starting offline; it stays null
	 * until one of those arrives, so readers check for null or run only after a success.
	 */
	private JSONObject datasObject = null;
	/**
	 * Paging offset: reset to 0 on pull-to-refresh and raised by count before each load-more
	 * request, so after two load-mores it is 20 and the request asks for rows 20 to 29.
	 */
	private int start = 0;
	private int count = 10;
	/**
	 * Same list instance the adapter is built with; page-one results clear it first, and later
	 * pages append to it.
	 */
	private List<HuDongBean> list = new ArrayList<HuDongBean>();
	private TextView title, pyq_more, zhubo_more, textView2, baoliao_count;
	private ImageView back, btn_open, share_image, q_publish;
	/**
	 * Play state of the floating window, flipped by btn_open and mirrored into the "playStatus"
	 * preference.
	 */
	private boolean status = false;
	Intent it = null;
	private ListView list_view = null;
	private SwipeRefreshLayout swipeRefresh;
	private ProgressBar progressBar;
	/**
	 * Message codes sent to `handler`; they match its cases 0x102 (load-more done) and 0x101 (page
	 * one done).
	 */
	private int onLoad = 0x102;
	private int refresh = 0x101;
	/**
	 * Position of the last visible data row, written by onScroll and compared with the adapter
	 * count in onScrollStateChanged.
	 */
	private int visibleLastIndex;
	/**
	 * Gates load-more: cleared when a request fails (0x103) and set again only when a page-one
	 * result arrives (0x101), so after a failure only a pull-to-refresh resumes paging.
	 */
	private boolean xialaFalg = true;
	// 下拉刷新与上拉加载更多
	private Handler handler = new Handler() {
		// Runs on the main looper because the handler is created with the activity; the list
		// changes are posted to the same queue earlier, so they are already applied when these
		// cases run.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x102:
					adapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
					break;
				case 0x101:
					textView2.setText("正在玩命加载中...");
					footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);// 隐藏进度条
					// Shows the blank icon when the response has no shareUrl, matching the share
					// click handler, which does nothing in that case.
					if ("".equals(datasObject.optString("shareUrl"))) {
						share_image.setBackgroundResource(R.drawable.kong);
					} else {
						share_image.setBackgroundResource(R.drawable.fenxiang);
					}
					xialaFalg = true;
					// The initial load also arrives here, because onCreate starts the spinner as
					// refreshing. The list is cleared before being rebuilt from datasObject
					// because onSuccess has already filled it once; rebuilding without clearing
					// would show every row twice.
					if (swipeRefresh.isRefreshing()) {
						list.clear();
						init_list(datasObject);
						adapter.setData(list);
						if (status) {
							if (NetUtil.isNetworkAvailable()) {
								try {
									Api.getUrl(Api.circle_category);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						adapter.notifyDataSetChanged();
						footerView.setVisibility(View.GONE);
						swipeRefresh.setRefreshing(false);
					}
					break;
				// Failure: the footer stays visible without its progress bar, and it shows "no
				// more content" if rows already exist; otherwise the empty-state view is shown.
				case 0x103:
					footerView.setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);// 隐藏进度条
					swipeRefresh.setRefreshing(false);
					xialaFalg = false;
					if (list.size() > 0) {
						textView2.setText(R.string.no_more_content);
					} else {
						findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};

	private String[] proName = null;
	private String[] IMG = null;
	private ViewPager viewPager;
	private List<View> quanziPagerList, viewPagerList;
	private CachedImageView baoliao_image;
	private int mPageSize = 4;// 一屏显示的个数

	LayoutInflater inflater1;
	private int totalPage;// 用来标记，总共有多少页
	private List<ProductListBean> listDatas;
	private PopupWindow pop;
	private ViewPager quanziPager;

	/**
	 * Builds the header that fits the category, wires the buttons and footer, then starts the
	 * first load: online it requests page one, offline it parses the cached circle_list JSON and
	 * posts message 10 to MyHandler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pengyou_fenlei);
		btn_open = (ImageView) findViewById(R.id.q_bofang);
		back = (ImageView) findViewById(R.id.back);
		q_publish = (ImageView) findViewById(R.id.q_publish);
		inflater1 = LayoutInflater.from(PengYou_FenLei_Activity.this);
		it = getIntent();
		String id = it.getStringExtra("id");
		// Only ids other than "3000" change the publish button's visibility: a "role_live_chat"
		// value of "yes" hides it, and any other value shows it.
		if ("3000".equals(id)) {
			isZhuBoQuan = true;
		} else {
			if ("yes".equals(PreferenceUtil.getString("role_live_chat", ""))) {
				q_publish.setVisibility(View.GONE);
			} else {
				q_publish.setVisibility(View.VISIBLE);
			}
			isZhuBoQuan = false;
		}
		if ("3001".equals(id)) {
			isBaoLiao = true;
		} else {
			isBaoLiao = false;
		}

		share_image = (ImageView) findViewById(R.id.share);
		share_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against datasObject still being null before the first load completes, and
				// against a response without a share link.
				if (datasObject != null && !"".equals(datasObject.optString("shareUrl"))) {
					String title = datasObject.optString("shareTitle");
					String content = datasObject.optString("shareContent");
					String imgUrl = datasObject.optString("shareImage");
					String url = datasObject.optString("shareUrl");
					Share share = new Share();
					share.OnShare(PengYou_FenLei_Activity.this, imgUrl, url, title, content, "live.detail", "3001", share_image);
				}
			}
		});

		// The service is both started and bound, so unbinding in onDestroy leaves it running; in
		// this class only destroy() stops it.
		try {
			Intent intent = new Intent(this, FloatViewService.class);
			startService(intent);
			bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		q_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/**
				 * 这里要判断用户有没有登陆，如果已经登陆才进行下一步
				 */
				ShouCang add = new ShouCang();
				if (add.ToLogin(PengYou_FenLei_Activity.this)) {
					Intent intent = new Intent();
					intent.setClass(PengYou_FenLei_Activity.this, Q_Publish_ShipinActivity.class);
					startActivity(intent);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Handed to the service through showFloatingView with mode 2 when playback starts and mode
		// 3 when it pauses.
		intent = new Intent(this, MyService.class);
		btn_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without overlay permission the dialog sends the user to the system overlay
				// settings page for this package, using request code 35.
				boolean b = Settings.canDrawOverlays(PengYou_FenLei_Activity.this);
				if (b) {
					PreferenceUtil.getBoolean("playStatus", false);
					if (!status) {
						btn_open.setBackgroundResource(R.drawable.zanting);
						// 播放
						status = true;
						PreferenceUtil.putBoolean("playStatus", status);
						showFloatingView(null, intent, 2);
					} else {
						btn_open.setBackgroundResource(R.drawable.bofang);
						// 暂停
						status = false;
						PreferenceUtil.putBoolean("playStatus", status);
						showFloatingView(null, intent, 3);
					}
				} else {
					new AlertDialog.Builder(PengYou_FenLei_Activity.this)
							.setTitle("悬浮窗权限未获取")
							.setMessage("您未授权云上绿洽会获得悬浮窗权限，请授权后使用该功能")
							.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
											Uri.parse("package:" + getPackageName()));
									startActivityForResult(intent, 35);

								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Toast.makeText(PengYou_FenLei_Activity.this, "您已禁止授权云上绿洽会 显示悬浮窗 权限", Toast.LENGTH_LONG).show();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									Toast.makeText(PengYou_FenLei_Activity.this, "您已禁止授权云上绿洽会 显示悬浮窗 权限", Toast.LENGTH_LONG).show();
								}
							})
							.show();
				}
			}
		});
		// The stream address is saved to preferences for later playback, and the play button is
		// made visible.
		String playUrl = it.getStringExtra("playurl");
		if (!"".equals(playUrl)) {
			PreferenceUtil.putString("playurl", playUrl);
			btn_open.setVisibility(View.VISIBLE);
		}
		title = (TextView) findViewById(R.id.title);
		share_image = (ImageView) findViewById(R.id.share);
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(null);
		if (isBaoLiao) {
			View headerView = getLayoutInflater().inflate(R.layout.baoliao_header, null);
			list_view.addHeaderView(headerView);
			baoliao_image = (CachedImageView) headerView.findViewById(R.id.baoliao_image);
			baoliao_count = (TextView) headerView.findViewById(R.id.baoliao_count);
		}
		if (isZhuBoQuan) {
			View headerView = getLayoutInflater().inflate(R.layout.pengyou_fenlei_header, null);
			// 设置headview 在初始化list之前调用
			list_view.addHeaderView(headerView);
			viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
			zhubo_more = (TextView) headerView.findViewById(R.id.zhubo_more);
			zhubo_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("title", "主播＋");

					intent.setClass(PengYou_FenLei_Activity.this, ZhuBoJiaListActivity.class);
					startActivity(intent);
				}
			});

			// Fills the compere ViewPager from the cached compere list; viewPager must already be
			// found in the header inflated above.
			setDatas();
		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		title.setText(it.getStringExtra("title"));

		// Must exist before the offline branch below posts to it.
		myHandler = new MyHandler();
		share_image.setBackgroundResource(R.drawable.kong);

		/**
		 * 在此做listview的滑动监听，判断是否到底部
		 */
		list_view.setOnScrollListener(this);
		quanziPagerList = new ArrayList<>();
		viewPagerList = new ArrayList<>();
		// Footer carries the progress bar and the textView2 status line that the handler cases
		// toggle and rewrite.
		footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
		textView2 = (TextView) footerView.findViewById(R.id.textView2);
		list_view.addFooterView(footerView);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefresh.setRefreshing(true);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts from the first page. With no network the spinner is
				// stopped at once.
				if (NetUtil.isNetworkAvailable()) {
					start = 0;
					// For example, id 12 gives "start=0&count=10&cateid=12".
					String urlParam = "start=" + start + "&count=" + count + "&cateid=" + it.getStringExtra("id");
					String url = "";
					try {
						url = Api.getUrl(Api.circle_list, urlParam);
						Api.eLog("-=-=-url=-=PengYou_FenLei_Activity", url);
						Api.getUrl(Api.circle_category);
					} catch (Exception e) {
						e.printStackTrace();
					}
					init_value(url, 1);
				} else {
					swipeRefresh.setRefreshing(false);
				}
			}
		});
		String urlParam = "start=" + start + "&count=" + count + "&cateid=" + it.getStringExtra("id");
		String url = "";
		try {
			url = Api.getUrl(Api.circle_list, urlParam);
			Api.eLog("-=-=-url=-=PengYou_FenLei_Activity", url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (NetUtil.isNetworkAvailable()) {
			init_value(url, 1);
		} else {
			// MyHandler ignores msg.what and the "datas" bundle, so code 10 and the bundle only
			// mark the message.
			Message msg = new Message();
			Bundle datas = new Bundle();
			datas.putString("datas", "0");
			String urlString = PreferenceUtil.getString(Api.circle_list, "");
			// Rows parsed from the cache go into `list` before the adapter is built below, so they
			// appear as soon as it is attached.
			if (urlString != "") {
				JSONObject object = null;
				try {
					object = new JSONObject(urlString);
					init_list(object);
				} catch (Exception e) {
					e.printStackTrace();
				}
				datasObject = object;
			}
			msg.what = 10;
			msg.setData(datas);
			progressBar.setVisibility(View.GONE);
			swipeRefresh.setRefreshing(false);
			myHandler.sendMessage(msg);
		}
		// The adapter wraps the same list that init_list fills, so later setData/notify calls
		// refresh the rows in place.
		adapter = new PengYouAdapter(this, list, PengYou_FenLei_Activity.this);
		list_view.setAdapter(adapter);
	}

	/**
	 * On every message it hides the page progress bar, reattaches the adapter through init() and
	 * rewrites the circle_list cache from datasObject. That cache is what the offline branch of
	 * onCreate reads on a later start. It is built with the no-argument constructor on the main
	 * thread, so it runs on the main looper.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage。。。。。。");
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			// 此处可以更新UI
			msg.getData();

			init();

			Api.eLog("-=-lai wo zhe li ", "wo bu qu ");
			// 离线且无缓存时 datasObject 为空
			if (datasObject != null) {
				PreferenceUtil.putString(Api.circle_list, datasObject.toString());
				Api.eLog("shuju",PreferenceUtil.getString(Api.circle_list, null));
			}
			adapter.notifyDataSetChanged();

		}
	}

	MyHandler myHandler;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Api.eLog("-=-=", visibleLastIndex + "-=-=" + adapter.getCount() + "-=-scrollState=" + scrollState);
		if (xialaFalg) {
			// Loads more only when the last visible row index equals the adapter count and
			// scrolling has stopped. With ten rows, no header and the footer last on screen,
			// firstVisibleItem 5 plus 6 visible views minus 1 gives 10.
			if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
				if (NetUtil.isNetworkAvailable()) {
					// start is advanced before the request is built, so the URL asks for the next
					// block of count rows.
					start += count;
					String urlParam = "start=" + start + "&count=" + count + "&cateid=" + it.getStringExtra("id");
					String url = "";
					try {
						url = Api.getUrl(Api.circle_list, urlParam);
					} catch (Exception e) {
						e.printStackTrace();
					}
					init_value(url, 2);
				}
			} else {
				// Any other idle or scroll state shows the footer while load-more is enabled.
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Categories "3000" and "3001" have one header view before the rows, so one more is
		// subtracted. For example, a header, ten rows and the footer give 12 positions, and 12
		// minus 2 is 10.
		if (("3000").equals(it.getStringExtra("id")) || ("3001").equals(it.getStringExtra("id"))) {
			visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
		} else {
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	}

	/**
	 * Builds the compere pages from the JSON cached under Api.user_compere_list. Each "lists"
	 * entry becomes a ProductListBean with id, nickname, avatar and follower count. An empty cache
	 * leaves listDatas empty, which gives zero pages.
	 */
	private void setDatas() {
		String user_compere_list = PreferenceUtil.getString(Api.user_compere_list, "");
		listDatas = new ArrayList<ProductListBean>();
		Api.eLog("-=-=object-=", user_compere_list);
		if (user_compere_list != "") {
			JSONObject object = null;
			try {
				object = new JSONObject(user_compere_list);
				JSONArray jsonArray = object.optJSONArray("lists");
				proName = new String[jsonArray.length()];
				IMG = new String[jsonArray.length()];
				listDatas = new ArrayList<ProductListBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					ProductListBean productListBean = new ProductListBean();
					productListBean.setId(obj.optString("id"));
					productListBean.setProName(obj.optString("nickname"));
					productListBean.setImgUrl(obj.optString("useravatar"));
					productListBean.setFollowCount(obj.optInt("followCount"));
					listDatas.add(productListBean);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// 计算总页数
		totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);

		viewPagerList = new ArrayList<View>();

		for (int i = 0; i < totalPage; i++) {
			// 每个页面都是inflate出一个新实例
			GridView gridView = (GridView) inflater1.inflate(R.layout.gridview_layout, viewPager, false);
			// Every page gets the full list plus its page index, and the grid adapter uses these
			// to pick its slice.
			gridView.setAdapter(new MyGridView_ZhuBo_Adapter(this, listDatas, i, mPageSize));
			viewPagerList.add(gridView);
		}
		MyViewPagerAdapter vpAdapter = new MyViewPagerAdapter(viewPagerList);
		viewPager.setAdapter(vpAdapter);
	}

	/* 全屏底部弹出对话框 */
	private void showPop() {
		// Dims the activity window to half opacity while the bottom popup shows, and restores full
		// opacity when the popup is dismissed.
		View bottomView = View.inflate(PengYou_FenLei_Activity.this, R.layout.layout_bottom_dialog, null);
		TextView tvAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
		TextView tvCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
		TextView tvCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
		pop = new PopupWindow(bottomView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		pop.setAnimationStyle(R.style.main_menu_photo_anim);
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		/* 设置弹出框的点击事件 */
		View.OnClickListener itemOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_album:
						Intent intent = new Intent();
						// Both publish screens receive qid "3000", "3001" or "0" according to the
						// category flags set in onCreate.
						if (isZhuBoQuan) {
							intent.putExtra("qid", "3000");
						} else if (isBaoLiao) {
							intent.putExtra("qid", "3001");
						} else {
							intent.putExtra("qid", "0");
						}
						intent.setClass(PengYou_FenLei_Activity.this, Q_PublishActivity.class);
						startActivity(intent);
						break;
					case R.id.tv_camera:

						Intent intent1 = new Intent();
						intent1.setClass(PengYou_FenLei_Activity.this, Q_Publish_ShipinActivity.class);
						if (isZhuBoQuan) {
							intent1.putExtra("qid", "3000");
						} else if (isBaoLiao) {
							intent1.putExtra("qid", "3001");
						} else {
							intent1.putExtra("qid", "0");
						}
						startActivity(intent1);
						break;
					case R.id.tv_cancel: // 取消
						break;
					default:
				}
				// 点击后关掉弹出框
				closePopupWindow();
			}
		};

		tvAlbum.setOnClickListener(itemOnClick);
		tvCamera.setOnClickListener(itemOnClick);
		tvCancel.setOnClickListener(itemOnClick);
	}

	public void closePopupWindow() {
		// pop is cleared after dismissal, so repeated calls, including the one made after each
		// popup click, do nothing.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	private void init() {
		LayoutInflater.from(PengYou_FenLei_Activity.this);
		// Called from MyHandler on every message: it attaches the adapter again and hands it the
		// current list.
		list_view.setAdapter(adapter);
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A mode value of 1 replaces the list with page one; any other value appends a later page. The
	 * callback may run off the main thread, so every list and view change is posted with
	 * runOnUiThread.
	 */
	private void init_value(String url, final int l你加载) {
		final String requestUrl = url;
		TCIndexMgr mgr = TCIndexMgr.getInstance();
		Api.eLog("-=-=-=-url", "我是 jinlai " + url);
		mgr.init(requestUrl, new TCIndexMgr.Callback() {
			@Override
			public void onSuccess(final JSONObject data) {

				if (l你加载 == 1) {
					Message msg = new Message();
					Bundle datas = new Bundle();
					datas.putString("datas", "0");
					// datasObject is set before both messages are sent, because the 0x101 case and
					// MyHandler read it.
					datasObject = data;
					msg.what = 10;
					msg.setData(datas);
					PreferenceUtil.putString(Api.circle_list, datasObject.toString());
					// The adapter's list changes on the main thread, ahead of the two messages.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.clear();
							init_list(data);
						}
					});
					myHandler.sendMessage(msg);
					handler.sendEmptyMessage(refresh);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							init_list(data);
							adapter.setData(list);
						}
					});
					// On load-more, datasObject is replaced by the newer page, so the share fields
					// and cache come from the most recent response.
					datasObject = data;
					handler.sendEmptyMessage(onLoad);
				}
				if (isBaoLiao) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// For the "3001" header, the image and topic count come from the
							// response's "category" object on every load, whether first page or
							// later page.
							JSONObject baoliao = data.optJSONObject("category");
							Api.eLog("-=-=data-=", "" + baoliao);
							baoliao_image.setCachedImg(baoliao.optString("image"), R.drawable.sjticon, true);
							baoliao_count.setText("话题：" + baoliao.optString("count"));
						}
					});
				}
			}

			// showToast posts to the UI thread. Message 0x103 then stops the spinner and turns off
			// load-more until the next page-one success.
			@Override
			public void onFailure(int errorcode, String error) {
				showToast(error);
				Api.eLog("-=-=-=-", "我是 error");
				handler.sendEmptyMessage(0x103);
			}
		});

	}

	private void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PengYou_FenLei_Activity.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Appends one HuDongBean per element of the response's "content" array. A missing array leaves
	 * the list unchanged, and an element that is not an object throws inside the try, so only that
	 * element is skipped. Missing string fields become "", and a missing isavdert becomes 0.
	 */
	private void init_list(JSONObject data) {
		JSONArray jsonArray = data.optJSONArray("content");
		if (jsonArray == null) {
			return;
		}
		Api.eLog("content1", jsonArray.toString());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object1;
			try {
				object1 = jsonArray.getJSONObject(i);
				HuDongBean dto = new HuDongBean();
				dto.setId(object1.optString("id"));
				dto.setTitle(object1.optString("title"));
				dto.setContent(object1.optString("content"));
				dto.setImgurl(object1.optString("imgurl"));
				dto.setUserphoto(object1.optString("userphoto"));
				dto.setTime(object1.optString("time"));
				dto.setIstop(object1.optString("isTop"));
				dto.setIsavdert(object1.optInt("isavdert"));
				dto.setIsFollow(object1.optString("isFollow"));
				dto.setIsFavorite(object1.optString("isfavorite"));
				dto.setCount_guanzhu(object1.optString("count_guanzhu"));
				dto.setIsguanzhu(object1.optString("isguanzhu"));
				dto.setCount_zan(object1.optString("praiseCount"));
				dto.setCount_shoucang(object1.optString("favoritesCount"));
				dto.setCount_pinglun(object1.optString("commentCount"));
				dto.setCount_shangjin(object1.optString("count_shangjin"));
				dto.setAuthor(object1.optString("author"));
				dto.setIsZhubo(object1.optString("isZhubo"));
				dto.setUrl(object1.optString("url"));
				dto.setCates(object1.optString("cates"));
				dto.setUserids(object1.optString("userids"));
				dto.setUserMoneyReward(object1.optString("userMoneyReward"));
				dto.setIsVideo(object1.optString("isVideo"));
				dto.setVideourl(object1.optString("videourl"));
				dto.setType(object1.optString("type"));
				dto.setUserId(object1.optString("userid"));

				list.add(dto);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	private FloatViewService mFloatViewService;

	/**
	 * mFloatViewService is null until the bind completes and after the service disconnects; the
	 * show and hide helpers do nothing while it is null.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mFloatViewService = null;
		}
	};

	/**
	 * 展示悬浮窗口
	 */
	public void showFloatingView(SpackUtil sputil, Intent intent, int status) {
		// 因为需要通过mFloatViewService来控制悬浮窗口的添加，所以先预防mFloatViewService为null的可能性
		if (mFloatViewService != null) {
			mFloatViewService.showFloat(sputil, intent, status);
		}
	}

	/**
	 * 隐藏悬浮窗口
	 */
	public void hideFloatingView() {
		// 因为需要通过mFloatViewService来控制悬浮窗口的移除，所以先预防mFloatViewService为null的可能性
		if (mFloatViewService != null) {
			mFloatViewService.hideFloat();
		}
	}

	/**
	 * An exception from unbinding, for example when destroy() has already unbound, is caught so
	 * teardown continues to super.onDestroy().
	 */
	@Override
	protected void onDestroy() {
		try {
			unbindService(mServiceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Stops the started service and drops the binding; any exception from either call is
	 * discarded.
	 */
	public void destroy() {
		try {	stopService(new Intent(this, FloatViewService.class));
			unbindService(mServiceConnection);
		}catch (Exception e){}

	}

}
