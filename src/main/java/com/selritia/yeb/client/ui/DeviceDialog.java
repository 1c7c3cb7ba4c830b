/*
 * A dialog form of the device picker. After a pick it closes, then takes one of two paths. It
 * either tells the current player through its handler to cast again, or starts DisplayActivity
 * with the stored URL and the cast flag. setUrl and setAgainRemotePlushState must be called before
 * the pick, because they are read at that moment.
 */
package com.selritia.yeb.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;

import com.selritia.yeb.client.R;
import com.selritia.yeb.client.activity.DisplayActivity;

/**
 * 
 * @说明 选择投放设备的对话框
 */
public class DeviceDialog extends Dialog {

	private String url;
	/** true：从播放界面再次投放，选中后通知播放界面 **/
	private boolean againRemotePlushState;
	private DeviceListAdapter listAdapter;

	public DeviceDialog(final Activity activity, final Handler handler, boolean fromDisplay) {
		super(activity);
		setTitle(R.string.select_device);
		setContentView(R.layout.device_list);
		listAdapter = new DeviceListAdapter(activity, (ListView) findViewById(R.id.lv_devices), new Runnable() {
			@Override
			public void run() {
				// Dismissing first stops the dialog, which detaches the registry listener before
				// the next step runs.
				dismiss();
				if (againRemotePlushState) {
					// Only the message code is sent; the receiver reads the device from
					// BaseApplication.deviceDisplay, which was set just before.
					handler.sendEmptyMessage(DisplayActivity.REPLAY_START);
				} else {
					Intent intent = new Intent(activity, DisplayActivity.class);
					intent.putExtra("playURL", url);
					intent.putExtra("startRemotePlush", true);
					activity.startActivity(intent);
				}
			}
		});
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAgainRemotePlushState(boolean againRemotePlushState) {
		this.againRemotePlushState = againRemotePlushState;
	}

	@Override
	protected void onStart() {
		super.onStart();
		listAdapter.start();
	}

	@Override
	protected void onStop() {
		listAdapter.stop();
		super.onStop();
	}
}
