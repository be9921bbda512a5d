/*
 * Shows an image fetched from a URL. setImageUrl keeps one WebImage per view and changes only its
 * URL on later calls. It then starts an AsyncTask that fetches the bitmap off the UI thread and
 * sets it on the view, or sets a bundled drawable when the fetch returns null.
 */
package com.solleza.greenindfair.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solleza.greenindfair.R;

/**
 * 处理加载网络图片的ImageView <br/>
 * 该类继承自ImageView，默认给出了对加载网络图片的处理功能。
 * 
 */
public class CustomImageView extends ImageView {
	private WebImage webImage;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}
	
	/**
	 * 设置图片，本函数不阻塞
	 * 
	 * @param url 图片URL
	 * @param options 选项
	 */
	public void setImageUrl(String url, BitmapFactory.Options options) {
		// The options are used only when the first WebImage is created; later calls change just
		// the URL.
		if (webImage == null) {
			webImage = new WebImage(url, options);
		} else {
			webImage.setUrl(url);
		}
		new LoadWebImageTask().execute();
	}

	private class LoadWebImageTask extends AsyncTask<Void, Void, Void> {
		private Bitmap bm;

		@Override
		protected Void doInBackground(Void... params) {
			bm = webImage.getBitmap();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (bm == null) {
				setImageResource(R.drawable.sqsjtlogo);
			} else {
				setImageBitmap(bm);
			}
		}
	}
}
