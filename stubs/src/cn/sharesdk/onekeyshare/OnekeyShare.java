package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for the ShareSDK share sheet (not rebuilt here): collects the share parameters, and
 * show records them as shared through the sheet.
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void show(Context context) {
		params.put("platform", "OnekeyShare");
		ShareSDK.getShared().add(params);
	}
}
