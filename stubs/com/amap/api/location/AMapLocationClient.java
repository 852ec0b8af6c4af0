// Stand-in for AMap location (com.amap.api.location:location, served here): under Robolectric the served
// client only ever reports an error (13: network positioning needs cell/Wi-Fi scans and AMap's cloud
// service), never a position. This one gives the device's position as Android's LocationManager knows it:
// the newest last known fix of the GPS or network provider, else the next fix that arrives (error 13 if
// none within 30 s; error 12 without a location permission). Place names come from Android's Geocoder.
// The listener is called on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    static final int NO_PERMISSION = 12;
    static final int NO_POSITION = 13;
    static final long WAIT_FOR_FIX_MS = 30_000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    // main thread only: each start or stop begins a new run; what an earlier run finds is dropped
    private int run;
    private LocationListener updates;
    private Runnable timeout;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        onMain(this::start);
    }

    public void stopLocation() {
        onMain(() -> {
            run++;
            stopUpdates();
        });
    }

    private void start() {
        stopUpdates();
        final int thisRun = ++run;
        final boolean once = option.isOnceLocation();
        if (!permitted()) {
            deliver(thisRun, new AMapLocation(NO_PERMISSION));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager == null ? null : newestKnown(manager);
        if (last != null) {
            found(thisRun, last);
            if (once) return;
        }
        if (manager == null || !listen(manager, thisRun, once)) {
            if (last == null) deliver(thisRun, new AMapLocation(NO_POSITION));
            return;
        }
        if (once) {
            timeout = () -> {
                if (run != thisRun) return;
                stopUpdates();
                deliver(thisRun, new AMapLocation(NO_POSITION));
            };
            main.postDelayed(timeout, WAIT_FOR_FIX_MS);
        }
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static Location newestKnown(LocationManager manager) {
        Location newest = null;
        for (String provider : PROVIDERS) {
            try {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) newest = known;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return newest;
    }

    /** Asks the providers for fixes; false if none takes the request. */
    private boolean listen(LocationManager manager, final int thisRun, final boolean once) {
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                if (run != thisRun) return;
                if (once) stopUpdates();
                found(thisRun, fix);
            }
        };
        boolean listening = false;
        List<String> existing = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!existing.contains(provider)) continue;
            try {
                manager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper());
                listening = true;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (!listening) updates = null;
        return listening;
    }

    private void stopUpdates() {
        if (timeout != null) main.removeCallbacks(timeout);
        timeout = null;
        if (updates != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) manager.removeUpdates(updates);
            updates = null;
        }
    }

    /** Looks the place up off the main thread (Geocoder may block), then delivers it. */
    private void found(final int thisRun, Location fix) {
        final AMapLocation location = new AMapLocation(fix);
        Thread lookUp = new Thread(() -> {
            name(location);
            deliver(thisRun, location);
        }, "AMapLocationClient-geocoder");
        lookUp.setDaemon(true);
        lookUp.start();
    }

    private void name(AMapLocation location) {
        if (!Geocoder.isPresent()) return;
        try {
            @SuppressWarnings("deprecation")
            List<Address> places = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (places == null || places.isEmpty()) return;
            Address place = places.get(0);
            location.setPlace(place.getLocality(), place.getSubLocality(),
                place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null);
        } catch (Exception ignored) {
            // no place names: the position alone is delivered
        }
    }

    private void deliver(final int thisRun, final AMapLocation location) {
        main.post(() -> {
            AMapLocationListener current = listener;
            if (run == thisRun && current != null) current.onLocationChanged(location);
        });
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else main.post(action);
    }
}
