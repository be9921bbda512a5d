/*
 * Shows a list of programme entries from JSON cached in preferences under Api.tv_detail, and makes
 * no network request of its own. onCreateView parses that cache into datasObject and attaches the
 * adapter to the shared list. It then calls initData if the page is already visible, and
 * setUserVisibleHint repeats initData each later time the page is shown. initData rebuilds the
 * list from the program array entry at the stored jiemu_position, using the array under the stored
 * jiemu_id key. Pull-to-refresh only posts the refresh message, and its handling just stops the
 * spinner.
 */
package com.solleza.greenindfair.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.adapter.JiMuDanAdapter;
import com.solleza.greenindfair.index.bean.JmdBean;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrtherJMDFragment extends Fragment implements
		AbsListView.OnScrollListener {
	
	private View view;
	private ListView list_view;
	private int visibleLastIndex;
	private List<JmdBean> list = new ArrayList<>();
	JiMuDanAdapter adapter = null;
	private SwipeRefreshLayout swipeRefresh;
	private int start = 0;
	private int count = 20;
	private int refresh = 0x0101;
	private String catid = PreferenceUtil.getString("jiemu_id", "");
	private int onLoad = 0x0102;
	private JSONObject datasObject = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment. 0x0101 and 0x0010 only stop
	 * the spinner, and 0x0102 redraws the list from its current contents.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x0101:
					if (swipeRefresh.isRefreshing()) {
						swipeRefresh.setRefreshing(false);
					}
					break;
				case 0x0102:

					adapter.notifyDataSetChanged();
					break;
				case 0x0010://加载失败
					if (swipeRefresh.isRefreshing()) {
						swipeRefresh.setRefreshing(false);
					}
					break;
			}
		}
	};

	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs only when the page turns visible, and this can happen before onCreateView; in that
		// case onCreateView loads the data once the adapter exists.
		if (isVisibleToUser && adapter != null) {
			initData();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so a recreated hierarchy reuses the
		// same layout and widgets.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_base, null);
		}
		catid = PreferenceUtil.getString("jiemu_id", "");
		// initView has to run before the swipeRefresh calls below, because it is what assigns that
		// field.
		initView();
		list_view = (ListView) view.findViewById(R.id.list_view);
		list_view.setOnScrollListener(this);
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
					
							handler.sendEmptyMessage(refresh);
					}
				});
		String datas = PreferenceUtil.getString(Api.tv_detail, "");
		try {

			// If the cached text is not valid JSON, datasObject keeps its previous value; when
			// that is null, initData leaves the list empty.
			datasObject = new JSONObject(datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter wraps the same list instance that initData clears and refills, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new JiMuDanAdapter(
				getContext(), list);
		list_view.setAdapter(adapter);
		if (getUserVisibleHint()) {
			initData();
		}
		return view;
	}

	public void initView() {
		swipeRefresh = (SwipeRefreshLayout)view. findViewById(R.id.swipeRefresh);

	}



	public void initData() {

		// Clearing first means a missing cache, a bad position or a missing key each end in an
		// empty list instead of stale rows.
		list.clear();
		if (datasObject != null) {
			JSONObject object = null;
			try {
				// jiemu_position defaults to 1, so with no stored position the second program
				// entry is used. An index past the array's end throws here and leaves object null.
				object = datasObject.getJSONArray("program").getJSONObject(PreferenceUtil.getInt("jiemu_position",1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = object != null ? object.optJSONArray(PreferenceUtil.getString("jiemu_id","")) : null;
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				try {
					JSONObject json = jsonArray.getJSONObject(i);
					JmdBean bean = new JmdBean();

					// optString gives an empty string for a missing field instead of throwing, so
					// a row with absent fields is still added.
					bean.setTitle(json.optString("title"));
					bean.setPrograming(json.optString("programing"));
					bean.setUpcoming(json.optString("upcoming"));
					Log.e("jiemu_id", "programing:" +json.optString("programing")+"==upcoming:"+json.optString("upcoming"));
					list.add(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {


	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen; for example, first visible 5 with 10 rows visible gives
		// 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;



	}

	/**
	 * Posts the toast to the UI thread so it can be called from a background callback; getActivity
	 * must be non-null at the time of the call.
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
