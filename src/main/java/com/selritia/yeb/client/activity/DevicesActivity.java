/*
 * Shows the device list and, once the user picks a device, starts DisplayActivity. It passes on
 * the play parameters this screen was started with, plus a flag to cast at once. The list follows
 * the UPnP registry only between onStart and onStop.
 */
package com.selritia.yeb.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.selritia.yeb.client.R;
import com.selritia.yeb.client.ui.DeviceListAdapter;

/**
 * 
 * @说明 选择投放设备的界面，选中后带着播放参数进入播放界面
 */
public class DevicesActivity extends Activity {

	private DeviceListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// The adapter stores the picked device in BaseApplication.deviceDisplay before running
		// this, so the next screen can read its target from there.
		listAdapter = new DeviceListAdapter(this, (ListView) findViewById(R.id.lv_devices), new Runnable() {
			@Override
			public void run() {
				Intent data = getIntent();
				Intent intent = new Intent(DevicesActivity.this, DisplayActivity.class);
				intent.putExtra("playURL", data.getStringExtra("playURL"));
				intent.putExtra("isBreakPointState", data.getBooleanExtra("isBreakPointState", false));
				intent.putExtra("startTime", data.getIntExtra("startTime", 0));
				// These defaults apply when the caller gave no such extras: not resuming, start at
				// 0 and length 100.
				intent.putExtra("timeLength", data.getIntExtra("timeLength", 100));
				intent.putExtra("startRemotePlush", true);
				startActivity(intent);
			}
		});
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
