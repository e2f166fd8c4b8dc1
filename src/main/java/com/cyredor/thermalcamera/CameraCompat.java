/*
 * Hides camera access behind a backend chosen once by platform version, so callers can open
 * cameras and read facing and orientation without version checks. getDisplayOrientation combines
 * that camera info with the current display rotation to give the clockwise rotation to apply to
 * the preview.
 */
package com.cyredor.thermalcamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

public class CameraCompat {
    public interface CameraBackend {
        public Camera openCamera(int cameraId);

        public void readCameraInfo(int cameraId, CameraFacingInfo info);
    }

    @SuppressWarnings("deprecation")
    public static class CameraFacingInfo {

        public int facing;
        public int orientation;
    }

    private final CameraBackend backend;

    public CameraCompat(Context context) {
        // GINGERBREAD is API 9, where Camera.open(int) and Camera.getCameraInfo first exist; older
        // devices fall back to the legacy backend.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            backend = new CameraBackendModern();
        } else {
            backend = new CameraBackendLegacy(context);
        }
    }

    public Camera openCamera(int cameraId) {
        return backend.openCamera(cameraId);
    }

    public void readCameraInfo(int cameraId, CameraFacingInfo info) {
        backend.readCameraInfo(cameraId, info);
    }

	public int getDisplayOrientation(Activity activity, int cameraId) {
        // See android.hardware.Camera.setDisplayOrientation for
        // documentation.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // A rotation value that matches no case leaves degrees at 0.
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }

        // The facing read here picks the branch below; back-facing cameras subtract the display
        // rotation, and the +360 keeps the dividend positive, e.g. sensor 90 with display 270
        // gives (90-270+360)%360 = 180.
        CameraFacingInfo info = new CameraFacingInfo();
        readCameraInfo(cameraId, info);

        // Front cameras are mirrored, so their rotation adds and the sum is mirrored back. Example:
        // sensor at 270 and display at 0 gives (360-(270+0)%360)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // back-facing
            return (info.orientation - degrees + 360) % 360;
        }
    }
}
