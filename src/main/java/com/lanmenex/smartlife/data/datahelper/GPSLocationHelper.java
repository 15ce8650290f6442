package com.lanmenex.smartlife.data.datahelper;

/**
 * Location helper a screen may hold.
 */
public class GPSLocationHelper {
}
