/*
 * Sets up what the launcher screen needs without a device, then draws it. The main looper is idled
 * before BaseApplication.upnpService is used, and the TV and Robolectric's media player are given
 * the same URL and a 120 s length. Only after that is the activity built.
 */
package com.selritia.yeb.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selritia.yeb.client.activity.MainActivity;
import com.selritia.yeb.client.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The start (run by the README's start command, not by the tests): the network's part, one
 * stand-in TV and the video's media, then the launcher screen, drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String url = "http://vod.example/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4";
		shadowOf(Looper.getMainLooper()).idle();
		BaseApplication.upnpService.getRegistry().addDevice(new StandInTv("客厅电视", Collections.singletonMap(url, 120)).device());
		// A duration of 120000 ms and a preparation delay of 0, matching the TV's 120 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));

		Context context = RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start, resume and visible, so its window is
		// laid out before it is measured below.
		Activity activity = Robolectric.buildActivity(MainActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality of 100 is ignored, as PNG is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start: the home screen is drawn in " + file);
	}
}
