/*
 * Wraps the AMap location client to run either a single location fix or repeated fixes at an
 * interval, passing each result to a LocationResultCallback. Callers use one shared object from
 * getInstance or a separate one from newInstance. Every startLocation overload ends in the same
 * sequence: stop and destroy any current client, build options with getOnceLocateOption or
 * getRepeatLocateOption, attach a MapLocationListener wrapping the callback, and start. The
 * listener reports success or failure based on the error code. onDestroy releases the client and
 * clears the shared object if this is it.
 */
package com.aldelin.sgcp.util.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 自定义的 定位管理类
 */

public class LocationManager {
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    /**
     * Created lazily by getInstance and reset to null by onDestroy on the shared object.
     */
    private static LocationManager mLocationManager = null;

    private LocationManager(){

    }
    /**
     * 以下方法为获取实例的两种方式
     * 共享实例在加锁后创建
     */
    public static LocationManager getInstance(){
        // The check and the creation run under the same class lock used in onDestroy, so
        // concurrent first calls get one object.
        synchronized (LocationManager.class) {
            if (mLocationManager == null) {
                mLocationManager = new LocationManager();
            }
        }
        return mLocationManager;
    }
    /**
     * Returns an object that getInstance never hands out, so onDestroy on it leaves the shared one
     * untouched.
     */
    public static LocationManager newInstance(){
        return new LocationManager();
    }



    /**
     * 只定位一次
     * @param callback 处理定位结果
     */
    public void startLocation(Context applicationContext, LocationResultCallback callback) {
        // Defaults to the low-accuracy profile: device sensors with GPS first and no address
        // requested.
        startLocation(applicationContext, false, callback);
    }

    /**
     * 只定位一次可设置精度
     * @param isHigh 是否是高精度定位,需要获取地址的都应该需要
     * @param callback  处理定位结果
     */
    public void startLocation(Context applicationContext, boolean isHigh, LocationResultCallback callback) {
        // Each call stops and destroys the previous client before making a new one, so only the
        // newest client is running and it can be reached through stopLocation or onDestroy.
        stopLocation();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(applicationContext );
        mLocationOption = getOnceLocateOption(isHigh);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new MapLocationListener(callback));
        mLocationClient.startLocation();
    }

    /**
     * 重复定位
     * @param interval 重复定位间隔
     * @param callback  处理定位结果
     */
    public void startLocation(Context applicationContext, long interval, LocationResultCallback callback) {
        // Defaults to the low-accuracy repeating profile, which requests no address.
        startLocation(applicationContext, interval, false, callback);
    }

    /**
     * 重复定位可设置精度
     * @param interval 重复定位间隔
     * @param isHigh 是否是高精度定位,需要获取地址的都应该需要
     * @param callback  处理定位结果
     */
    public void startLocation(Context applicationContext, long interval , boolean isHigh, LocationResultCallback callback) {
        // Uses the same stop-then-destroy teardown as the single-fix overload, so switching
        // between single and repeated modes never leaves two clients running.
        stopLocation();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(applicationContext );
        mLocationOption = getRepeatLocateOption(interval, isHigh);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new MapLocationListener(callback));
        mLocationClient.startLocation();
    }

    /**
     * 设置定位模式  重复定位
     * @param interval 重复定位间隔
     * @param isHigh 是否是高精度定位,需要获取地址的都应该需要
     */
    private AMapLocationClientOption getRepeatLocateOption(long interval, boolean isHigh) {
        // The high-accuracy branch turns on address lookup and Wi-Fi scanning. The low branch sets
        // only the sensor-related flags below.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 高精度模式或仅设备传感器模式
        if(isHigh){
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }else {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        }
        //是否返回地址信息
        locationOption.setNeedAddress(isHigh);
        //定位间隔时间
        locationOption.setInterval(interval);
        //高精度时开启wifi扫描
        if(isHigh){
            locationOption.setWifiScan(true);
        }

        //间隔定位，使用传感器器定位
        if(!isHigh) {
            //不使用单次定位
            locationOption.setOnceLocation(false);
            // Once mode, sensors and caching are set explicitly only in low-accuracy mode. In
            // high-accuracy mode they stay at the library defaults.
            locationOption.setSensorEnable(true);
            //不使用缓存
            locationOption.setLocationCacheEnable(false);
        }
        return locationOption;
    }

    /**
     * 设置定位模式  只定位一次
     * @param isHigh 是否是高精度定位,需要获取地址的都应该需要
     */
    private AMapLocationClientOption getOnceLocateOption(boolean isHigh) {
        // Single-fix options. Sensors, once mode and no-cache are set for both accuracy levels;
        // GPS-first only for low accuracy.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式，非高精度时仅用设备传感器并优先GPS
        if(!isHigh) {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            // GPS-first applies only with the Device_Sensors mode set just above.
            locationOption.setGpsFirst(true);
        }else {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }

        //是否返回地址信息
        locationOption.setNeedAddress(isHigh);
        //单次定位
        locationOption.setOnceLocation(true);
        //使用传感器定位
        locationOption.setSensorEnable(true);
        //高精度时开启wifi扫描
        if (isHigh) {
            locationOption.setWifiScan(true);
        }
        //不使用本地缓存
        locationOption.setLocationCacheEnable(false);

        return locationOption;
    }

    //定位监听类
    private class MapLocationListener implements AMapLocationListener{

        /**
         * May be null, in which case results are only logged.
         */
        LocationResultCallback callback;

        public MapLocationListener(LocationResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // These values are read before the error check but passed on only for error code 0.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            String address = location.getAddress();

            int errorCode = location.getErrorCode();
            String errorInfo = location.getErrorInfo();
            Log.e("AMapLocation", "onLocationChanged: " +location.toString() );

            if (callback != null) {
               // Any nonzero code goes to onLocationFailed with the library's message, so
               // coordinates are never delivered on failure.
               if(errorCode == 0){// success
                   callback.onLocationResult(latitude,longitude, address);
               }else {// locate failed 错误信息
                   callback.onLocationFailed(errorCode, errorInfo);
               }
            }
        }
    }

    //获取定位客户端
    public AMapLocationClient getmLocationClient() {
        // Null before the first startLocation and after onDestroy.
        return mLocationClient;
    }

    //停止定位
    public void stopLocation(){
        // Only stops updates. The client object stays until the next startLocation or onDestroy
        // destroys it.
        if(mLocationClient != null){
            mLocationClient.stopLocation();
        }
    }

    public void onDestroy(){
        stopLocation();
        if (mLocationClient != null) {
            // The listener is detached before destruction so the callback gets nothing once
            // teardown starts.
            mLocationClient.setLocationListener(null);//移除定位监听
            mLocationClient.onDestroy();//销毁定位客户端
        }
        mLocationClient = null;
        // Clears the shared singleton only when this object is the shared one, so the next
        // getInstance makes a fresh one.
        synchronized (LocationManager.class) {
            if (mLocationManager == this) {
                mLocationManager = null;
            }
        }
    }
}
