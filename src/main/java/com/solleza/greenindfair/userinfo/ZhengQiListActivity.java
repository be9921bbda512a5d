/*
 * Shows the entries of one category, taken from the "id" extra, as a GridView of images, and opens
 * an entry when its image is tapped. onCreate reads the title and category, then init_value asks
 * TCIndexMgr for up to 100 entries of Api.zhengqi_list. A successful response is stored in
 * datasObject, cached in preferences and handed to handler as message 257, which clears list and
 * rebuilds it through initData. initData sets a new GridViewAdapter over list each time, and the
 * adapter's click handler reads back into datasObject's content array by position, so list and
 * that array must stay in the same order.
 */
package com.solleza.greenindfair.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.WebView_GameActivity;
import com.solleza.greenindfair.userinfo.bean.ZhengQiBean;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhengQiListActivity extends AppCompatActivity{
    private TextView title;
    private ImageView share;
    private List<ZhengQiBean> list=new ArrayList<>();
    private int start=0;
    /**
     * Page size; with start fixed at 0, a single request for up to 100 entries is made.
     */
    private int count=100;
    private int refresh=0X101;
    private int onLoad=0X102;
    private View footerView;
    /**
     * Last response; initData builds the rows from its content array, and the grid's click handler
     * reads raw entries from it.
     */
    private JSONObject datasObject=null;
    private int visibleLastIndex;
    /**
     * Category id sent as cateid with the request; stringTitle is the screen title, and both come
     * from the starting Intent.
     */
    private String cateid;
    private String stringTitle;
    GridView gridView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhengqi_list);
        gridView=findViewById(R.id.gridview);
        share=findViewById(R.id.share);
        share.setBackgroundResource(R.drawable.kong);
        footerView = getLayoutInflater().inflate(R.layout.refresh_footview_layout, null);
        Intent intent=getIntent();
        cateid=intent.getStringExtra("id");
        // Both extras are read before initView, which uses stringTitle to set the title.
        stringTitle=intent.getStringExtra("title");
        initView();
        // With no network nothing is requested, so the grid stays empty.
        if (NetUtil.isNetworkAvailable()) {
            String type = "start="+start+"&count="+count+"&cateid="+cateid;
            String datasUrl = Api.getUrl(Api.zhengqi_list, type);
          init_value(datasUrl,1);
        }
        // Reads the response cached by onSuccess under the same key; a parse failure is printed
        // and datasObject keeps its value.
        String string = PreferenceUtil.getString(Api.zhengqi_list, "");
        try {
            datasObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        title=(TextView)findViewById(R.id.title);
        // An empty title extra falls back to a default heading.
        if("".equals(stringTitle)){
            title.setText("政企");
        }else{
            title.setText(stringTitle);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhengQiListActivity.this.finish();
            }
        });
    }
    /**
     * Appends one ZhengQiBean per entry of content, in array order, then sets a fresh adapter, so
     * the grid needs no change notification. An entry that throws is printed and skipped.
     */
    public void initData(){
        JSONArray jsonArray = datasObject.optJSONArray("content");
        for (int i=0; i<jsonArray.length(); i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ZhengQiBean listBean=new ZhengQiBean();
                listBean.setId(jsonObject.optString("id"));
                listBean.setTitle(jsonObject.optString("title"));
                listBean.setUrl(jsonObject.optString("url"));
                listBean.setType(jsonObject.optString("type"));
                listBean.setImage(jsonObject.optString("image"));
                listBean.setTypes(jsonObject.optString("types"));
                listBean.setValue(jsonObject.optString("value"));
                list.add(listBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gridView.setAdapter(new GridViewAdapter(list,this));
    }
    private void init_value(String url, final int loadType){
        Log.e("-=-本地头条请1111求地址=",url);
        TCIndexMgr mgr=TCIndexMgr.getInstance();
        mgr.init(url, new TCIndexMgr.Callback() {

            @Override
            public void onSuccess(JSONObject datas) {
                Api.eLog("-=-111=",
                        "初始化成功" + datas.toString());
                if(loadType==1) {//刷新
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("datas", "" + 0);
                    // The response is stored and cached before 257 is sent, since initData reads
                    // datasObject when the handler runs it.
                    datasObject = datas;
                    msg.what = 10;
                    msg.setData(bundle);
                    PreferenceUtil.putString(Api.zhengqi_list, datasObject.toString());
                    handler.sendEmptyMessage(refresh);
                }else{
                    // Rows are parsed here and added to list on the main thread.
                    JSONArray jsonArray = datas.optJSONArray("content");
                    final List<ZhengQiBean> more=new ArrayList<>();
                    for (int i=0; jsonArray!=null && i<jsonArray.length(); i++){
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ZhengQiBean listBean=new ZhengQiBean();
                            listBean.setId(jsonObject.optString("id"));
                            listBean.setTitle(jsonObject.optString("title"));
                            listBean.setUrl(jsonObject.optString("url"));
                            listBean.setType(jsonObject.optString("type"));
                            listBean.setImage(jsonObject.optString("image"));
                            listBean.setTypes(jsonObject.optString("types"));
                            listBean.setValue(jsonObject.optString("value"));
                            more.add(listBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(more);
                            handler.sendEmptyMessage(onLoad);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // 259 only hides the footer; the grid keeps whatever it showed.
                handler.sendEmptyMessage(259);
            }
        });
    }
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZhengQiListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 257:
                    // Clears first so a repeated 257 replaces the rows rather than adding a second
                    // copy.
                    list.clear();
                    initData();
                    footerView.setVisibility(View.GONE);
                    break;
                case 258:
                    footerView.setVisibility(View.GONE);
                    break ;
                case 259:
                    footerView.setVisibility(View.GONE);
                    break ;
                default:
                    break;
            }

        }

    };
    /**
     * Adapter for the grid; mList and the outer list are the same object, because initData passes
     * list in.
     */
    class GridViewAdapter extends BaseAdapter {

        List<ZhengQiBean> mList;
        Context mContext;

        public GridViewAdapter(List<ZhengQiBean> mList, Context mContext) {
            this.mList = mList;
            this.mContext = mContext;
        }



        public int getCount() {
            return mList.size();
        }

        public Object getItem(int i) {
            return mList.get(i);
        }

        /**
         * Uses the position as the item id.
         */
        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call; the recycled view argument is not reused.
            View itemv = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_zhengqi_item, null);
            CachedImageView image = (CachedImageView) itemv.findViewById(R.id.img1);
            // Reads the outer list; since mList is the same object, this gives the same row.
            final ZhengQiBean bean = list.get(position);
            Glide.with(ZhengQiListActivity.this);
            // Glide shows the bg drawable until the image loads, and caches both the source and
            // the resized image on disk.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(ZhengQiListActivity.this).load(bean.getImage()).apply(options).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries of type page open WebView_GameActivity with their url, id and title;
                    // any other type passes the raw JSON entry to Api.advType.
                    if("page".equals(bean.getType())){
                        Log.e("-=-=-=",bean.getTitle()+":"+bean.getUrl());
                        Intent intent=new Intent();
                        intent.setClass(mContext,WebView_GameActivity.class);
                        intent.putExtra("url",bean.getUrl());
                        intent.putExtra("id",bean.getId());
                        intent.putExtra("title",bean.getTitle());
                        mContext.startActivity(intent);
                    }else {
                        // The position maps to the same index in content because initData added
                        // the beans in array order, as long as no entry was skipped; for example,
                        // the third image reads content[2].
                        JSONArray jsonArray = datasObject.optJSONArray("content");
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(position);
                            Api.advType(jsonObject,ZhengQiListActivity.this,ZhengQiListActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return itemv;
        }
    }
}
