/*
 * Small helpers: a click guard, a network check that shows a message, and a short toast. The click
 * guard keeps one static timestamp shared by every caller in the process.
 */
package com.selritia.yeb.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.Toast;

import com.selritia.yeb.client.R;
import com.selritia.yeb.client.application.BaseApplication;

public class Tools {

	/** 两次点击的最小间隔（毫秒） **/
	public static final long FAST_CLICK_INTERVAL = 800;

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		boolean fast = time - lastClickTime < FAST_CLICK_INTERVAL;
		// Every call moves the timestamp, whether it is refused or not. So taps kept under 800 ms
		// apart are all refused; at 1000, 1500 and 2000 ms, only the first passes.
		lastClickTime = time;
		return fast;
	}

	public static boolean isNetworkAvailableAndshowMsg() {
		// Uses the application context so it works without an activity, but
		// BaseApplication.onCreate must have run.
		Context context = BaseApplication.instance;
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		showToast(context, context.getString(R.string.network_unavailable));
		return false;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
