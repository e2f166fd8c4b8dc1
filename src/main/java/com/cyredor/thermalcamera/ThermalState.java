/*
 * Holds the latest sensor readings and drives the display and status text from the timer thread.
 * The SensorListener callbacks only store values and set ready flags. onTick reads those values
 * and smooths the light level. It refreshes the clock once per second, pushes location, angles,
 * time and lux to the DrawView every quarter second, and rebuilds the status text once per second.
 * The setters attach collaborators after construction, and drawView, sensorReader and statusView
 * are null-checked before use.
 */
package com.cyredor.thermalcamera;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;

public class ThermalState implements TickListener, SensorListener {
	static DecimalFormat timeFormat = new DecimalFormat("000");
	TextView statusView;
	DrawView drawView;
	SoundPlayer soundPlayer;
	SensorReader sensorReader;
	long lastUpdateTime;
	long frameCount = 0;
	int previousState = 0;
	int state = 1;
	boolean modeChanged;
	boolean lightReady = false;
	float lux = 0;
	boolean orientationReady = false;
	float inclination;
	float rotation;
	boolean active = false;
	boolean running = false;
	double lastLatitude = 0;
	double lastLongitude = 0;
	boolean azimuthReady = false;
	float azimuth = 0;
	float heading = 0;
	Location coarseLocation;
	Location fineLocation;
	Location currentLocation;
	String statusText;
	Calendar clock;
	private Activity activity;
	long startTime;
	Calendar currentTime;
	Random random = new Random();
	String stateName;

	public ThermalState(Activity activity) {
		this.activity = activity;
		startTime = System.currentTimeMillis();
	}

	public void setDrawView(DrawView dv) {
		this.drawView = dv;
	}

	@Override
	public void onTick(long iterationTime) {
		updateMode();
		// previousState starts at 0 and state at 1, so the first tick reports modeChanged and
		// resets startTime; updateMode then keeps state at 1, so later ticks report no change.
		if (previousState != state) {
			modeChanged = true;
			startTime = System.currentTimeMillis();
		} else {
			modeChanged = false;
		}
		previousState = state;

		lastUpdateTime = System.currentTimeMillis();
		// Recomputes lux from the raw lightLevel and the previous lux through GeoMath.lerp with
		// factor 0.1.
		this.lux = GeoMath.lerp(0.1f, this.lightLevel, this.lux);

		// frameCount starts at 0, so the first tick runs both periodic blocks. msToTicks turns the
		// interval into ticks of the timer period, e.g. 1000 ms at 50 ms gives every 20th tick,
		// and it must be nonzero for the modulo.
		if (this.frameCount % TimerThread.msToTicks(1000) == 0) {
			updateDisplayTime();
		}

		if (this.frameCount % TimerThread.msToTicks(250) == 0) {

			if (this.drawView != null) {
				drawView.setPosicionActual(this.currentLocation);
				drawView.setAzimuthGeoNorth(GeoMath.wrapAngleDelta(this.azimuth, this.heading));
				drawView.setInclinacionMovil(this.inclination);
				drawView.setRotacionMovil(this.rotation);
				drawView.setFechaActual(currentTime);
				drawView.setLux(this.lux);
				drawView.onTick(iterationTime);

			}
		}
		updateStatus();
		++frameCount;
	}

	private void updateStatus() {
		if (this.frameCount % TimerThread.msToTicks(1000) == 0) {
			statusText = this.stateName + "  -> Lux=" + this.lux + "\nazimuth=" + this.azimuth + "\ninclinacionMovil="
					+ this.inclination + "\nrotacionMovil=" + this.rotation;

			if (coarseLocation != null) {
				statusText = statusText + "\n" + "coarseLocation=" + this.coarseLocation.getLatitude() + "ºN , "
						+ this.coarseLocation.getLongitude() + "ºE";
			} else {
				statusText = statusText + "\n" + "coarseLocation= - ";
			}

			if (fineLocation != null) {
				statusText = statusText + "\n" + "fineLocation=" + this.fineLocation.getLatitude() + "ºN , "
						+ this.fineLocation.getLongitude() + "ºE";
			} else {
				statusText = statusText + "\n" + "fineLocation= - ";
			}

			statusText = statusText + "\n" + "heading=" + this.heading;

			if (sensorReader != null) {
				if (sensorReader.isWifiOn()) {
					statusText = statusText + "\nWifi ON";
				} else {
					statusText = statusText + "\nWifi OFF";
				}
			}
			statusText = statusText + "\n****  MAQUINA ESTADOS  ****\n" + this.stateName;

			Log.d("Game", statusText);

			// TextView changes belong on the UI thread, so the text is posted there instead of set
			// from the timer thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (statusView != null)
						statusView.setText(statusText);
				}
			});
		}
	}

	private void updateMode() {
		if (previousState == 1) {
			state = 1;
		}
	}

	public void setSoundPlayer(SoundPlayer player) {
		this.soundPlayer = player;
	}

	public void setSensorReader(SensorReader reader) {
		this.sensorReader = reader;
	}

	@Override
	public void onLightChanged(float value) {
		this.lightLevel = value;
		this.lightReady = true;
	}

	@Override
	public void onOrientationChanged(double rotation, double pitch, double inclination) {
		this.inclination = (float) inclination;
		this.rotation = (float) rotation;
		this.orientationReady = true;
	}

	@Override
	public void onAzimuthChanged(float value) {
		this.azimuth = value;
		this.azimuthReady = true;
	}

	float lightLevel;

	public void updateClock() {
		clock = Calendar.getInstance();
	}

	public void updateDisplayTime() {
		// Copies the clock's time into a new Calendar, so currentTime is a separate object from
		// clock.
		Calendar displayTime = Calendar.getInstance();
		updateClock();
		displayTime.setTimeInMillis(clock.getTimeInMillis());
		currentTime = displayTime;
	}

}
