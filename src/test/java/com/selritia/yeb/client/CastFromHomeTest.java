/*
 * Casts from the home screen. The dialog lists both TVs, and picking the bedroom TV opens the
 * player. Only that TV gets the URL and plays, while the player shows its name, the two-minute
 * duration and a running position.
 */
package com.selritia.yeb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selritia.yeb.client.activity.MainActivity;

import org.fourthline.cling.support.model.TransportState;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

public class CastFromHomeTest extends CastTestBase {

	@Test
	public void castsToThePickedTv() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.iv_test));
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_devices);
		// Both devices are registered in setup, but the list fills on the UI thread, so the test
		// waits for it.
		waitFor(() -> list.getCount() == 2);
		assertEquals(new HashSet<>(Arrays.asList("客厅电视", "卧室电视")),
				new HashSet<>(Arrays.asList(list.getItemAtPosition(0).toString(), list.getItemAtPosition(1).toString())));
		pick(list, bedroom);
		startDisplay(main);

		waitFor(() -> bedroom.state() == TransportState.PLAYING && shows("00:02:00"));
		assertEquals(URL, bedroom.uri());
		assertTrue(shows("卧室电视"));
		// A position of one second shows that polling feeds the player.
		waitFor(() -> shows("00:00:01"));
		// The TV that was not picked never received a URI.
		assertNull(livingRoom.uri());
	}
}
