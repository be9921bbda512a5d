/*
 * Builds a list screen from two JSON requests made through TCIndexMgr: one fills an image banner
 * from its first "lists" entry and drives its click action, the other becomes ProductListBean rows
 * shown by a ZhuBoJiaAdapter. onCreateView starts both requests. The list request's query is
 * chosen from the stored "userKey" and "role_in" preferences. On success it stores the JSON in
 * compere_list_jsonObject and sends a message to QuanZi_Handler, which hides the progress bar and
 * calls setDatas. Pull-to-refresh and scrolling only hide the footer and stop the spinner; they
 * start no request.
 */
package com.solleza.greenindfair.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.pengyouquan.adapter.ZhuBoJiaAdapter;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播加
 */
public class FirstZhuBoJiaFragment extends Fragment implements AbsListView.OnScrollListener {

    private ListView list_view;
    private CachedImageView adv;
    private SwipeRefreshLayout swipeRefresh;   //刷新
    private View footerView;                   //脚控件
    private ProgressBar progressbar;           //加载中
    /**
     * Replaced by a fresh list each time setDatas parses a response, so rows are never appended
     * across responses.
     */
    private List<ProductListBean> quanziDatas; //适配器数据源
    private TextView title;                    //title栏

    private View view;

    ZhuBoJiaAdapter adapter = null;             //适配器
    /**
     * Null until the list request succeeds; it is written on the callback and read later by
     * setDatas when the handler message arrives.
     */
    JSONObject compere_list_jsonObject = null;  //主播加接口返回JsonObject
    QuanZi_Handler quanzi_Handler;

    private JSONObject datasObject = null;
    /**
     * Holds the banner response; while it is null the banner click does nothing.
     */
    private JSONObject advjsonObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field so that a recreated view hierarchy reuses it, but
        // every step below still runs again on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.zhubojia_list, null);
        }
        Api.eLog("-=-=0=0=-=x-=", "FirstZhuBoJiaFragment");
        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);

            // The footer is added only on the first onCreateView, so the cached view's list holds
            // it once.
            list_view.addFooterView(footerView);
        }
        adv = (CachedImageView) view.findViewById(R.id.adv);
        adv.setVisibility(View.GONE);
        adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advjsonObject != null) {
                    try {
                        // Only the first entry of "lists" is used; a missing or empty array throws
                        // JSONException, which is printed, so the click has no effect.
                        JSONObject jsonObject = advjsonObject.getJSONArray("lists").getJSONObject(0);
                        Api.advType(jsonObject, getActivity(), getContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });


        // The banner request does not use quanzi_Handler, so it can start before the handler is
        // created; it updates the image through runOnUiThread instead.
        guanggao(Api.getUrl(Api.sqsjt_net_mypoint_list, "indexs=sqsjt.net.compere.list"));

        // This must come before any zhubo call because its success callback sends to this handler.
        // It is created here in onCreateView, which runs on the main thread, so handleMessage runs
        // on the UI thread.
        quanzi_Handler = new QuanZi_Handler();
        String userKey = PreferenceUtil.getString("userKey", "");
        String roleIn = PreferenceUtil.getString("role_in", "");
        // Query by preference: with no role and no key there is no query; with a key only it is
        // "userkey=K"; with a role only it is "role=R"; with both it is joined, e.g. userKey "abc"
        // and role_in "2" give "userkey=abc&role=2".
        if ("".equals(roleIn)) {
            Api.eLog("-=-=0=0=-=-=", roleIn);
            if ("".equals(userKey) || userKey == null) {
                zhubo(Api.getUrl(Api.user_list_anchor));
            } else {
                String indexs = "userkey=" + userKey;
                zhubo(Api.getUrl(Api.user_list_anchor, indexs));
            }
        } else {
            Api.eLog("-=-=0=0=-=-=", roleIn);

            if ("".equals(userKey) || userKey == null) {
                String indexs = "role=" + roleIn;
                zhubo(Api.getUrl(Api.user_list_anchor, indexs));
            } else {
                String indexs = "userkey=" + userKey + "&role=" + roleIn;
                zhubo(Api.getUrl(Api.user_list_anchor, indexs));
            }
        }
        // Starts empty until setDatas replaces it with the parsed rows.
        quanziDatas = new ArrayList<>();
        list_view.setOnScrollListener(this);

        // A pull here issues no new request; it only hides the footer and stops the spinner at
        // once.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                footerView.setVisibility(View.GONE);   //隐藏脚布局
                swipeRefresh.setRefreshing(false);
            }
        });

        return view;
    }

    /**
     * 适配器数据源
     */
    private void setDatas() {
        try {
            // optJSONArray returns null when "lists" is missing or not an array; the early return
            // then leaves the current adapter and rows as they were.
            JSONArray list_array = compere_list_jsonObject.optJSONArray("lists"); //主播加
            if (list_array == null) return;
            quanziDatas = new ArrayList<>();
            // Missing keys fall back to optString's "" and optInt's 0, so a row without
            // "followCount" shows 0. A non-object element throws, which ends the loop, but the
            // rows built so far still reach the adapter below.
            for (int i = 0; i < list_array.length(); i++) {
                JSONObject list_jsonObject = list_array.getJSONObject(i);

                ProductListBean productListBean = new ProductListBean();
                productListBean.setId(list_jsonObject.optString("id"));
                productListBean.setProName(list_jsonObject.optString("nickname"));
                productListBean.setImgUrl(list_jsonObject.optString("useravatar"));
                productListBean.setFollowCount(list_jsonObject.optInt("followCount"));
                productListBean.setIsFollow(list_jsonObject.optInt("isFollow"));
                productListBean.setIntro(list_jsonObject.optString("intro"));
                productListBean.setRankImageUrl(list_jsonObject.optString("rankImageUrl"));
                productListBean.setCircleCounts(list_jsonObject.optString("circleCounts"));
                productListBean.setTodayIsUpdate(list_jsonObject.optString("todayIsUpdate"));
                quanziDatas.add(productListBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter is made for each response instead of notifying the old one.
        adapter = new ZhuBoJiaAdapter(getContext(), quanziDatas);
        list_view.setAdapter(adapter);

    }

    /**
     * 初始化变量
     */
    public void initView() {
        // Needs the view field to be inflated already, which is why onCreateView calls it after
        // inflation and before the refresh listener is attached.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        //设置颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Scroll events start no paging here; both callbacks only reset the footer and the spinner.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        footerView.setVisibility(View.GONE);   //隐藏脚布局
        swipeRefresh.setRefreshing(false);     //关闭加载圈
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        footerView.setVisibility(View.GONE);   //隐藏脚布局
        swipeRefresh.setRefreshing(false);     //关闭加载圈
    }


    /**
     * toast错误信息
     */
    private void showToast(final String s) {
        final android.app.Activity activity = getActivity();
        // When the fragment is detached, getActivity returns null and the message is dropped.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                footerView.setVisibility(View.GONE);
                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * msg.what is not read, so any message sent here triggers a full rebuild through setDatas.
     */
    class QuanZi_Handler extends Handler {
        public QuanZi_Handler() {
        }

        public QuanZi_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage。。。。。。");
            super.handleMessage(msg);
            // The progress bar shown by zhubo is hidden before the rows are rebuilt.
            progressbar.setVisibility(View.GONE);
            setDatas();
        }
    }

    /**
     * 主播加
     */
    private void zhubo(final String url) {
        Api.eLog("-=-=-=", url);
        progressbar.setVisibility(View.VISIBLE);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The response is stored before the message is sent so that setDatas finds it when
                // the handler runs.
                compere_list_jsonObject = jsonObject;
                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据
                b.putString("datas", "0");
                msg.what = 20;
                quanzi_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Besides the toast, showToast also stops the refresh spinner and hides the
                // footer.
                showToast(msg);
            }
        });
    }

    /**
     * 广告
     */
    private void guanggao(String url) {
        Api.eLog("-=-本地头条请1111求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Api.eLog("-=-111=", "初始化成cccc功" + jsonObject.toString());

                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据
                b.putString("datas", "0");
                msg.what = 10;
                msg.setData(b);
                // Set on the callback thread and then read on the UI thread, both by the image
                // update below and by the banner click listener.
                advjsonObject = jsonObject;

                final android.app.Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(advjsonObject!=null){
                            try {
                                // The first entry's "image" value is given to the banner; a
                                // missing or empty "lists" is caught and the image is left unset.
                                JSONObject jsonObject = advjsonObject.getJSONArray("lists").getJSONObject(0);
                                adv.setCachedImg(jsonObject.optString("image"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Only logs catid with the stored role_in appended; no state changes.
     */
    public static void change(String catid) {
        Api.eLog("catid", catid+ PreferenceUtil.getString("role_in",""));
    }
}
