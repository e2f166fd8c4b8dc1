/*
 * Loops on its own thread, calling a TickListener and then sleeping out the rest of a fixed period
 * until setRunning(false). The period is static, so msToTicks uses the latest constructed timer's.
 */
package com.cyredor.thermalcamera;

import android.content.Context;
import android.util.Log;

public class TimerThread extends Thread {
	private Context context;
	long timestamp;

	long lastTimestamp;
	TickListener listener;
	private volatile boolean running = false;
	private boolean started;
	private Object lock;
	private static int periodMs;
	static long periodNanos;
	String endMessage;

	public TimerThread(TickListener listener, int period, Context context) {
		this.listener = listener;
		periodMs = period;
		periodNanos = period * 1000000;
		this.context = context;

		lock = new Object();

		started = true;
		running = true;

	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		timestamp = System.currentTimeMillis();
		lastTimestamp = timestamp;
		while (running) {
			timestamp = System.currentTimeMillis();
			// Elapsed time runs from the end of the previous onTick, so it counts the sleep, not
			// that tick's work.
			listener.onTick(timestamp - lastTimestamp);
			lastTimestamp = System.currentTimeMillis();

			if ((lastTimestamp - timestamp) < periodMs) {
				try {
					sleep(periodMs - (lastTimestamp - timestamp));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		endMessage = "Hilo finalizado!";
		Log.d("HiloCLK", endMessage);

	}

	public static int msToTicks(int milliseconds) {
		// Integer division floors before ceil: 1000 ms at a 30 ms period gives 33.
		return (int) (Math.ceil(milliseconds / periodMs));
	}

}
