/*
 * Plays a video either on this device or on a DLNA renderer, and lets the user switch between the
 * two. onCreate reads the intent, then sets up local play or remote play, where it attaches to or
 * creates a DMCControl shared through BaseApplication. Renderer status arrives as broadcasts on
 * updatePlayTime, which turns them into message codes for mHandler; the handler updates the player
 * UI and sends follow-up seeks. In resume mode (BaseApplication.isBreakPointState) the bar shows
 * positions relative to BaseApplication.startTime over BaseApplication.timeLength seconds, so
 * seeks taken from the bar add startTime back before going to the renderer. Leaving remote play
 * stops the renderer, sets DMCControl.isExit and clears the shared controller.
 */
package com.selritia.yeb.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.selritia.yeb.client.R;
import com.selritia.yeb.client.application.BaseApplication;
import com.selritia.yeb.client.dlna.dmc.DMCControl;
import com.selritia.yeb.client.dlna.model.DeviceDisplay;
import com.selritia.yeb.client.dlna.util.Utils;
import com.selritia.yeb.client.service.NetworkStateService;
import com.selritia.yeb.client.ui.DeviceDialog;
import com.selritia.yeb.client.util.Tools;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.fourthline.cling.android.AndroidUpnpService;

/**
 * 
 * @说明 视频播放界面
 */
public class DisplayActivity extends Activity{
	private final String TAG = "DisplayActivity";
	/***本地视频播放失败***/
	public static final int PLAY_FAIL_SHOW = 0;
	/***远程投放成功状态***/
	public static final int PLAY_SUCCESS_SHWO = 1;
	/***续播时多次调用setStartButtonRes***/
	public static final int REPLAY_START = 2;
	/*** 正在loading中***/
	public static final int PLAY_LOADING = 3;
	/*** 超时本地投放***/
	public static final int PLAY_LOCAL_SHOW = 4;
	/*** 更新播放时间 ***/
	public static final int PLAY_UPDATE_SEEK = 5;
	/**续传**/
	public static final int PLAY_BREAKPOINT = 6;
	/**
	 * When handled in resume mode, seeks the renderer to startTime; it is posted right after
	 * PLAY_SUCCESS_SHWO when a "playing" broadcast arrives.
	 */
	public static final int PLAY_PING = 7;
	
	
	/**
	 * Same object as this, but assigned only near the end of onCreate; listeners and the handler
	 * read it only when they run.
	 */
	Activity activity;
	
	JCVideoPlayerStandard jcVideoPlayerStandard;
	
	DeviceDisplay display;
	
	AndroidUpnpService upnpService;
	
	DeviceDialog deviceDialog;
	
	/**
	 * Mirrors BaseApplication.dmcControl; null means no renderer session, and every remote command
	 * is guarded by a null check.
	 */
	DMCControl dmcControl = null;
	
	/** 广播是否可以接收 true可以，false不可以**/
	boolean isUpdatePlaySeek = true; 
	
	/**
	 * Static, so it is shared by every instance of this activity; it decides the start button
	 * image and whether the button pauses or plays.
	 */
	public static boolean isplay = false;
	/**
	 * Read from the intent; chooses remote or local setup in onCreate.
	 */
	private boolean startRemotePlush;
	
	/***视频地址***/
	String urlString;
	
	/**
	 * Pixels a surface drag must exceed on either axis before it becomes a seek or volume gesture.
	 */
	protected int mThreshold =80 ;
	protected boolean mChangePosition = false;
	protected boolean mChangeVolume = false;
	
	protected float mDownX;
	protected float mDownY;
	float deltaY, deltaX;
	float absDeltaX,absDeltaY;
	
	/**
	 * Last renderer volume from the getvolume broadcast; the base that volume drags add to.
	 */
	long vedioVolumeValue = 0;
	
	int mDownPosition;
	int mSeekTimePosition;
	/**
	 * Seconds as shown on the bar; in resume mode both are relative to startTime rather than the
	 * renderer's absolute position.
	 */
	int totalTimeValue =0 ;
	int nowTimeValue = 0;
	
	/**
	 * Raw renderer strings from the play.update broadcast, parsed in the handler.
	 */
	String totalTimeString,nowTimeString;
	/** 记录是否进入滑动模式**/ 
	boolean mTouchingProgressBar = false;
	

	/**本地和远程控制状态切换时需要做的判断，通过发广播获得的**/
	boolean isShowErrorState = false;
	/**
	 * With isShowErrorState this forms a pair of one-shot flags, so each success or failure is
	 * reported once per change and not on every broadcast.
	 */
	boolean isShowSucessState = false;
	
	/**等待对话框**/
	private ProgressDialog progDialog = null;
	/**从多少开始续播**/
	String seekToValueString = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display);
		
		// Order matters: the player view must be found before listeners attach to it, and the
		// intent must be read before the URL is set and the mode is chosen.
		initView();
		initEvent();
		getIntentData();
		setVedioURL();
	    if (startRemotePlush) {
	    	setRemoteVideoPlayer();
		}else {
			setLocalVideoPlayer();
		}
	    activity = DisplayActivity.this;
	    Log.e(TAG, "onCreate      super.onCreate()");
	    // mHandler is handed to the dialog, so message codes can reach this activity through it.
	    deviceDialog = new DeviceDialog(activity, mHandler, true);
	}
	
	private void initView() {
		jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.video_player);
	}
	private void getIntentData() {
		Intent intent = getIntent();
		urlString = intent.getStringExtra("playURL");
		startRemotePlush = intent.getBooleanExtra("startRemotePlush", false);
		// Resume values live in static BaseApplication fields; when the extra is absent,
		// timeLength falls back to 100.
		BaseApplication.isBreakPointState = intent.getBooleanExtra("isBreakPointState", false);
		if (BaseApplication.isBreakPointState) {
			BaseApplication.startTime = intent.getIntExtra("startTime", 0);
			BaseApplication.timeLength = intent.getIntExtra("timeLength", 100);
		}
		Log.e(TAG, "urlString is "+urlString);
	}
	final void initEvent() {
		//断开投放
		jcVideoPlayerStandard.setDisconnectPushClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps in quick succession are ignored.
				if (Tools.isFastDoubleClick()) {
					return;
				}
				// All disconnect work is skipped when no network is available.
				if (Tools.isNetworkAvailableAndshowMsg()) {
					if (dmcControl != null) {
						dmcControl.stopVedio(true);
					}
					// Stops play.update broadcasts from touching the bar once the renderer is no
					// longer followed.
					isUpdatePlaySeek = false;
					DMCControl.isExit = true;
					BaseApplication.dmcControl = null;
					setLocalVideoPlayer();
				}
			}
		});
		
		jcVideoPlayerStandard.setSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (Tools.isFastDoubleClick()) {
					Tools.showToast(activity, "滑动太快了，休息一下吧~");
				}else {
					// In remote mode, releasing the bar seeks the renderer unless a surface drag
					// is in progress. In resume mode, progress 90 with startTime 600 sends
					// Utils.secToTime(690).
					if (jcVideoPlayerStandard.getIsRemotePlushShowState() && !mTouchingProgressBar) {
						if (dmcControl != null) {
							String seekTimeValueString = "";
							if (BaseApplication.isBreakPointState) {
								seekTimeValueString = Utils.secToTime(seekBar.getProgress() + BaseApplication.startTime);
								Log.i("DMC","SeekBar time:" + seekTimeValueString );
							} else {
								seekTimeValueString = Utils.secToTime(seekBar.getProgress());
								Log.i("DMC", "SeekBar time:" + seekTimeValueString);
							}
							dmcControl.seekVedioBarPosition(seekTimeValueString);
						}
					}
					if (!jcVideoPlayerStandard.getIsRemotePlushShowState()) {
						jcVideoPlayerStandard.setProgressStop(seekBar);
					}
				}
				// Reset on every release, even after the toast, so broadcasts update the bar again
				// after any drag.
				isUpdatePlaySeek = true;
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (!jcVideoPlayerStandard.getIsRemotePlushShowState()) {
					jcVideoPlayerStandard.setProgressStart(seekBar);
				}
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A user drag in remote mode suspends broadcast updates so the renderer position
				// does not pull the thumb back mid-drag.
				if (jcVideoPlayerStandard.getIsRemotePlushShowState() && fromUser) {
					isUpdatePlaySeek =false;
				}
			}
		});
		
		/**开始、暂停视频**/
		jcVideoPlayerStandard.setStartPlayOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.isNetworkAvailableAndshowMsg()) {
					// In remote mode the button toggles the renderer through playPause; otherwise
					// the player handles it.
					if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
						playPause();
					}else if(!jcVideoPlayerStandard.getIsRemotePlushShowState()){
						jcVideoPlayerStandard.h();
					}
				}
				
			}
		});
		
		jcVideoPlayerStandard.setTextureViewContainerListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!jcVideoPlayerStandard.getIsRemotePlushShowState()) {
					jcVideoPlayerStandard.setSurfaceContainerClick();
				}
			}
		});
		jcVideoPlayerStandard.setPositionAndVolumeTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
					onTouchRemoteVedioPositionAndVolume(v, event);
				}else if(!jcVideoPlayerStandard.getIsRemotePlushShowState()){
					jcVideoPlayerStandard.b(v, event);
					jcVideoPlayerStandard.a(v, event);
				}
				// Returning false leaves the event for the view's own handling as well.
				return false;
			}
		});
		//退出当前activity
		jcVideoPlayerStandard.setBackBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.isFastDoubleClick()) {
					return;
				}
				activity.finish();
			}
		});
		
		//远程投放
		jcVideoPlayerStandard.setRemotePlushClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.isFastDoubleClick()) {
					return;
				}
				if (Tools.isNetworkAvailableAndshowMsg()) {
					isUpdatePlaySeek = true;
					// The dialog is re-armed with BaseApplication.remotePlushUrlString, not with
					// this activity's urlString.
					deviceDialog.setUrl(BaseApplication.remotePlushUrlString);
					deviceDialog.setAgainRemotePlushState(true);
					deviceDialog.show();
				}
			}
		});
		
		//停止远程投放，开始本地播放
		jcVideoPlayerStandard.setLocalVedioPlayClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.isFastDoubleClick()) {
					return;
				}
				if (Tools.isNetworkAvailableAndshowMsg()) {
					// Same teardown as the disconnect button, with two extra player calls before
					// local play starts.
					DMCControl.isExit = true;
					isUpdatePlaySeek = false;
					if (dmcControl != null) {
						dmcControl.stopVedio(true);
					}
					jcVideoPlayerStandard.y();
					jcVideoPlayerStandard.w();
					BaseApplication.dmcControl = null;
					setLocalVideoPlayer();
				}
			}
		});
	}
	/**
	 * Handles drags on the video surface during remote play. ACTION_DOWN records the start point
	 * and clears both modes; the first ACTION_MOVE past mThreshold fixes a seek or volume mode for
	 * the rest of the drag; ACTION_UP ends it. mTouchingProgressBar stays true between down and
	 * up, which keeps the seek bar listener from sending its own seek.
	 */
	final void onTouchRemoteVedioPositionAndVolume(View v, MotionEvent event){
		float x = event.getX();
	    float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    mDownX = x;
		    mDownY = y;
		    mChangeVolume = false;
		    mChangePosition = false;
			mTouchingProgressBar = true;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e(TAG, "滑动");
			 deltaX = x - mDownX;
	         deltaY = y - mDownY;
	         absDeltaX = Math.abs(deltaX);
	         absDeltaY = Math.abs(deltaY);
	         if (!mChangeVolume && !mChangePosition ) {
	        	 // With threshold 80, a move of dx 90, dy 30 picks seeking; dx 40, dy 100 picks
	        	 // volume and asks the renderer for its current volume. The mode is chosen only
	        	 // once per drag.
	        	 if (absDeltaX > mThreshold  || absDeltaY > mThreshold ) {
	             	if (absDeltaX >= mThreshold ) {
	             		mChangePosition = true;
	             	} else {
	             		mChangeVolume = true;
	             		dmcControl.getVedioVolume();
	             	}
				}
			}
	         if (mChangePosition) {
	        	 // Scales horizontal travel by duration over screen width, then clamps to
	        	 // 0..total. Example: now 100 s, total 600 s, deltaX 270 px on a 1080 px screen
	        	 // gives 100 + 150 = 250.
	        	 mSeekTimePosition = (int)(nowTimeValue +  deltaX * totalTimeValue / jcVideoPlayerStandard.getScreenWidth())  ;
	        	 if(mSeekTimePosition > totalTimeValue )mSeekTimePosition = totalTimeValue;
	        	 if(mSeekTimePosition <= 0 )mSeekTimePosition = 0;
	        	 // Pause and seek are sent only when the duration is known, and they are sent
	        	 // again on each move event while seeking.
	        	 if (totalTimeValue > 0) {//视频时间长度大于0，才会有效
	 				if (dmcControl != null) {
	 					dmcControl.pauseVedio();//滑动时，视频不播放
					}
	 				String seekTimeValueString = Utils.secToTime(mSeekTimePosition);//格式化时间
	 				String totalTimeValueString = Utils.secToTime(totalTimeValue);
	 				Log.e(TAG, "seekTime is :" + seekTimeValueString );
	 				Log.e(TAG, "totalTime is :" +totalTimeValueString );
	 				Log.e(TAG, "mSeekTimePosition is :" + mSeekTimePosition);
	 				Log.e(TAG, "totalTimeValue is :" + totalTimeValue);
	 				jcVideoPlayerStandard.a(deltaX, seekTimeValueString,mSeekTimePosition, totalTimeValueString,totalTimeValue );
	 				if (dmcControl != null) {
	 					// In resume mode the position is relative to startTime, as on the seek bar.
	 					String remoteSeekTimeValueString = Utils.secToTime(BaseApplication.isBreakPointState ? mSeekTimePosition + BaseApplication.startTime : mSeekTimePosition);
	 					Log.i("DMC", "SeekBar time:" + remoteSeekTimeValueString);
	 					dmcControl.seekVedioBarPosition(remoteSeekTimeValueString);
					}
				}
			}
	        if (mChangeVolume) {
	            // Screen Y grows downward, so the sign is flipped to make an upward drag raise the
	            // volume. Example: volume 40, upward drag 200 px on a 1200 px screen gives 40 +
	            // 200*300/1200 = 90.
	            deltaY = -deltaY;
	            int max = 100;
	            int volume = (int) (vedioVolumeValue * 100 / max + deltaY * 3 * max / jcVideoPlayerStandard.getScreenHeight());
	            if (dmcControl != null) {
	            	dmcControl.setVedioVolume(volume);
				}
				jcVideoPlayerStandard.a(-deltaY, volume);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Ends the gesture, so later seek bar releases can seek again.
			mTouchingProgressBar = false;
			jcVideoPlayerStandard.l();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Flips isplay first, so the button image and the command sent agree; nothing happens without
	 * a controller.
	 */
	final void playPause() {
		if (dmcControl != null) {
			if (isplay) {
				isplay = false;
				jcVideoPlayerStandard.setStartButtonRes(isplay);
				dmcControl.pauseVedio();
			}else {
					isplay = true;
					jcVideoPlayerStandard.setStartButtonRes(isplay);
					dmcControl.playVedio();
			}
		}
	}
	
	/**
	 * PLAY_LOCAL_SHOW is posted rather than applied at once, so the UI switch runs on a later
	 * handler pass. In resume mode the player gets start and length in milliseconds, e.g.
	 * startTime 600 becomes 600000.
	 */
	final void setLocalVideoPlayer() {
		mHandler.sendEmptyMessage(PLAY_LOCAL_SHOW);
		//断点续播，播放本地视频，跳转到指定位置
		if (BaseApplication.isBreakPointState) {
			//退出远程投放时，跳转到指定位置暂停播放
			jcVideoPlayerStandard.setSeekToInAdvance(BaseApplication.startTime*1000);
			jcVideoPlayerStandard.setSeekToTotalInAdvance(BaseApplication.timeLength*1000);
		}
		jcVideoPlayerStandard.h();
	}
	
	/**
	 * Reuses the shared controller if one exists and restarts its position polling; otherwise it
	 * creates one, publishes it in BaseApplication, requests protocol info and shows loading.
	 */
	private void setRemoteVideoPlayer(){
		isplay = true;
		jcVideoPlayerStandard.setIsRemotePlushShowState(true);//设置远程投放状态
		display = BaseApplication.deviceDisplay;
		upnpService = BaseApplication.upnpService;
		dmcControl = BaseApplication.dmcControl;
		
		if (dmcControl == null) {
			Log.e(TAG, "dmcControl is null");
			dmcControl = new DMCControl(this, 3, display, upnpService, urlString);
			BaseApplication.dmcControl = dmcControl;
			dmcControl.getProtocolInfos();
			mHandler.sendEmptyMessage(PLAY_LOADING);
		}else {
			Log.e(TAG, "dmcControl is no null");
			dmcControl.setGetVedioPositionInfoStart();
		}
		jcVideoPlayerStandard.setBorderUiState(false);
		jcVideoPlayerStandard.setViewVisible();
		jcVideoPlayerStandard.setStartButtonRes(isplay);
		
		if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
			jcVideoPlayerStandard.v();
		}else if(!jcVideoPlayerStandard.getIsRemotePlushShowState()){
			jcVideoPlayerStandard.w();
		}
		if (display != null) {
			jcVideoPlayerStandard.setDeviceName(display.toString());
		}
		//取出值值准备续播
    	if (BaseApplication.isBreakPointState) {
    		if (BaseApplication.startTime == 0) {
    			seekToValueString = null;
			}else {
				seekToValueString = Utils.secToTime(BaseApplication.startTime) ;
			}
		}
	}
	private void setVedioURL(){
		jcVideoPlayerStandard.a(urlString , new Object[]{"DLNA"});//设置视频地址
	}
	
	/**
	 * Created as a field on the thread that builds the activity, so messages run there, and UI
	 * calls in the cases below depend on that.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_FAIL_SHOW:
				// Arms the success report for the next play.update broadcast.
				isShowSucessState = true;
				jcVideoPlayerStandard.w();
				jcVideoPlayerStandard.x();
				break;
			case PLAY_SUCCESS_SHWO:
				isShowErrorState = true;
				jcVideoPlayerStandard.y();
				jcVideoPlayerStandard.v();
				break;
			// Returns to remote play after local play. It re-attaches the listeners through
			// initEvent and resumes the existing controller, or builds a new one from
			// BaseApplication's device and service. It then re-prepares the pending resume seek.
			case REPLAY_START:
				JCVideoPlayer.u();
				jcVideoPlayerStandard.x();
				jcVideoPlayerStandard.w();
				isplay = true;
				jcVideoPlayerStandard.setStartButtonRes(isplay);
				jcVideoPlayerStandard.setIsRemotePlushShowState(true);//设置远程投放状态
				jcVideoPlayerStandard.setBorderUiState(false);
				jcVideoPlayerStandard.setViewVisible();
				DMCControl.isExit = false;
				initEvent();
				dmcControl = BaseApplication.dmcControl;
				if (dmcControl == null) {
					display = BaseApplication.deviceDisplay;
					jcVideoPlayerStandard.setDeviceName(display.toString());
					upnpService = BaseApplication.upnpService;
					dmcControl = new DMCControl(activity, 3, display, upnpService, urlString);
					BaseApplication.dmcControl = dmcControl;
					dmcControl.getProtocolInfos();
				}else {
					dmcControl.playVedio();//超时恢复远程后，播放此投中的视频         
				}
				
				if (BaseApplication.isBreakPointState) {
					if (BaseApplication.startTime == 0) {
						seekToValueString = null;
					}else {
						seekToValueString = Utils.secToTime(BaseApplication.startTime) ;
					}
				}
				break;
			case PLAY_LOADING:
				jcVideoPlayerStandard.w();
				jcVideoPlayerStandard.x();
				break;
			case PLAY_LOCAL_SHOW:
				jcVideoPlayerStandard.setIsRemotePlushShowState(false);
				jcVideoPlayerStandard.w();
				jcVideoPlayerStandard.setBorderUiState(true);
				break;
			case PLAY_UPDATE_SEEK:
				// Resume mode: if Utils.getRealTime gives 730 for RelTime and startTime is 600,
				// the bar shows 130 of timeLength.
				if (BaseApplication.isBreakPointState) {
					if (Utils.getRealTime(nowTimeString) > 0) {
						// The pending resume seek is sent only once the renderer reports a time
						// above 0, then cleared so later updates do not repeat it.
						if (seekToValueString != null) {
							if (dmcControl != null) {
								dmcControl.seekVedioBarPosition(seekToValueString);
								seekToValueString = null;
							}
						}
					}
					nowTimeValue = Utils.getRealTime(nowTimeString) - BaseApplication.startTime;
					totalTimeValue = BaseApplication.timeLength;
					// Clamped so a renderer still before startTime shows 0 rather than a negative
					// time.
					if (nowTimeValue < 0) {
						nowTimeValue = 0;
					} 
					String nowTimeString = Utils.secToTime(nowTimeValue);
					String totalTimeString = Utils.secToTime(totalTimeValue);
					jcVideoPlayerStandard.setCurrentTimeText(nowTimeString);
					jcVideoPlayerStandard.setProgressBarNowValue(nowTimeValue);
					jcVideoPlayerStandard.setTotalTimeText(totalTimeString);
					jcVideoPlayerStandard.setProgressBarMaxValue(totalTimeValue);
				
					// Reaching timeLength counts as finished: the renderer is stopped, the button
					// reset, and the resume seek re-armed so a replay starts from startTime again.
					if (jcVideoPlayerStandard.getprogressBarValue() >= BaseApplication.timeLength) {//视频播放完成
						if (dmcControl != null) {
							Toast.makeText(activity, "播放完成~", Toast.LENGTH_SHORT).show();
							dmcControl.stopVedio(true);
							isplay = false;
							jcVideoPlayerStandard.setStartButtonRes(isplay);
							if (BaseApplication.isBreakPointState) {
								if (BaseApplication.startTime == 0) {
									seekToValueString = null;
								}else {
									seekToValueString = Utils.secToTime(BaseApplication.startTime) ;
								}
							}
						}
					}
				}else {
					// Normal mode shows the renderer's absolute times; the end is detected only
					// when both values are equal.
					nowTimeValue = Utils.getRealTime(nowTimeString);
					totalTimeValue = Utils.getRealTime(totalTimeString);
					Log.e(TAG, "nowTimeValue is :" + nowTimeValue);
					jcVideoPlayerStandard.setCurrentTimeText(nowTimeString);
					jcVideoPlayerStandard.setProgressBarNowValue(nowTimeValue);
					jcVideoPlayerStandard.setTotalTimeText(totalTimeString);
					jcVideoPlayerStandard.setProgressBarMaxValue(totalTimeValue);
					Log.e(TAG, "totalTimeValue is :" + totalTimeValue);
					
					if (nowTimeValue == totalTimeValue) {
						isplay = false;
						jcVideoPlayerStandard.setStartButtonRes(isplay);
					}
				}
				break;
			case PLAY_BREAKPOINT:
				/** 断点续播需要延迟一下**/
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The resume seek is delayed two seconds on a worker thread so the UI
							// thread is not blocked. It is skipped when the renderer's own time is
							// already past startTime.
							Thread.sleep(2000);
							if (BaseApplication.startTime > (nowTimeString == null ? 0 : Utils.getRealTime(nowTimeString))) {
								if (dmcControl != null) {
									String seekTime = Utils.secToTime(BaseApplication.startTime);
									Log.i("DMC", "SeekBar time:" + seekTime);
									dmcControl.seekVedioBarPosition(seekTime);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case PLAY_PING:
				 // Seeks to the absolute startTime; outside resume mode this code does nothing.
				 if (BaseApplication.isBreakPointState) {
					if (dmcControl != null) {
							String seekTime = Utils.secToTime(BaseApplication.startTime);
							Log.i("DMC", "SeekBar time:" + seekTime);
							dmcControl.seekVedioBarPosition(seekTime);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		// Teardown clears the shared controller, so the next remote start builds a new one.
		super.onDestroy();
		unregisterUpdatePlayTimeBroadcast();
		DMCControl.isExit = true;
		if (dmcControl != null) {
			dmcControl.stopVedio(true);
		}
		BaseApplication.dmcControl = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JCVideoPlayer.u();
		Log.e(TAG, "onPause      JCVideoPlayer.releaseAllVideos()");
		Log.e(TAG, jcVideoPlayerStandard.getIsRemotePlushShowState()+"");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart      super.onRestart()");
		Log.e(TAG, jcVideoPlayerStandard.getIsRemotePlushShowState()+"");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-armed on every resume, because disconnect, switching to local play and onDestroy all
		// set it to true.
		DMCControl.isExit = false;
		Log.e(TAG, "onResume      super.onResume()");
		Log.e(TAG, jcVideoPlayerStandard.getIsRemotePlushShowState()+"");
		if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
			jcVideoPlayerStandard.v();
		}else {
			jcVideoPlayerStandard.w();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart      super.onStart()");
		Log.e(TAG, jcVideoPlayerStandard.getIsRemotePlushShowState()+"");
		// Registered on every start in place of the last start's registration, and unregistered
		// in onDestroy.
		if (intentFilter != null) {
			// A non-null filter means a receiver registered by an earlier start is still active.
			unregisterReceiver(updatePlayTime);
		}
		intentFilter = new IntentFilter();
		// These are the action strings that onReceive matches below.
		intentFilter.addAction("com.zxt.droiddlna.action.connection.error");
		intentFilter.addAction("com.zxt.droiddlna.action.connection_sucess");
		intentFilter.addAction("com.zxt.droiddlna.action.playing");
		intentFilter.addAction("com.zxt.droiddlna.action.playvideo.error");
		intentFilter.addAction("com.zxt.droiddlna.action.getvediomedia");
		intentFilter.addAction("com.zxt.droiddlna.action.play.update");//动作
		intentFilter.addAction("com.zxt.droiddlna.action.play.update.error");
		intentFilter.addAction("com.zxt.droiddlna.action.getvolume");
		registerReceiver(updatePlayTime, intentFilter);
		// Requested again on every start.
		startService(new Intent(activity, NetworkStateService.class));
	}
	
	/**
	 * Null until the first onStart; after that it marks the receiver as registered.
	 */
	IntentFilter intentFilter;
	/***
	 * 
	 * @说明 在Activity中 动态注册receiver 
	 */
	private BroadcastReceiver updatePlayTime = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 时间在更新，发消息 
			 **/
			
			 if (intent.getAction().equals("com.zxt.droiddlna.action.play.update")) {
				 Log.e("Action.PLAY_UPDATE", "Action.PLAY_UPDATE");
				 if (isUpdatePlaySeek) {
					 Bundle bundle = intent.getExtras();
				     totalTimeString = bundle.getString("TrackDuration");
					 nowTimeString = bundle.getString("RelTime");
					 Log.e("TrackDuration----------------", totalTimeString+"");
					 Log.e("RelTime----------------------", nowTimeString+"");
					 mHandler.sendEmptyMessage(PLAY_UPDATE_SEEK);
				}
                // The first update after a failure or loading state reports success once and arms
                // the failure report.
                if (isShowSucessState) { //说明推送成功
                	isShowSucessState = false;
                	isShowErrorState = true;
                	mHandler.sendEmptyMessage(PLAY_SUCCESS_SHWO);
				}
			 }
			 // Stored as the base for the next volume drag.
			 if (intent.getAction().equals("com.zxt.droiddlna.action.getvolume") ) {
				 if (isUpdatePlaySeek) {
					 Bundle bundle = intent.getExtras();
					 vedioVolumeValue = bundle.getLong("getVolume");
					 Log.e("vedioVolumeValue----------------", vedioVolumeValue+"");
				}
			 }
			 
            /** 播放错误，推送失败 ***/ 
			if (intent.getAction().equals("com.zxt.droiddlna.action.play.update.error")) {
				// Reports a failure once, then arms the success report for the next update.
				if (isShowErrorState) {
					isShowErrorState = false;
					isShowSucessState = true;
					mHandler.sendEmptyMessage(PLAY_FAIL_SHOW);
				}
           }
			//超时,切回本地播放
			if (intent.getAction().equals("com.zxt.droiddlna.action.connection.error")) {
				if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
					mHandler.sendEmptyMessage(PLAY_FAIL_SHOW);
				}
			}
			if (intent.getAction().equals("com.zxt.droiddlna.action.playing")) {
				if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
					// Success is followed by PLAY_PING, which repeats the resume seek once the
					// renderer reports that it is playing.
					mHandler.sendEmptyMessage(PLAY_SUCCESS_SHWO);
					mHandler.sendEmptyMessage(PLAY_PING);
				}
			}
			if (intent.getAction().equals("com.zxt.droiddlna.action.playvideo.error")) {
				if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
					mHandler.sendEmptyMessage(PLAY_FAIL_SHOW);
				}
			}
			if (intent.getAction().equals("com.zxt.droiddlna.action.getvediomedia")) {
				if (jcVideoPlayerStandard.getIsRemotePlushShowState()) {
					mHandler.sendEmptyMessage(PLAY_SUCCESS_SHWO);
				}
			}
		}
	};
	/***
	 * 
	 * @说明 注销receiver
	 */
	public void unregisterUpdatePlayTimeBroadcast() {
		// Called from onDestroy to remove the receiver registered in onStart.
		if (updatePlayTime != null)
			unregisterReceiver(updatePlayTime);
	}
}
