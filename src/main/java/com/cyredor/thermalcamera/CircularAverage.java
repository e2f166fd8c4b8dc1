/*
 * Keeps the last n angles in a ring buffer and averages them on the circle. Each angle is stored
 * as the cosine and sine of its reflected form, the sums go through atan2, and the result is
 * reflected back and wrapped into 0 to 360 with one decimal.
 */
package com.cyredor.thermalcamera;

// Class that keeps track of an averaged value of circular sensors
public class CircularAverage {

	private int size, count, head;
	private float[] cosValues, sinValues;
	private float[] angles;

	public CircularAverage(int n) {
		// Create buffers
		size = n;
		cosValues = new float[n];
		sinValues = new float[n];
		angles = new float[n];
		head = 0;
		count = 0;
	}

	public void add(float angle) {
		cosValues[head] = cosDeg(mathToCompass(angle));
		sinValues[head] = sinDeg(mathToCompass(angle));
		angles[head] = angle;
		if (count < size) {
			count++;
		}
		advance();
	}

	public float average() {
		// Add all the sines and cosines
		float sinSum = 0;
		float cosSum = 0;
		if (count == 0) {
			return 0;
		}
		for (int i = 0; i < count; i++) {
			sinSum = sinSum + sinValues[i];
			cosSum = cosSum + cosValues[i];
		}

		// Example: 350 and 10 reflect to -260 and 80, giving a sine sum near 1.97 and a cosine sum
		// of 0, so atan2 yields 90 and the reflection returns 0, not the naive 180.
		float average = toDegrees((float) Math.atan2(sinSum, cosSum));
		average = compassToMath(average);

		if (average >= 0) {
			return (float) (Math.round(average * 10)) / 10;
		} else {
			return (float) (Math.round((360 + average) * 10)) / 10;
		}
	}

	private void advance() {
		head++;
		if (head > (cosValues.length - 1)) {
			head = 0;
		}
	}

	// Static methods

	public static float cosDeg(float angle) {
		return (float) Math.cos(toRadians(angle));
	}

	public static float sinDeg(float angle) {
		return (float) Math.sin(toRadians(angle));
	}

	public static float toRadians(float angdeg) {
		return (float) (angdeg / 180 * Math.PI);
	}

	public static float toDegrees(float angrad) {
		return (float) (angrad / Math.PI * 180);
	}

	public static float mathToCompass(float angle) {
		return -angle + 90;
	}

	public static float compassToMath(float angle) {
		return -angle + 90;
	}
}
