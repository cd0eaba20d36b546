package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.HttpStatusException;

/**
 * Stand-in for the QQ sign-in service (not rebuilt here): login opens a session for one stand-in
 * account and completes on the main thread; "user/get_simple_userinfo" answers ret, nickname and
 * gender of that account. Any other request fails with an HTTP status error.
 */
public class Tencent {
	static final String STAND_IN_NICKNAME = "QQ用户";
	static final String STAND_IN_GENDER = "男";
	private final String appId;
	private String openId;
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return openId != null;
	}

	public String getOpenId() {
		return openId;
	}

	/**
	 * Unlike the real SDK, which opens QQ's authorization screen, this login asks nothing, ignores
	 * activity and scope, and sets a fixed openid built from the app id.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		openId = "stand-in-" + appId;
		final JSONObject session = new JSONObject();
		try {
			session.put("ret", 0);
			session.put("openid", openId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mainThread.post(new Runnable() {
			public void run() {
				listener.onComplete(session);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		openId = null;
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * The real SDK opens an avatar editor; this stub reports an error at once, on the calling
	 * thread.
	 */
	public void setAvatar(Activity activity, Bundle params, IUiListener listener, int enterAnim, int exitAnim) {
		listener.onError(new UiError(-1, "not available", "the stand-in sets no avatar"));
	}

	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		mainThread.post(new Runnable() {
			public void run() {
				if (!"user/get_simple_userinfo".equals(graphPath) || !isSessionValid()) {
					listener.onHttpStatusException(new HttpStatusException("no answer for " + graphPath), state);
					return;
				}
				JSONObject user = new JSONObject();
				try {
					user.put("ret", 0);
					user.put("nickname", STAND_IN_NICKNAME);
					user.put("gender", STAND_IN_GENDER);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
					return;
				}
				listener.onComplete(user, state);
			}
		});
	}
}
