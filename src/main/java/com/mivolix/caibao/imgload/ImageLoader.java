/*
 * Loads images into ImageViews. DisplayImage serves a bitmap at once from a soft-reference memory
 * cache, or hands the work to a pool of five threads that read the file cache or download into it.
 * The bitmap is posted back to the main thread and set only if the view still wants that url, as
 * tracked in imageViews. clearCache empties the memory cache and the file cache.
 */
package com.mivolix.caibao.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先取内存缓存，再取文件缓存，最后从网络下载
 */
public class ImageLoader {

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure. A cleared entry just
	 * causes a reload from file.
	 */
	private final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** 每个ImageView当前要显示的url */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most five loads run at once; the rest wait in the queue.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(FileManager.getSaveFilePath());
	}

	public void DisplayImage(final String url, final ImageView imageView, final boolean isLoadOnlyFromCache) {
		// Recorded before any lookup, so a later call for the same view overrides this one.
		imageViews.put(imageView, url);
		SoftReference<Bitmap> ref = memoryCache.get(url);
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(ref.get());
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url, isLoadOnlyFromCache);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 该控件已改为显示别的图片时不再设置
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 从文件缓存取，没有则下载到文件缓存 */
	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		// The cache file is named by the url's hash code, so the same url always maps to the same
		// file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			// With isLoadOnlyFromCache true nothing is downloaded, and a missing file gives null.
			if (!file.exists() && !isLoadOnlyFromCache) {
				cacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
				conn.disconnect();
			}
			return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes any partial file so a later call does not decode it.
			file.delete();
			return null;
		}
	}

	/** 清空内存缓存和文件缓存 */
	public void clearCache() {
		memoryCache.clear();
		// listFiles returns null when the directory does not exist yet.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
