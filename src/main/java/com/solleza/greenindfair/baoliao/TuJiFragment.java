/*
 * Shows a pull-to-refresh, paged photo list fetched from Api.photo_list through TCIndexMgr, with a
 * footer row that reports loading or "no more content". Requests carry start/count offsets in the
 * shared fields; mode 1 (first load or swipe refresh) stores the whole response and rebuilds the
 * list, while mode 2 (scroll to the end) appends the next page. Network callbacks do no UI work
 * themselves: they post to the handler, where what 257 rebuilds after a refresh, 258 updates after
 * a page load and 259 shows the end state after a failure. A failure rolls back the page offset,
 * and error code 201 turns paging off until the next refresh.
 */
package com.solleza.greenindfair.baoliao;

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
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.adapter.TuJiAdapter;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ActvieListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuJiFragment extends Fragment implements AbsListView.OnScrollListener{

	private View view;
    private SwipeRefreshLayout swipeRefresh;
    private List<ActvieListBean> list = new ArrayList<>();
    /**
     * Absolute position of the last visible row as reported by onScroll; it counts the footer, so
     * it equals adapter.getCount() exactly when the footer is on screen.
     */
    private int visibleLastIndex;
    private ListView list_view;
    private View footerView;
    private  TextView textView2;
    /**
     * Paging switch: set false by error code 201 in onFailure and set true again by each
     * successful refresh (message 257).
     */
    private boolean xialaFalg = true;
    TuJiAdapter adapter = null;
    /**
     * Offset of the page last requested; onScrollStateChanged moves it forward by count and
     * onFailure moves it back.
     */
    private int start = 0;
    private int count = 20;
    /**
     * Message codes sent to the handler; they match cases 257 and 258 there, and 259 is the
     * failure code.
     */
    private int refresh = 257;
    private int onLoad = 258;
    /**
     * Last refresh response, kept so initData can read its "lists" array on the handler's thread.
     */
    private JSONObject datasObject = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, and the footer is inflated and
        // added only once.
        if(view == null){
            view = inflater.inflate(R.layout.baoliao, null);
        }
        view.findViewById(R.id.q_publish).setVisibility(View.GONE);
        initView();
        // Looked up again on every call, but the footer is added only once; the adapter below is
        // built around the same list field.
        list_view = (ListView) view.findViewById(R.id.list_view);
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
            list_view.addFooterView(footerView);
        }
        textView2 = (TextView)footerView.findViewById(R.id.textView2);
        view.findViewById(R.id.back).setBackgroundResource(R.drawable.kongtu);
        view.findViewById(R.id.share).setBackgroundResource(R.drawable.kongtu);
        
        list_view.setOnScrollListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A refresh restarts paging at offset 0 with 20 rows. Without a network nothing is
        // requested, so the spinner is not stopped here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.isNetworkAvailable()) {
                	start = 0;
                	count = 20;
                    String pare = "start=" + start +"&count=" + count;
  		          	String url=Api.getUrl(Api.photo_list,pare);
  		          	init_value(url,1);
                } 
            }
        });
        //初始化数据
        if (NetUtil.isNetworkAvailable()) {
        	start = 0;
        	count = 20;
            String pare = "start=" + start +"&count=" + count;
			String url = "";
			try {
				url=Api.getUrl(Api.photo_list,pare);
			} catch (Exception e) {
				e.printStackTrace();
			}
			init_value(url,1);
        }
        adapter = new TuJiAdapter(getActivity(), list);
        list_view.setAdapter(adapter);
        return view;
    }
    
	/**
	 * Must run before swipeRefresh is used in onCreateView, because it assigns that field.
	 */
	public void initView() {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    	TextView title = (TextView) view.findViewById(R.id.title);
    	title.setText("直播");
	}
	/**
	 * Appends every row of datasObject's "lists" array to list. A row that fails to parse is
	 * skipped, so list can end up shorter than the array; a missing array adds nothing.
	 */
	public void initData() {
		JSONArray array = datasObject.optJSONArray("lists");
		if (array != null) {
			for(int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					list.add(new ActvieListBean(obj));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		}
	}
	@Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //如果当前没有更多内容，则不加载新数据
        if (xialaFalg) {
            // The next page is requested only when scrolling has stopped with the footer visible.
            // For example, with 20 rows the footer is position 20, so first visible 12 plus 9
            // visible rows minus 1 gives 20, which triggers a load at start 20.
            if (adapter.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {
                if (NetUtil.isNetworkAvailable()) {
                	// Moving start before the request lets onFailure subtract count to undo it, so
                	// a failed page is requested again on the next scroll.
                	start = start + count;
                    String pare = "start=" + start +"&count=" + count;
        			String url = "";
					try {
						url = Api.getUrl(Api.photo_list,pare);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    init_value(url,2);
                }
            } else {
            	// Any other idle or moving state just shows the footer.
            	footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        visibleLastIndex = i + i1 - 1;
    }
    
    /**
     * xx selects the mode: 1 replaces the data, and 2 appends a page. Both modes report back to
     * the handler.
     */
    private void init_value(String url ,final int xx){
    	        	
        Api.eLog("-=-本地头条请求地址=",url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject object) {
            	Api.eLog("-=-=","初始化成功");
            	if(xx == 1){//更新
	            	Bundle data = new Bundle();
	            	data.putString("datas", "0");
	            	// datasObject is replaced here but only read later by initData, when the
	            	// handler runs message 257; it is also cached in preferences under the
	            	// Api.photo_list key.
	            	datasObject = object;
	            	Message msg = new Message();
	            	msg.what = 10;
	            	msg.setData(data);	
	            	PreferenceUtil.putString(Api.photo_list, datasObject.toString());
	            	handler.sendEmptyMessage(refresh);
            	}else{//分页加载
            		JSONArray array = object.optJSONArray("lists");
            		// Rows are parsed here and added to list on the main thread.
            		final List<ActvieListBean> more = new ArrayList<>();
        			for(int i = 0; array != null && i < array.length(); i++) {
        				try {
        					JSONObject obj = array.getJSONObject(i);
        					more.add(new ActvieListBean(obj));
        					
        				} catch (Exception e) {
        					e.printStackTrace();
        					continue;
        				}
        			}
            		// list is changed only inside this posted Runnable, so the adapter never sees
            		// it change on the callback's thread.
            		handler.post(new Runnable() {
            			@Override
            			public void run() {
            				list.addAll(more);
            				adapter.setData(list);
            				handler.sendEmptyMessage(onLoad);
            			}
            		});
            	}
            }

            @Override
            public void onFailure(int errorCode, String message) {
            	handler.sendEmptyMessage(259);
            	if(xx == 2){
            		// Undoes the increment made in onScrollStateChanged. For example, start 40
            		// after a failed page returns to 20; a failed refresh leaves start at 0.
            		start = start - count;
            	}
            	if(errorCode == 201){//没有更多内容
            		xialaFalg = false;
            	}
            }
        });
    
    }
    
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Refresh: paging is turned back on, the old rows are cleared and notified before
                // initData refills the list, so the adapter never holds stale rows.
                case 257:
                	textView2.setText("正在玩命加载中...");
                	footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                	xialaFalg = true;
                	list.clear();
                	adapter.notifyDataSetChanged();
                	initData();//刷新clear清空一次，下拉再次加载就重复数据
                	adapter.notifyDataSetChanged();
                	footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // A refresh that yields fewer than 10 rows is treated as the whole data set,
                    // so the footer shows the no-more-content text instead of a spinner.
                    if(adapter.getCount() < 10){
                    	footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    	footerView.setVisibility(View.VISIBLE);
                    	textView2.setText(R.string.no_more_content);
                	}
                	break;
                case 258://分页加载
                	adapter.notifyDataSetChanged();
                	footerView.setVisibility(View.GONE);
                	// Same fewer-than-10 rule as case 257, but applied to the total row count
                	// after appending; otherwise the spinner is shown again for the next page.
                	if(adapter.getCount() < 10){
                		footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                		footerView.setVisibility(View.VISIBLE);
                		textView2.setText(R.string.no_more_content);
                	}else{
                		footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                	}
                	break;
                case 259://没有内容或者网络有问题
                	footerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                	footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                	footerView.setVisibility(View.VISIBLE);
                	textView2.setText(R.string.no_more_content);
                	footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                // Case 259 has no break and falls into default, which does nothing further.
                default:
                    break;
            }
          // Runs after every message; the empty-state view is only made visible here when list
          // holds no rows.
          if (list.size() <= 0) {
               view.findViewById(R.id.tv_listview_empty).setVisibility(View.VISIBLE);
          }
        }
    };

    /**
     * The toast is shown through runOnUiThread, so this can be called from a background callback.
     */
    private void showToast(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TuJiFragment.this.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
