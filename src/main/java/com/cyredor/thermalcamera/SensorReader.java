/*
 * Turns Android sensor events into SensorListener callbacks. One SensorEventListener receives
 * every registered sensor and branches on type: light values pass straight through, and
 * orientation-sensor azimuths are smoothed by a ten-sample CircularAverage. Accelerometer and
 * magnetometer readings are low-pass filtered and combined into rotation and inclination angles.
 * The constructor fetches the sensor manager and the orientation sensor, and events arrive only
 * between start and stop.
 */
package com.cyredor.thermalcamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import java.util.List;

public class SensorReader {
	private Sensor lightSensor;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private Sensor orientationSensor;
	private List<Sensor> sensorList;
	double pitchAngle;
	float azimuth;
	private Activity activity;
	private static SensorManager sensorManager;
	private SensorListener orientationListener;
	float lux;
	String luxText;
	private boolean flagN = false;
	private boolean flagO = false;
	private boolean orientationSensorFound = false;
	float azimuthAverage;
	private WifiManager wifiManager;
	// Average filter for azimuth
	CircularAverage azimuthFilter = new CircularAverage(10);
	CircularAverage gravityFilter = new CircularAverage(20);
	CircularAverage pitchFilter = new CircularAverage(20);
	CircularAverage rollFilter = new CircularAverage(20);
	// Rotation matrices
	private float[] rotationMatrix = new float[9];
	private float[] remappedMatrix = new float[9];
	private float[] inclinationMatrix = new float[9];
	// Raw accelerometer and magnetic
	private float[] rawAccel = new float[3];
	private float[] rawMagnetic = new float[3];

	private float[] orientationAngles = new float[3];

	/**
	 * Adds 360 once to angles below -180, so -200 becomes 160; anything from -180 upward,
	 * including values over 180, comes back unchanged.
	 */
	float normalizeAngle(float angle) {
		if (angle < -180) {
			return angle + 360;
		} else {
			return angle;
		}
	}

	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
				lux = event.values[0];
				luxText = "Lux=" + lux;

				orientationListener.onLightChanged(lux);
			}

			// Averaging on the circle keeps readings such as 350 and 10 from averaging to 180.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				azimuth = event.values[0];
				azimuthFilter.add(azimuth);
				azimuthAverage = azimuthFilter.average();
				Log.d("Sensores", "azimuth=" + azimuth + " , azimuthAverage=" + azimuthAverage);
				orientationListener.onAzimuthChanged(azimuthAverage);
			}

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// On the first event lowPass returns its input, which then becomes the stored
				// array and is changed in place, so the clone keeps it apart from event.values.
				accelerometerValues = lowPass(event.values.clone(), accelerometerValues);
				rawAccel[0] = event.values[0];
				rawAccel[1] = event.values[1];
				rawAccel[2] = event.values[2];
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magnetometerValues = lowPass(event.values.clone(), magnetometerValues);
				rawMagnetic[0] = event.values[0];
				rawMagnetic[1] = event.values[1];
				rawMagnetic[2] = event.values[2];
			}

			// Runs after every event of any type once both vectors exist, so light, orientation
			// and rotation-vector events also recompute orientation from the stored values.
			if (accelerometerValues != null && magnetometerValues != null) {
				// Get rotation matrix
				SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues,
						magnetometerValues);

				// Remap orientation based on phone if needed
				if (DisplayRotation.getDisplayRotation(SensorReader.this.activity) == Surface.ROTATION_90) {
					// DisplayRotation reports ROTATION_90 when its lookup or call fails, so that
					// case also takes this X, minus-Z remap.
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z,
							remappedMatrix);
				} else {
					// Vertical
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z,
							remappedMatrix);
				}
				// Get orientation
				SensorManager.getOrientation(remappedMatrix, orientationAngles);
				// getOrientation yields radians; these convert to degrees, pitch shifted by 90.
				float pitch = (float) (orientationAngles[1] * 180 / Math.PI + 90);
				float roll = (float) (orientationAngles[2] * 180 / Math.PI);

				// Pasar a recto
				float correccionPitch = pitch-90;
				// Invertir eje Y
				correccionPitch = -correccionPitch;
				
				// Roll from getOrientation lies in -180..180, so this gives -360..0 before
				// normalizeAngle folds it: roll 10 gives -170 and stays, roll -30 gives -210 and
				// becomes 150.
				float correccionRoll = roll-180; // Correccion Estandar		
				
				// Pitch lies in -90..90, so after adding 90, subtracting 90 and negating it is
				// just the negated pitch, and normalizeAngle leaves it alone: -30 degrees ends as
				// 30.
				float rotacionMovil = normalizeAngle(correccionPitch);
				float inclinacionMovil = normalizeAngle(correccionRoll);

				orientationListener.onOrientationChanged(rotacionMovil, pitchAngle, inclinacionMovil);
			}
		}

	};

	public SensorReader(Activity activity, SensorListener listener) {
		this.activity = activity;
		this.orientationListener = listener;
		initSensors(); // Init sensors
	}

	/**
	 * Sets the static sensorManager, shared by all instances, and caches the wifi manager for
	 * isWifiOn; a missing orientation sensor only shows a toast and is skipped later when
	 * registering.
	 */
	void initSensors() {
		// Obtenemos un gestor de sensores. Para ello obtenemos una referencia al
		// servicio de sensores del sistema y la convertimos a gestor de sensores.
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// Obtenemos el sensor de orientación por defecto.
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientationSensor != null) {
			orientationSensorFound = true;
		} else {
			// El sensor no está disponible.
			Toast.makeText(this.activity.getApplicationContext(), "ORIENTATION Sensor not found", Toast.LENGTH_LONG)
					.show();
			orientationSensorFound = false;
		}

	}

	// Smoothing filter for sensor values
	protected float[] lowPass(float[] input, float[] output) {
		// Each element moves a tenth of the way toward the input: stored 9.0 and new 10.0 give
		// 9.1. A null output means no history yet, so the input becomes the stored array.
		float alpha = 0.1f;
		if (output == null)
			return input;
		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + alpha * (input[i] - output[i]);
		}
		return output;
	}

	public boolean isWifiOn() {
		if (wifiManager != null) {
			// Only the fully enabled state counts; enabling or disabling reports false.
			return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
		} else
			return false;
	}

	void startListening() {
		if (sensorManager != null) {
			// Takes the first sensor listed for each type; an empty list leaves that field as it
			// was. The rotation vector sensor is registered without being stored, and its events
			// reach only the orientation recomputation.
			sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (sensorList.size() > 0) {
				accelerometer = sensorList.get(0);
			}

			sensorList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
			if (sensorList.size() > 0) {
				magnetometer = sensorList.get(0);
			}

			// Get light sensor
			sensorList = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
			if (sensorList.size() > 0) {
				lightSensor = sensorList.get(0);
			}

			sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
			// 1 Acelerometro, 2 magnetómetro
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

			// Rotation vector
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

		// Začne přijímat události
		if (orientationSensor != null) {
			sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	void stopListening() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener, lightSensor);
			sensorManager.unregisterListener(sensorListener, accelerometer);
			sensorManager.unregisterListener(sensorListener, magnetometer);

			sensorManager.unregisterListener(sensorListener, orientationSensor);

			// Also removes the listener from the rotation vector sensor, which has no field for a
			// per-sensor call.
			sensorManager.unregisterListener(sensorListener);
		}

	}

	public void start() {
		startListening();
	}

	public void stop() {
		stopListening();
	}

	protected float[] accelerometerValues;
	protected float[] magnetometerValues;

}
