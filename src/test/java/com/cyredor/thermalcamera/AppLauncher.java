/*
 * Serves as a runner rather than a check: it launches the app's launcher activity under
 * Robolectric and idles the main looper in 50 ms steps until that activity starts another one. It
 * then builds the next activity and saves both screens as PNGs. The waiting loop has no limit, so
 * the run lasts as long as the first screen takes to move on.
 */
package com.cyredor.thermalcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its host: `mvn test -Dtest=AppLauncher`. Saves each screen
 * as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(launch);
		Intent next;
		// Sleeps in real time as well as advancing the looper's clock, so work on other threads
		// can progress between idles.
		while ((next = shadowOf(app).getNextStartedActivity()) == null) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		save(splash);
		save(open(next));
	}

	private Activity open(Intent intent) throws Exception {
		// Builds whichever activity class the intent names, so the same code opens both screens.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void save(Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size, which setup and the idle above have settled.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
		// Creates target/screens if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getName() + " -> " + file);
	}
}
