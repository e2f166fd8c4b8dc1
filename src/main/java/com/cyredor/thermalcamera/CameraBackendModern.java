/*
 * Camera backend for API 9 and later that opens the requested camera id and copies that camera's
 * facing and sensor orientation from the platform's Camera.CameraInfo.
 */
package com.cyredor.thermalcamera;

import android.annotation.TargetApi;
import android.hardware.Camera;

@TargetApi(9)
public class CameraBackendModern implements CameraCompat.CameraBackend {
    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public void readCameraInfo(int cameraId, CameraCompat.CameraFacingInfo info) {
        Camera.CameraInfo serviceInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, serviceInfo);
        info.facing = serviceInfo.facing;
        info.orientation = serviceInfo.orientation;
    }
}
