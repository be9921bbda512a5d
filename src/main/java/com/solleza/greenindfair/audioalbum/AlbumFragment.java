/*
 * Shows one category's albums, with pull-to-refresh and paging at the bottom. Requests go through
 * init_value to TCIndexMgr, and its callbacks post messages to the handler, which changes the list
 * and adapter on the main thread. Message 257 rebuilds the list from datasObject, 258 appends a
 * page, and 16 ends loading and shows either a no-more or a no-content state. The current category
 * and the categories already loaded are shared with the activity through the PreferenceUtil keys
 * catid and catid_in. The first page is also cached under the Api.album_list key.
 */
package com.solleza.greenindfair.audioalbum;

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
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumFragment extends Fragment implements AbsListView.OnScrollListener{
    private   List<AlbumListBean> list = new ArrayList<>();
    private View footerView;
    private View view;
    /**
     * Position of the last visible row, footer included, and compared with adapter.getCount() to
     * detect the bottom.
     */
    private int visibleLastIndex ;   //最后的可视项索引
    private TextView textView2;
    AlbumAdapter adapter=null;
    private SwipeRefreshLayout swipeRefresh;
    private ListView list_view;
    /**
     * Offset of the next page to request. It grows by count on each load-more and is reset to 0 on
     * refresh.
     */
    private int start = 0;
    private boolean xialaFalg = true;
    private int count = 20;
    /**
     * refresh (257) and onLoad (258) are the message codes handled below; a failure sends 16.
     */
    private int refresh = 257;
    /**
     * Read when the fragment object is built. The activity writes catid before constructing the
     * fragment, and onCreateView reads it again.
     */
    private String catid = PreferenceUtil.getString("catid","");
    private int onLoad = 258;
    /**
     * Latest first-page response. It is primed from the cache in onCreateView and replaced on a
     * type-1 success in init_value.
     */
    private JSONObject datasObject = null;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && NetUtil.isNetworkAvailable())
        {
            // 每个分类只请求一次
            String url = "";
            String catid = PreferenceUtil.getString("catid","");
            String wangka = PreferenceUtil.getString("catid_in","");
            Api.eLog("-=-=1123-=","-=-=-="+catid+"---"+wangka);
            // catid_in collects every category already loaded, each followed by a comma, so each
            // category requests once per activity visit.
            if(!(","+wangka).contains(","+catid+",")) {
                // For start 0 and catid "12", the query is start=0&count=20&cateid=12.
                String param = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                try {
                    url = Api.getUrl(Api.album_list, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The category is recorded before the response arrives, so a failed request is not
                // repeated on later visibility changes.
                PreferenceUtil.putString("catid_in",wangka+catid+",");
                init_value(url, 1);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated page reuses it, while the lookups
        // below run again.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_base, null);
        }
        catid = PreferenceUtil.getString("catid","");
        Api.eLog("---11=-=-", "我来创建" + catid);
        initView();
        list_view = view.findViewById(R.id.list_view);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        textView2= footerView.findViewById(R.id.textView2);
        //设置listView滑动底部监听
        list_view.addFooterView(footerView);

        list_view.setOnScrollListener(this);
        footerView.setVisibility(View.GONE);
        // The spinner is turned on at once because message 257 only acts while refreshing. This is
        // how the first response gets into the list.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            if ( NetUtil.isNetworkAvailable() ) {
                //查询数据
                start = 0;
                count = 20;
                int start1 = start;
                int count1=count;
                String url="";
                String param = "start=" + start1 + "&count=" + count1 + "&cateid=" + PreferenceUtil.getString("catid", "");
                try {
                    url = Api.getUrl(Api.album_list, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 1);
                }
            }
        });
        // Only message 257 turns datasObject into rows, through initData. If the cache is empty or
        // not valid JSON, the exception is logged and datasObject keeps its previous value.
        String datas = PreferenceUtil.getString(Api.album_list, "");
        try {
            datasObject = new JSONObject(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }


       adapter = new AlbumAdapter(getActivity(),list);
        list_view.setAdapter(adapter);
        return view;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    // 数据初始化
                    textView2.setText("正在玩命加载中...");
                    // The list is cleared before initData, so a refresh replaces the rows rather
                    // than appending to them.
                    if (swipeRefresh.isRefreshing()) {
                        if (list != null) list.clear();
                        xialaFalg = true;
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                // 258 is onLoad: the page in msg.obj is added to the list here, on the main thread,
                // and the views are updated.
                case 258:
                    // msg.obj is the page object passed by init_value. A null object or a missing
                    // lists array adds nothing.
                    JSONArray jsonArray = msg.obj == null ? null : ((JSONObject) msg.obj).optJSONArray("lists");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            list.add(new AlbumListBean(jsonObject));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
                case 16:
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    footerView.setVisibility(View.GONE);
                    xialaFalg = false;
                    // After a failure, existing rows get the no-more text in the footer; an empty
                    // list shows the nocontent view instead.
                    if (list.size() > 0) {
                        textView2.setText(R.string.no_more_content);
                    }else {
                        view.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                    };

                    break;




            }
            // Runs after every message. With no rows the nocontent view is made visible, and
            // nothing here hides it again.
            if (list.size() > 0) {
            } else {
                view.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
            }

        }
    };





    public void initView(){

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
    }
    //数据初始化--初始化适配器和listview上的数据
    public void initData(){

        // Expects datasObject to be non-null. It appends without clearing, so the caller clears
        // first, as case 257 does.
        JSONArray jsonArray=datasObject.optJSONArray("lists");
        if(jsonArray!=null) {

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    list.add(new AlbumListBean(jsonObject));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // With 20 albums the footer sits at position 20. When it is the last visible row and
        // scrolling stops, visibleLastIndex equals getCount() and the next page is requested. Any
        // other scroll-state change shows the footer.
        if(adapter.getCount()==visibleLastIndex && scrollState == SCROLL_STATE_IDLE ){
            // start moves forward before the request, for example from 0 to 20 on the first
            // load-more. It is not rolled back if the request fails.
            if ( NetUtil.isNetworkAvailable() ) { start += count;
                String url = "";
                String param = "start=" + start + "&count=" + count + "&cateid=" + PreferenceUtil.getString("catid", "");
                try {
                    url = Api.getUrl(Api.album_list, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init_value(url, 2);
        }
        }else {
            footerView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 15 and 6 visible rows give 15+6-1 = 20.
        visibleLastIndex =firstVisibleItem+visibleItemCount-1;
    }

























    /**
     * Type 1 loads the first page and triggers message 257; any other type appends a page through
     * message 258.
     */
    private void init_value(final String requestString ,  final int type) { // 异步请求数据
        Api.eLog("-=-本地头条请求地址=",requestString);
        TCIndexMgr.getInstance().init(requestString ,new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject datas) {
                Api.eLog("-=-=","初始化成功");
                if (type == 1) {
                    Bundle bb = new Bundle();
                    bb.putString("datas", "0");
                    // A null response becomes an empty object, so initData adds nothing. Only a
                    // non-null response overwrites the cache.
                    datasObject = datas != null ? datas : new JSONObject();
                    if (datas != null) PreferenceUtil.putString(Api.album_list, datas.toString());
                    handler.sendEmptyMessage(refresh);
                } else {
                    // The page travels in msg.obj, which case 258 reads.
                    handler.obtainMessage(onLoad, datas).sendToTarget();
                }
            }
            @Override
            public void onFailure(int errorCode, String failMessage) {
                handler.sendEmptyMessage(16);
                  Api.eLog("-=-=","初始化失败");
            }
        });
    }
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Only logs the value; no state changes.
     */
    public static void change(String value) {

        Api.eLog("catid",value+!value.contains(PreferenceUtil.getString("catid_in","")));
    }
}
