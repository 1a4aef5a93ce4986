/*
 * Shows network pictures in ImageViews, using a memory LRU cache sized by bitmap bytes and,
 * optionally, a disk copy. DisplayImage records the latest URL for each view in a weak map. It
 * sets the picture at once when the memory cache has it, and otherwise queues a PhotoLoader on
 * three daemon threads. PhotoLoader checks the map before and after getBitmap, which reads the
 * disk copy or downloads the picture. The bitmap then goes into the memory cache and is set on the
 * main thread, but only if the view still wants that URL.
 */
package com.garretor.merchants.center.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows a picture from a URL in an ImageView. Pictures are downloaded on background threads and
 * kept in a memory cache; with fileCache they are also kept in the app's cache folder. If the
 * ImageView was given another URL meanwhile, the older picture is not shown.
 */
public class ImageLoader {
	private final LruCache<String, Bitmap> memoryCache;
	private final File cacheDir;
	/**
	 * Weak keys stop this map from keeping views alive. The map is synchronized because worker
	 * threads read it while the main thread writes it.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once. Daemon threads do not keep the process from exiting.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, boolean fileCache) {
		// maxMemory and sizeOf are both in bytes, so a 256 MB heap allows about 32 MB of bitmaps.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		if (fileCache) {
			cacheDir = new File(context.getCacheDir(), "images");
			cacheDir.mkdirs();
		} else {
			cacheDir = null;
		}
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Recording "" for a null URL makes any pending load for this view fail its URL check, so
		// that load is dropped.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// On a miss the view keeps whatever it showed until the loader finishes.
			executorService.submit(new PhotoLoader(url, imageView));
		}
	}

	private Bitmap getBitmap(String url) {
		File file = null;
		if (cacheDir != null) {
			// The disk copy is named by the URL's hash code, written in decimal.
			file = new File(cacheDir, String.valueOf(url.hashCode()));
			if (file.exists()) {
				Bitmap cached = BitmapFactory.decodeFile(file.getPath());
				// A cached file that cannot be decoded falls through to a new download, which
				// overwrites it.
				if (cached != null) {
					return cached;
				}
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// Without a disk cache the picture is decoded straight from the response stream.
			if (file == null) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			}
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			// A null result makes PhotoLoader skip both the cache and the view.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		// A missing entry also counts as reused, so the picture is not shown.
		return tag == null || !tag.equals(url);
	}

	class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Skips the download when the view was given another URL while this task waited in the
			// queue.
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			// The bitmap is cached even if the view has moved on, so a later DisplayImage of this
			// URL hits memory.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread, because the view may have been rebound
					// during the download.
					if (!imageViewReused(url, imageView)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
