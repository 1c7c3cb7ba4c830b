/*
 * Covers the network paths. With no network, a tap is refused with a message and the TV keeps
 * playing. A connectivity change with no network while casting shows a toast, returns the player
 * to its connecting text and drops the TV name. The click guard refuses a second click inside its
 * interval.
 */
package com.selritia.yeb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selritia.yeb.client.service.NetworkStateService;
import com.selritia.yeb.client.util.Tools;

import org.fourthline.cling.support.model.TransportState;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class NetworkTest extends CastTestBase {

	static void loseTheNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		// Tools.isNetworkAvailableAndshowMsg and NetworkStateService both treat null active
		// network info as no network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void withNoNetworkATapShowsTheMessageAndLeavesTheTv() throws Exception {
		castFromHome(livingRoom);
		loseTheNetwork();
		tap(startButton("暂停"));
		assertEquals("网络不可用，请检查网络设置~", ShadowToast.getTextOfLatestToast());
		// The TV keeps advancing, so the pause never reached it.
		waitFor(() -> livingRoom.position() >= 2);
		assertEquals(TransportState.PLAYING, livingRoom.state());
	}

	@Test
	public void losingTheNetworkWhileCastingShowsTheFailureState() throws Exception {
		castFromHome(livingRoom);
		waitFor(() -> shows("客厅电视"));
		Application app = RuntimeEnvironment.getApplication();
		// The app had started NetworkStateService, and creating it from that intent registers its
		// receiver.
		Robolectric.buildService(NetworkStateService.class, shadowOf(app).getNextStartedService()).create();
		loseTheNetwork();
		// The receiver ignores this broadcast's contents and reads the network state, which is now
		// empty.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("网络已断开~", ShadowToast.getTextOfLatestToast());
		assertTrue(shows("正在连接…"));
		assertFalse(shows("客厅电视"));
	}

	@Test
	public void aSecondClickWithinTheIntervalIsRefused() {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// setup's call set the last click, and one second later the first check passes. The next
		// check, at the same instant, is within 800 ms and is refused. After exactly 800 ms more,
		// the gap is no longer below the interval, so the last check passes.
		assertFalse(Tools.isFastDoubleClick());
		assertTrue(Tools.isFastDoubleClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(Tools.FAST_CLICK_INTERVAL));
		assertFalse(Tools.isFastDoubleClick());
	}
}
