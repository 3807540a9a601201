package com.bravalio.platform.android.interfaces;

import com.bravalio.platform.android.model.XinydUser;

/**
 * The game's listener for the login screen: code 0 with the signed-in user on success.
 */
public interface XinydLoginListener {
	void onComplete(int code, String msg, XinydUser user);
}
