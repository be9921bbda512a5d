/*
 * Builds each row of a post feed from HuDongBean items, showing either a normal post or an advert
 * layout, up to three images or a video cover, and badges for pinned posts and hosts. Taps open
 * the author's page, the post page, the comment list, an advert target or the video player. Like,
 * favourite and follow taps change the bean and the row at once. Like and follow also send a
 * request through the TCIndexMgr singleton, whose callbacks reach the UI through a Handler or
 * runOnUiThread. For a like, the tapped count view and icon pass from getView through shared
 * fields into zan() and then, inside a message, to the handler.
 */
package com.solleza.greenindfair.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.solleza.greenindfair.R;
import com.solleza.greenindfair.common.Api;
import com.solleza.greenindfair.common.IconImageUtil;
import com.solleza.greenindfair.index.PingLunListActivity;
import com.solleza.greenindfair.index.TCIndexMgr;
import com.solleza.greenindfair.index.VideoViewActivity;
import com.solleza.greenindfair.index.WebViewActivity;
import com.solleza.greenindfair.pengyouquan.HuDongBean;
import com.solleza.greenindfair.pengyouquan.PersonalHomepageActivity;
import com.solleza.greenindfair.pengyouquan.ZhuBoDetailActivity;
import com.solleza.greenindfair.share.ShouCang;
import com.solleza.greenindfair.util.PreferenceUtil;
import com.solleza.greenindfair.util.widget.CachedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getView reads rows from the list given to setData, while the row count comes from the list
 * passed to the constructor. So setData must be called before the list is drawn, and its list must
 * cover every position the constructor's list has.
 */
public class BaoLiaoAdapter extends ArrayAdapter {
	private LayoutInflater mInflater;
	private TextView zan_count;
	private ImageView sharea;
	private List<HuDongBean> mList;
	IconImageUtil iiu = new IconImageUtil();
	/**
	 * Built when the adapter is built, so it is bound to that thread's Looper. The adapter must be
	 * created on a thread that has a Looper, normally the main thread, for like results to be
	 * applied there.
	 */
	MyHandler_pinglun MyHandler_pinglun = new MyHandler_pinglun();
	Activity mActivity;
	Context context;
	public BaoLiaoAdapter(Activity activity, ArrayList<HuDongBean> list,Context con) {
		super(activity, R.layout.activity_pengyou_body, list);
		this.mActivity=activity;
		this.context=con;
	}
	public void setData(List<HuDongBean> list){
		this.mList=list;
	}
	/**
	 * Empty text counts as 0 and "12" gives 12. Any other non-numeric text, or null, makes
	 * parseInt throw NumberFormatException.
	 */
	private int parseCount(String s){
		return "".equals(s) ? 0 : Integer.parseInt(s);
	}
	@Override
   public View getView(int pos,View view,ViewGroup arg2){
		View convertView = view;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_pengyou_body, null);
		}

		final HuDongBean hdBean = mList.get(pos);
		TextView q_title,q_content,istop,q_name,iszhubo,setCount_pinglun,
				 q_time,
				 convertName1;
		TextView userMoneyReward,setCount_zan,q_count,setCount_shoucang,isfollow;
		TextView q_cates;
		TextView gdcontent;
		LinearLayout Q_lin ,zhubo_line,zan_line,q_lin1,tupianLine;
		RelativeLayout video_view;
		CachedImageView tu1,tu2,tu3,tu4,userphoto,tu_1, tu5,userphoto1;
		final LottieAnimationView lottieAnimationView;
		video_view=(RelativeLayout)convertView.findViewById(R.id.video_view);
		q_title = (TextView)convertView.findViewById(R.id.q_title);
		Q_lin = (LinearLayout)convertView.findViewById(R.id.q_Lin);
		zhubo_line = (LinearLayout)convertView.findViewById(R.id.zhubo_line);
		zan_line = (LinearLayout)convertView.findViewById(R.id.zan_line);
		q_content = (TextView)convertView.findViewById(R.id.q_content);

		userphoto = (CachedImageView)convertView.findViewById(R.id.userphoto);
		tu1 = (CachedImageView)convertView.findViewById(R.id.tu1);
		tu_1 = (CachedImageView)convertView.findViewById(R.id.tu_1);
		tu4 = (CachedImageView)convertView.findViewById(R.id.tu4);
		tu2 = (CachedImageView)convertView.findViewById(R.id.tu2);
		tu3 = (CachedImageView)convertView.findViewById(R.id.tu3);

		istop = (TextView)convertView.findViewById(R.id.istop);
		q_name = (TextView)convertView.findViewById(R.id.q_name);
		iszhubo = (TextView)convertView.findViewById(R.id.iszhubo);
		setCount_pinglun = (TextView)convertView.findViewById(R.id.setCount_pinglun);
		q_time = (TextView)convertView.findViewById(R.id.q_time);
		userMoneyReward = (TextView)convertView.findViewById(R.id.userMoneyReward);
		setCount_zan = (TextView)convertView.findViewById(R.id.setCount_zan);
		q_count = (TextView)convertView.findViewById(R.id.q_count);
		setCount_shoucang = (TextView)convertView.findViewById(R.id.shoucang);
		q_cates = (TextView)convertView.findViewById(R.id.q_cates);
		isfollow = (TextView)convertView.findViewById(R.id.isfollow);
		lottieAnimationView = (LottieAnimationView)convertView.findViewById(R.id.animation_view);

		// Host posts (IsZhubo "1") open the host detail page. Other posts open the personal page
		// only when userids is not empty; otherwise the tap does nothing.
		userphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(hdBean.getIsZhubo())){
					Intent intent1 = new Intent();
					intent1.putExtra("zhuboId",hdBean.getUserId());
					intent1.setClass(context, ZhuBoDetailActivity.class);
					context.startActivity(intent1);
				}else{
					if(!"".equals(hdBean.getUserids())) {
						Intent intent1 = new Intent();
						intent1.putExtra("zhuboId",hdBean.getUserId());
						intent1.putExtra("userids", hdBean.getUserids());
						intent1.setClass(context, PersonalHomepageActivity.class);
						context.startActivity(intent1);
					}
				}

			}
		});
		// The grid images start hidden and are shown again below, according to imgurl and IsVideo.
		tu1.setVisibility(View.GONE);
		tu2.setVisibility(View.GONE);
		tu3.setVisibility(View.GONE);
		tu4.setVisibility(View.GONE);
		tupianLine = (LinearLayout)convertView.findViewById(R.id.tupian_line);
		
		ImageView shoucang;
		q_title.setText(hdBean.getTitle());
        q_content.setText(hdBean.getContent());

		iiu.setTextSpan(q_content,hdBean.getContent(),context);

		q_time.setText(hdBean.getTime());
		q_name.setText(hdBean.getAuthor());
		q_cates.setText("来自圈子："+hdBean.getCates());
		final ImageView zan_image =(ImageView)convertView.findViewById(R.id.zan_image);

		userMoneyReward.setText(hdBean.getUserMoneyReward());
		setCount_pinglun.setText(hdBean.getCount_pinglun());
		userphoto.setCachedImg(hdBean.getUserphoto(),R.drawable.face,true);
		setCount_zan.setText(hdBean.getCount_zan());
		setCount_shoucang.setText(hdBean.getCount_shoucang());
			
		shoucang = (ImageView)convertView.findViewById(R.id.shoucang_image);
		final ImageView shoucang_image =(ImageView)shoucang;
        q_lin1 = (LinearLayout)convertView.findViewById(R.id.q_Lin1);
        userphoto1 = (CachedImageView)convertView.findViewById(R.id.userphoto1);
        tu5 = (CachedImageView)convertView.findViewById(R.id.tu5);
        convertName1 = (TextView)convertView.findViewById(R.id.q_name1);
        gdcontent =(TextView)convertView.findViewById(R.id.gdcontent);
        // advert rows are shown in the separate q_Lin1 layout
        if(hdBean.getIsavdert()==0){
			q_lin1.setVisibility(View.GONE);
			Q_lin.setVisibility(View.VISIBLE);
			zhubo_line.setVisibility(View.VISIBLE);
		}else{
			// The advert layout reuses the bean's author, photo and content, and it loads imgurl
			// into tu5 as a single address without splitting it on "|".
			userphoto1.setCachedImg(hdBean.getUserphoto(),R.drawable.face,true);
			gdcontent.setText(hdBean.getContent());
			q_time.setText(hdBean.getTime());
			tu5.setCachedImg(hdBean.getImgurl());
			tu5.setVisibility(View.VISIBLE);
			Log.e("-=-getImgurl=-=-=", hdBean.getImgurl());
			convertName1.setText(hdBean.getAuthor());
			q_lin1.setVisibility(View.VISIBLE);
			Q_lin.setVisibility(View.GONE);
			zhubo_line.setVisibility(View.GONE);
			q_lin1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The bean's id is sent as "value". If a put throws, the stack trace is
					// printed and advType still runs with the fields that were already added.
					JSONObject adv = new JSONObject();
					try {
						adv.put("title", hdBean.getTitle());
						adv.put("type", hdBean.getType());
						adv.put("url", hdBean.getUrl());
						adv.put("value", hdBean.getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Api.advType(adv, null, context);
				}
			});
        }
		zan_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				    // Disabling the icon blocks repeat taps until the row is bound again, because
				    // setOnClickListener makes a view clickable again.
				    zan_image.setClickable(false);
					// These fields are shared by the whole adapter. zan() sends the current pair
					// with its message, and the handler updates that pair.
					zan_count = setCount_zan;
					sharea = zan_image;	
					String url =Api.praise;
					String urlxGet="contentid="+hdBean.getId()+"&module="+"CC";
				    url = Api.getUrl(url, urlxGet);
				    zan(url);
				    // The bean count is raised right away, whether or not the request succeeds.
				    // parseInt throws on a non-numeric count. An empty count is treated as 0, as
				    // in the handler.
				    hdBean.setCount_zan(parseCount(hdBean.getCount_zan())+1+"");
				    hdBean.setIsZan("1");
			}
		});
		// The second setClass replaces the first, so this tap opens PingLunListActivity with the
		// post id and module "CC".
		convertView.findViewById(R.id.pinglun_line).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, WebViewActivity.class);
				intent.putExtra("id",hdBean.getId());
				intent.putExtra("cat_title","评论");
				intent.putExtra("model", "CC");
				intent.setClass(mActivity, PingLunListActivity.class);
				mActivity.startActivity(intent);
			}
		});
		shoucang_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShouCang sc = new ShouCang();
				// ToLogin gates the whole action. The local toggle follows the bean's IsFavorite
				// flag, not the result of OnShouCang. For example, a shown count of "5" becomes
				// "4" when the post was a favourite and "6" when it was not.
				if(sc.ToLogin(mActivity)){
					sc.OnShouCang(hdBean.getId(), mActivity, shoucang_image, "CC");
					if("1".equals(hdBean.getIsFavorite())){
						// parseInt throws if the shown count is not a number. An empty count is 0.
						int count =  parseCount(""+setCount_shoucang.getText())-1;
						hdBean.setIsFavorite("0");

						// The label never shows a negative value, so a shown "1" or "0" on an
						// un-favourite becomes "0".
						if(count<=0){
							setCount_shoucang.setText("0");
						}else
							setCount_shoucang.setText(""+count);
						hdBean.setCount_shoucang(""+count);

					}else{
						int count =  parseCount(""+setCount_shoucang.getText())+1;
						setCount_shoucang.setText(""+count);
						hdBean.setCount_shoucang(""+count);
						hdBean.setIsFavorite("1");
					}

				}
			}
		});
		isfollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShouCang sc = new ShouCang();
				if(sc.ToLogin(mActivity)){
					// The request names the followed user by targetid and adds the stored userKey
					// and username, each defaulting to empty.
					String urlxGet="targetid="+hdBean.getUserId()+"&userkey="+ PreferenceUtil.getString("userKey","")+"&username="+PreferenceUtil.getString("username","");
					String newUrl = Api.getUrl(Api.user_follow, urlxGet);
					guanzhu(newUrl,isfollow,hdBean.getUserId());
					if("已关注".equals(isfollow.getText().toString())){
					}else{
					}

				}
			}
		});

        // Any value other than "1", including null or empty, is normalised to "0" in the bean.
        if("1".equals(hdBean.getIsFollow())){

			isfollow.setText("已关注");
			isfollow.setTextColor(Color.parseColor("#c8c8c8"));
			isfollow.setBackgroundResource(R.drawable.shape_zhubo_red_button);
		}else{
			isfollow.setText("未关注");
			hdBean.setIsFollow("0");
			isfollow.setTextColor(Color.parseColor("#3eabf0"));
			isfollow.setBackgroundResource(R.drawable.shape_zhubo_button);
		}
		// Both icons are drawn from bean flags, so like and favourite taps, which update the bean,
		// still show after the row is recycled and bound again.
		if("1".equals(hdBean.getIsZan())){
			zan_image.setBackgroundResource(R.drawable.zan_red);
		}else{
			zan_image.setBackgroundResource(R.drawable.zan_pengyou);
		}
		if("1".equals(hdBean.getIsFavorite())){
			shoucang_image.setBackgroundResource(R.drawable.yishoucang);
		}else{
			shoucang_image.setBackgroundResource(R.drawable.shoucang);
		}

		// For non-hosts zhubo_line is left as set above, visible for posts and hidden for adverts.
		if("1".equals(hdBean.getIsZhubo())){
			iszhubo.setVisibility(View.VISIBLE);
			isfollow.setVisibility(View.VISIBLE);
			zhubo_line.setVisibility(View.VISIBLE);
		}else{
			isfollow.setVisibility(View.GONE);
			iszhubo.setVisibility(View.GONE);
		}

		if("1".equals(hdBean.getIstop())){
			istop.setVisibility(View.VISIBLE);
		}else{
			istop.setVisibility(View.GONE);
		}
		String imgurl = hdBean.getImgurl();
		// An empty imgurl hides the whole image strip, including any video cover.
		if("".equals(imgurl)){
			tupianLine.setVisibility(View.GONE);
		}else{
			// Video posts show only the cover in tu4, taken from the whole imgurl, inside
			// video_view.
			if("1".equals(hdBean.getIsVideo())){
				tu_1.setVisibility(View.GONE);
				tu2.setVisibility(View.GONE);
				tu3.setVisibility(View.GONE);
				tu1.setVisibility(View.GONE);
				tu5.setVisibility(View.GONE);
				tu5.setVisibility(View.GONE);
				video_view.setVisibility(View.VISIBLE);
				tu4.setVisibility(View.VISIBLE);
				tu4.setCachedImg(imgurl);
			}else{
				video_view.setVisibility(View.GONE);
			// The value is split on "|". For example, "a|b|c" fills tu1, tu2 and tu3, while a lone
			// "a" uses the wider tu_1 instead of tu1. Entries past the third are not shown.
			String[] imgArray= imgurl.split("\\|");
			for(int j =0;j<imgArray.length;j++){
				if(j==0){
					tu_1.setVisibility(View.GONE);
					tu1.setVisibility(View.GONE);
					if(imgArray.length==1){
						tu_1.setVisibility(View.VISIBLE);
						tu1.setVisibility(View.GONE);
						tu_1.setCachedImg(imgArray[j]);
					}else{
						tu_1.setVisibility(View.GONE);
						tu1.setVisibility(View.VISIBLE);
					tu1.setCachedImg(imgArray[j]);
					}
				}  
				if(j==1){
					tu2.setVisibility(View.VISIBLE);
					tu2.setCachedImg(imgArray[j]);
				}
				if(j==2)
				{
					tu3.setVisibility(View.VISIBLE);
					tu3.setCachedImg(imgArray[j]);
				}
			}
			}
			tupianLine.setVisibility(View.VISIBLE);
		}
		if("1".equals(hdBean.getIsVideo())){
			// Only video posts get this listener. It passes the video address and the cover to the
			// player.
			tu4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getContext(), VideoViewActivity.class);
					intent.putExtra("play_url", hdBean.getVideourl());
					intent.putExtra("imageUrl", hdBean.getImgurl());
					getContext().startActivity(intent);
				}
			});
		}
        
		// The post block, the title and the content all open the same post page.
		Q_lin.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tiao(hdBean.getUrl(), hdBean.getId(),hdBean.getUserids());
				
			}
		});

		q_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tiao(hdBean.getUrl(), hdBean.getId(),hdBean.getUserids());
			}
		});
		q_content.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tiao(hdBean.getUrl(), hdBean.getId(),hdBean.getUserids());
			}
		});
		
	return convertView;
	}
	
	/**
	 * Opens WebViewActivity for a post, with module "CC", the post id and the given url.
	 */
	private void tiao(String content,String id,String userids){
		Intent intent = new Intent();
		intent.setClass(mActivity, WebViewActivity.class);
		intent.putExtra("module", "CC");
		intent.putExtra("title","话题");
		intent.putExtra("id",id);
		intent.putExtra("url", content);
		mActivity.startActivity(intent);
	}
	/**
	 * On success, every bean in the list whose userId matches targetid is marked as followed. All
	 * of that user's posts then show "已关注" once the list redraws.
	 */
	private void guanzhu(String url,final TextView tv,String targetid){
		TCIndexMgr tcIndexMgr = TCIndexMgr.getInstance();
		Log.e("url:",url);
		tcIndexMgr.shoucang(url,new TCIndexMgr.Callback() {
			@Override
			public void onSuccess(JSONObject json) {
				Api.eLog("-=-=","初始化11111成功"+json);
				String state = json.optString("state");
				if(mList!=null){
					for(int u = 0;u<mList.size();u++){
						HuDongBean hb = mList.get(u);
						Log.e("-=-=-=isfollow",hb.getUserId()+"=="+targetid);
						if(targetid.equals(hb.getUserId())){
							hb.setIsFollow("1");
							Log.e("-=-=-=isfollow",hb.getIsFollow());
						}
					}
					// The refresh is queued for the main thread, where adapter changes are
					// announced, whichever thread runs the callback.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}

			@Override
			public void onFailure(int code, String message) {
				showToast(message);
			}
		});
	}

	/**
	 * Posts the toast to the main thread so that the failure callbacks can call it from any
	 * thread.
	 */
	private void showToast(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void delete(String url){
		Api.eLog("-=-本地头条请求地址=",url);
		TCIndexMgr tcIndexMgr = TCIndexMgr.getInstance();
		tcIndexMgr.init(url,new TCIndexMgr.Callback() {
			@Override
			public void onSuccess(JSONObject json) {
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}
	private void zan(String url){
		Api.eLog("-=-本地头条请求地址=",url);
		// The shared fields are copied when the request starts. A later tap on another row that
		// overwrites them does not change which row this response updates.
		final View[] rowViews = {zan_count, sharea};
		TCIndexMgr tcIndexMgr = TCIndexMgr.getInstance();
		tcIndexMgr.init(url,new TCIndexMgr.Callback() {
			@Override
			public void onSuccess(JSONObject json) {
                 Message msg =new Message();
                 msg.what=40;
                 msg.obj = rowViews;
                 // The handler runs on its Looper thread, so the view changes happen there and not
                 // on the callback's thread.
                 MyHandler_pinglun.sendMessage(msg);

				
			}

			@Override
			public void onFailure(int code, String message) {
				 showToast(message);

			}
		});
	}
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so the ids are not stable if the list is replaced.
		return position;
	}
	/**
	 * Uses the count view and icon that came with the message. It raises the shown count
	 * by one, so an empty count becomes "1".
	 */
	class MyHandler_pinglun extends Handler {
		public MyHandler_pinglun() {
		}

		public MyHandler_pinglun(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be the two-view array built in zan(), with the count TextView first and
			// the like ImageView second. Otherwise the casts throw.
			View[] rowViews = (View[]) msg.obj;
			TextView zan_count = (TextView) rowViews[0];
			ImageView sharea = (ImageView) rowViews[1];
			String s = zan_count.getText()+"";
			if("".equals(s)){
				zan_count.setText("1");
			}else{
				// The shown text "7" becomes "8". Non-numeric text makes parseInt throw.
				int ss = Integer.parseInt(s)+1;
				zan_count.setText(""+ss);
			}
			sharea.setClickable(false);
			// The icon turns red whatever the icon state was before, matching the bean's IsZan of
			// "1" that the tap already set.
			sharea.setBackgroundResource(R.drawable.zan_red);


		}
	}

}
