/*
 * Casts through DevicesActivity from the home screen's list buttons and checks the span
 * parameters. A plain cast plays from the start with no seek. A span from 20 for 40 seconds seeks
 * to 20 and stops at its end. A span from 0 sends no seek to any other time.
 */
package com.selritia.yeb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.fourthline.cling.support.model.TransportState;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class DevicesActivityTest extends CastTestBase {

	@Test
	public void plainCastPlaysFromTheStart() throws Exception {
		castThroughList(R.id.iv_test_02, livingRoom);
		assertEquals(URL, livingRoom.uri());
		waitFor(() -> shows("00:02:00"));
		assertTrue(livingRoom.seeks().isEmpty());
		// A position under five seconds shows playback began at the start, not after a seek.
		assertTrue(livingRoom.position() < 5);
	}

	@Test
	public void spanFrom20For40SeeksThenStopsAt40() throws Exception {
		castThroughList(R.id.btn_breakpoint, livingRoom);
		// Sent once the TV plays, and again with the first time it reports.
		waitFor(() -> livingRoom.seeks().size() == 2 && shows("00:00:40")); 
		assertEquals(Arrays.asList("00:00:20", "00:00:20"), livingRoom.seeks());

		// Back from the background, each update is still handled once: the end is said once.
		display.pause().stop().restart().start().resume();
		int toasts = ShadowToast.shownToastCount();
		// The bar runs over the span, so 39 means 20 + 39 = 59 s, which the TV receives as
		// "00:00:59".
		drag(39, true);
		waitFor(() -> livingRoom.seeks().contains("00:00:59"));
		// Reaching 60 s, the end of the span, stops the TV.
		waitFor(() -> livingRoom.state() == TransportState.STOPPED);
		assertEquals("播放完成~", ShadowToast.getTextOfLatestToast());
		// The restart must not double the handling, so exactly one new toast appears.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void spanFrom0For40SendsNoSeekAway() throws Exception {
		castThroughList(R.id.btn_breakpoint_second, livingRoom);
		waitFor(() -> shows("00:00:40") && shows("00:00:01"));
		for (String seek : livingRoom.seeks()) {
			assertEquals("00:00:00", seek);
		}
	}
}
