package com.cyredor.thermalcamera;

public interface SensorListener {

	/**
	 * Gets the phone's rotation (corrected pitch), its pitch and its inclination (corrected roll).
	 */
	public void onOrientationChanged(double rotation, double pitch, double inclination);

	public void onLightChanged(float value);

	public void onAzimuthChanged(float azimuth);
}
