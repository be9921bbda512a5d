/*
 * Shows one audio album. It reads the album id and options from the launching Intent, requests the
 * album detail from the server through TCIndexMgr, and fills a header and a ListView of tracks
 * from the JSON reply. Network replies move to the UI thread and then post codes to handler, which
 * rebuilds list and listMusic from datasObject through initData. When isAlbumidx is "yes", handler
 * then opens DetailsActivity with the track list and the index of the requested track. Scrolling
 * to the end requests another page, which is appended to list. The favorite control uses the
 * intent's id, and the share button reads the stored datasObject.
 */
package com.solleza.greenindfair.audioalbum;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.player.DetailsActivity;
import com.solleza.greenindfair.player.Music;
import com.solleza.greenindfair.player.MusicList;
import com.solleza.greenindfair.share.Share;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.NetUtil;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;
import com.solleza.greenindfair.util.widget.CornersTransform;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own scroll listener: onScroll records the last visible row, and
 * onScrollStateChanged uses that value to ask for more rows.
 */
public class AudioAlbumActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    private ListView list_view;
    /**
     * Backing rows for the adapter; each first-page rebuild clears them and each paging reply
     * appends to them.
     */
    private List<AudioAlbumBean> list = new ArrayList<AudioAlbumBean>();
    private CachedImageView headImageView;
    private LinearLayout bannerLL;
    private TextView titlehead, subheading,
            introduction, title, author, audio_count, shoucang_text;
    private CachedImageView titleimageView;
    private View footerView;
    private int visibleLastIndex;
    private AudioAlbumAdapter adapter;
    private int start = 0;
    private int count = 10;
    /**
     * Message code that handler treats as "first page arrived, rebuild from datasObject".
     */
    private int refresh = 257;
    /**
     * Query string, rebuilt by every initValue call.
     */
    String ad = "";
    /**
     * Album id taken from the intent extra "videoidx" and sent as albumidx or videoidx.
     */
    private String pId = "";
    private String albumid = "";
    /**
     * Track idx from the intent; initData stores the index of the matching row in position.
     */
    private String idx = "";
    /**
     * Player track list that initData builds alongside list, then hands to DetailsActivity and
     * MusicList.
     */
    private ArrayList<Music> listMusic = new ArrayList<Music>();
    /**
     * Message code for "a page was appended, redraw".
     */
    private int onLoad = 258;
    /**
     * Last first-page reply; initData, paging and share all read fields from it, so they depend on
     * a successful load 1 first.
     */
    private JSONObject datasObject = null;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Only the value "yes" sends the id as albumidx and makes a rebuild open the player.
     */
    private String isAlbumidx;
    /**
     * Content id sent as contentid in the favorite request.
     */
    private String id;
    private ImageView collectImageButtom,shareBtn;
    private LinearLayout imageButtonBg;
    /**
     * Index of the row whose idx matches the intent's idx; it keeps its previous value (0 at
     * start) when no row matches.
     */
    private int position;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it looks up list_view and swipeRefresh, which are used
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_album);
        initView();
        shareBtn =  (ImageView) findViewById(R.id.share);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Share mShare = new Share();
                // datasObject is set only after a successful first load. Tapping share before that
                // does nothing.
                if (datasObject == null) {
                    return;
                }
                // albumInfo is read as a string and parsed again here, so it must parse as a JSON
                // object for the share fields to be read.
                String banner = datasObject.optString("albumInfo");
				JSONObject banerjson = null;
				try {
					banerjson = new JSONObject(banner);
					} catch (JSONException e) {
					e.printStackTrace();
				}
				String share_title = banerjson.optString("share_title");
				String share_content = banerjson.optString("share_content");
				String share_image = banerjson.optString("share_image");
				String share_url = banerjson.optString("share_url");

				mShare.OnShare(AudioAlbumActivity.this, share_image, share_url,
						share_title, share_content,"album.detail", pId,headImageView);

            }
        });
        list_view.setOnScrollListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Refreshing must be on before the first request, because the 257 branch in handler
        // rebuilds rows only while the layout is refreshing.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the first-page request; handler clears and rebuilds list
                // when the reply arrives.
                start = 0;
                count = 10;
                initValue(1);
            }
        });
        // The reply is applied through handler messages, which the main looper runs after onCreate
        // returns, so the adapter created below is ready in time.
        initValue(1);
        adapter = new AudioAlbumAdapter(AudioAlbumActivity.this, list, this);
        adapter.setData(list);
        list_view.setAdapter(adapter);
    }

    /**
     * load is 1 for a first page or refresh; any other value (2 from scrolling) appends a page.
     * With a stored userKey, the album id goes out as albumidx when isAlbumidx is "yes" and as
     * videoidx otherwise. Without a userKey it is sent as videoidx alone, for example "videoidx="
     * followed by pId.
     */
    private void initValue(int load) {
        String url = "";
        if (!"".equals(PreferenceUtil.getString("userKey", ""))) {
            if ("yes".equals(isAlbumidx)) {
                ad = "userkey=" + PreferenceUtil.getString("userKey", "") + "&albumidx=" + pId;
            } else {
                ad = "userkey=" + PreferenceUtil.getString("userKey", "") + "&videoidx=" + pId;
            }
        } else {
            ad = "videoidx=" + pId;
        }
        try {
            if ("".equals(ad)) {
                url = Api.getUrl(Api.album_detail);
            } else {
                url = Api.getUrl(Api.album_detail, ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network no request is made, and no handler message follows.
        if (NetUtil.isNetworkAvailable()) {
            init_value(url, load);
        }
    }

    public void initView() {
        Intent mintent = this.getIntent();
        String image = mintent.getStringExtra("image");
        String titleStr = mintent.getStringExtra("title");
        isAlbumidx = mintent.getStringExtra("isAlbumidx");
        id = mintent.getStringExtra("id");
        pId = mintent.getStringExtra("videoidx");
        idx = mintent.getStringExtra("idx");
        collectImageButtom = (ImageView) findViewById(R.id.collectImageButtom);
        audio_count = (TextView) findViewById(R.id.audio_count);
        imageButtonBg = (LinearLayout) findViewById(R.id.imageButtonBg);
        shoucang_text = (TextView) findViewById(R.id.shoucang_text);
        title = (TextView) findViewById(R.id.title);
        // Fixed page title. titlehead starts with the intent's title and is replaced by
        // albumInfo's title once a reply arrives.
        title.setText("音频专辑");
        titlehead = (TextView) findViewById(R.id.titlehead);
        titlehead.setText(titleStr);
        titleimageView = (CachedImageView) findViewById(R.id.titleimageView);
        headImageView = (CachedImageView) findViewById(R.id.headImageView);
        bannerLL = (LinearLayout) findViewById(R.id.banner);
        subheading = (TextView) findViewById(R.id.subheading);
        introduction = (TextView) findViewById(R.id.introduction);
        author = (TextView) findViewById(R.id.author);
        list_view = (ListView) findViewById(R.id.list_view);
        // The favorite handler is created here on the main thread, so its messages run there. It
        // must exist before any favorite reply arrives.
        MyHandler_ShouCang = new MyHandler_ShouCang();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // The icon, its background and its label all send the same favorite request.
        collectImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollect();

            }
        });
        imageButtonBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollect();

            }
        });
        shoucang_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollect();

            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch views. Its codes are 257 to rebuild after a first-page reply, 258 to redraw after
     * a page is appended, and 259 to stop the spinner after a failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    // Rows are rebuilt only while the spinner shows, which onCreate and
                    // pull-to-refresh set before requesting. A new listMusic is made so tracks
                    // from the previous load are not carried into the new one.
                    if (swipeRefresh.isRefreshing()) {
                        list.clear();
                        listMusic = new ArrayList<Music>();
                        adapter.notifyDataSetChanged();
                        initData();
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                    // In "yes" mode each handled 257 message opens the player. MusicList.musicList
                    // and the bundle both get listMusic, with position as the starting track.
                    if ("yes".equals(isAlbumidx)) {
                        MusicList.musicList = listMusic;
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("listMusic", listMusic);
                        bundle.putInt("position", position);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(AudioAlbumActivity.this, DetailsActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 258:
                    adapter.notifyDataSetChanged();
                    break;
                case 259:
                    swipeRefresh.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Fetches a banner image off the UI thread and sets it as the background of bannerLL. A failed
     * load passes null, which clears the background.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            bannerLL.setBackgroundDrawable(result);
        }
    }

    /**
     * Runs on the AsyncTask worker thread. A malformed URL raises MalformedURLException, a
     * subclass of IOException, so it is logged and null is returned like any other read failure.
     */
    private Drawable loadImageFromNetwork(String url) {
        Drawable draw = null;
        try {
            draw = Drawable.createFromStream(new URL(url).openStream(), null);
        } catch (IOException e) {
            Log.d("skythinking", e.getMessage());
        }
        if (draw == null) {
            Log.d("skythinking", "null drawable");
        } else {
            Log.d("skythinking", "not null drawable");
        }

        return draw;
    }

    MyHandler_ShouCang MyHandler_ShouCang;

    /**
     * Updates the favorite icon, label and background from a reply: code 10 shows the favorited
     * look, and any other code shows the plain look.
     */
    class MyHandler_ShouCang extends Handler {
        public MyHandler_ShouCang() {
        }

        public MyHandler_ShouCang(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                collectImageButtom.setImageResource(R.drawable.yishoucang1);
                shoucang_text.setText("已收藏");
                shoucang_text.setTextColor(Color.RED);
                imageButtonBg.setBackgroundResource(R.drawable.huise_bg);

            } else {
                collectImageButtom.setImageResource(R.drawable.shoucang1);
                shoucang_text.setText("收藏");
                shoucang_text.setTextColor(Color.WHITE);
                imageButtonBg.setBackgroundResource(R.drawable.hongse_bg);
            }
        }
    }

    /**
     * ToLogin decides whether to go on. Only when it returns true is the request built from id,
     * the fixed module ALBUM and the stored userKey.
     */
    private void setCollect() {
        ShouCang mShouCang = new ShouCang();
        if (mShouCang.ToLogin(this)) {
            String contentid = id;
			String params = "contentid=" + contentid + "&module=ALBUM&userkey="
					+ PreferenceUtil.getString("userKey", "");
			String shoucang_url = "";
			try {
				shoucang_url = Api.getUrl(Api.user_favorite, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	shoucang(shoucang_url);
        }
    }

    private void shoucang(String url) {
    	 // The same request is sent on every tap. The reply's state field, not the current icon,
    	 // decides the new look: "1" maps to message 10, and anything else maps to 20.
    	 TCIndexMgr.getInstance().shoucang(url, new TCIndexMgr.Callback() {
             @Override
             public void onSuccess(JSONObject object) {
                 Api.eLog("-=-=", "初始化11111成功" + object);
                 String state = object.optString("state");
                 Message msg = new Message();
                 if ("1".equals(state)) {
                     msg.what = 10;
                     showToast("收藏成功!");
                 } else {
                    showToast("已取消收藏!");
                     msg.what = 20;
                 }
                 // MyHandler_ShouCang was built on the main thread, so the view changes run there
                 // even if this callback does not.
                 MyHandler_ShouCang.sendMessage(msg);
             }

             @Override
             public void onFailure(int errorNo, String strMsg) {
                 // On failure the button stays as it was.
            	showToast(strMsg);
             }
         });

    }

    /**
     * Requires datasObject from a first-page reply, and is called only from handler code 257. For
     * each element of the album array it makes one AudioAlbumBean for list and one Music for
     * listMusic, in the same order, so an index in one list matches the other.
     */
    public void initData() {
    	JSONObject temp_json = datasObject;
    	JSONArray datas = temp_json.optJSONArray("album");
    	// optInt returns 0 when isfavorite is missing, so a reply without that field shows the
    	// plain look.
    	if (temp_json.optInt("isfavorite") == 0) {
    		collectImageButtom.setImageResource(R.drawable.shoucang1);
    		shoucang_text.setText("收藏");
    		shoucang_text.setTextColor(Color.WHITE);
    		imageButtonBg.setBackgroundResource(R.drawable.hongse_bg);
    	} else {
    		collectImageButtom.setImageResource(R.drawable.yishoucang1);
    		shoucang_text.setText("已收藏");
    		shoucang_text.setTextColor(Color.RED);
    		imageButtonBg.setBackgroundResource(R.drawable.huise_bg);
    	}
    	JSONObject json = null;
    	for (int i = 0; i < datas.length(); i++) {
			// albumInfo is parsed again on each pass. If it fails to parse, json2 stays null,
			// every json2 call throws, and the catch below drops that row.
			String headlining = temp_json.optString("albumInfo");
			JSONObject json2 = null;
			try {
			    json2 = new JSONObject(headlining);
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			try {
			    json = datas.getJSONObject(i);
			    AudioAlbumBean album = new AudioAlbumBean();
			    album.setJsonObject(json);
			    // Only the first row fills the header: banner, description, hits, describe, the
			    // cover loaded by Glide with CornersTransform(30), avatar, author and albumid.
			    if (i == 0) {// 获取头部信息在初始化内容信息。
			        album.setIsGroup(i);
				String url = json2.optString("banner");
				new DownloadImageTask().execute(url);
			        introduction.setText(json2.optString("description"));
			        audio_count.setText(json2.optString("hits"));
			        subheading.setText(json2.optString("describe"));
			        RequestOptions options = new RequestOptions()
							.transform(new CornersTransform(30));
				Glide.with(this).load(json2.optString("cover")).apply(options)
			                .into(titleimageView);
			        headImageView.setCachedImg(temp_json.optString("userphoto"), R.drawable.kong, true);
			        author.setText(temp_json.optString("uname"));
			        albumid = temp_json.optString("albumid");

			    }
			    album.setModule("album.detail");
			    album.setShareTitle(json2.optString("share_title"));
			    album.setShareContent(json2.optString("share_content"));
			    album.setShareImageC(json2.optString("share_image"));
			    album.setShareUrl(json2.optString("share_url"));
			    album.setAuthor(temp_json.optString("uname"));
			    album.setTitleImageView(json2.optString("cover"));
			    album.setHeadImageView(temp_json.optString("userphoto"));
			    // Example: with idx "7" and rows whose idx values are "3", "7" and "9", position
			    // becomes 1. If two rows match, the later one wins.
			    if ("yes".equals(isAlbumidx)) {
			        if (idx.equals(json.optString("idx"))) {
			            position = i;
			        }
			    }
			    album.setId(json.optString("idx"));
			    album.setHeadlineTitle(json.optString("title"));
			    album.setPlayCount(json.optString("viewCounts"));
			    album.setPlayUrl(json.optString("playurl"));
			    album.setAddTime(json.optString("time"));
			    album.setDuration(json.optString("duration"));
			    // 将数据封装到集合中
			    Music music = new Music();
			    music.setAlbum(album.getHeadlineTitle());
			    music.setName(album.getHeadlineTitle());
			    music.setUrl(album.getPlayUrl());
			    music.setSingerViewUrl(album.getHeadImageView());
			    music.setTitleViewUrl(album.getTitleImageView());
			    music.setSinger(album.getAuthor());
			    music.setBinnerUrl(album.getBannerUrl());
			    music.setSize(80L);
			    music.setTime(1000L);
			    music.setTitle(album.getHeadlineTitle());
			    music.setTv_introduction(album.getIntroduction());
			    music.setShare_title(album.getShareTitle());
			    music.setShareContent(album.getShareContent());
			    music.setShareImageC(album.getShareImageC());
			    music.setShareUrl(album.getShareUrl());
			    music.setPid(album.getId());
			    music.setModule(album.getModule());
			    // listMusic is replaced before each refresh, so DetailsActivity receives each
			    // track once.
			    listMusic.add(music);
			    list.add(album);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        // A page is requested only when the list has stopped scrolling, the network is up and the
        // adapter's count equals visibleLastIndex.
        if (adapter.getCount() == visibleLastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && NetUtil.isNetworkAvailable()) {
            initValue(2);
        }

    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Zero-based index of the last visible row; for example, firstVisibleItem 5 with 6 visible
        // rows gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * load 1 stores the whole reply and lets handler rebuild the rows. Any other load appends this
     * reply's rows to list, using header data from the stored datasObject, which must already be
     * set.
     */
    private void init_value(String url, final int load) {
        Log.e("-=-本地头条请1111求地址=", url);
        TCIndexMgr.getInstance().init(url, new TCIndexMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject object) {
                // TCIndexMgr calls back on the network thread, so the views and the list are
                // touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("-=-111=", "初始化成功" + object.toString());
                        // A missing albumInfo makes optJSONObject return null, and this line throws.
                        titlehead.setText(object.optJSONObject("albumInfo").optString("title"));
                        if (load == 1) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("datas", "0");// datas为接收据数的键
                            // The reply is kept here and also cached as a string in PreferenceUtil
                            // under the Api.album_detail key.
                            datasObject = object;
							msg.what = 10;
							msg.setData(bundle);
							PreferenceUtil.putString(Api.album_detail,datasObject.toString());
							// Only the refresh code reaches handler; initData then reads the rows
							// from datasObject.
							handler.sendEmptyMessage(refresh);
                        } else {
                            // Header text and images come from albumInfo in the stored first-page
                            // reply, not from this reply.
                            JSONArray datas = object.optJSONArray("album");
                            JSONObject json = null;
                            String headlining = datasObject.optString("albumInfo");
                            JSONObject json2 = null;
                            try {
                                json2 = new JSONObject(headlining);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < datas.length(); i++) {
                                try {
                                    json = datas.getJSONObject(i);
                                    AudioAlbumBean album = new AudioAlbumBean();
                                    album.setJsonObject(json);
                                    if (i == 0) {
                                        album.setIsGroup(i);
                                        String url = json2.optString("banner");
                                        new DownloadImageTask().execute(url);
                                        introduction.setText(json2.optString("description"));
                                        audio_count.setText(json2.optString("hits"));
                                        subheading.setText(json2.optString("describe"));
                                        titleimageView.setCachedImg(json2.optString("cover"), R.drawable.kong, true);
                                        album.setPlayUrl(datasObject.optString("playurl"));
                                        author.setText(datasObject.optString("uname"));
                                        headImageView.setCachedImg(datasObject.optString("userphoto"), R.drawable.kong, true);
                                    }

                                    // Appended rows take their id from "id", whereas initData
                                    // reads "idx". Rows added here go into list only; listMusic is
                                    // left unchanged.
                                    album.setId(json.optString("id"));
                                    album.setModule("album.detail");
                                    album.setIntroduction(datasObject.optString("description"));
                                    album.setBannerUrl(datasObject.optString("banner"));
                                    album.setTitleImageView(datasObject.optString("image"));
                                    album.setHeadImageView(datasObject.optString("userphoto"));
                                    album.setHeadlineTitle(json.optString("title"));
                                    album.setPlayCount(json.optString("viewCounts"));
                                    album.setPlayUrl(json.optString("playurl"));
                                    album.setAddTime(json.optString("time"));
                                    album.setDuration(json.optString("duration"));
                                    list.add(album);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This runs once per element, so a page of n rows sends n redraw
                                // messages.
                                adapter.setData(list);
                                handler.sendEmptyMessage(onLoad);
                            }

                        }
                    }
                });
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
            	showToast(strMsg);
                adapter.setData(list);
                handler.sendEmptyMessage(259);
            }
        });
    }
    /**
     * Can be called from any thread; runOnUiThread makes the toast show on the UI thread.
     */
    private void showToast(final String msg){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AudioAlbumActivity.this,msg, Toast.LENGTH_SHORT).show();
			}
		});
    }
}
