/*
 * Keeps a list of the devices that offer AVTransport, fed by a registry listener that is attached
 * only between start and stop. Registry callbacks may arrive off the UI thread, so every change to
 * the list is posted to the activity's UI thread. The constructor binds this adapter to the list
 * view. A click records the device in BaseApplication.deviceDisplay before running the caller's
 * action.
 */
package com.selritia.yeb.client.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
			// A device without AVTransport cannot take a URI, so it never enters the list. Removal
			// needs no such filter.
			if (device.findService(new UDAServiceType("AVTransport")) == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DeviceDisplay display = new DeviceDisplay(device);
					// Removing before adding keeps one entry per device when it is announced
					// again, since DeviceDisplay equality follows the device.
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

	/** Lists the devices in the list view; a pick sets BaseApplication.deviceDisplay, then runs picked. */
	public DeviceListAdapter(Activity activity, ListView listView, final Runnable picked) {
		super(activity, android.R.layout.simple_list_item_1);
		this.activity = activity;
		listView.setAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseApplication.deviceDisplay = getItem(position);
				picked.run();
			}
		});
	}

	public void start() {
		// Clearing the list and replaying the registry's current devices rebuilds it on every
		// start, so devices that arrived while stopped appear too. The UPnP service must already
		// be bound.
		clear();
		Registry registry = BaseApplication.upnpService.getRegistry();
		// The listener is added before the snapshot is taken. A device arriving in between may
		// pass through deviceAdded twice, and remove-then-add keeps it once.
		registry.addListener(registryListener);
		for (Device device : registry.getDevices()) {
			registryListener.deviceAdded(registry, device);
		}
	}

	public void stop() {
		BaseApplication.upnpService.getRegistry().removeListener(registryListener);
	}
}
