/*
 * Shows a list of circle categories read from a JSON string cached in preferences under
 * Api.circle_category, plus one advertisement image fetched over the network. onCreate builds the
 * list at once from the cache, then starts the ad request through TCIndexMgr. The success callback
 * stores the response in advjsonObject and loads the image on the UI thread, and the image's click
 * handler later reads the same field. Nothing here reloads the categories from the server:
 * pull-to-refresh, scrolling and the handler only hide the footer, stop the spinner or redraw.
 */
package com.solleza.greenindfair.pengyouquan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.pengyouquan.adapter.QzListAdapter;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    private View footerView;
    private ListView list_view;
    QzListAdapter adapter = null;
    private TextView title;
    private int start = 0;
    private int count = 10;
    private int refresh = 0x101;
    private int onLoad = 0x102;
    private JSONObject datasObject = null;
    private SwipeRefreshLayout swipeRefresh;
    private List<QuanZiBean> quanziDatas;
    private JSONObject advjsonObject;
    private CachedImageView adv;

    /**
     * Case 0x101 redraws only while the pull spinner is showing, then hides the footer and stops
     * the spinner; case 0x102 redraws and hides the footer whatever the spinner state.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0x101:
                    if (swipeRefresh.isRefreshing()) {
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        footerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }

                    break;
                case 0x102:
                    adapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengyouquan_list);
        // Must run before the refresh listener is attached below, because initView is where
        // swipeRefresh is looked up.
        initView();
        list_view=(ListView)findViewById(R.id.list_view);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        list_view.addFooterView(footerView);
        title=(TextView)findViewById(R.id.title);
        title.setText("热门圈子");
        quanziDatas=new ArrayList<>();
        findViewById(R.id.share).setBackgroundResource(R.drawable.kong);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        list_view.setOnScrollListener(this);
        // A pull does not fetch anything; it only resets the footer and spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                footerView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
        // The cached string is the category response that WoDeHuaTi_Activity stores after its
        // category request; if nothing parsable is stored, the JSONException is logged, object
        // stays null and the list gets no rows.
        String key = PreferenceUtil.getString(Api.circle_category, "");
        JSONObject object = null;
        try {
            object = new JSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = object != null ? object.optJSONArray("category") : null;

        Api.eLog("-=-=-d=-d=-d=-d=-d", jsonArray + "");
        // The null check sits in the loop condition, so a missing "category" array skips the loop;
        // each entry becomes one QuanZiBean, with optString giving "" for absent keys.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            QuanZiBean comment=new QuanZiBean();
            JSONObject countJson;
            try {
                countJson = jsonArray.getJSONObject(i);

                comment.setId(countJson.optString("id"));
                comment.setCount(countJson.optString("count"));
                comment.setTitle(countJson.optString("title"));
                comment.setImgUrl(countJson.optString("image"));
                comment.setPlayurl(countJson.optString("playurl"));
                comment.setVisitCount(countJson.optString("visit_count"));
                quanziDatas.add(comment);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is rebuilt and reattached on every pass over the same quanziDatas, so
            // after the loop the last one shows every entry; when there are no entries, adapter is
            // never assigned.
            adapter=new QzListAdapter(QuanZiListActivity.this, quanziDatas);
            list_view.setAdapter(adapter);
        }

        adv = (CachedImageView) findViewById(R.id.adv);
        adv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the first element of the "lists" array, the same one whose image is shown;
                // a missing or empty array throws JSONException, which is caught and logged.
                if (advjsonObject != null) {
                    JSONArray jarray;
                    try {
                        jarray = advjsonObject.getJSONArray("lists");
                        JSONObject adobj = jarray.getJSONObject(0);
                        Api.advType(adobj, QuanZiListActivity.this,QuanZiListActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Asks for the advertisement tied to the circle page, built through Api.getUrl.
        String guaggao = "indexs=sqsjt.net.circle.class";
        guaggao = Api.getUrl(Api.sqsjt_net_mypoint_list, guaggao);
        guanggao(guaggao);



    }
    private void guanggao(String url) {
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject t) {
                Api.eLog("-=-111=", "初始化成cccc功" + t.toString());
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("datas", "0");
                msg.what = 10;
                msg.setData(data);
                // Stored before the UI post so both the image loader and the click handler read
                // the same response.
                advjsonObject = t;
                // The image is set inside runOnUiThread so the view is touched on the main thread
                // whatever thread delivers the callback.
                QuanZiListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONArray jarray;
                        if (advjsonObject != null) {
                            try {
                                jarray = advjsonObject.getJSONArray("lists");
                                JSONObject adobj = jarray.getJSONObject(0);
                                adv.setCachedImg(adobj.optString("image"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

            }

            @Override
            public void onFailure(final int statusCode, final String error_msg) {
                // showToast also stops the spinner and hides the footer, so a failed ad request
                // leaves no loading state showing.
                QuanZiListActivity.this.showToast(error_msg);
            }
        });
    }
    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        footerView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }


    private void showToast(final String msg){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                footerView.setVisibility(View.GONE);
                Toast.makeText(QuanZiListActivity.this,msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
