/*
 * Shared setup and helpers for the casting tests under Robolectric. Each test registers two
 * StandInTv devices, each holding the video at URL with a length of 120 seconds, and gives the
 * local media player the same length. Helpers act like a user: taps move the clock past the click
 * guard, waits run the main looper while UPnP threads answer, and lookups find views by text or
 * description. The flows cast through the home dialog or through DevicesActivity, then build
 * DisplayActivity from the intent the app started. The player is torn down after each test.
 */
package com.selritia.yeb.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selritia.yeb.client.activity.DevicesActivity;
import com.selritia.yeb.client.activity.DisplayActivity;
import com.selritia.yeb.client.activity.MainActivity;
import com.selritia.yeb.client.application.BaseApplication;
import com.selritia.yeb.client.util.Tools;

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
	/**
	 * Every TV and the local player know this video; tests compare the URI a TV received with it.
	 */
	static final String URL = "http://vod.example/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4";
	StandInTv livingRoom, bedroom;
	/**
	 * startDisplay sets this field, and leave uses it to take the player down.
	 */
	ActivityController<DisplayActivity> display;

	@Before
	public void setUpNetwork() {
		// Runs pending main-looper work, such as delivery of the UPnP service connection, before
		// upnpService is read below.
		idle();
		livingRoom = new StandInTv("客厅电视", Collections.singletonMap(URL, 120));
		bedroom = new StandInTv("卧室电视", Collections.singletonMap(URL, 120));
		BaseApplication.upnpService.getRegistry().addDevice(livingRoom.device());
		BaseApplication.upnpService.getRegistry().addDevice(bedroom.device());
		// 120000 ms matches the TVs' 120 s, so the local and remote players show the same
		// 00:02:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(120000, 0));
		// The clock starts again with each test: the last click is now, and each tap waits out the interval.
		Tools.isFastDoubleClick();
	}

	@After
	public void leave() {
		if (display != null) {
			// Pause, stop and destroy run in the order the platform uses when a screen goes away.
			display.pause().stop().destroy();
		}
	}

	static void idle() {
		// Runs only the tasks that are already due; the clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (the TV answers on the UPnP threads); the
	 * phone's clock, which the TV's position runs with, goes on as the wait does.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 400 rounds of 25 ms, about ten seconds, before the final assert fails.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			// The real sleep gives the UPnP threads time. idleFor also moves the main clock 25 ms,
			// so delayed tasks and playback time advance.
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue(condition.call());
	}

	/** The first view whose text (or, with FIND_VIEWS_WITH_CONTENT_DESCRIPTION, description) holds the words. */
	View find(String text, int flags) {
		ArrayList<View> views = new ArrayList<>();
		display.get().getWindow().getDecorView().findViewsWithText(views, text, flags);
		// Failing here puts the missing text in the message instead of raising an index error.
		assertFalse("no view shows " + text, views.isEmpty());
		return views.get(0);
	}

	View find(String text) {
		return find(text, View.FIND_VIEWS_WITH_TEXT);
	}

	/** The start button, by the word it says: 播放 or 暂停. */
	View startButton(String word) {
		return find(word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
	}

	static SeekBar seekBar(View view) {
		// Searches children depth-first and returns the first SeekBar found; the view itself is
		// checked only after its children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SeekBar bar = seekBar(((ViewGroup) view).getChildAt(i));
			if (bar != null) {
				return bar;
			}
		}
		return view instanceof SeekBar ? (SeekBar) view : null;
	}

	/** A drag of the seek bar that ends at the given second, after the fast-click interval unless told not to wait. */
	void drag(int second, boolean wait) {
		if (wait) {
			// One second exceeds the 800 ms guard, so the drag is not refused as a fast click
			// right after a tap.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		SeekBar bar = seekBar(display.get().findViewById(R.id.video_player));
		// Calling the listener around setProgress reproduces a full drag: start tracking, move,
		// stop tracking.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(second);
		listener.onStopTrackingTouch(bar);
		idle();
	}

	/** A touch on the video area, at x, y. */
	void touch(int action, float x, float y) {
		View video = ((ViewGroup) display.get().findViewById(R.id.video_player)).getChildAt(0);
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	/** Whether a shown view says exactly these words, by its text or its description. */
	boolean shows(String text) {
		ArrayList<View> views = new ArrayList<>();
		display.get().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View view : views) {
			// findViewsWithText matches substrings, so exact equality is required here; "00:00:40"
			// must not match "00:00:400". Hidden views do not count.
			if (view.isShown() && (text.equals(String.valueOf(view.getContentDescription()))
					|| view instanceof TextView && ((TextView) view).getText().toString().equals(text))) {
				return true;
			}
		}
		return false;
	}

	/** A user's tap, after the interval that Tools.isFastDoubleClick refuses. */
	static void tap(View view) {
		// Moving the clock one second, past FAST_CLICK_INTERVAL, lets the app's guard accept the
		// click. idle then runs whatever the click posted.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
		idle();
	}

	/** Picks the TV by the name the list shows. */
	static void pick(ListView list, StandInTv tv) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().equals(tv.device().getDetails().getFriendlyName())) {
				// The view is null because the adapter's click handler reads only the position.
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("not listed: " + tv.device().getDetails().getFriendlyName());
	}

	void startDisplay(Activity from) {
		// Takes the intent the screen actually started, extras included, so DisplayActivity gets
		// exactly what the app sent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		display = Robolectric.buildActivity(DisplayActivity.class, intent).setup();
	}

	/** Home screen, iv_test, pick the TV in the dialog: DisplayActivity opens on it. */
	void openFromHome(StandInTv tv) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.iv_test));
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_devices), tv);
		startDisplay(main);
	}

	/** The same, until the TV plays and the player shows the duration. */
	DisplayActivity castFromHome(StandInTv tv) throws Exception {
		openFromHome(tv);
		// 00:02:00 is the 120 s length, which appears once the player knows the duration.
		waitFor(() -> tv.state() == TransportState.PLAYING && shows("00:02:00"));
		return display.get();
	}

	/** Home screen, one of the list buttons, pick the TV on DevicesActivity: DisplayActivity casts to it. */
	DisplayActivity castThroughList(int button, StandInTv tv) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(button));
		DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		pick((ListView) devices.findViewById(R.id.lv_devices), tv);
		startDisplay(devices);
		// Only playback is awaited, because list flows can carry a span and the shown length then
		// differs, such as 00:00:40.
		waitFor(() -> tv.state() == TransportState.PLAYING);
		return display.get();
	}
}
