/*
 * Singleton that reports the device's location. start posts the first enabled provider's last
 * known fix, then asks every enabled provider for updates. Each fix is reverse-geocoded to a city
 * name. Results go to both the LiveData and an optional listener. destroy stops the updates but
 * leaves the last posted value in place.
 */
package com.lanmenex.smartlife.common.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Locale;

/**
 * The device's location from the platform's location service, with the city it lies in. The last
 * known fix is posted at once; later fixes follow until destroy.
 */
public class LocationClient implements LocationListener {

    /** A fix: coordinates and the city, named in the requested language. */
    public static class LocationResult {
        private final double latitude;
        private final double longitude;
        private final String city;

        LocationResult(double latitude, double longitude, String city) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.city = city;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getCity() {
            return city;
        }
    }

    public interface OnLocationListener {
        void onLocation(LocationResult location);
    }

    private static final LocationClient INSTANCE = new LocationClient();
    private final MutableLiveData<LocationResult> locationResult = new MutableLiveData<>();
    private LocationManager locationManager;
    private Geocoder geocoder;
    private OnLocationListener listener;

    public static LocationClient getInstance() {
        return INSTANCE;
    }

    public LiveData<LocationResult> getLocationResult() {
        return locationResult;
    }

    /** Needs a location permission; without one nothing is posted. */
    @SuppressLint("MissingPermission")
    public LocationClient start(Context context, Locale locale) {
        // Clears any earlier registration first, so calling start twice does not double the
        // updates.
        destroy();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context, locale);
        try {
            // getProviders(true) lists only enabled providers. The loop stops at the first one
            // holding a cached fix, so at most one fix is posted here; with none enabled nothing
            // is posted.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                    break;
                }
            }
            for (String provider : locationManager.getProviders(true)) {
                // A provider reports a new fix only after both 10 minutes (600000 ms) and 1000
                // metres have passed. Callbacks run on the main looper.
                locationManager.requestLocationUpdates(provider, 10 * 60 * 1000L, 1000f, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without a location permission, the registrations made before the exception are
            // removed again.
            destroy();
        }
        // Returning this lets callers chain setLocationListener after start.
        return this;
    }

    public LocationClient setLocationListener(OnLocationListener listener) {
        this.listener = listener;
        return this;
    }

    public void destroy() {
        if (locationManager != null) {
            // The Geocoder, the listener and the last LiveData value stay, so observers keep the
            // final fix after stopping.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        String city = "";
        try {
            // Runs on the calling thread, which is the main looper for updates. Only the first
            // address's locality is used.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception ignored) {
            // no city without a geocoder; the coordinates still go out
        }
        LocationResult result = new LocationResult(location.getLatitude(), location.getLongitude(), city);
        // postValue delivers on the main thread. The listener below is called right away on the
        // current thread, possibly before observers see the value.
        locationResult.postValue(result);
        if (listener != null) {
            listener.onLocation(result);
        }
    }
}
