/*
 * Loads pictures by URL with a memory cache: a hit returns at once, while a miss returns null and
 * downloads on a new thread, then caches the picture and passes it to the callback on the main
 * thread.
 */
package com.rennotor.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AsyncImageLoader
 * @Description: TODO(图片异步加载：缓存中有则直接返回，否则在后台下载，下载完成后在主线程回调)
 */
public class AsyncImageLoader {
	/**
	 * Used by the caller's thread and by download threads, so every access locks on the map
	 * itself.
	 */
	private final Map<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached drawable, or null after starting a download whose picture reaches the
	 * callback on the main thread; a failed download calls nothing back.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			Drawable cached = imageCache.get(imageUrl);
			if (cached != null) {
				return cached;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, drawable);
					}
					// Posting to the main looper lets the callback touch views.
					handler.post(new Runnable() {
						public void run() {
							imageCallback.imageLoaded(drawable);
						}
					});
				}
			}
		}.start();
		return null;
	}

	/**
	 * Any failure, including a bad URL or an undecodable stream, gives null, and the stream is
	 * closed either way.
	 */
	public static Drawable loadImageFromUrl(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return Drawable.createFromStream(in, url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 用户头像修改后清除缓存 */
	public void clearUserDrawable(String imageUrl) {
		synchronized (imageCache) {
			imageCache.remove(imageUrl);
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);

		public Drawable returnImageLoaded(Drawable imageDrawable);
	}
}
