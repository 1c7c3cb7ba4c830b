/*
 * Handles the result of a connection-manager query for one connection ID on a given service. The
 * GetCurrentConnectionInfo base class runs the action through the control point, then calls
 * received with the returned ConnectionInfo or calls failure on error. Both outcomes are only
 * logged at error level, and nothing is returned to the caller.
 */
package com.selritia.yeb.client.dlna.dmc;

import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetCurrentConnectionInfo;
import org.fourthline.cling.support.model.ConnectionInfo;

/**
 * 
 * 当前连接信息回调函数
 */
public class CurrentConnectionInfoCallback extends GetCurrentConnectionInfo {
	private String TAG = "CurrentConnectionInfoCallback";

	public CurrentConnectionInfoCallback(Service service,
			ControlPoint controlPoint, int connectionID) {
		super(service, controlPoint, connectionID);
	}

	@Override
	public void failure(ActionInvocation invocation, UpnpResponse response,
			String defaultMsg) {
		// Only a fixed message is logged, while invocation, response and defaultMsg are ignored.
		Log.e(TAG, "failed");
	}

	@Override
	public void received(ActionInvocation invocation, ConnectionInfo connInfo) {

		// Appending "" turns the ID and the status into the String that Log.e requires.
		Log.e(TAG, connInfo.getConnectionID()+"");
		Log.e(TAG, connInfo.getConnectionStatus()+"");
	}

}
