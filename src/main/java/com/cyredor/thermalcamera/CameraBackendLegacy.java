/*
 * Camera backend for older platforms: it opens the default camera whatever id is given and reports
 * fixed facing and orientation values instead of querying the device.
 */
package com.cyredor.thermalcamera;

import android.content.Context;
import android.hardware.Camera;

public class CameraBackendLegacy implements CameraCompat.CameraBackend {
	private final Context appContext;

	public CameraBackendLegacy(Context context) {
		appContext = context;
	}

	@Override
	public Camera openCamera(int cameraId) {
		// The no-argument Camera.open() picks the first back-facing camera.
		return Camera.open();
	}

	@Override
	public void readCameraInfo(int cameraId, CameraCompat.CameraFacingInfo info) {
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Assume a fixed sensor orientation of 90 degrees.
		info.orientation = 90;
	}
}
