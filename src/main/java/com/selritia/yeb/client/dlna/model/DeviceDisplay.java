/*
 * Wraps a Device for the list adapter. The list shows toString, which is the friendly name.
 * Equality follows the device, so a new wrapper for the same device finds and removes the old
 * entry.
 */
package com.selritia.yeb.client.dlna.model;

import org.fourthline.cling.model.meta.Device;

/**
 * 
 * @说明 列表中的一个设备，显示设备名称
 */
public class DeviceDisplay {

	private Device device;

	public DeviceDisplay(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceDisplay && device.equals(((DeviceDisplay) o).device);
	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}

	@Override
	public String toString() {
		return device.getDetails().getFriendlyName();
	}
}
