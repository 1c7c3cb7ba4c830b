package com.selritia.yeb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.selritia.yeb.client.application.BaseApplication;
import com.selritia.yeb.client.dlna.util.Utils;

import org.fourthline.cling.support.model.TransportState;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class RemoteControlTest extends CastTestBase {

	@Test
	public void startButtonPausesAndPlaysTheTv() throws Exception {
		castFromHome(livingRoom);
		// The button is found by its content description, which is 暂停 (pause) while playing and 播放
		// (play) once paused.
		tap(startButton("暂停"));
		waitFor(() -> livingRoom.state() == TransportState.PAUSED_PLAYBACK);
		tap(startButton("播放"));
		waitFor(() -> livingRoom.state() == TransportState.PLAYING);
	}

	@Test
	public void seekBarSeeksTheTvButNotWhenDraggedTooFast() throws Exception {
		castFromHome(livingRoom);
		drag(50, true);
		// This drag is refused as too soon after the first, so the TV gets only the 00:00:50 seek.
		drag(100, false);
		assertEquals("滑动太快了，休息一下吧~", ShadowToast.getTextOfLatestToast());
		waitFor(() -> livingRoom.position() >= 52);
		assertEquals(Collections.singletonList("00:00:50"), livingRoom.seeks());
	}

	@Test
	public void horizontalDragSeeksTheTvAndShowsTheProgress() throws Exception {
		castFromHome(livingRoom);
		int width = display.get().getResources().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_DOWN, 10, 100);
		// Half the screen width spans half of the 120 s total, so from near 0 the target is about
		// 60 s, and the TV gets there before ACTION_UP.
		touch(MotionEvent.ACTION_MOVE, 10 + width / 2, 100);
		assertTrue(find("/ 00:02:00").isShown());
		waitFor(() -> livingRoom.position() >= 60);
		touch(MotionEvent.ACTION_UP, 10 + width / 2, 100);
	}

	@Test
	@Config(qualifiers = "h600dp")
	public void verticalDragSetsTheTvVolumeFromTheOneItReported() throws Exception {
		castFromHome(livingRoom);
		// 100 px of 600 is volume 50 from nothing: the TV's own, so the order of the two calls does not matter.
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		waitFor(() -> !ShadowLog.getLogsForTag("vedioVolumeValue----------------").isEmpty());
		// The finger now sits 40 px above the touch point, which is 20 at that scale, and 50 + 20
		// gives 70.
		touch(MotionEvent.ACTION_MOVE, 100, 260);
		waitFor(() -> livingRoom.volume() == 70);
		assertTrue(shows("音量 70%"));
	}

	@Test
	public void backClosesTheScreenAndLeavingStopsTheTv() throws Exception {
		castFromHome(livingRoom);
		tap(find("返回"));
		assertTrue(display.get().isFinishing());
		display.pause().stop().destroy();
		display = null;
		waitFor(() -> livingRoom.state() == TransportState.STOPPED);
		assertNull(BaseApplication.dmcControl);
	}

	@Test
	public void aTvWithoutTheVideoShowsTheFailureState() throws Exception {
		StandInTv study = new StandInTv("书房电视", Collections.emptyMap());
		BaseApplication.upnpService.getRegistry().addDevice(study.device());
		openFromHome(study);
		waitFor(() -> ShadowLog.getLogsForTag("DMCControl").toString().contains("SetAVTransportURI failed"));
		assertTrue(shows("正在连接…"));
		assertFalse(shows("书房电视"));
		assertNull(study.uri());
	}

	@Test
	public void theEndOfTheVideoShowsPlayAgain() throws Exception {
		castFromHome(livingRoom);
		// 119 s is one second before the 120 s end, so the TV soon stops by itself.
		drag(119, true);
		waitFor(() -> livingRoom.state() == TransportState.STOPPED && shows("播放"));
	}

	@Test
	public void logsTheTvConnectionInfo() throws Exception {
		castFromHome(livingRoom);
		waitFor(() -> !ShadowLog.getLogsForTag("CurrentConnectionInfoCallback").isEmpty());
		assertEquals("0", ShadowLog.getLogsForTag("CurrentConnectionInfoCallback").get(0).msg);
	}

	@Test
	public void timeTextsAndSecondsConvert() {
		assertEquals("00:02:30", Utils.secToTime(150));
		assertEquals("01:02:05", Utils.secToTime(3725));
		assertEquals(3725, Utils.getRealTime("01:02:05"));
		// The fraction is dropped, so 20.500 gives 20, not 21.
		assertEquals(20, Utils.getRealTime("0:00:20.500"));
	}
}
