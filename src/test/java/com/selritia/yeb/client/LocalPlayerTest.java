/*
 * Switches between the TV and the phone's player. Disconnecting or choosing local play stops the
 * TV and plays on the phone. Casting again from the player moves playback to the newly picked TV.
 * Local play can pause, seek and resume.
 */
package com.selritia.yeb.client;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.fourthline.cling.support.model.TransportState;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LocalPlayerTest extends CastTestBase {

	@Test
	public void disconnectStopsTheTvAndPlaysLocallyFromTheSpanStart() throws Exception {
		castThroughList(R.id.btn_breakpoint, livingRoom);
		tap(find("断开投屏"));
		waitFor(() -> livingRoom.state() == TransportState.STOPPED && shows("投屏"));
		// The bar runs over the span, and only a start at 20 s gives it time to show.
		waitFor(() -> shows("00:00:40") && shows("00:00:03"));
	}

	@Test
	public void localPlayButtonStopsTheTvAndPlaysLocally() throws Exception {
		castFromHome(livingRoom);
		tap(find("本地播放"));
		waitFor(() -> livingRoom.state() == TransportState.STOPPED && shows("投屏") && shows("00:00:03"));
	}

	@Test
	public void castAgainFromThePlayerGoesRemoteOnThePickedTv() throws Exception {
		castFromHome(livingRoom);
		tap(find("本地播放"));
		tap(find("投屏"));
		// The dialog opened from the player lists both TVs, and picking the other one moves the
		// cast there.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_devices), bedroom);
		waitFor(() -> bedroom.state() == TransportState.PLAYING && shows("卧室电视"));
		assertTrue(livingRoom.state() == TransportState.STOPPED);
	}

	@Test
	public void localStartPauseAndSeek() throws Exception {
		castFromHome(livingRoom);
		tap(find("本地播放"));
		waitFor(() -> shows("00:00:01"));
		tap(startButton("暂停"));
		// While paused, the start button's description changes to 播放.
		assertTrue(shows("播放"));
		drag(60, true);
		// The seek to 60 s shows while paused; after the next tap, the position moves on to 61 s.
		waitFor(() -> shows("00:01:00"));
		tap(startButton("播放"));
		waitFor(() -> shows("00:01:01"));
	}
}
