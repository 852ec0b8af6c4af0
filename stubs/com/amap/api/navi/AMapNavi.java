// Stand-in for AMap navi (com.amap.api:navi-3dmap 10.0.800_3dmap10.0.800, the only version served here): the
// served SDK is a 48 MB jar whose engine is native code for Android on ARM (lib/armeabi-v7a, lib/arm64-v8a),
// which a JVM host cannot load, and it carries its own com.amap.api.location classes that clash with the
// location stand-in. This one plans a drive from the device's position (Android's LocationManager: the newest
// last known fix of the GPS or network provider) through the way points to the end as straight legs
// (great-circle distance, an estimated time at 30 km/h), reports it to the listeners on the main thread and
// shows it in the AMapNaviView. There is no map, no guidance and no voice.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    static final double SPEED_KMH = 30;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static AMapNavi instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AMapNaviView> views = new CopyOnWriteArrayList<>();
    private boolean useInnerVoice;
    private AMapNaviPath path;
    private int routeId;
    private int naviType = -1;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi(context);
        return instance;
    }

    /** Adds a listener; it hears onInitNaviSuccess once the engine is ready (on the main thread). */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        main.post(() -> {
            if (listeners.contains(listener)) listener.onInitNaviSuccess();
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) { listeners.remove(listener); }

    public void setUseInnerVoice(boolean useInnerVoice) { this.useInnerVoice = useInnerVoice; }

    public boolean getIsUseInnerVoice() { return useInnerVoice; }

    /** Plans a drive from the device's position through the way points to the first end point. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        Location here = newestKnown();
        if (here == null) {
            report(false, new AMapCalcRouteResult(AMapException.CODE_AMAP_ROUTE_FAIL_NO_START, "无法获取当前位置", new int[0]));
            return false;
        }
        if (to == null || to.isEmpty() || !valid(to.get(0))) {
            report(false, new AMapCalcRouteResult(AMapException.CODE_AMAP_ROUTE_FAIL_NO_END, "终点有误", new int[0]));
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(new NaviLatLng(here.getLatitude(), here.getLongitude()));
        if (wayPoints != null) for (NaviLatLng p : wayPoints) if (valid(p)) points.add(p);
        points.add(to.get(0));
        double km = 0;
        for (int i = 1; i < points.size(); i++) km += distanceKm(points.get(i - 1), points.get(i));
        path = new AMapNaviPath(points, (int) Math.round(km * 1000), (int) Math.round(km / SPEED_KMH * 3600));
        naviType = -1;
        report(true, new AMapCalcRouteResult(AMapException.CODE_AMAP_SUCCESS, "", new int[] {++routeId}));
        return true;
    }

    /** The route last calculated, or null. */
    public AMapNaviPath getNaviPath() { return path; }

    /** Starts following the calculated route (1 GPS, 2 emulator); false when there is none. */
    public boolean startNavi(final int naviType) {
        if (path == null) return false;
        this.naviType = naviType;
        final boolean weak = naviType == 1 && lastKnown(LocationManager.GPS_PROVIDER) == null;
        main.post(() -> {
            for (AMapNaviView v : views) v.showNavi(path, AMapNavi.this.naviType);
            for (AMapNaviListener l : listeners) l.onStartNavi(naviType);
            if (weak) for (AMapNaviListener l : listeners) l.onGpsSignalWeak(true);
        });
        return true;
    }

    public void stopNavi() {
        naviType = -1;
        for (AMapNaviView v : views) v.showNavi(path, -1);
    }

    /** Ends the engine: the listeners and the route are dropped; getInstance makes a new one. */
    public void destroy() {
        listeners.clear();
        views.clear();
        path = null;
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }

    void attach(AMapNaviView view) {
        if (!views.contains(view)) views.add(view);
        view.showNavi(path, naviType);
    }

    void detach(AMapNaviView view) { views.remove(view); }

    private void report(final boolean success, final AMapCalcRouteResult result) {
        main.post(() -> {
            if (success) for (AMapNaviView v : views) v.showNavi(path, naviType);
            for (AMapNaviListener l : listeners) {
                if (success) l.onCalculateRouteSuccess(result);
                else l.onCalculateRouteFailure(result);
            }
        });
    }

    private Location newestKnown() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location known = lastKnown(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) newest = known;
        }
        return newest;
    }

    private Location lastKnown(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean valid(NaviLatLng p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180
                && !(p.getLatitude() == 0 && p.getLongitude() == 0);
    }

    /** Great-circle distance in km (haversine, mean earth radius 6371 km). */
    static double distanceKm(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
