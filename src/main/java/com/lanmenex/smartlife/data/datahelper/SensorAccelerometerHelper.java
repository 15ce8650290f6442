package com.lanmenex.smartlife.data.datahelper;

/**
 * Accelerometer helper a screen may hold.
 */
public class SensorAccelerometerHelper {
}
