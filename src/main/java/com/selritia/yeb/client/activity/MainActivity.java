/*
 * Sets up a screen whose four buttons send one fixed video URL into a device-casting flow. The
 * first button writes the URL to the shared static BaseApplication.remotePlushUrlString and opens
 * DeviceDialog directly. The second writes the same field and opens DevicesActivity for normal
 * playback. The last two open DevicesActivity with isBreakPointState true plus startTime and
 * timeLength extras. The listeners are attached in initView before the dialog is built in
 * onCreate, but clicks can only arrive after onCreate returns, so deviceDialog is set by then.
 */
package com.selritia.yeb.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.selritia.yeb.client.R;
import com.selritia.yeb.client.application.BaseApplication;
import com.selritia.yeb.client.dlna.model.DeviceDisplay;
import com.selritia.yeb.client.ui.DeviceDialog;

public class MainActivity extends Activity {

    private Button iv_test;
    private Button iv_test_02,btn_breakpoint,btn_breakpoint_second;
    private Context mContext;
    private ArrayAdapter< DeviceDisplay > listAdapter;
    private final String TAG = "DevicesActivity";
    Activity activity;
    /**
     * Created at the end of onCreate and read only from the first button's click handler.
     */
    DeviceDialog deviceDialog;
    String url = "http://home.example/~user/tvfun/channnle_image/1.png";
    String vediourlString0="http://vod.example/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4";
    String vediourlString="http://192.168.8.53:92/Upload/Video/Flv/2016/07/57b400aff55645b39143d72bdbc9bbcb.mp4";
    String vedioString="http://stream.example:8080/3HK6F100284FQ8K_0.m3u8?key=YOUR_STREAM_KEY";

    private void initView() {
        iv_test = (Button) findViewById(R.id.iv_test);
        iv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the URL in a static field shared across the app before the dialog is
                // shown, so code that reads BaseApplication.remotePlushUrlString sees this value.
                BaseApplication.remotePlushUrlString = vediourlString0;
                deviceDialog.setUrl(vediourlString0);
                // Set before show() so the flag is false each time this button opens the dialog.
                deviceDialog.setAgainRemotePlushState(false);
                deviceDialog.show();
            }

        });
        iv_test_02=(Button)findViewById(R.id.iv_test_02);
        iv_test_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpToDevices also passes this same URL to DevicesActivity as the playURL extra.
                BaseApplication.remotePlushUrlString = vediourlString0;
                jumpToDevices();
            }
        });
        btn_breakpoint = (Button) findViewById(R.id.btn_breakpoint);
        btn_breakpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDevicesBreakpointPlay();
            }
        });
        btn_breakpoint_second = (Button) findViewById(R.id.btn_breakpoint_second);
        btn_breakpoint_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDevicesBreakpointPlaySecond();
            }
        });
    }

    /**
     * Plain playback sets isBreakPointState to false and puts no startTime or timeLength extras,
     * so DevicesActivity receives neither key on this path.
     */
    final void jumpToDevices(){
        Intent intent = new Intent(MainActivity.this, DevicesActivity.class);
        intent.putExtra("isBreakPointState",false);
        intent.putExtra("playURL",vediourlString0);
        startActivity(intent);
    }
    /**
     * Unlike the iv_test_02 path, this does not update BaseApplication.remotePlushUrlString, so
     * the URL reaches DevicesActivity only through the playURL extra.
     */
    final void jumpToDevicesBreakpointPlay(){
        Intent intent = new Intent(MainActivity.this, DevicesActivity.class);
        intent.putExtra("playURL",vediourlString0);
        intent.putExtra("isBreakPointState",true);
        // The literals are boxed as int extras, so the receiver must read them with getIntExtra
        // rather than a long or String getter.
        intent.putExtra("startTime",20);//视频断点的开始时间
        intent.putExtra("timeLength",40);//视频的播放时间长度
        // The logs repeat the literals instead of reading them back from the intent, so any change
        // to the extras must be made here as well.
        Log.e(TAG, "startTime is :" + 20);
        Log.e(TAG, "timeLength is :" + 40);
        startActivity(intent);
    }
    /**
     * Same as jumpToDevicesBreakpointPlay except that startTime is 0, so only the start value
     * differs between the two breakpoint buttons.
     */
    final void jumpToDevicesBreakpointPlaySecond(){
        Intent intent = new Intent(MainActivity.this, DevicesActivity.class);
        intent.putExtra("playURL",vediourlString0);
        intent.putExtra("isBreakPointState",true);
        intent.putExtra("startTime",0);//视频断点的开始时间
        intent.putExtra("timeLength",40);//视频的播放时间长度
        Log.e(TAG, "startTime is :" + 0);
        Log.e(TAG, "timeLength is :" + 40);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps a reference to this activity so it can be passed to the DeviceDialog constructor.
        activity = this;
        initView();
        deviceDialog = new DeviceDialog(activity, null, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
