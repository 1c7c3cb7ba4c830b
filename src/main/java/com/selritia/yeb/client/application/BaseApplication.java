/*
 * Holds process-wide state in static fields that the screens read and write: the bound UPnP
 * service, the picked device, the controller and the resume parameters. onCreate binds the UPnP
 * service, so upnpService stays null until the connection is delivered. Any code that reads it
 * must run after that.
 */
package com.selritia.yeb.client.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selritia.yeb.client.dlna.dmc.DMCControl;
import com.selritia.yeb.client.dlna.model.DeviceDisplay;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * 
 * @说明 全局状态：UPnP 服务、选中的设备、投放控制和断点续播参数
 */
public class BaseApplication extends Application {

	public static BaseApplication instance;

	public static AndroidUpnpService upnpService;

	public static DeviceDisplay deviceDisplay;

	public static DMCControl dmcControl;

	/***投放的视频地址***/
	public static String remotePlushUrlString;

	/***断点续播状态、开始时间和播放时间长度（秒）***/
	public static boolean isBreakPointState;
	public static int startTime;
	public static int timeLength;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (AndroidUpnpService) service;
			// A search goes out as soon as the service binds, so devices on the network answer and
			// fill the registry that the device lists watch.
			upnpService.getControlPoint().search();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// The field is cleared on disconnect, so later readers get null.
			upnpService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		bindService(new Intent(this, AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
