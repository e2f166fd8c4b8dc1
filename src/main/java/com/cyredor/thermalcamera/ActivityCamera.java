/*
 * Runs the camera screen: onCreate builds a ThermalState and hands it the DrawView, status view,
 * SoundPlayer and SensorReader, then ties the preview surface and the buttons to the control
 * methods. The Camera is opened only by startPreview, which needs both the surface (previewHolder,
 * set by the surface callbacks) and the camera permission. For that reason it is tried from
 * surfaceCreated, from onResume and from a granted permission result, and whichever of these comes
 * last opens it. onPause stops the timer thread, the sensors and the sounds and releases the
 * camera, and onResume starts a fresh TimerThread. The focus, exposure and shutter controls act on
 * the camera that startPreview opened.
 */
package com.cyredor.thermalcamera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen: the preview in the DrawView's surface with the OSD drawn over it, and the
 * controls below.
 */
public class ActivityCamera extends Activity implements SurfaceHolder.Callback {

	// The timer period that ThermalState's tick counts are written for.
	static final int TIMER_PERIOD_MS = 50;

	/**
	 * Shared state for the screen. It is handed to the sensor reader and to each timer thread, and
	 * it holds the views, the sound player and the sensor reader set in onCreate.
	 */
	ThermalState thermalState;
	DrawView drawView;
	SoundPlayer soundPlayer;
	SensorReader sensorReader;
	TimerThread timerThread;
	MyImageView powerButton;
	MyImageView osdButton;
	/**
	 * Null whenever no camera is open. startPreview and releaseCamera keep this rule, and
	 * startPreview relies on it so that it never opens the camera twice.
	 */
	Camera camera;
	// Set while the preview surface exists.
	SurfaceHolder previewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen app, no title.
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);

		drawView = findViewById(R.id.drawView);
		thermalState = new ThermalState(this);
		thermalState.setDrawView(drawView);
		thermalState.statusView = findViewById(R.id.statusView);
		soundPlayer = new SoundPlayer(this);
		thermalState.setSoundPlayer(soundPlayer);
		// ThermalState must exist first, because the reader's constructor takes it.
		sensorReader = new SensorReader(this, thermalState);
		thermalState.setSensorReader(sensorReader);

		// The surface callbacks below set previewHolder and open or release the camera.
		drawView.getHolder().addCallback(this);
		drawView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				focus();
			}
		});

		powerButton = findViewById(R.id.powerButton);
		powerButton.setInactiveImage(R.drawable.power_off);
		powerButton.setActiveImage(R.drawable.power_on);
		powerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePower();
			}
		});

		osdButton = findViewById(R.id.osdButton);
		osdButton.setInactiveImage(R.drawable.osd_off);
		osdButton.setActiveImage(R.drawable.osd_on);
		// DrawView starts with its OSD on.
		osdButton.setActivado(true);
		osdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOsd();
			}
		});

		findViewById(R.id.shutterButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		findViewById(R.id.exposureUpButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeExposure(1);
			}
		});
		findViewById(R.id.exposureDownButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeExposure(-1);
			}
		});

		// From Android 6 the camera is granted only when the running app asks for it.
		if (!cameraGranted()) {
			// The answer arrives later in onRequestPermissionsResult, which ignores request code
			// 1. Until then startPreview returns early, because cameraGranted is false.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	boolean cameraGranted() {
		// Below API 23 the install-time grant is enough, so there is nothing to check.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, such as a cancelled request, counts as a refusal and closes the screen.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		} else if (previewHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		soundPlayer.resume();
		// onPause paused the sound player, so the hum is loaded again only if power was left on.
		if (drawView.poweredOn) {
			soundPlayer.loadHighVoltage();
		}
		sensorReader.start();
		// A new thread is needed because onPause ended the previous one, and a Java Thread cannot
		// be started twice.
		timerThread = new TimerThread(thermalState, TIMER_PERIOD_MS, this);
		timerThread.start();
		if (previewHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		timerThread.setRunning(false);
		sensorReader.stop();
		soundPlayer.pause();
		// Frees the camera while the screen is paused; startPreview reopens it on resume.
		releaseCamera();
		super.onPause();
	}

	// ========== PREVIEW

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		previewHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before releasing, so that a later resume or permission grant cannot open the
		// camera with no surface to show it on.
		previewHolder = null;
		releaseCamera();
	}

	/** Opens the camera into the preview, unless it is open already or not granted. */
	void startPreview() {
		if (camera != null || !cameraGranted()) {
			return;
		}
		CameraCompat cameraCompat = new CameraCompat(this);
		// Opens camera 0. With a back camera mounted at 90 degrees and the screen unrotated, the
		// display orientation comes out as 90, as the tests check.
		camera = cameraCompat.openCamera(0);
		camera.setDisplayOrientation(cameraCompat.getDisplayOrientation(this, 0));
		try {
			camera.setPreviewDisplay(drawView.getHolder());
		} catch (IOException e) {
			// The error is only logged, and the preview is started anyway.
			Log.e("ActivityCamera", "setPreviewDisplay", e);
		}
		camera.startPreview();
	}

	void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Cleared so that the next startPreview opens the camera again.
			camera = null;
		}
	}

	// ========== CONTROLS

	void togglePower() {
		// The button's own state decides the new value, and the DrawView is set to match it.
		boolean on = !powerButton.isActivado();
		powerButton.setActivado(on);
		drawView.setEncendido(on);
		if (on) {
			soundPlayer.playPowerOn();
			soundPlayer.loadHighVoltage();
		} else {
			soundPlayer.playPowerOff();
			soundPlayer.stopHighVoltage();
		}
		drawView.invalidate();
	}

	void toggleOsd() {
		boolean on = !osdButton.isActivado();
		osdButton.setActivado(on);
		drawView.setOsd(on);
		soundPlayer.playButton();
		drawView.invalidate();
	}

	void focus() {
		soundPlayer.playFocusing();
		// Plays the beep only when the callback reports success; a failed focus stays silent.
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera focusedCamera) {
				if (success) {
					soundPlayer.playFocusBeep();
				}
			}
		});
	}

	/** Moves the exposure compensation one step; at its limit nothing changes and it buzzes. */
	void changeExposure(int step) {
		Camera.Parameters parameters = camera.getParameters();
		// Example: with limits -1..1 and a current value of 1, a step of +1 gives 2, which is out
		// of range, so it buzzes and the parameters stay unchanged.
		int exposure = parameters.getExposureCompensation() + step;
		if (exposure < parameters.getMinExposureCompensation()
				|| exposure > parameters.getMaxExposureCompensation()) {
			soundPlayer.playBuzz();
			return;
		}
		parameters.setExposureCompensation(exposure);
		camera.setParameters(parameters);
		if (step > 0) {
			soundPlayer.playExposureUp();
		} else {
			soundPlayer.playExposureDown();
		}
	}

	void takePicture() {
		soundPlayer.playShutter();
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera pictureCamera) {
				savePicture(data);
				// The preview has stopped after the capture, so it is restarted here.
				pictureCamera.startPreview();
			}
		});
	}

	/** Saves the JPEG with the OSD drawn on it in the app's pictures folder. */
	void savePicture(byte[] jpeg) {
		// The copy is needed because a decoded bitmap is immutable by default, and a Canvas needs
		// a mutable one.
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)
				.copy(Bitmap.Config.ARGB_8888, true);
		// Paints the OSD at the view's current size onto the full picture.
		drawView.drawWithCurrentSize(new Canvas(picture));
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Log.e("ActivityCamera", "savePicture", e);
		}
		// Frees the pixel memory, because the bitmap is not used after it is saved.
		picture.recycle();
	}
}
