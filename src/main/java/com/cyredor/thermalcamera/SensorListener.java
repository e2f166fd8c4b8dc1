package com.cyredor.thermalcamera;

public interface SensorListener {

	/**
	 * Implementations receive the values in the order the caller passes them, whatever the
	 * parameter names say.
	 */
	public void onOrientationChanged(double azimuth, double pitch, double roll);

	public void onLightChanged(float value);

	public void onAzimuthChanged(float azimuth);
}
