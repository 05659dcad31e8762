/*
 * Loads pictures from URLs into ImageViews off the main thread. loadBitmap shows a cached bitmap
 * at once, or else a placeholder, and a pool of three threads downloads and scales the picture.
 * The result is posted back to the main looper. The imageViews map records the last URL asked of
 * each view, so a view reused for another URL ignores a late result. readBitMap separately decodes
 * a local resource with a lighter pixel format.
 */
package com.belvefen.bjce.phone.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** 网络图片加载: shows the placeholder, then the picture once it has been fetched. */
public enum BitmapManager {
	/**
	 * Enum singleton: the whole process shares one cache, pool and handler.
	 */
	INSTANCE;

	/**
	 * Synchronized because pool threads put into it while the main thread reads it; nothing in
	 * this class removes entries.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a discarded ImageView be collected; the value is the URL that view should show
	 * now.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 加载 url 的图片到 imageView, 缩放到 width x height; cache 为 true 时记住已取到的图片 */
	public void loadBitmap(final String url, final ImageView imageView, final int width,
			final int height, int placeholder, final boolean cache) {
		// Recorded before the cache check so that any older pending download for this view stops
		// matching, even when the cache answers at once.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache ? this.cache.get(url) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		pool.execute(new Runnable() {
			public void run() {
				// Null on any failure, in which case the placeholder stays and nothing is cached.
				final Bitmap fetched = downloadBitmap(url, width, height);
				if (fetched == null) {
					return;
				}
				if (cache) {
					BitmapManager.this.cache.put(url, fetched);
				}
				handler.post(new Runnable() {
					public void run() {
						// Only the newest request for the view may fill it: if it was asked for B
						// after A, A's bitmap is dropped here.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(fetched);
						}
					}
				});
			}
		});
	}

	private Bitmap downloadBitmap(String url, int width, int height) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(ToolsUtil.CONNECTION_TIMEOUT);
			connection.setReadTimeout(ToolsUtil.SO_TIMEOUT);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// createScaledBitmap stretches to exactly width x height, ignoring the aspect ratio; a
			// zero size throws and lands in the catch as null.
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			return null;
		}
	}

	/** 以最省内存的方式读取本地资源的图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, giving up transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
