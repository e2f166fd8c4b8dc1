/*
 * Plays the camera's sound effects from one SoundPool. loadSounds builds the pool and loads every
 * effect except the high-voltage loop. Each play method fires its sample once and does nothing
 * while the pool is null or the id is not positive. pause releases the pool and resume rebuilds
 * it, reloading every id, so the ids belong to the current pool.
 */
package com.cyredor.thermalcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.Random;

public class SoundPlayer {
	Activity activity;
	SoundPool soundPool;
	int focusBeepId;
	int powerOffId;
	int powerOnId;
	int buzzId;
	int buttonId;
	int focusingId;
	int exposureUpId;
	int exposureDownId;
	int shutterId;
	int highVoltageId;
	Random random;
	int highVoltageStreamId;
	String lastEvent = "";
	public static boolean muted;

	public SoundPlayer(Activity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	void loadSounds() {
		random = new Random();
		// At most 8 simultaneous streams on the music stream; pointing the activity's volume
		// control there lets the hardware volume keys adjust these sounds.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Start looping the high voltage sound once it has finished loading
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					if (soundPool != null && sampleId == highVoltageId)
						// Start looping of the high voltage sound and save the
						// stream id of the resulting sound for later stopping
						highVoltageStreamId = soundPool.play(highVoltageId, 1, 1, 0, -1, 1);
				}
			});
		}

		focusBeepId = soundPool.load(activity.getApplicationContext(), R.raw.focusbeep, 1);

		powerOffId = soundPool.load(activity.getApplicationContext(), R.raw.poweroff, 1);
		powerOnId = soundPool.load(activity.getApplicationContext(), R.raw.poweron, 1);
		buzzId = soundPool.load(activity.getApplicationContext(), R.raw.buzz, 1);
		buttonId = soundPool.load(activity.getApplicationContext(), R.raw.button, 1);
		focusingId = soundPool.load(activity.getApplicationContext(), R.raw.camerafocusing, 1);
		exposureUpId = soundPool.load(activity.getApplicationContext(), R.raw.exposure_up, 1);
		exposureDownId = soundPool.load(activity.getApplicationContext(), R.raw.exposure_down, 1);
		shutterId = soundPool.load(activity.getApplicationContext(), R.raw.camera_shutter, 1);
	}

	public void playFocusBeep() {
		// Left and right volume 1, priority 0, loop 0 so it plays once, and normal rate 1.
		if (soundPool != null && focusBeepId > 0)
			soundPool.play(focusBeepId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playFocusing() {
		if (soundPool != null && focusingId > 0)
			soundPool.play(focusingId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playExposureUp() {
		if (soundPool != null && exposureUpId > 0)
			soundPool.play(exposureUpId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playExposureDown() {
		if (soundPool != null && exposureDownId > 0)
			soundPool.play(exposureDownId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playPowerOn() {
		if (soundPool != null && powerOnId > 0)
			soundPool.play(powerOnId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playPowerOff() {
		if (soundPool != null && powerOffId > 0)
			soundPool.play(powerOffId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playBuzz() {
		if (soundPool != null && buzzId > 0)
			soundPool.play(buzzId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playButton() {
		if (soundPool != null && buttonId > 0)
			soundPool.play(buttonId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void loadHighVoltage() {
		// An id of 0 means not loaded, so repeated calls load the sample once; the listener set in
		// loadSounds starts the loop when loading finishes.
		if (soundPool != null && highVoltageId == 0) {
			highVoltageId = soundPool.load(activity.getApplicationContext(), R.raw.high_voltage, 1);
		}
	}

	public void stopHighVoltage() {
		if (soundPool != null) {
			soundPool.stop(highVoltageStreamId);
			// The id is cleared only when unload succeeds, so after a failed unload
			// loadHighVoltage will not load the sample again.
			if (soundPool.unload(highVoltageId))
				highVoltageId = 0;
		}
	}

	public void playShutter() {
		Log.d("Sonidos", lastEvent);
		if (soundPool != null && shutterId > 0)
			soundPool.play(shutterId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	void release() {
		if (soundPool != null) {
			soundPool.release();
			// With the pool null, every play and load method does nothing and the load listener
			// cannot start the loop.
			soundPool = null;
		}
	}

	public void pause() {
		lastEvent = "pause";
		Log.d("Sonidos", lastEvent);
		release();
	}

	public void resume() {
		lastEvent = "resume";
		Log.d("Sonidos", lastEvent);
		// resume builds a new pool, so ids from the released pool must not be used; all of them
		// are reassigned here, and highVoltageId is cleared so loadHighVoltage loads it again.
		highVoltageId = 0;
		loadSounds();
	}
}
