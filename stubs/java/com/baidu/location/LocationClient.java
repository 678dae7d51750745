// Stand-in for the Baidu location SDK's LocationClient: reports the device's last known location.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() reads the newest last known location of any provider on a worker thread and reports it
 * once to the listeners on the main thread. With no location (or no permission) the result has
 * TypeServerError. With addrType "all" the address parts come from Geocoder; they stay empty when
 * Geocoder has none or fails, and the address string is then the coordinates.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final LocationClientOption option = new LocationClientOption();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
        new Thread(() -> {
            final BDLocation location = locate();
            handler.post(() -> {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            });
        }).start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        if (best == null) {
            return result;
        }
        result.locType = BDLocation.TypeCacheLocation;
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        if ("all".equals(option.addrType)) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.city = orEmpty(address.getLocality());
                    result.district = orEmpty(address.getSubLocality());
                    result.street = orEmpty(address.getThoroughfare());
                    result.streetNumber = orEmpty(address.getSubThoroughfare());
                    result.addrStr = orEmpty(address.getAddressLine(0));
                }
            } catch (Exception e) {
                // Geocoder absent or failing: address parts stay empty
            }
            if (result.addrStr.isEmpty()) {
                // the service always names the place; without a Geocoder address, by its coordinates
                result.addrStr = result.latitude + "," + result.longitude;
            }
        }
        return result;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
