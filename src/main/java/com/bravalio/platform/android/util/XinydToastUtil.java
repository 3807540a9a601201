package com.bravalio.platform.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class XinydToastUtil {

	/**
	 * Shows a short toast; it may be called from any thread.
	 */
	public static void showMessage(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
