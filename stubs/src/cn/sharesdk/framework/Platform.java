package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a ShareSDK platform (not rebuilt here): share records the parameters under this
 * platform's name and reports completion to the listener on the main thread.
 */
public class Platform {
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		params.put("platform", name);
		ShareSDK.getShared().add(params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, 9, new HashMap<String, Object>());
				}
			}
		});
	}

	/** What is shared, by parameter name. */
	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) {
			put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			put("imagePath", imagePath);
		}

		public void setSite(String site) {
			put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setComment(String comment) {
			put("comment", comment);
		}

		public void setVenueName(String venueName) {
			put("venueName", venueName);
		}
	}
}
