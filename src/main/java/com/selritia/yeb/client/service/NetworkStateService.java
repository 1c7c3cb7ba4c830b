/*
 * Watches connectivity changes from onCreate until onDestroy. When a change leaves no connected
 * active network, it shows a toast and broadcasts the same connection-error action that DMCControl
 * sends. The casting screen therefore reacts as it would to a failed device. The service is
 * started rather than bound, which is why onBind returns null.
 */
package com.selritia.yeb.client.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.selritia.yeb.client.R;
import com.selritia.yeb.client.util.Tools;

/**
 * 
 * @说明 监听网络状态，网络断开时提示并通知投放界面
 */
public class NetworkStateService extends Service {

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's extras are ignored and the current active network is checked
			// instead, so a change that leaves another network connected shows nothing.
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				Tools.showToast(context, getString(R.string.network_lost));
				sendBroadcast(new Intent("com.zxt.droiddlna.action.connection.error"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
