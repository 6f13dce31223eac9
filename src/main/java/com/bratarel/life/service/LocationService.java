/*
 * Gets one location fix and publishes it as a LocationUpdateEvent on SDKEventBus.
 * getCurrentLocation asks for coarse-location permission when it is needed. Otherwise handleTask
 * registers a shared listener with GPS if enabled, else with the network provider, and arms a
 * 30-second timeout on the main looper. Whichever comes first (a fix, the provider being disabled,
 * or the timeout) goes through notifyLocation, which cancels the timeout, posts the event and
 * unregisters the listener, so each request yields one result. With neither provider enabled, the
 * built-in fallback location is posted at once.
 */
package com.bratarel.life.service;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bratarel.loginlib.util.PermissionUtil;

import com.bratarel.loginlib.event.SDKEventBus;

public class LocationService {


    /**
     * Created on the first handleTask call from that call's context and reused afterwards,
     * together with its listener.
     */
    private static LocationManager locationManager = null;
    private static LocationListener locationListener = null;
    private static Location lastLocation = null;
    // A provider that gives no fix in this time (GPS indoors, say) is given up, and the fallback
    // location is sent instead.
    private static final long LOCATION_TIMEOUT_MILLIS = 30 * 1000L;
    private static final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private static final Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            notifyLocation(lastLocation);
        }
    };

    static {

        // fallback location used when no provider is available
        lastLocation = new Location("network");
        lastLocation.setLongitude(121.558057);
        lastLocation.setLatitude(31.214509);
    }

    /**
     * When permission still has to be requested, no location request is made on this call.
     */
    public static void getCurrentLocation(Activity context) {
        if (PermissionUtil.shouldCheckSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionUtil.requestPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION, PermissionUtil.PERMISSION_REQUEST_CODE_LOCATION);
        } else {
            handleTask(context);
        }
    }

    public static void handleTask(Context context) {
        boolean notify=false;
        if(locationManager==null){
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            locationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    switch (status) {
                        case LocationProvider.AVAILABLE:

                            break;
                        case LocationProvider.TEMPORARILY_UNAVAILABLE:

                            break;
                        case LocationProvider.OUT_OF_SERVICE:

                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // A provider switched off during a request ends it with the fallback location.
                    notifyLocation(lastLocation);
                }

                @Override
                public void onLocationChanged(Location location) {
                    notifyLocation(location);
                }
            };
        }
        if(notify){
            notifyLocation(null);
        }else{
            try {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Zero interval and distance accept the first update available;
                    // requestLocationUpdates without a Looper argument delivers callbacks on the
                    // calling thread's Looper, so this must run on a thread that has one.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,0,
                            locationListener);
                    timeoutHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT_MILLIS);

                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,0,
                            locationListener);
                    timeoutHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT_MILLIS);

                }else {
                    notifyLocation(lastLocation);
                }
            } catch (SecurityException e) {
                // Thrown when the location permission is missing; in that case no event is posted
                // and no timeout is armed.
                e.printStackTrace();
            }
        }
    }

    private static void notifyLocation(Location location){
        Bundle bundle = new Bundle();
        // Removing the timeout first keeps a fix that arrives in time from being followed later by
        // a second, fallback event.
        timeoutHandler.removeCallbacks(locationTimeout);
        SDKEventBus.getDefault().post(new LocationUpdateEvent(location));
        try {
            // Unregistering after the first result stops further callbacks; a later handleTask
            // registers the listener again.
            locationManager.removeUpdates(locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static class LocationUpdateEvent{
        public LocationUpdateEvent(Location location){

            this.location = location;
        }
        public Location location;
    }
}
