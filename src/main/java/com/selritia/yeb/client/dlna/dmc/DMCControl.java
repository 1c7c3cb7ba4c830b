/*
 * Drives one rendering device through its AVTransport, RenderingControl and ConnectionManager
 * services, and reports each outcome as a broadcast whose action is ACTION plus a suffix. Casting
 * is a chain: getProtocolInfos, then on success setAVTransportURI with DIDL metadata, then on
 * success play(true). That last step fetches media info and starts a thread that asks for the
 * position every second. Every call is asynchronous through the control point, and its callbacks
 * only broadcast or log. The polling thread is shared state that stopVedio(true) ends.
 */
package com.selritia.yeb.client.dlna.dmc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selritia.yeb.client.dlna.model.DeviceDisplay;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetMediaInfo;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.connectionmanager.callback.GetProtocolInfo;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.VideoItem;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * 
 * @说明 控制投放设备：投放、播放、暂停、停止、跳转、音量，并轮询播放进度，结果以广播通知播放界面
 */
public class DMCControl {
	private static final String TAG = "DMCControl";
	/**
	 * Every broadcast action starts with this prefix, so receivers must register the full string,
	 * for example ACTION followed by "play.update".
	 */
	private static final String ACTION = "com.zxt.droiddlna.action.";
	/** 视频类型 **/
	private static final int MEDIA_VIDEO = 3;

	/** true 时轮询暂停，不发广播 **/
	public static boolean isExit = false;

	private Activity activity;
	private int mediaType;
	private String url;
	private ControlPoint controlPoint;
	private Service avTransportService, renderingControlService, connectionManagerService;
	/** 正在轮询播放进度的线程 **/
	private volatile Thread positionThread;

	/**
	 * The three services are looked up once from the picked device, so a controller stays tied to
	 * that device. The control point comes from the UPnP service, which must already be bound.
	 */
	public DMCControl(Activity activity, int mediaType, DeviceDisplay display, AndroidUpnpService upnpService, String url) {
		this.activity = activity;
		this.mediaType = mediaType;
		this.url = url;
		controlPoint = upnpService.getControlPoint();
		avTransportService = display.getDevice().findService(new UDAServiceType("AVTransport"));
		renderingControlService = display.getDevice().findService(new UDAServiceType("RenderingControl"));
		connectionManagerService = display.getDevice().findService(new UDAServiceType("ConnectionManager"));
	}

	private void sendBroadcast(String action) {
		activity.sendBroadcast(new Intent(ACTION + action));
	}

	/** 开始投放：获取协议信息，设置视频地址，再播放 **/
	public void getProtocolInfos() {
		// This first round trip only proves that the device answers; the returned protocol lists
		// are not used.
		controlPoint.execute(new GetProtocolInfo(connectionManagerService) {
			@Override
			public void received(ActionInvocation invocation, ProtocolInfos sinkProtocolInfos, ProtocolInfos sourceProtocolInfos) {
				sendBroadcast("connection_sucess");
				controlPoint.execute(new CurrentConnectionInfoCallback(connectionManagerService, controlPoint, 0));
				// The URI is sent right away, without waiting for the connection-info call above.
				setAVTransportURI();
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "GetProtocolInfo failed: " + defaultMsg);
				sendBroadcast("connection.error");
			}
		});
	}

	private void setAVTransportURI() {
		// getMetadata returns null when DIDL generation fails, and the URI is still sent in that
		// case.
		controlPoint.execute(new SetAVTransportURI(avTransportService, url, getMetadata()) {
			@Override
			public void success(ActionInvocation invocation) {
				play(true);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "SetAVTransportURI failed: " + defaultMsg);
				sendBroadcast("playvideo.error");
			}
		});
	}

	private String getMetadata() {
		// The protocol info "http-get:*:*:*" offers the URL over HTTP GET with any network and
		// content type.
		Res res = new Res(new ProtocolInfo("http-get:*:*:*"), null, url);
		// Only media type 3 gets a VideoItem that carries the resource. Any other type gets a bare
		// item of class object.item with no resource. Both use id "1", parent "0" and the URL as
		// title.
		Item item = mediaType == MEDIA_VIDEO ? new VideoItem("1", "0", url, "", res)
				: new Item("1", "0", url, "", new DIDLObject.Class("object.item"));
		try {
			return new DIDLParser().generate(new DIDLContent().addItem(item));
		} catch (Exception e) {
			Log.e(TAG, "metadata: " + e);
			return null;
		}
	}

	/**
	 * starting separates the first play after the URI is set from a later resume. Only the first
	 * play broadcasts "playing", fetches media info and starts polling, and only its failure is
	 * broadcast.
	 */
	private void play(final boolean starting) {
		controlPoint.execute(new Play(avTransportService) {
			@Override
			public void success(ActionInvocation invocation) {
				if (starting) {
					sendBroadcast("playing");
					getMediaInfo();
					setGetVedioPositionInfoStart();
				}
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "Play failed: " + defaultMsg);
				if (starting) {
					sendBroadcast("playvideo.error");
				}
			}
		});
	}

	private void getMediaInfo() {
		controlPoint.execute(new GetMediaInfo(avTransportService) {
			@Override
			public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
				// Only the fact of receipt is broadcast; the MediaInfo contents are not passed on.
				sendBroadcast("getvediomedia");
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "GetMediaInfo failed: " + defaultMsg);
			}
		});
	}

	/**
	 * Resumes without any broadcast, so success shows up only through later position updates.
	 */
	public void playVedio() {
		play(false);
	}

	public void pauseVedio() {
		controlPoint.execute(new Pause(avTransportService) {
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "Pause failed: " + defaultMsg);
			}
		});
	}

	/** @param stopPosition true 时同时停止轮询播放进度 **/
	public void stopVedio(boolean stopPosition) {
		if (stopPosition) {
			// Clearing the field makes the running loop's positionThread == this check fail, so
			// the thread ends after its current sleep, within about a second. With false, polling
			// goes on after the Stop.
			positionThread = null;
		}
		controlPoint.execute(new Stop(avTransportService) {
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "Stop failed: " + defaultMsg);
			}
		});
	}

	/** @param time 跳转到的时间，如 "00:02:30" **/
	public void seekVedioBarPosition(String time) {
		// The time string is passed to Seek unchanged, so callers format it; for example
		// Utils.secToTime(150) gives "00:02:30".
		controlPoint.execute(new Seek(avTransportService, time) {
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "Seek failed: " + defaultMsg);
			}
		});
	}

	public void getVedioVolume() {
		controlPoint.execute(new GetVolume(renderingControlService) {
			@Override
			public void received(ActionInvocation invocation, int currentVolume) {
				// The volume travels as a long extra named "getVolume", so receivers must read it
				// as a long.
				activity.sendBroadcast(new Intent(ACTION + "getvolume").putExtra("getVolume", (long) currentVolume));
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "GetVolume failed: " + defaultMsg);
			}
		});
	}

	public void setVedioVolume(int volume) {
		controlPoint.execute(new SetVolume(renderingControlService, volume) {
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "SetVolume failed: " + defaultMsg);
			}
		});
	}

	/** 开始（或继续）每秒轮询一次播放进度，直到 stopVedio(true) **/
	public synchronized void setGetVedioPositionInfoStart() {
		// Together with synchronized, this check keeps at most one polling thread started through
		// here. A second call while one runs returns at once.
		if (positionThread != null) {
			return;
		}
		positionThread = new Thread() {
			@Override
			public void run() {
				// The loop runs only while this thread is still the current one, so clearing or
				// replacing positionThread ends it. An interrupt during the sleep also ends it.
				while (positionThread == this) {
					if (!isExit) {
						getPositionInfo();
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		positionThread.start();
	}

	private void getPositionInfo() {
		controlPoint.execute(new GetPositionInfo(avTransportService) {
			@Override
			public void received(ActionInvocation invocation, PositionInfo positionInfo) {
				Intent intent = new Intent(ACTION + "play.update");
				// Both extras are the device's time strings, such as "00:02:00" and "00:00:01";
				// Utils.getRealTime turns them into seconds.
				intent.putExtra("TrackDuration", positionInfo.getTrackDuration());
				intent.putExtra("RelTime", positionInfo.getRelTime());
				activity.sendBroadcast(intent);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
				Log.e(TAG, "GetPositionInfo failed: " + defaultMsg);
				// A failed poll is broadcast every time, so a device that stops answering sends
				// one error per second until polling stops.
				sendBroadcast("play.update.error");
			}
		});
	}
}
