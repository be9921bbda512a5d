/*
 * Shows a list built from the category JSON saved under the Api.video_category preference, with
 * two items in each row; it sends no requests. onCreateView restores the JSON into datasObject and
 * creates the adapter, and initData picks the "category" entry at the saved "jiemu_position" and
 * pairs its "category2" items into JmdBean rows. Showing the page rebuilds the rows once the
 * adapter exists, so a changed saved position is read again. A pull only stops the spinner.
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
import com.solleza.greenindfair.index.adapter.HuiKanAdapter;
import com.solleza.greenindfair.index.bean.JmdBean;
import com.solleza.greenindfair.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrtherHuiKanFragment extends Fragment implements AbsListView.OnScrollListener {
    private ListView list_view;
    private View view;
    /**
     * Each JmdBean row holds up to two items.
     */
    private List<JmdBean> list = new ArrayList<>();
    HuiKanAdapter adapter = null;

    private SwipeRefreshLayout swipeRefresh;


    private JSONObject datasObject = null;

    /**
     * Codes 16 and 257 stop the spinner, and 258 redraws the list; this file sends only 257.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 16:
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    break;

                case 257:
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 258:
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The adapter is null before onCreateView, so no build happens then; onCreateView covers
        // that case with getUserVisibleHint.
        if (isVisibleToUser && adapter != null) {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused on later calls, so it is inflated once for each fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base, null);
        }
        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        list_view.setOnScrollListener(this);


        //设置颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The pull does not reload anything; it only stops the spinner through the
                // handler.
                handler.sendEmptyMessage(257);
            }
        });


        // If nothing is saved or the text does not parse, datasObject stays null and initData shows
        // an empty list.
        String datas = PreferenceUtil.getString(Api.video_category, "");
        try {
            datasObject = new JSONObject(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The rows are built here only if the page is already visible; otherwise
        // setUserVisibleHint builds them.
        adapter = new HuiKanAdapter(getContext(), list);
        list_view.setAdapter(adapter);
        if (getUserVisibleHint()) {
            initData();
        }


        return view;
    }

    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    }


    public void initData() {
        // Cleared first, so each call rebuilds the rows rather than appending to them.
        list.clear();
        if (datasObject == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        JSONObject jsonArray = null;
        try {
            // Uses the saved "jiemu_position" as the index into "category", with 1 as the default.
            // A bad index leaves jsonArray null, which leaves the list empty.
            jsonArray = datasObject.getJSONArray("category").getJSONObject(PreferenceUtil.getInt("jiemu_position",1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PreferenceUtil.getString("jiemu_id","");
        JSONArray jsonArray2 = jsonArray == null ? null : jsonArray.optJSONArray("category2");
        if (jsonArray2 == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Slot of the next item: 0 starts a new bean in the first half, and 1 fills the second
        // half and adds the bean.
        int min = 0;

        // 每两条数据合并为一个条目
        JmdBean bean = new JmdBean();
        for (int i = 0; i < jsonArray2.length(); i++) {

            try {
                if (min == 0) {
                    bean = new JmdBean();
                    JSONObject object = jsonArray2.getJSONObject(i);

                    bean.setId(object.optString("id"));
                    bean.setTitle(object.optString("title"));
                    bean.setRemark(object.optString("last_title"));
                    bean.setImage_url(object.optString("image"));
                    bean.setLast_time(object.optString("last_time"));

                    min = 1;
                } else {
                    if (min == 1) {
                        JSONObject object = jsonArray2.getJSONObject(i);
                        bean.setIda(object.optString("id"));
                        bean.setTitlea(object.optString("title"));
                        bean.setRemarka(object.optString("last_title"));
                        bean.setImage_urla(object.optString("image"));
                        bean.setLast_timea(object.optString("last_time"));

                        list.add(bean);
                        min = 0;
                    }
                }
                // On the last index with an odd length, the half-filled bean is added. For
                // example, 5 items give rows (0,1), (2,3) and (4); 4 items add nothing here.
                if ((jsonArray2.length() - 1) == i) {
                    if (jsonArray2.length() % 2 == 1) {
                        list.add(bean);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        adapter.notifyDataSetChanged();
    }


    private int visibleLastIndex;   //最后的可视项索引


    /**
     * 滚动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * 滚动时调用
     *
     * @param firstVisibleItem 第一个可见项索引
     * @param visibleItemCount 可见项个数
     * @param totalItemCount   总的条目个数
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //计算最后可见条目的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * toast提醒
     *
     * @param msg 提醒信息
     */
    private void showToast(final String msg) {
        // Shows a short toast on the UI thread through the host activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
