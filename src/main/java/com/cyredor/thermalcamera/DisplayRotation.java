package com.cyredor.thermalcamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayRotation {
	private static Method previewSizesMethod;
	private static Method rotationMethod;

	static {
		lookupMethods();
	}

	// Check if new api methods are available
	private static void lookupMethods() {
		try {
			// Both lookups share one try, so a missing first method leaves the second unset as
			// well.
			previewSizesMethod = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
			rotationMethod = Display.class.getMethod("getRotation");
		} catch (NoSuchMethodException e) {
			// Use default values
		}
	}

	public static int getDisplayRotation(Activity activity) {
		// ROTATION_90 is returned whenever reflection failed or the call throws, so callers treat
		// that case as landscape.
		int result = Surface.ROTATION_90;
		try {
			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// rotationMethod is null if lookup failed; the resulting exception is swallowed and
			// the default is kept.
			Object ret = rotationMethod.invoke(display);
			if (ret != null)
				result = ((Integer) ret).intValue();
		} catch (Exception e) {
			// Error when reading display rotation. Assuming ROTATION_90.
		}
		return result;
	}

}
