/*
 * Wraps the system LocationManager, which init obtains only when fine or coarse location
 * permission is granted. Without it the field stays null, and every wrapper returns null or false
 * or does nothing. The field is package-visible, so DefaultLocationProvider uses the manager
 * directly to look up providers and last known fixes. Live requests run in a
 * LocationRequestRunnable posted to an Activity's UI thread, and removeUpdates cancels them for a
 * given listener.
 */
package com.umeng.socialize.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.umeng.socialize.utils.DeviceUtils;

/**
 * 描述Android系统定位的主要功能
 * 
 * 
 */
public final class LocationManagerHelper {
    /**
     * Null until init succeeds; package code must check it before each use.
     */
    LocationManager locationManager = null;

    /**
     * 初始化
     * 
     * @param context
     *            上下文对象
     */
    public final void init(Context context) {
        // Either permission is enough to obtain the service; with neither, the field is left
        // unchanged.
        if(DeviceUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || DeviceUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)){
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * 根据条件获取最佳的Location provider
     * 
     * @param criteria
     *            选择位置信息源的条件
     * @return 最数据信息源的名称
     */
    private String getBestProvider(Criteria criteria) {
        // enabledOnly is true, so a disabled provider is never picked.
        return locationManager == null ? null : locationManager.getBestProvider(criteria, true);
    }

    /**
     * 根据条件获取信息源上当前位置信息
     * 
     * @param providerName
     *            数据信息源的名称
     */
    private Location getLastKnownLocation(String providerName) {
        return locationManager == null ? null : locationManager.getLastKnownLocation(providerName);
    }

    /**
     * Location provider是否处于enable状态
     * 
     * @param providerName
     *            数据信息源的名称
     */
    private boolean isProviderEnabled(String providerName) {
        return locationManager == null ? false : locationManager.isProviderEnabled(providerName);
    }

    /**
     * 发起实时位置请求
     * 
     * @param providerName
     *            数据信息源的名称
     * @param listener
     *            接收最新位置的Listener实例
     */
    private void requestLocation(Activity activity, String providerName, LocationListener listener) {
        // The request runs inside a LocationRequestRunnable on the activity's UI thread rather
        // than on the calling thread.
        if (locationManager != null) {
            // 发起位置请求
            activity.runOnUiThread(new LocationRequestRunnable(this, providerName, listener));
        }
    }

    /**
     * 停止实时位置请求
     * 
     * @param listener
     *            接收最新位置的LocationListener实例
     */
    public final void removeUpdates(LocationListener listener) {
        // Stops updates for the same listener instance that was registered; without a manager
        // nothing happens.
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
