/*
 * Dispatcher forwards an integer event id to its callback's onValue and skips the call while that
 * callback is null.
 */
package com.cyredor.thermalcamera;

import com.cyredor.thermalcamera.image.Renderer;

public class ImageEvents {
	public static class Dispatcher {
		private final ValueCallback<? extends Renderer> callback = null;

		public Dispatcher(Renderer renderer) {
		}

		public void dispatch(int eventId) {
			if (callback != null) {
				callback.onValue(eventId);
			}
		}

		private abstract class ValueCallback<T extends Renderer> {
			public abstract void onValue(int value);
		}
	}
}
