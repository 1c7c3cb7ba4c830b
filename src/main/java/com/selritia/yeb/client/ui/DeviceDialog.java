package com.selritia.yeb.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritia.yeb.client.R;
import com.selritia.yeb.client.activity.DisplayActivity;
import com.selritia.yeb.client.application.BaseApplication;

/**
 * 
 * @说明 选择投放设备的对话框
 */
public class DeviceDialog extends Dialog {

	private Activity activity;
	private Handler handler;
	private String url;
	/** true：从播放界面再次投放，选中后通知播放界面 **/
	private boolean againRemotePlushState;
	private DeviceListAdapter listAdapter;

	public DeviceDialog(Activity activity, Handler handler, boolean fromDisplay) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		setTitle(R.string.select_device);
		setContentView(R.layout.device_list);
		listAdapter = new DeviceListAdapter(activity);
		ListView listView = (ListView) findViewById(R.id.lv_devices);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseApplication.deviceDisplay = listAdapter.getItem(position);
				dismiss();
				if (againRemotePlushState) {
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
