/*
 * Robolectric tests of the camera screen. Each starts from the intent that MoreAppsActivity sends
 * when its start area is tapped, with a back camera at 90 degrees, four sensors and the camera
 * permission granted. open builds the activity and calls surfaceCreated on every registered
 * callback, so startPreview runs. The tests then check the camera's state, which sound resources
 * played, pixels of the drawn OSD and the saved JPEG. stopTimer ends the timer thread after each
 * test.
 */
package com.cyredor.thermalcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.example.splashscreen.MoreAppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * NATIVE graphics makes drawing and JPEG coding produce real pixels, which pixel() and the shutter
 * test read. The Config installs JpegCamera for every Camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ActivityCameraTest.JpegCamera.class)
public class ActivityCameraTest {

	/** The device's camera: takePicture stops the preview and hands over a white JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The shadowed Camera itself, passed to the callback as a device would pass it.
		 */
		@RealObject
		Camera camera;

		@Override
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Stops the preview as a capture does, so the shutter test's isPreviewing check shows
			// that the activity restarted it.
			stopPreview();
			// Its 180-pixel width is what the shutter test expects in the saved file.
			Bitmap white = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
			white.eraseColor(Color.WHITE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			white.compress(Bitmap.CompressFormat.JPEG, 95, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	ActivityController<ActivityCamera> controller;
	ActivityCamera activity;
	SensorManager sensorManager;
	Intent startIntent;
	ShadowApplication application;

	@Before
	public void openFromStartArea() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		MoreAppsActivity moreApps = Robolectric.setupActivity(MoreAppsActivity.class);
		sensorManager = (SensorManager) moreApps.getSystemService(Context.SENSOR_SERVICE);
		// Registered before the camera screen opens, so the sensors exist when SensorReader
		// starts.
		for (int type : new int[] { Sensor.TYPE_LIGHT, Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER,
				Sensor.TYPE_MAGNETIC_FIELD }) {
			shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
		}
		moreApps.findViewById(R.id.StartAppLayout).performClick();
		// The intent from the tap is kept, and open builds the camera screen with it each time.
		startIntent = shadowOf(moreApps).getNextStartedActivity();
		// The user grants the camera when asked.
		application = shadowOf(moreApps.getApplication());
		// Granted before open, so onCreate does not ask and startPreview goes ahead.
		application.grantPermissions(Manifest.permission.CAMERA);
		open();
	}

	private void open() {
		controller = Robolectric.buildActivity(ActivityCamera.class, startIntent).setup();
		activity = controller.get();
		// Firing surfaceCreated sets previewHolder and opens the camera through startPreview.
		for (SurfaceHolder.Callback callback : shadowOf(activity.drawView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(activity.drawView.getHolder());
		}
	}

	@After
	public void stopTimer() {
		// Without this, the TimerThread would keep running after the test.
		activity.timerThread.setRunning(false);
	}

	private ShadowSoundPool sounds() {
		// Read anew on each call, because the pool is null while the screen is paused.
		return shadowOf(activity.soundPlayer.soundPool);
	}

	/** Draws the DrawView as the shutter does, on a 360x640 canvas, and reads one pixel. */
	private int pixel(int x, int y) {
		// A fresh 360x640 bitmap, so each read sees only what drawWithCurrentSize paints.
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		activity.drawView.drawWithCurrentSize(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private void send(int type, float... values) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(type)).setValues(values).setTimestamp(1).build());
	}

	@Test
	public void opensWithThePreviewInTheDrawViewHolder() {
		ShadowCamera camera = shadowOf(activity.camera);
		assertTrue(camera.isPreviewing());
		assertSame(activity.drawView.getHolder(), camera.getPreviewDisplay());
		assertEquals(90, camera.getDisplayOrientation());
	}

	@Test
	public void asksForTheCameraAndOpensItOnceOnAGrant() {
		controller.pause();
		// The next screen starts without the permission, so its onCreate must ask for it.
		application.denyPermissions(Manifest.permission.CAMERA);
		open();
		String[] camera = { Manifest.permission.CAMERA };
		assertEquals(camera[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// surfaceCreated ran, but startPreview returned because the permission is missing.
		assertNull(activity.camera);
		// Refused: back to More apps.
		activity.onRequestPermissionsResult(1, camera, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
		controller.pause();

		// Asked again on the next visit; the question pauses the screen until the grant.
		open();
		// The pause stands in for the permission question covering the screen. The grant then
		// arrives while paused, and since previewHolder is set, startPreview opens the camera at
		// once.
		controller.pause();
		application.grantPermissions(camera);
		activity.onRequestPermissionsResult(1, camera, new int[] { PackageManager.PERMISSION_GRANTED });
		Camera opened = activity.camera;
		controller.resume();
		// The resume finds the camera already open, so startPreview leaves it alone.
		assertSame(opened, activity.camera);
		assertTrue(shadowOf(opened).isPreviewing());
		assertSame(activity.drawView.getHolder(), shadowOf(opened).getPreviewDisplay());
	}

	@Test
	public void sensorEventsReachTheGaugesAndTheStatus() throws Exception {
		((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		send(Sensor.TYPE_LIGHT, 1000f);
		send(Sensor.TYPE_ORIENTATION, 100f, 0f, 0f);
		send(Sensor.TYPE_ACCELEROMETER, 3f, 8f, 4f);
		send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
		// The status refreshes once a second; allow the timer thread some slack.
		TextView statusView = activity.thermalState.statusView;
		// Waits up to 20 × 100 ms = 2 s, idling the main looper so that updates posted by the
		// timer thread reach the view.
		for (int i = 0; i < 20 && !statusView.getText().toString().contains("azimuth=100.0"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		DrawView drawView = activity.drawView;
		assertTrue(drawView.lux > 500);
		assertEquals(100f, drawView.azimuthDegrees, 0.01f);
		// Leaning back by atan(4/8) and turned sideways by asin(3/sqrt(89)).
		assertEquals(-26.57f, drawView.pitchDegrees, 0.01f);
		assertEquals(-18.54f, drawView.rollDegrees, 0.01f);
		String status = statusView.getText().toString();
		assertTrue(status, status.contains("azimuth=100.0"));
		assertTrue(status, status.contains("inclinacionMovil=" + activity.thermalState.inclination));
		assertTrue(status, status.contains("Wifi ON"));
	}

	@Test
	public void powerPlaysItsSoundsAndChangesWhatIsDrawn() {
		// Off: the fallback gradient fills the middle band.
		assertEquals(255, Color.alpha(pixel(20, 400)));

		activity.powerButton.performClick();
		assertTrue(activity.powerButton.isActivado());
		assertTrue(sounds().wasResourcePlayed(R.raw.poweron));
		// The hum plays only once its sound has loaded, so the load is reported by hand.
		sounds().notifyResourceLoaded(R.raw.high_voltage, true);
		assertTrue(sounds().wasResourcePlayed(R.raw.high_voltage));
		// Powered on, the same point is transparent, so the preview shows through.
		assertEquals(0, Color.alpha(pixel(20, 400)));

		activity.powerButton.performClick();
		assertFalse(activity.powerButton.isActivado());
		assertTrue(sounds().wasResourcePlayed(R.raw.poweroff));
		assertEquals(255, Color.alpha(pixel(20, 400)));
	}

	@Test
	public void osdControlHidesAndShowsTheGauges() {
		// Power on first, so the gauges are drawn at all.
		activity.powerButton.performClick();
		// A point on the pitch gauge's scale.
		assertNotEquals(0, Color.alpha(pixel(60, 300)));

		activity.osdButton.performClick();
		assertTrue(sounds().wasResourcePlayed(R.raw.button));
		assertFalse(activity.osdButton.isActivado());
		assertEquals(0, Color.alpha(pixel(60, 300)));

		activity.osdButton.performClick();
		assertNotEquals(0, Color.alpha(pixel(60, 300)));
	}

	@Test
	public void shutterSavesAJpegWithTheOsdOnIt() throws Exception {
		activity.powerButton.performClick();
		activity.findViewById(R.id.shutterButton).performClick();

		assertTrue(sounds().wasResourcePlayed(R.raw.camera_shutter));
		// Capture stopped the preview, and onPictureTaken restarted it.
		assertTrue(shadowOf(activity.camera).isPreviewing());
		File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		// Each test starts with an empty pictures folder, so one file means one saved shot.
		assertEquals(1, files.length);
		byte[] jpeg = Files.readAllBytes(files[0].toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(180, saved.getWidth());
		// The visor's frame at the edge, the white picture inside.
		assertTrue(Color.green(saved.getPixel(1, 160)) < 100);
		assertTrue(Color.green(saved.getPixel(10, 250)) > 240);
	}

	@Test
	public void exposureStepsWithinItsLimitsAndBuzzesAtThem() {
		Camera.Parameters parameters = activity.camera.getParameters();
		// Narrow limits of -1..1 make both ends reachable within a few clicks, starting from 0.
		parameters.set("min-exposure-compensation", -1);
		parameters.set("max-exposure-compensation", 1);
		activity.camera.setParameters(parameters);

		activity.findViewById(R.id.exposureUpButton).performClick();
		assertEquals(1, activity.camera.getParameters().getExposureCompensation());
		assertTrue(sounds().wasResourcePlayed(R.raw.exposure_up));
		activity.findViewById(R.id.exposureUpButton).performClick();
		// 1 + 1 = 2 is above the maximum, so the value stays 1 and only the buzz plays.
		assertEquals(1, activity.camera.getParameters().getExposureCompensation());
		assertTrue(sounds().wasResourcePlayed(R.raw.buzz));

		activity.findViewById(R.id.exposureDownButton).performClick();
		// 1 − 1 = 0 is within range, so it is applied.
		assertEquals(0, activity.camera.getParameters().getExposureCompensation());
		assertTrue(sounds().wasResourcePlayed(R.raw.exposure_down));
	}

	@Test
	public void tapFocusesAndBeepsOnlyOnSuccess() {
		activity.drawView.performClick();
		assertTrue(sounds().wasResourcePlayed(R.raw.camerafocusing));
		// Runs the callback that focus registered, reporting failure.
		shadowOf(activity.camera).invokeAutoFocusCallback(false, activity.camera);
		assertFalse(sounds().wasResourcePlayed(R.raw.focusbeep));

		activity.drawView.performClick();
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		assertTrue(sounds().wasResourcePlayed(R.raw.focusbeep));
	}

	@Test
	public void pauseStopsTheTimerSensorsAndCameraAndResumeBringsBackTheHum() throws Exception {
		activity.powerButton.performClick();
		Camera camera = activity.camera;
		controller.pause();

		// The thread ends on its own after setRunning(false); the join waits up to 1 s for it.
		activity.timerThread.join(1000);
		assertFalse(activity.timerThread.isAlive());
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(activity.soundPlayer.soundPool);

		controller.resume();
		// Power was left on, so onResume loads the hum again, and it plays once loaded.
		sounds().notifyResourceLoaded(R.raw.high_voltage, true);
		assertTrue(sounds().wasResourcePlayed(R.raw.high_voltage));
		assertTrue(shadowOf(activity.camera).isPreviewing());
	}
}
