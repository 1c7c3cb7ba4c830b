package com.selritia.yeb.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.yeb.client.activity.DisplayActivity;
import com.selritia.yeb.client.activity.MainActivity;
import com.selritia.yeb.client.application.BaseApplication;

import org.fourthline.cling.support.model.TransportState;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The network's part: two stand-in TVs that serve the home screen's video, and the same video for the local player. */
@RunWith(RobolectricTestRunner.class)
public abstract class CastTestBase {
	static final String URL = "http://vod.example/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4";
	StandInTv livingRoom, bedroom;
	ActivityController<DisplayActivity> display;

	@Before
	public void setUpNetwork() {
		idle();
		livingRoom = new StandInTv("客厅电视", Collections.singletonMap(URL, 120));
		bedroom = new StandInTv("卧室电视", Collections.singletonMap(URL, 120));
		BaseApplication.upnpService.getRegistry().addDevice(livingRoom.device());
		BaseApplication.upnpService.getRegistry().addDevice(bedroom.device());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(120000, 0));
	}

	@After
	public void leave() {
		if (display != null) {
			display.pause().stop().destroy();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the TV answers on the UPnP threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(condition.call());
	}

	static View find(View root, String text) {
		ArrayList<View> views = new ArrayList<>();
		root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertFalse("no view shows " + text, views.isEmpty());
		return views.get(0);
	}

	static boolean shows(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	/** A user's tap, after the interval that Tools.isFastDoubleClick refuses. */
	static void tap(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
		idle();
	}

	/** Picks the TV by the name the list shows. */
	static void pick(ListView list, StandInTv tv) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().equals(tv.device().getDetails().getFriendlyName())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("not listed: " + tv.device().getDetails().getFriendlyName());
	}

	void startDisplay(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		display = Robolectric.buildActivity(DisplayActivity.class, intent).setup();
	}

	/** Home screen, iv_test, pick the TV in the dialog: DisplayActivity casts to it. */
	DisplayActivity castFromHome(StandInTv tv) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.iv_test));
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_devices), tv);
		startDisplay(main);
		waitFor(() -> tv.state() == TransportState.PLAYING);
		return display.get();
	}
}
