/*
 * Lists the user's points records page by page, with pull-to-refresh, loading at the end of the
 * list and one ad image. Requests go through TCIndexMgr with start, count and the stored user key
 * and name. Callbacks post message codes to the handler, which changes the list and adapter on the
 * main thread. A type 1 request stores the response in datasObject and the handler rebuilds the
 * list from it; any other type appends the parsed rows. Refresh resets start to 0, and loading
 * more advances it by count.
 */
package com.solleza.greenindfair.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.TCIndexMgr.Callback;
import com.solleza.greenindfair.userinfo.adapter.JiFenAdapter;
import com.solleza.greenindfair.userinfo.bean.ShouCangBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenListActivity extends AppCompatActivity implements OnScrollListener {
	
	private SwipeRefreshLayout swipeRefresh;
	private TextView title;
	private List<ShouCangBean> list = new ArrayList<ShouCangBean>();
	private ListView list_view;
	private int visibleLastIndex; // 当前可视的最后一个项目的索引
	private View footerView;
	JiFenAdapter adapter = null;
	/**
	 * Offset of the last page requested: 0 after a refresh, then 10, 20 as pages load with count
	 * 10.
	 */
	private int start = 0;
	private int count = 10;
	private int refresh = 257;
	private int onLoad = 258;
	/**
	 * Must hold a response before a 257 message is handled, because initData parses its lists
	 * array.
	 */
	private JSONObject datasObject = null;
	private CachedImageView adv;
	private ImageView share;
	private JSONObject advjsonObject;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Acts only while the spinner is showing, which onCreate and the pull gesture both
			// ensure; otherwise the new response stays in datasObject and is not shown. Clearing
			// before reparsing makes a refresh replace the rows, not add to them.
			case 257:
				if (swipeRefresh.isRefreshing()) {
					list.clear();
					adapter.notifyDataSetChanged();
					initData();
					adapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
					swipeRefresh.setRefreshing(false);
				}
				break;
			case 258:
				adapter.notifyDataSetChanged();
				footerView.setVisibility(View.GONE);
				break;
			// Sent on failure or with no network: hides the footer and stops the spinner without
			// touching the rows.
			case 259:
				footerView.setVisibility(View.GONE);
				swipeRefresh.setRefreshing(false);
				break;
			// Shows the first entry of the ad's lists array; a missing array or an empty one
			// throws JSONException, which is logged and leaves the image unset.
			case 22:
				if (advjsonObject != null) {
					try {
						JSONObject jsonObject = advjsonObject.getJSONArray("lists").getJSONObject(0);
						adv.setCachedImg(jsonObject.optString("image"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_list);
		// Runs first because it assigns swipeRefresh, which is configured below.
		initView();
		list_view = (ListView) findViewById(R.id.list_view);
		adv = (CachedImageView) findViewById(R.id.adv);
		adv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Until the ad response arrives taps do nothing; after that the first ad entry
				// goes to Api.advType.
				if (advjsonObject != null) {
					try {
						JSONObject jsonObject = advjsonObject.getJSONArray("lists").getJSONObject(0);
						Api.advType(jsonObject, JiFenListActivity.this, JiFenListActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		share = (ImageView) findViewById(R.id.share);
		share.setBackgroundResource(R.drawable.kong);
		// The footer comes after all data rows, which onScrollStateChanged relies on to detect the
		// end of the list.
		footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
		list_view.addFooterView(footerView);
		list_view.setOnScrollListener(this);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Set before the first request so that the handler does not ignore that request's 257
		// message.
		swipeRefresh.setRefreshing(true);
		swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// 下拉刷新
				if (NetUtil.isNetworkAvailable()) {
					start = 0;
					String parameters = "start=" + start + "&count=" + count + "&userkey="
							+ PreferenceUtil.getString("userKey", "") + "&username="
							+ PreferenceUtil.getString("username", "");
					String URL = Api.getUrl(Api.user_points_list, parameters);
					init_value(URL, 1);
				} else {
					handler.sendEmptyMessage(259);
				}
			}
		});
		if (NetUtil.isNetworkAvailable()) {
			String parameters = "start=" + start + "&count=" + count + "&userkey=" + PreferenceUtil.getString("userKey", "")
					+ "&username=" + PreferenceUtil.getString("username", "");
			String URL = Api.getUrl(Api.user_points_list, parameters);
			init_value(URL, 1);
			String URL_ADV = Api.getUrl(Api.sqsjt_net_mypoint_list, "indexs=sqsjt.net.mypoint.list");
			guanggao(URL_ADV);
		} else {
			handler.sendEmptyMessage(259);
		}
		// Seeds datasObject from preferences; an empty or malformed string leaves it null after
		// the logged JSONException.
		String string = PreferenceUtil.getString(Api.video_list, "");
		try {
			datasObject = new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new JiFenAdapter(JiFenListActivity.this, list);
		list_view.setAdapter(adapter);
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的积分");
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
	}

	/**
	 * Requires datasObject and its lists array; an element that fails to parse is logged and
	 * skipped.
	 */
	public void initData() {
		JSONArray dataArray = datasObject.optJSONArray("lists");
		for (int i = 0; i < dataArray.length(); i++) {
			try {
				// 解析
				JSONObject jsonObject = dataArray.getJSONObject(i);
				ShouCangBean watcher = new ShouCangBean();
				watcher.setId(jsonObject.optString("value"));
				watcher.setAddtime(jsonObject.optString("addtime"));
				watcher.setTitle(jsonObject.optString("content"));
				watcher.setUrl(jsonObject.optString("iconurl"));
				list.add(watcher);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// After n adapter rows the footer is at position n, so this is true when the footer is the
		// last visible row and scrolling has stopped; 10 rows with first 3 and 8 visible gives 3 +
		// 8 - 1 = 10. Other state changes show the footer instead.
		if ((adapter.getCount() == visibleLastIndex) && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 上拉加载
			if (NetUtil.isNetworkAvailable()) {
				// The offset advances before the request and is rolled back if it fails.
				start += count;
				// With count 10 the second page sends start=10; if it fails, start goes back to 0.
				String parameters = "start=" + start + "&count=" + count + "&userkey="
						+ PreferenceUtil.getString("userKey", "") + "&username="
						+ PreferenceUtil.getString("username", "");
				String URL = Api.getUrl(Api.user_points_list, parameters);
				init_value(URL, 2);
			}
		}else{
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Includes the footer, and is updated on every scroll for the check in
		// onScrollStateChanged.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	private void init_value(String URL, final int type) {
		Log.e("-=-本地头条请1111求地址=", URL);
		TCIndexMgr.getInstance().init(URL, new Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				Api.eLog("-=-111=", "初始化成功" + result.toString());
				// Type 1 serves the first load and pull-to-refresh; any other type appends a page.
				if (type == 1) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("datas", "0");
					// Assigned before 257 is posted because the handler's initData reads it; the
					// same response is cached under user_points_list.
					datasObject = result;
					msg.what = 10;
					msg.setData(b);
					PreferenceUtil.putString(Api.user_points_list, datasObject.toString());
					handler.sendEmptyMessage(refresh);
				} else {
					// 上拉，往下面添加,解析
					
					JSONArray dataArray = result.optJSONArray("lists");
					// Parsing runs in the callback; the rows are added on the main thread, and the
					// adapter is then notified through onLoad.
					final List<ShouCangBean> loaded = new ArrayList<ShouCangBean>();
					for (int i = 0; i < dataArray.length(); i++) {
						try {
							// 解析
							JSONObject jsonObject = dataArray.getJSONObject(i);
							ShouCangBean watcher = new ShouCangBean();
							watcher.setId(jsonObject.optString("value"));
							watcher.setAddtime(jsonObject.optString("addtime"));
							watcher.setTitle(jsonObject.optString("content"));
							loaded.add(watcher);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.addAll(loaded);
							adapter.setData(list);
							handler.sendEmptyMessage(onLoad);
						}
					});
				}
			}

			@Override
			public void onFailure(int code, final String msg) {
				showToast(msg);
				// A refresh has already set start to 0, so only a load-more has an advance to
				// undo.
				if (type != 1) {
					start -= count;
				}
				handler.sendEmptyMessage(259);
			}
		});
	}
	
	/**
	 * Stores the response before posting 22, so the handler reads the new object.
	 */
	private void guanggao(String URL){
		Log.e("-=-本地头条请1111求地址=", URL);
		TCIndexMgr.getInstance().init(URL, new Callback() {
			@Override
			public void onSuccess(JSONObject result) {
				Log.e("-=-111=", "初始化成cccc功" + result.toString());
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("datas", "0");
				msg.what = 10;
				msg.setData(b);
				advjsonObject = result;
				handler.sendEmptyMessage(22);

			}

			@Override
			public void onFailure(int code, final String msg) {
				// An ad failure only shows the message; the list and spinner are left as they are.
				showToast(msg);
			}
		});
	}
	/**
	 * Posts to the main thread so request callbacks can call it.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(JiFenListActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
