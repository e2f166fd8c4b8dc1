/*
 * Receives periodic ticks with milliseconds elapsed since the previous tick.
 */
package com.cyredor.thermalcamera;

public interface TickListener {
	public void onTick(long timeSinceLastCall);
}
