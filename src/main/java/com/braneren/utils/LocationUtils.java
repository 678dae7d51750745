/*
 * Starts location updates from the application's shared location service for an activity. If fine
 * location is not yet granted, it first asks for the fine and coarse location permissions.
 */
package com.braneren.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDLocationListener;
import com.braneren.base.BaseApplication;

public class LocationUtils {

    private static final int REQUEST_LOCATION = 100;

    /**
     * 开始定位: asks for the location permission when missing, then starts the app's
     * LocationService with listener registered. listener gets one result.
     */
    public static void initGPS(Activity activity, BDLocationListener listener) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: the answer reaches the activity's
            // onRequestPermissionsResult with code 100. This method goes on to start the service
            // without waiting for that answer.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        BaseApplication application = (BaseApplication) activity.getApplication();
        // The listener is registered before start so that it is in place when results begin to
        // arrive.
        application.locationService.registerListener(listener);
        application.locationService.start();
    }
}
