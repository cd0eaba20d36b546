package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in service (not rebuilt here): the outcome of a login.
 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
