package com.selritia.yeb.client.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.selritia.yeb.client.application.BaseApplication;
import com.selritia.yeb.client.dlna.model.DeviceDisplay;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * 
 * @说明 可投放设备（带 AVTransport 服务）的列表，显示期间随注册表更新
 */
public class DeviceListAdapter extends ArrayAdapter<DeviceDisplay> {

	private Activity activity;

	private DefaultRegistryListener registryListener = new DefaultRegistryListener() {
		@Override
		public void deviceAdded(Registry registry, final Device device) {
			if (device.findService(new UDAServiceType("AVTransport")) == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DeviceDisplay display = new DeviceDisplay(device);
					remove(display);
					add(display);
				}
			});
		}

		@Override
		public void deviceRemoved(Registry registry, final Device device) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					remove(new DeviceDisplay(device));
				}
			});
		}
	};

	public DeviceListAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_1);
		this.activity = activity;
	}

	public void start() {
		clear();
		Registry registry = BaseApplication.upnpService.getRegistry();
		registry.addListener(registryListener);
		for (Device device : registry.getDevices()) {
			registryListener.deviceAdded(registry, device);
		}
	}

	public void stop() {
		BaseApplication.upnpService.getRegistry().removeListener(registryListener);
	}
}
