/*
 * Shows a weekly anchor list with an advertising image above it. onCreateView sends two requests
 * through TCIndexMgr: guanggao loads the ad JSON and sets its first image on the UI thread, and
 * zhubo loads the list with userkey and role parameters taken from preferences. A successful list
 * response is stored in compere_list_jsonObject and signalled to quanzi_Handler, whose
 * handleMessage hides the progress bar and calls setDatas to build a new adapter. Becoming visible
 * again repeats the list request, while pull-to-refresh, scrolling and failures only stop the
 * spinner and hide the footer.
 */
package com.solleza.greenindfair.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.bean.ProductListBean;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstZhuBoJiaAFragment extends Fragment implements AbsListView.OnScrollListener {
    private View view;
    private ListView list_view;
    private SwipeRefreshLayout swipeRefresh;
    private View footerView;
    ZhuBoJiaAdapter adapter = null;
    /**
     * Last successful list response. It is written in zhubo's success callback and read by
     * setDatas when quanzi_Handler handles the message.
     */
    JSONObject compere_list_jsonObject = null;
    private ProgressBar progressbar;
    private List<ProductListBean> quanziDatas;
    QuanZi_Handler quanzi_Handler;
    private JSONObject datasObject = null;
    private TextView title;
    private CachedImageView adv;
    /**
     * Last ad response. It is written by guanggao's callback and read both by its UI runnable and
     * by the ad click listener, each of which uses the first entry of "lists".
     */
    private JSONObject advjsonObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view reuses the same widgets.
        if (view == null) {
            view = inflater.inflate(R.layout.zhubojia_list, null);
        }

        Api.eLog("-=-=0=0=-=x-=", "FirstZhuBoJiaAFragment");

        initView();
        list_view = (ListView) view.findViewById(R.id.list_view);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        // The null guard adds the footer to the reused ListView only once across view recreations.
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
            list_view.addFooterView(footerView);
        }
        adv = (CachedImageView) view.findViewById(R.id.adv);
        adv.setVisibility(View.GONE);
        adv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A missing or empty "lists" array throws JSONException, which is printed, and the
                // click then does nothing.
                try {
                    if (advjsonObject != null) {
                        JSONObject jsonobject = advjsonObject.getJSONArray("lists").getJSONObject(0);
                        Api.advType(jsonobject, getActivity(), getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        String httpStr = Api.getUrl(Api.sqsjt_net_mypoint_list, "indexs=sqsjt.net.compere.list");
        guanggao(httpStr);


        // Must exist before the zhubo calls below, because their success callback sends to it.
        quanzi_Handler = new QuanZi_Handler();
        String userKey = PreferenceUtil.getString("userKey", "");

        String role_in = PreferenceUtil.getString("role_in", "");

        Api.eLog("-=-=0=0=-=-=", role_in);
        String url = "";
        // Chooses the query parameters. With no role and no key, none are sent; with a key only,
        // userkey=K; with a role only, role=R; with both, userkey=K&role=R. For example, userKey
        // "abc" and role_in "2" give "userkey=abc&role=2".
        if ("".equals(role_in)) {
            if ("".equals(userKey) || userKey == null) {
                url = Api.getUrl(Api.user_list_anchor_week);
                zhubo(url);
            } else {
                String params = "userkey=" + userKey;
                String url1 = Api.getUrl(Api.user_list_anchor_week, params);
                zhubo(url1);
            }

        } else {
            Api.eLog("-=-=0=0=-=-=", role_in);
            if ("".equals(userKey) || userKey == null) {
                String params = "role=" + role_in;
                url = Api.getUrl(Api.user_list_anchor_week, params);
                zhubo(url);
            } else {
                String params = "userkey=" + userKey + "&role=" + role_in;
                String url1 = Api.getUrl(Api.user_list_anchor_week, params);
                zhubo(url1);
            }
        }

        // setDatas assigns a new list of its own, so this empty list is replaced once the first
        // response is handled.
        quanziDatas = new ArrayList<>();
        list_view.setOnScrollListener(this);
        // Refreshing sends no request; it only hides the footer and stops the spinner at once.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //加载刷新  
                footerView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

            }
        });
        return view;
    }

    /**
     * 设置数据
     */
    private void setDatas() {
        JSONObject jsonObject = null;
        try {
            // Without a "lists" array it returns before replacing quanziDatas, so the current
            // adapter and rows stay.
            JSONArray compere_list = compere_list_jsonObject.optJSONArray("lists");
            if (compere_list == null) return;
            quanziDatas = new ArrayList<>();
            for (int i = 0; i < compere_list.length(); i++) {
                jsonObject = compere_list.getJSONObject(i);
                ProductListBean Bean = new ProductListBean();
                Bean.setId(jsonObject.optString("id"));
                Bean.setProName(jsonObject.optString("nickname"));
                Bean.setImgUrl(jsonObject.optString("useravatar"));
                Bean.setFollowCount(jsonObject.optInt("followCount"));
                Bean.setIsFollow(jsonObject.optInt("isFollow"));
                Bean.setIntro(jsonObject.optString("intro"));
                Bean.setRankImageUrl(jsonObject.optString("rankImageUrl"));
                Bean.setCircleCounts(jsonObject.optString("circleCounts"));
                Bean.setTodayIsUpdate(jsonObject.optString("todayIsUpdate"));

                quanziDatas.add(Bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter is built on every response rather than notifying the old one.
        adapter = new ZhuBoJiaAdapter(getContext(), quanziDatas);
        list_view.setAdapter(adapter);
    }

    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        //初始化下拉组件  
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    class QuanZi_Handler extends Handler {

        public QuanZi_Handler() {
            super();
        }

        public QuanZi_Handler(Looper L) {
            super(L);
        }

        /**
         * Handles every message the same way whatever its what value, so the code 20 sent by zhubo
         * is not checked. The instance is created with the no-arg constructor in onCreateView, so
         * setDatas runs on that thread's looper.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("MyHandler", "handleMessage。。。。。。");
            progressbar.setVisibility(View.GONE);
            setDatas();
        }
    }

    /**
     * Every scroll state change hides the footer and stops the refresh spinner.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

    }


    /**
     * Also runs on each scroll callback, so neither the footer nor the spinner stays shown while
     * the list moves.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

    }

    private void showToast(final String msg) {
        final FragmentActivity activity = getActivity();
        // Returns when the fragment is detached, since getActivity() is then null.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The widget updates are wrapped in runOnUiThread, so the failure callbacks may
                // report from any thread.
                swipeRefresh.setRefreshing(false);
                footerView.setVisibility(View.GONE);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void zhubo(String url) {
        Api.eLog("-=-=xxxxxxxxxxxx-=", url);
        // Hidden again only in QuanZi_Handler after a success; the failure path goes through
        // showToast, which does not touch the bar.
        progressbar.setVisibility(View.VISIBLE);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // Stored before the message is sent, so setDatas finds this response when the
                // handler runs.
                compere_list_jsonObject = jsonObj;
                //显示内容
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                msg.what = 20;
                quanzi_Handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void guanggao(String url) {
        Api.eLog("-=-本地头条请1111求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                Api.eLog("-=-111=", "初始化成cccc功" + jsonObj.toString());

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("datas", "0");
                msg.what = 10;
                msg.setData(bundle);
                // Kept so the click listener can later open the first ad entry.
                advjsonObject = jsonObj;
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                //主线程执行处理UI代码
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the "image" of the first "lists" entry into adv; a missing or
                        // empty array is printed and skipped.
                        if (advjsonObject != null) {
                            JSONObject jsonobject;
                            try {
                                jsonobject = advjsonObject.getJSONArray("lists").getJSONObject(0);
                                adv.setCachedImg(jsonobject.optString("image"));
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page becomes visible once the view exists. It sends the same request as onCreateView,
        // except the role parameter here is named "roleid" instead of "role". Without a network
        // connection it returns and sends nothing.
        if (isVisibleToUser && progressbar != null && quanzi_Handler != null) {
            String userKey = PreferenceUtil.getString("userKey", "");

            String role_in = PreferenceUtil.getString("role_in", "");
            if (!NetUtil.isNetworkAvailable()) {
                return;
            }
            String url = "";
            if ("".equals(role_in)) {
                if ("".equals(userKey) || userKey == null) {
                    url = Api.getUrl(Api.user_list_anchor_week);
                    zhubo(url);
                } else {
                    String params = "userkey=" + userKey;
                    String url1 = Api.getUrl(Api.user_list_anchor_week, params);
                    zhubo(url1);
                }

            } else {
                Api.eLog("-=-=0=0=-=-=", role_in);
                if ("".equals(userKey) || userKey == null) {
                    String params = "roleid=" + role_in;
                    url = Api.getUrl(Api.user_list_anchor_week, params);
                    zhubo(url);
                } else {
                    String params = "userkey=" + userKey + "&roleid=" + role_in;
                    String url1 = Api.getUrl(Api.user_list_anchor_week, params);
                    zhubo(url1);
                }
            }
        }

    }

    /**
     * Only logs the given catid followed by the stored role_in; it changes no state.
     */
    public static void change(String catidString) {
        Api.eLog("catid", catidString + "" + PreferenceUtil.getString("role_in", ""));
    }

}
