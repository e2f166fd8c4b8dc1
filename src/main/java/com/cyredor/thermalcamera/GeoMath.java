/*
 * Static angle and scale helpers for the overlay; normalizeAngle wraps degrees into 0..360, and
 * the delta and compass-label helpers build on it.
 */
package com.cyredor.thermalcamera;

public class GeoMath {

    public static float wrapAngleDelta(float a, float b) {
        return normalizeAngle(a - b);
    }

    /**
     * Floors to a multiple of n, e.g. quantize(100, 9) = 99 and quantize(-5, 9) = -9.
     */
    public static int quantize(double a, int n) {
        return (int) (Math.floor(a / n) * n);
    }

    public static String compassDirection(float angle) {
        String label = "-";
        angle = normalizeAngle(angle);
        int normal = (int) angle;
        if (normal == 0 || normal == 360) {
            label = "N";
        } else if (normal == 90) {
            label = "E";
        } else if (normal == 180) {
            label = "S";
        } else if (normal == 270) {
            label = "W";
        }
        return label;
    }

    /** Transform to logarithmic scale */
    public static float logScale(float x) {
        // Inputs below 1 give 0 and the result caps at 100, e.g. 1000 gives 75 and 10000 or more
        // gives 100.
        return (float) Math.min(Math.log10(Math.max(1, x)) * 25, 100);
    }

    public static float degreesToRadians(float angle) {
        return (float) (Math.PI * (angle / 180));
    }

    /**
     * Reversed form: t=0 gives from and t=1 gives to.
     */
    public static float lerp(float t, float to, float from) {
        // Example: t = 0.25, to = 8, from = 4 gives 4 + 0.25*4 = 5.
        return from + t * (to - from);
    }

    /**
     * Java's % keeps the sign of the dividend, so -30 % 360 is -30 and is shifted to 330.
     */
    public static float normalizeAngle(float angle) {
        float w = angle % 360;
        if (w < 0)
            return 360 + w;
        return w;
    }
}
