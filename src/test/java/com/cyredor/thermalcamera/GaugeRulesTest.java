/*
 * Unit tests of the math under the gauges. They cover circular averaging of headings, the GeoMath
 * helpers, DrawView's scale mappings on a 720x1280 view, CameraCompat's display orientation for
 * each facing and screen rotation, and VisorBitmap's sample-size choice. Each test pins exact
 * values.
 */
package com.cyredor.thermalcamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;

/** The rules that the camera screen's gauges rest on. */
@RunWith(RobolectricTestRunner.class)
public class GaugeRulesTest {

	@Test
	public void circularAverageWorksAcrossNorth() {
		CircularAverage average = new CircularAverage(3);
		// An empty average is 0.
		assertEquals(0f, average.average(), 0f);
		average.add(350);
		average.add(10);
		// 350 and 10 average to 0 across north, not 180.
		assertEquals(0f, average.average(), 0.1f);
		average.add(340);
		// Read as -10, 10 and -20, the mean is -6.67, which is 353.3.
		assertEquals(353.3f, average.average(), 0.1f);
		// The oldest sample (350) is replaced once the buffer is full.
		average.add(100);
		// The vector mean of 10, 340 and 100 degrees has a sine sum of 0.816 and a cosine sum of
		// 1.751, which gives atan2 ≈ 25.
		assertEquals(25f, average.average(), 0.1f);
	}

	@Test
	public void geoMathWrapsQuantizesAndLabels() {
		assertEquals(330f, GeoMath.normalizeAngle(-30), 0f);
		assertEquals(10f, GeoMath.normalizeAngle(370), 0f);
		// 10 − 30 = −20 wraps to 340.
		assertEquals(340f, GeoMath.wrapAngleDelta(10, 30), 0f);
		// Rounds down to a multiple of 9: −5 gives −9, and 100 gives 11 × 9 = 99.
		assertEquals(-9, GeoMath.quantize(-5, 9));
		assertEquals(99, GeoMath.quantize(100, 9));
		assertEquals("N", GeoMath.compassDirection(360));
		assertEquals("W", GeoMath.compassDirection(-90));
		// Only the four cardinal points get a letter; 45 gets "-".
		assertEquals("-", GeoMath.compassDirection(45));
		assertEquals(0f, GeoMath.logScale(0.5f), 0f);
		// 25 per decade: log10(10) × 25 = 25. For 1e6, 150 is capped at 100, and 0.5 gives a
		// negative value that is raised to 0.
		assertEquals(25f, GeoMath.logScale(10), 0.001f);
		assertEquals(100f, GeoMath.logScale(1e6f), 0f);
		// 0.9 × 1.111111 + 0.1 × 10 = 2.
		assertEquals(2f, GeoMath.lerp(0.1f, 10, 1.111111f), 0.001f);
	}

	@Test
	public void drawViewMapsValuesOntoItsScales() {
		DrawView view = new DrawView(RuntimeEnvironment.getApplication(), null);
		view.viewWidth = 720;
		view.viewHeight = 1280;
		// The size fields are set directly and updateDimensions derives the layout, so no real
		// layout pass is needed.
		view.updateDimensions();
		assertEquals(108, view.dialRadiusX);
		assertEquals(390, view.azimuthY);
		// Pitch: up is negative y, ±90 at the ends of the scale.
		assertEquals(-160, view.pitchToY(90));
		// The scale is linear: 90 maps to -160, so -45 maps to 80.
		assertEquals(80, view.pitchToY(-45));
		// Roll folds onto ±90.
		assertEquals(60f, view.foldAngleTo90(120), 0f);
		assertEquals(-60f, view.foldAngleTo90(-120), 0f);
		// Folding takes 180 − angle, so 120 gives 60 and 200 gives −20.
		assertEquals(-20f, view.foldAngleTo90(200), 0f);
		assertEquals(20f, view.foldAngleTo90(-200), 0f);
		assertEquals(90, view.rollToX(45));
		// 135 folds to 45, so both map to the same x.
		assertEquals(view.rollToX(45), view.rollToX(135));
		// Azimuth tape: 150 degrees across 360 px.
		assertEquals(24, view.azimToX(100, 110));
		assertEquals(-24, view.azimToX(110, 100));
		// Lux: 0..100 onto 0..-240.
		assertEquals(-240, view.luxToY(100));
		// Linear: 25 is a quarter of -240.
		assertEquals(-60, view.luxToY(25));
		view.setRotacionMovil(30);
		// The roll is stored with its sign flipped.
		assertEquals(-30f, view.rollDegrees, 0f);
	}

	@Test
	public void cameraOrientationMirrorsTheSumForFrontAndSubtractsForBack() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		Activity activity = Robolectric.setupActivity(Activity.class);
		CameraCompat compat = new CameraCompat(activity);

		// Rotation 0: the back camera gives 90 − 0 = 90, and the front camera gives 360 − (270 +
		// 0) = 90.
		assertEquals(90, compat.getDisplayOrientation(activity, 0));
		assertEquals(90, compat.getDisplayOrientation(activity, 1));
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// Rotation 90: the back camera gives 90 − 90 = 0, and the front camera's (270 + 90) mod
		// 360 = 0 mirrors to 0.
		assertEquals(0, compat.getDisplayOrientation(activity, 0));
		assertEquals(0, compat.getDisplayOrientation(activity, 1));
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		// Rotation 270: the back camera gives (90 − 270 + 360) = 180, and the front camera gives
		// 360 − (540 mod 360) = 180.
		assertEquals(180, compat.getDisplayOrientation(activity, 0));
		assertEquals(180, compat.getDisplayOrientation(activity, 1));
	}

	@Test
	public void visorSampleSizeIsThePowerOfTwoThatKeepsBothSidesAboveTheRequest() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 1000;
		options.outHeight = 2000;
		assertEquals(1, VisorBitmap.calculateSampleSize(options, 1000, 2000));
		assertEquals(1, VisorBitmap.calculateSampleSize(options, 600, 1200));
		// Half of 1000x2000 is 500x1000, which covers 300x600. Halving again gives 250 across,
		// which is below 300, so the size stops at 2.
		assertEquals(2, VisorBitmap.calculateSampleSize(options, 300, 600));
		// 500 and then 250 still cover 200 across, but 125 does not, so the size is 4.
		assertEquals(4, VisorBitmap.calculateSampleSize(options, 200, 400));
		// Both halved sides must exceed the request: the narrow side stops it.
		assertEquals(1, VisorBitmap.calculateSampleSize(options, 600, 100));
	}
}
