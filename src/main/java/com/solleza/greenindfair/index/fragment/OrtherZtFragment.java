/*
 * Shows a paged list of special-list entries for the category stored under catid, fetched through
 * TCIndexMgr from Api.special_list. The first page loads when the page becomes visible for a
 * category not yet recorded in catid_in, and again on pull-to-refresh. Stopping on the footer
 * requests the next page. In init_value, a first-page result replaces datasObject, is cached in
 * preferences and goes to the handler, which rebuilds the list through initData. A later page is
 * parsed on the callback's thread and appended on the handler's thread. The loading flag and the
 * spinner state decide whether a first-page result is applied.
 */
package com.solleza.greenindfair.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.SpecialAdapter;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ActvieListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrtherZtFragment extends Fragment implements
		AbsListView.OnScrollListener {
	
	private View view;
	private ListView list_view;
	private int visibleLastIndex;
	private List<ActvieListBean> list = new ArrayList<>();
	SpecialAdapter adapter = null;
	private View footerView;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Offset of the latest page requested; with count 20 the first request asks from 0 and each
	 * next-page request adds count, giving 20, 40 and so on.
	 */
	private int start = 0;
	private int count = 20;
	private int refresh = 0x0101;
	private String catid = PreferenceUtil.getString("catid", "");
	private int onLoad = 0x0102;
	private JSONObject datasObject = null;
	/**
	 * True from the start of a first-page request until its result or failure reaches the handler.
	 */
	private boolean loading = false;
	/**
	 * 0x0101 applies a first-page result only while the spinner is showing: it empties the list,
	 * refills it from datasObject, hides the footer and stops the spinner. 0x0102 redraws after an
	 * appended page, and 0x0010 ends a failed request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x0101:
					loading = false;
					if (swipeRefresh.isRefreshing()) {
						if (list != null) {
							list.clear();
						}
						adapter.notifyDataSetChanged();
						initData();
						adapter.notifyDataSetChanged();
						footerView.setVisibility(View.GONE);
						swipeRefresh.setRefreshing(false);
					}
					break;
				case 0x0102:

					adapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
					break;
				case 0x0010://加载失败
					loading = false;
					if (swipeRefresh.isRefreshing()) {
						swipeRefresh.setRefreshing(false);
					}
					break;
			}
			// After any message, an empty list shows the nocontent view and a filled list hides
			// it.
			if (list.size() <= 0) {
				view.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.nocontent).setVisibility(View.GONE);
			}
		}
	};


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && NetUtil.isNetworkAvailable()) {
			String path = "";
			String catidd = PreferenceUtil.getString("catid", "");
			String cat_id_in=PreferenceUtil.getString("catid_in", "");
			Api.eLog("-=-=1123-=","-=-=-="+catidd+"---"+cat_id_in);
			// catid_in holds every catid already loaded, each followed by a comma, so each
			// category loads once when first shown.
			if (!(","+cat_id_in).contains(","+catidd+",")) {
				String parms = "start=" + start + "&count="
						+ count + "&cateid=" + PreferenceUtil.getString("catid", "");
				try {
					path = Api
							.getUrl(Api.special_list, parms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For catid_in "3,7," and catid "7", the text ",3,7," contains ",7," so nothing
				// loads; for catid "4" the request goes out and catid_in becomes "3,7,4,".
				PreferenceUtil.putString("catid_in",cat_id_in+catidd+",");
				init_value(path, 1);
				// Turning the spinner on lets the refresh message pass the handler's isRefreshing
				// check. Before onCreateView the field is null, and the loading flag carries that
				// state instead.
				if (swipeRefresh != null) {
					swipeRefresh.setRefreshing(true);
				}
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_base, null);
		}
		catid = PreferenceUtil.getString("catid", "");
		Api.eLog("---11=-=-", "我来创建"+catid);
		initView();
		list_view = (ListView) view.findViewById(R.id.list_view);
		// The footer is added only once because later onCreateView calls reuse the same view and
		// ListView.
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(
					R.layout.refresh_footview_layout, null);
			list_view.addFooterView(footerView);
		}
		list_view.setOnScrollListener(this);
		footerView.setVisibility(View.GONE);
		// The spinner starts on while a first-page request is pending, so that its refresh
		// message is not dropped by the isRefreshing check.
		swipeRefresh.setRefreshing(loading);
		// 为下拉刷新控件设置颜色
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 设置下拉刷新的监听
		swipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (NetUtil.isNetworkAvailable()) {
							// Pull-to-refresh resets paging to the first page and always sends a
							// first-page request, whatever catid_in holds.
							start = 0;
							count = 20;
							String parms = "start=" + start + "&count="
									+ count + "&cateid=" + PreferenceUtil.getString("catid", "");
							String path = "";
							try {
								path = Api
										.getUrl(Api.special_list, parms);
							} catch (Exception e) {
								e.printStackTrace();
							}
							init_value(path, 1);
						} else {
							swipeRefresh.setRefreshing(false);
						}
					}
				});
		// Loads the last cached first-page response, under the same key init_value writes, so a
		// refresh message has data to apply. Text that fails to parse leaves datasObject
		// unchanged.
		String datas = PreferenceUtil.getString(Api.special_list, "");
		try {

			datasObject = new JSONObject(datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new SpecialAdapter(
				getActivity(), list);
		list_view.setAdapter(adapter);
		return view;
	}

	public void initView() {
		swipeRefresh = (SwipeRefreshLayout)view. findViewById(R.id.swipeRefresh);

	}



	public void initData() {
		// Appends to list without clearing it, so the caller empties it first; rows that fail to
		// parse are skipped.
		JSONArray jsonArray = datasObject.optJSONArray("lists");

		if (jsonArray !=null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject json = jsonArray.getJSONObject(i);
					ActvieListBean bean = new ActvieListBean(json);
					list.add(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The footer sits at the position equal to the adapter's row count. With 20 rows,
		// visibleLastIndex is 20 while the footer is on screen, so coming to rest there requests
		// start=20.
		if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
			if (NetUtil.isNetworkAvailable()) {
				start = start + count;
				String parms = "start=" + start + "&count=" + count
						+ "&cateid=" + PreferenceUtil.getString("catid", "");
				String path = "";
				try {
					path = Api
							.getUrl(Api.special_list, parms);
				} catch (Exception e) {
					e.printStackTrace();
				}

				init_value(path, 2);
			}
		} else {
			// Any other state change, including scrolling mid-list, shows the footer; 0x0102 and
			// an applied refresh hide it again.
			footerView.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;



	}

	/**
	 * xx 1 replaces the data and caches the response; xx 2 appends one page. A response with no
	 * lists array adds nothing on the append path.
	 */
	private void init_value(final String path, final int xx) {
		Api.eLog("-=-本地头条请求地址=", path);
		if (xx == 1) {
			// Only first-page requests set loading; appended pages leave it unchanged.
			loading = true;
		}
		TCIndexMgr.getInstance().init(path, new TCIndexMgr.Callback() {
			@Override
			public void onSuccess(final JSONObject responseResult) {
				Api.eLog("-=-=", "初始化成功");
				if (xx == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("datas", "0");
					// datasObject is replaced on the callback's thread, and the handler reads it
					// later when the refresh message is processed.
					datasObject = responseResult;
					PreferenceUtil.putString(Api.special_list, datasObject.toString());
					handler.sendEmptyMessage(refresh);
				} else {
					JSONArray jsonArray = responseResult.optJSONArray("lists");
					final List<ActvieListBean> more = new ArrayList<>();
					// A response without a lists array leaves more empty, so the append adds
					// nothing but still redraws.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						try {
							JSONObject json = jsonArray.getJSONObject(i);
							ActvieListBean bean = new ActvieListBean(json);
							more.add(bean);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Runs on the callback's thread. The rows are parsed here and added to the
					// list on the handler's thread before the UI update.
					handler.post(new Runnable() {
						@Override
						public void run() {
							list.addAll(more);
							// The adapter is given the grown list before the redraw message is
							// sent.
							adapter.setData(list);
							handler.sendEmptyMessage(onLoad);
						}
					});
				}
			}
			@Override
			public void onFailure(int errno, String errmsg) {
				// Any failure, first page or appended page, goes through the same message that
				// clears loading and stops the spinner.
				handler.sendEmptyMessage(0x0010);
				Api.eLog("-=-=", "初始化失败");
			}
		});

	}
	/**
	 * Only logs s followed by true when s does not contain the stored catid_in text, and changes
	 * no state.
	 */
	public static void change(String s){
		Api.eLog("catid",s+!s.contains(PreferenceUtil.getString("catid_in","")));
	}
	/**
	 * Posts the toast to the UI thread; getActivity must be non-null when this is called.
	 */
	private void showToast(final String message){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});

	}

}
