/*
 * Thin wrapper over one LocationClient built from the given context. Listeners registered through
 * it receive the client's results, start begins locating and stop ends it.
 */
package com.braneren.rec;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位服务, one LocationClient for the whole app (BaseApplication.locationService).
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
